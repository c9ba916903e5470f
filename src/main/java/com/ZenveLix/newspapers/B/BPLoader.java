/*
 * Sends a key and a value to a configured server on a background thread and passes any non-blank
 * reply to a Handler. Each readData call starts a new thread running FetchTask. FetchTask builds a
 * Retrofit client, joins the two parts with "|", Base64-encodes the UTF-8 bytes and POSTs them as
 * the form field data. A reply goes out as a Message whose Bundle holds the body under data;
 * failures are recorded in Crashlytics and produce no message.
 */
package com.ZenveLix.newspapers.B;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.ZenveLix.newspapers.APPStaticContext;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class BPLoader {
    Handler resultHandler;
    String keyPart;
    String valuePart;

    public BPLoader(String keyPart, String valuePart, Handler resultHandler) {
        this.keyPart = keyPart;
        this.valuePart = valuePart;
        this.resultHandler = resultHandler;
    }

    /**
     * Returns at once. Each call runs on its own thread, so replies from several calls may arrive
     * in any order. The Handler's thread, not the worker, runs handleMessage.
     */
    public void readData() {
        FetchTask task = new FetchTask(keyPart, valuePart);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * The path starts with "/", so Retrofit replaces any path in the base URL and posts to
     * /newsbt/getb.php on that host.
     */
    interface DataApi {
        @FormUrlEncoded
        @POST("/newsbt/getb.php")
        Call<ResponseBody> postData(@Field("data") String data);
    }

    private class FetchTask implements Runnable {
        private String keyPart;
        private String valuePart;

        public FetchTask(String keyPart, String valuePart) {
            this.keyPart = keyPart;
            this.valuePart = valuePart;
        }

        @Override
        public void run() {
            fetch();
        }

        void fetch() {
            // The base URL is the configured scheme, "://", the configured domain and ".com". It
            // is rebuilt on every fetch.
            DataApi dataAPI = new Retrofit.Builder()
                    .baseUrl(APPStaticContext.appConfiguration.http + "://" + APPStaticContext.appConfiguration.domain + ".com")
                    .build()
                    .create(DataApi.class);

            String joined = keyPart + "|" + valuePart;
            byte[] data = new byte[0];
            try {
                data = joined.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks, so
            // "a|b" becomes "YXxi".
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);

            Response<ResponseBody> resp = null;
            try {
                resp = dataAPI.postData(base64).execute();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                return;
            }

            String result = "";
            try {
                // Retrofit leaves body() null for an error status, so such a reply ends as an
                // empty string and no message is sent.
                if (resp.body() != null) {
                    result = resp.body().string();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                return;
            }
            if (result.trim().length() > 0) {
                Message m = new Message();
                Bundle bnd;
                bnd = new Bundle();
                // The later put overwrites this one, so every message sent carries result true.
                bnd.putBoolean("result", false);
                bnd.putString("data", result);
                bnd.putBoolean("result", true);
                m.setData(bnd);
                resultHandler.sendMessage(m);
            }
        }
    }
}
