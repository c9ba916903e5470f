/*
 * Asks the server to delete one comment and reports the outcome to a Handler. The constructor
 * stores the ids, the Handler and a message text. writeData then starts a thread whose
 * DeleteRunnable packs the ids into one Base64 string, builds a Retrofit client and enqueues a
 * form POST to comment_deleter.php. Gson turns the reply into a postResponse. Each branch of the
 * callback, and the catch around it, sends one Message: a "toasty" entry holding customMessage on
 * success, or a "data" entry of "ERROR" otherwise.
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

public class CommentDeleter {

    private String post_id;
    private String user_id;
    private String comment_id;
    /**
     * Outcome messages are sent from the Retrofit callbacks, and the Handler runs them on its own
     * Looper thread, not on the caller's thread.
     */
    private Handler handler;
    /**
     * Text put under "toasty" when the server answers "OK". It is never sent to the server.
     */
    private String customMessage;
    public CommentDeleter(String post_id, String user_id, String comment_id, Handler handler, String customMessage) {
        this.post_id = post_id;
        this.user_id = user_id;
        this.comment_id = comment_id;
        this.handler = handler;
        this.customMessage = customMessage;
    }
    /**
     * Returns at once, and the result reaches handler later as a Message. Each call starts its own
     * thread and its own request, so calling it twice sends two delete requests.
     */
    public void writeData() {
        DeleteRunnable writer = new DeleteRunnable(post_id, user_id, comment_id);
        Thread thread = new Thread(writer);
        thread.start();
    }

    /**
     * Keeps its own post_id, user_id and comment_id, copied when writeData runs. handler and
     * customMessage are still read from the outer instance.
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
            // The server splits this on "|", so the order is post_id, comment_id, user_id. For
            // post_id "5", comment_id "ab" and user_id "9" this gives "5|ab|9", which is 6 bytes and
            // encodes to exactly 8 Base64 characters.
            String temp = post_id + "|" + comment_id + "|" + user_id;
            byte[] byteArray = new byte[0];
            try{
                byteArray = temp.getBytes(StandardCharsets.UTF_8);
            }
            catch(Exception e){
            }
            // URL_SAFE replaces "+" and "/" with "-" and "_", and NO_WRAP keeps the output on one
            // line, so the string fits in a form field. "=" padding is kept, so a 4-byte payload
            // gives 8 characters ending in "==".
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

            // Lenient parsing lets Gson map a reply that is not strict JSON onto postResponse.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .baseUrl(APPStaticContext.appConfiguration.http + "://" + APPStaticContext.appConfiguration.domain + ".com")
                    .build();

            DeleteInterface deleteInterface = retrofit.create(DeleteInterface.class);
            try{
                Call<postResponse> call = deleteInterface.deleteRow(
                        base64
                );
                // enqueue runs the request on OkHttp's threads and returns at once. The thread
                // started by writeData therefore ends right after this, and only the callbacks
                // carry the result.
                call.enqueue(new Callback<postResponse>() {
                    @Override
                    public void onResponse(Call<postResponse> call, retrofit2.Response<postResponse> response) {
                        if (response.isSuccessful()) {
                            // Only the exact text "OK" counts as success. Any other reply text,
                            // or none, is reported as "ERROR".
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

                            // A non-2xx status is reported the same way as a reply other than
                            // "OK".
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", "ERROR");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<postResponse> call, Throwable t) {
                        // Network errors end up here, and so does a reply that Gson cannot turn
                        // into a postResponse.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("data", "ERROR");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            }
            catch (Exception e) {
                // Reached only if creating or enqueuing the call throws. The Handler still gets a
                // single "ERROR" message.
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

    interface DeleteInterface {
        @POST("/comment/comment_deleter.php")
        @FormUrlEncoded
        Call< postResponse > deleteRow(
                @Field("data") String data
        );
    }
}
