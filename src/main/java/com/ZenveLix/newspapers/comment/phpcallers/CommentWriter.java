/*
 * Sends a new comment to the server and tells a Handler whether it was stored. The constructor
 * keeps eight text fields plus the Handler and a message text. writeData copies the fields into a
 * WriterRunnable on a new thread, which joins them with "|" and Base64-encodes them. It then
 * enqueues a form POST to comment_writer.php through Retrofit with a lenient Gson converter. On a
 * reply containing "OK|", the Handler gets the sent comment text, the id taken from the reply and
 * customMessage. Every other outcome sends "data" = "ERROR".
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

public class CommentWriter {
    private String post_id;
    private String user_id;
    private String email;
    private String descr;
    private String first;
    private String related;
    private String package_name;
    private String type;
    /**
     * Receives the single result message of each request on its own Looper thread.
     */
    private Handler handler;
    /**
     * Put under "toasty" only in the success message. It is never posted to the server.
     */
    private String customMessage;
    public CommentWriter(String post_id, String user_id, String email, String descr, String first, String related, String package_name, String type, Handler handler, String customMessage) {
        this.post_id = post_id;
        this.user_id = user_id;
        this.email = email;
        this.descr = descr;
        this.first = first;
        this.related = related;
        this.package_name = package_name;
        this.type = type;
        this.handler = handler;
        this.customMessage = customMessage;
    }
    /**
     * Returns immediately. Each call snapshots the current fields into a new runnable and thread,
     * so two calls post the comment twice.
     */
    public void writeData() {
        WriterRunnable writer = new WriterRunnable(post_id, user_id, email, descr, first, related, package_name, type);
        Thread thread = new Thread(writer);
        thread.start();
    }

    /**
     * Holds copies of the eight fields taken when writeData runs. handler and customMessage are
     * still read from the outer CommentWriter when the reply comes in.
     */
    private class WriterRunnable implements Runnable {
        private String post_id;
        private String user_id;
        private String email;
        private String descr;
        private String first;
        private String related;
        private String package_name;
        private String type;
        public WriterRunnable(String post_id, String user_id, String email, String descr, String first, String related, String package_name, String type) {
            this.post_id = post_id;
            this.user_id = user_id;
            this.email = email;
            this.descr = descr;
            this.first = first;
            this.related = related;
            this.package_name = package_name;
            this.type = type;
        }
        void putRow() {
            // "|" separates the fields, so it may not appear in the comment text
            descr = descr.replace("|", "/");
            // Eight fields are joined by seven "|" in this order, and only their position tells
            // them apart. descr has already been changed here, e.g. "a|b" is now "a/b", and that
            // changed text is what the success message returns under "comment".
            String temp = post_id + "|" + user_id + "|" + email + "|" + descr + "|" + first + "|" + related + "|" + package_name + "|" + type;

            byte[] byteArray = new byte[0];
            try{
                byteArray = temp.getBytes(StandardCharsets.UTF_8);
            }
            catch(Exception e){
            }
            // URL-safe Base64 on one line, with padding kept, so it can be form-posted as is. A
            // 4-byte payload, for instance, becomes 8 characters ending in "==".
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

            // Lenient Gson accepts loosely formed JSON when it builds the postResponse.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .baseUrl(APPStaticContext.appConfiguration.http + "://" + APPStaticContext.appConfiguration.domain + ".com")
                    .build();

            CommentWriter.WriterInterface writerInterface = retrofit.create(CommentWriter.WriterInterface.class);
            try{
                Call<postResponse> call = writerInterface.putRow(
                        base64
                );
                // Asynchronous: the worker thread ends once this returns, and the outcome is
                // reported only from the callbacks.
                call.enqueue(new Callback<postResponse>() {
                    @Override
                    public void onResponse(Call<postResponse> call, retrofit2.Response<postResponse> response) {
                        if (response.isSuccessful()) {
                            // Reading the body once lets the check and the id extraction below use
                            // the same text.
                            String response_temp = response.body() != null ? response.body().getResponse() : null;
                            // Any reply containing "OK|" counts as success. The text left
                            // after removing it is taken as the new comment id, so "OK|42"
                            // yields "42". No reply text is an error.
                            if(response_temp != null && response_temp.contains("OK|")) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                // This is the runnable's descr after the "|" replacement, so the
                                // Handler sees exactly what was sent.
                                bundle.putString("comment", descr);
                                // Every "OK|" is removed, wherever it appears. A bare "OK|"
                                // therefore gives an empty id, and "xOK|7" gives "x7".
                                bundle.putString("id", response_temp.replace("OK|", ""));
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

                            // A non-2xx status gives the same "ERROR" as a reply without "OK|".
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", "ERROR");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<postResponse> call, Throwable t) {
                        // Network errors and replies Gson cannot turn into postResponse both
                        // arrive here.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("data", "ERROR");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            }
            catch (Exception e) {
                // Only reached if creating or enqueuing the call throws, so the Handler still
                // hears back once.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("data", "ERROR");
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
        @Override
        public void run() {
            putRow();
        }
    }

    /**
     * Retrofit implements this at runtime. The whole encoded comment travels in the single form
     * field "data".
     */
    interface WriterInterface {
        @POST("/comment/comment_writer.php")
        @FormUrlEncoded
        Call< postResponse > putRow(
                @Field("data") String data
        );
    }
}
