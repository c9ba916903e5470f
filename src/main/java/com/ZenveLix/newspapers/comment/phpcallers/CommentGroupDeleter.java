/*
 * Asks the server to delete a group of comments tied to one comment id and reports the outcome to
 * a Handler. writeData starts a thread whose DeleteRunnable encodes the three ids as one Base64
 * string, builds a Retrofit client with a lenient Gson converter and enqueues a form POST to
 * comment_group_deleter.php. Each way the request can end sends one Message to the stored Handler.
 * A "toasty" entry carrying customMessage means the server said "OK", and a "data" entry of
 * "ERROR" covers every other result.
 */
package com.ZenveLix.newspapers.comment.phpcallers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.ZenveLix.newspapers.APPStaticContext;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.phpcallers.postResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CommentGroupDeleter {

    private String post_id;
    private String user_id;
    private String comment_id;
    /**
     * Receives exactly one outcome message per request, delivered on the Handler's own Looper
     * thread.
     */
    private Handler handler;
    /**
     * Shown to the user only on success, under the "toasty" key. It is not part of the request.
     */
    private String customMessage;
    public CommentGroupDeleter(String post_id, String user_id, String comment_id, Handler handler, String customMessage) {
        this.post_id = post_id;
        this.user_id = user_id;
        this.comment_id = comment_id;
        this.handler = handler;
        this.customMessage = customMessage;
    }
    /**
     * Non-blocking: the delete happens on a new thread, and the caller learns the result only
     * through handler. Each call issues a fresh request.
     */
    public void writeData() {
        CommentGroupDeleter.DeleteRunnable writer = new CommentGroupDeleter.DeleteRunnable(post_id, user_id, comment_id);
        Thread thread = new Thread(writer);
        thread.start();
    }

    /**
     * Copies post_id, user_id and comment_id at writeData time. handler and customMessage are taken
     * from the outer instance when the reply comes in.
     */
    private class DeleteRunnable implements Runnable {
        private String post_id;
        private String user_id;
        private String comment_id;
        public DeleteRunnable(String post_id, String user_id, String comment_id) {
            this.post_id = post_id;
            this.user_id = user_id;
            this.comment_id = comment_id;
        }
        void deleteRow() {
            // The server splits this on "|" in the order post_id, comment_id, user_id. For example,
            // "5|ab|9" is 6 bytes and becomes 8 Base64 characters.
            String temp = post_id + "|" + comment_id + "|" + user_id;
            byte[] byteArray = new byte[0];
            try{
                byteArray = temp.getBytes(StandardCharsets.UTF_8);
            }
            catch(Exception e){
            }
            // The URL-safe alphabet avoids "+" and "/", and NO_WRAP stops line breaks, so the
            // value can be form-posted directly. Padding stays: a 3-byte payload such as "1|2"
            // gives 4 characters, while 4 bytes give 8 ending in "==".
            String base64 = Base64.encodeToString( byteArray , Base64.URL_SAFE | Base64.NO_WRAP);

            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Response response = chain.proceed(original);
                    response.code();
                    return response;
                }
            }).build();

            // Lenient mode lets Gson accept loosely formed JSON when filling postResponse.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .baseUrl(APPStaticContext.appConfiguration.http + "://" + APPStaticContext.appConfiguration.domain + ".com")
                    .build();

            CommentGroupDeleter.DeleteInterface deleteInterface = retrofit.create(CommentGroupDeleter.DeleteInterface.class);
            try{
                Call<postResponse> call = deleteInterface.deleteRow(
                        base64
                );
                // The call runs asynchronously on OkHttp's threads. The worker thread finishes as
                // soon as this returns, so all reporting happens in the callbacks.
                call.enqueue(new Callback<postResponse>() {
                    @Override
                    public void onResponse(Call<postResponse> call, retrofit2.Response<postResponse> response) {
                        if (response.isSuccessful()) {
                            // Success needs the reply text to equal "OK" exactly. Anything
                            // else, or no reply, is sent to handler as "ERROR".
                            if(response.body() != null && "OK".equals(response.body().getResponse())) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("toasty", customMessage);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            else {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("data", "ERROR");
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } else {
                            response.code();

                            // An unsuccessful HTTP status is reported exactly like a reply that is
                            // not "OK".
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", "ERROR");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<postResponse> call, Throwable t) {
                        // Covers network failures and replies that cannot be converted into
                        // postResponse.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("data", "ERROR");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            }
            catch (Exception e) {
                // Only reached if building or enqueuing the call throws. One "ERROR" message is
                // still sent, so the Handler hears back on every path.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("data", "ERROR");
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
        @Override
        public void run() {
            deleteRow();
        }
    }

    /**
     * Implemented by Retrofit at runtime. The encoded ids go in the form field "data".
     */
    interface DeleteInterface {
        @POST("/comment/comment_group_deleter.php")
        @FormUrlEncoded
        Call< postResponse > deleteRow(
                @Field("data") String data
        );
    }
}
