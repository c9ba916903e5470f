/*
 * Uploads purchase history records to the server on a worker thread. Each record becomes a JSON
 * item with its first SKU, token, purchase time, signature, and start and expiry times as
 * "dd.MM.yyyy HH:mm:ss" text. The expiry is the purchase time plus the months that SKU maps to.
 * The payload is encoded as UTF-8 then URL-safe Base64 and posted as the form field "data". With
 * the three-argument constructor the worker sends resultMessage to resultHandler once the post
 * returns; the one-argument constructor leaves the handler null, so nothing is sent.
 */
package com.ZenveLix.newspapers.subscription.phpcallers;

import android.os.Handler;
import android.util.Base64;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PurchaseWriter
{
    private List<PurchaseHistoryRecord> purchaseRecords;
    private Handler resultHandler;
    private int resultMessage;
    private String insertCode = APPStaticContext.appConfiguration.insertcode;
    private String uid = APPPreferenceManager.getKeyString("UID", "");
    private String packageName = APPPreferenceManager.getKeyString("packagename", "");

    public PurchaseWriter(List<PurchaseHistoryRecord> purchaseRecords, Handler resultHandler, int resultMessage)
    {
        this.purchaseRecords = purchaseRecords;
        this.resultHandler = resultHandler;
        this.resultMessage = resultMessage;
    }

    public void writeData()
    {
        if(purchaseRecords.size()>0)
        {
            // The worker gets references to the configuration strings and record list, all read
            // when this writer was constructed.
            WriterTask t = new WriterTask(insertCode, uid, packageName, purchaseRecords);
            new Thread(t).start();
        }
    }

    /**
     * Fire-and-forget form: with no handler, the caller never learns whether the upload went
     * through.
     */
    public PurchaseWriter(List<PurchaseHistoryRecord> purchaseRecords)
    {
        this.purchaseRecords = purchaseRecords;
        this.resultHandler = null;
        this.resultMessage = -1;
    }

    private class WriterTask implements Runnable
    {
        private List<PurchaseHistoryRecord> purchaseRecords;
        private String insertCode;
        private String uuid;
        private String packageName;

        public WriterTask(String insertCode, String uuid, String packageName, List<PurchaseHistoryRecord> purchaseRecords)
        {
            this.uuid = uuid;
            this.packageName = packageName;
            this.insertCode = insertCode;
            this.purchaseRecords = purchaseRecords;
        }

        @Override
        public void run()
        {
            submitRecords();
        }

        /**
         * A failure while building any item is logged to Crashlytics and drops the whole batch, so
         * nothing is posted.
         */
        void submitRecords()
        {
            JsonObject jsonObject = new JsonObject();
            JsonArray objectArray;
            try
            {
                jsonObject.addProperty("insertcode", insertCode);
                jsonObject.addProperty("uuid", uuid);
                jsonObject.addProperty("package", packageName);
                objectArray = new JsonArray();
                for (PurchaseHistoryRecord record : purchaseRecords)
                {
                    // Only the first SKU of each record is used; a record with an empty SKU list
                    // throws here, which ends the whole batch through the catch below.
                    int monthsToAdd = monthsForSku(record.getSkus().get(0));

                    Calendar strippedExpirationDate=Calendar.getInstance();
                    strippedExpirationDate.setTimeInMillis(record.getPurchaseTime());
                    JsonObject object1 = new JsonObject();
                    object1.addProperty("sku",record.getSkus().get(0));
                    object1.addProperty("token",record.getPurchaseToken());
                    object1.addProperty("purchasetime",record.getPurchaseTime());
                    object1.addProperty("signature",record.getSignature());

                    // Calendar.add moves forward by whole months at the same clock time and clamps
                    // the day, so the 31st plus one month into a 30-day month gives the 30th. An
                    // unknown SKU adds 0 months, so expiretime equals starttime.
                    strippedExpirationDate.add(Calendar.MONTH, monthsToAdd);
                    // Both times are formatted in the device's default time zone, the same zone
                    // the Calendar instances above use.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                    Calendar strippedStartDate=Calendar.getInstance();
                    strippedStartDate.setTimeInMillis(record.getPurchaseTime());

                    object1.addProperty("starttime",simpleDateFormat.format(strippedStartDate.getTime()));
                    object1.addProperty("expiretime",simpleDateFormat.format(strippedExpirationDate.getTime()));


                    objectArray.add(object1);
                }

                jsonObject.add("items", objectArray);

            }
            catch (Exception e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
            String allItems = jsonObject.toString();
            byte[] utf8ByteArray = new byte[0];
            try
            {
                utf8ByteArray = allItems.getBytes(StandardCharsets.UTF_8);
            }
            catch (Exception e)
            {

            }
            String textBase64 =
                    android.util.Base64.encodeToString(utf8ByteArray, Base64.URL_SAFE | Base64.NO_WRAP);
            //setup retrofit with the base url
            Retrofit retrofit = new Retrofit.Builder().baseUrl(APPStaticContext.appConfiguration.http+"://" + APPStaticContext.appConfiguration.domain + ".com").build();

            //call the interface that contains the call method
            WriterApi api = retrofit.create(WriterApi.class);
            try
            {
                // execute() blocks until the server answers. A non-2xx reply does not throw, so
                // the handler is still messaged. A network failure is swallowed and sends nothing.
                api.postData(textBase64).execute();

                if (resultHandler != null)
                    resultHandler.sendEmptyMessage(resultMessage);
            }
            catch (Exception e)
            {

            }
        }
        /**
         * Maps a SKU to the months it adds, for example "subs_6_month" gives 6; any other string,
         * including a different letter case, gives 0.
         */
        public int monthsForSku(String sku)
        {
            switch(sku)
            {
                case "subs_1_month":
                    return 1;
                case "subs_3_month":
                    return 3;
                case "subs_6_month":
                    return 6;
                case "subs_12_month":
                    return 12;
                default:
                    return 0;
            }
        }
    }
    /**
     * Posts the encoded payload as the single form field "data"; the worker ignores the reply
     * body.
     */
    interface WriterApi
    {
        @FormUrlEncoded
        @POST("/purchase/purchase_writer.php")
        Call<ResponseBody> postData(
                @Field("data") String data
        );
    }
}
