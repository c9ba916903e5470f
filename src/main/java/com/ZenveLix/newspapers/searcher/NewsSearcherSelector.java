/*
 * Sends one news search to a remote PHP endpoint on a background thread and reports back only
 * through the Handler given at construction. The worker builds a pipe-separated query from the
 * keyword, type, stored package name, source, country and filter, Base64-encodes it and POSTs it
 * as the form field "data". The handler gets an empty message 2 before the request, an empty
 * message 3 on any network or body failure, and on success a message whose Bundle holds the raw
 * response text under "data". The worker reads the outer fields and rewrites source in place.
 */
package com.ZenveLix.newspapers.searcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class NewsSearcherSelector {


    private String keyword;
    private String type;
    private Handler handler;
    private String sortOrder;
    private String source;

    /**
     * When true, the literal "worldwide" is sent in place of the current country's package name.
     */
    private Boolean worldwide;

    private String filter;

    public NewsSearcherSelector(String keyword, String type, String source, Handler handler, String sortOrder, boolean worldwide, String filter) {
        this.keyword = keyword;
        this.type = type;
        this.handler = handler;
        this.sortOrder = sortOrder;
        this.source = source;
        this.worldwide = worldwide;
        this.filter = filter;
    }

    /**
     * Each call starts a new, unpooled thread, so two calls run two searches whose results may
     * reach the handler in any order.
     */
    public void readData() {
        SearchTask task = new SearchTask(keyword, type);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Keeps its own keyword and type, but reads source, worldwide, filter and handler from the
     * enclosing instance when it runs.
     */
    private class SearchTask implements Runnable {

        private String keyword;
        private String type;

        public SearchTask(String keyword, String type) {
            this.keyword = keyword;
            this.type = type;
        }

        void search() {
            // Sent before the client is built, so the UI can react before any network work starts.
            handler.sendEmptyMessage(2);

            // Connect, read and write each time out after 60 seconds, so a stalled server ends in
            // message 3 after up to that long per phase.
            OkHttpClient client = new OkHttpClient();
            client = client.newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(APPStaticContext.appConfiguration.http + "://"+ APPStaticContext.appConfiguration.domain+".com")
                    .build();
            SearchService searchService = retrofit.create(SearchService.class);

            // The pipe is the field separator, so pipes in source become hyphens, e.g. "A|B" is
            // sent as "A-B".
            source = source.replace("|", "-");
            String countryStr = worldwide ? "worldwide" : APPStaticContext.country.countryPackageName;
            // The field order is fixed; an unset stored package name leaves an empty field, e.g.
            // "k|t||src|worldwide|20|f".
            String text = keyword + "|" + type + "|" + APPPreferenceManager.getKeyString("packagename", "") + "|" + source + "|" + countryStr + "|" + "20" + "|" + filter;
            byte[] data = new byte[0];
            try {
                data = text.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) {
            }

            // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP leaves out line
            // breaks, so the value is one token; for example the bytes of "ab" encode to "YWI=".
            String base64 = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
            Response<ResponseBody> response;
            try {
                // execute() blocks, which is allowed here because this runs on the worker thread;
                // any I/O exception ends the search with message 3.
                response = searchService.search(base64 + "").execute();
            } catch (Exception f) {
                handler.sendEmptyMessage(3);
                return;
            }
            String results;
            try {
                // Retrofit gives a null body for unsuccessful HTTP statuses, so error responses
                // also end in message 3.
                if (response.body() == null) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                results = response.body().string();
            } catch (Exception f) {
                handler.sendEmptyMessage(3);
                return;
            }

            // The success message keeps the default what value of 0 and passes the text unparsed;
            // parsing is up to the handler.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data", results);
            msg.setData(bundle);
            handler.sendMessage(msg);


        }

        @Override
        public void run() {
            search();
        }
    }


    /**
     * Retrofit turns this into a form-encoded POST to the path under the base URL, with the
     * encoded query as the only field.
     */
    interface SearchService {
        // data = base64 of keyword|type|packagename|source|country|20|filter
        @FormUrlEncoded()
        @POST("/newspapers/searchnews.php")
        Call<ResponseBody> search(@Field("data") String data);

    }


}
