/*
 * Fetches the comments for one post and user and passes the raw reply text to a Handler. readData
 * starts a thread whose SelectorRunnable encodes "post_id|user_id" in Base64, POSTs it to
 * comment_selector.php and waits for the answer on that thread. Every message uses the "data" key.
 * "1" is sent before the request, followed by either the body text or "2" then "0" when the
 * request or the read fails.
 */
package com.ZenveLix.newspapers.comment.phpcallers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.ZenveLix.newspapers.APPStaticContext;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CommentSelector {

    private Handler handler;
    private String label;
    private String post_id;
    private String user_id;
    public CommentSelector(String post_id, String user_id, Handler handler, String label) {
        this.handler = handler;
        this.post_id = post_id;
        this.user_id = user_id;
        this.label = label;
    }
    /**
     * The request runs synchronously through execute(), which Android does not allow on the main
     * thread, so a new thread carries it.
     */
    public void readData() {
        SelectorRunnable reader = new SelectorRunnable(post_id, user_id);
        Thread thread = new Thread(reader);
        thread.start();
    }

    private class SelectorRunnable implements Runnable {
        private String post_id;
        private String user_id;
        public SelectorRunnable(String post_id, String user_id) {
            this.post_id = post_id;
            this.user_id = user_id;
        }

        /**
         * Sends any text under "data", including the "1" start marker, not only failure codes.
         */
        private void sendError(String message) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data", message);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        void getRows() {
            sendError("1");
            // No converter is added, so the reply stays a raw ResponseBody and no JSON parsing
            // happens here.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(APPStaticContext.appConfiguration.http + "://" + APPStaticContext.appConfiguration.domain + ".com")
                    .build();

            CommentSelector.SelectorInterface selectInterface = retrofit.create(CommentSelector.SelectorInterface.class);

            // Two fields only. For post_id "5" and user_id "9" the payload is "5|9", 3 bytes,
            // which encodes to 4 Base64 characters without padding.
            String temp = post_id + "|" + user_id;

            byte[] byteArray = new byte[0];
            try{
                byteArray = temp.getBytes(StandardCharsets.UTF_8);
            }
            catch(Exception e){
            }
            String base64 = Base64.encodeToString( byteArray , Base64.URL_SAFE | Base64.NO_WRAP);

            Response<ResponseBody > r;
            try {
                r = selectInterface.getComments(base64).execute();
            } catch (Exception e) {
                sendError("2");
                sendError("0");
                return;
            }
            String response;

            try{
                // Retrofit leaves body() null for a non-2xx status, so a server error also ends as
                // "2" then "0".
                if (r.body() == null) {
                    sendError("2");
                    sendError("0");
                    return;
                }
                // string() reads the whole body and closes it. A read error is reported the same
                // way as a failed request.
                response = r.body().string();
            }
            catch(Exception e){
                sendError("2");
                sendError("0");
                return;
            }

            // The text is passed on unchanged, so a body "[]" reaches the Handler as "1" and then
            // "[]".
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data", response);
            message.setData(bundle);
            handler.sendMessage(message);

        }
        @Override
        public void run() {
            getRows();
        }
    }

    interface SelectorInterface {
        @POST("/comment/comment_selector.php")
        @FormUrlEncoded
        Call< ResponseBody > getComments(
                @Field("data") String data
        );
    }
}
