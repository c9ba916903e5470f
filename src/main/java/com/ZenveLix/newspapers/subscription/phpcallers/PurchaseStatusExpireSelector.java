/*
 * Reports the server's status for a list of purchase tokens back to the caller. writeData starts a
 * worker thread that packs the tokens into JSON, encodes it as UTF-8 then URL-safe, unwrapped
 * Base64, and posts it as the form field "data". The worker parses the reply as a JSON array of
 * PurchaseStatus and stores each entry in the caller's map under getT(). It then sends
 * resultHandler one message saying whether any entry passed the check on getC(), getR() and
 * getE(). Any failure ends the worker early without a message.
 */
package com.ZenveLix.newspapers.subscription.phpcallers;

import android.os.Handler;
import android.util.Base64;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.subscription.PurchaseStatus;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PurchaseStatusExpireSelector
{
    private List<PurchaseHistoryRecord> purchaseRecords;
    private Handler resultHandler;
    /**
     * Owned by the caller and filled from the worker thread; every returned entry is in place
     * before resultHandler is messaged.
     */
    private HashMap<String, PurchaseStatus> statusMap;
    private String insertCode = APPStaticContext.appConfiguration.insertcode;
    private String uid = APPPreferenceManager.getKeyString("UID", "");
    private String packageName = APPPreferenceManager.getKeyString("packagename", "");
    private Handler progressHandler;

    public PurchaseStatusExpireSelector(List<PurchaseHistoryRecord> purchaseRecords, Handler resultHandler, HashMap<String, PurchaseStatus> statusHashMap, Handler progressHandler)
    {
        this.purchaseRecords = purchaseRecords;
        this.resultHandler = resultHandler;
        statusMap = statusHashMap;
        this.progressHandler = progressHandler;
    }

    public void writeData()
    {
        // An empty record list starts no thread and sends no message, so a caller waiting on
        // resultHandler hears nothing.
        if(purchaseRecords.size()>0)
        {
            ExpireCheckTask expireCheckTask = new ExpireCheckTask();
            Thread t = new Thread(expireCheckTask);
            t.start();
        }
    }

    /**
     * Runs on its own thread because Retrofit's execute() is a blocking network call, which
     * Android does not allow on the main thread.
     */
    private class ExpireCheckTask implements Runnable
    {

        @Override
        public void run()
        {
            syncExpiryStatus();
        }

        public void syncExpiryStatus()
        {
            if(purchaseRecords.size()>0)
            {
                JsonObject jsonObject = new JsonObject();
                JsonArray objectArray;
                try
                {
                    // Payload shape is {"insertcode":..., "package":..., "items":[{"token":...},
                    // ...]}, with one item per record in list order.
                    jsonObject.addProperty("insertcode", insertCode);
                    jsonObject.addProperty("package", packageName);
                    objectArray = new JsonArray();
                    for (PurchaseHistoryRecord record : purchaseRecords)
                    {
                        JsonObject object1 = new JsonObject();
                        object1.addProperty("token",record.getPurchaseToken());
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
                    return;
                }
                // URL_SAFE replaces '+' and '/' with '-' and '_', and NO_WRAP leaves out line
                // breaks, so the whole payload is one unbroken string.
                String textBase64 =
                        android.util.Base64.encodeToString(utf8ByteArray, Base64.URL_SAFE | Base64.NO_WRAP);
                //setup retrofit with the base url
                Retrofit retrofit = new Retrofit.Builder().baseUrl(APPStaticContext.appConfiguration.http+"://" + APPStaticContext.appConfiguration.domain + ".com").build();

                //call the interface that contains the call method
                ExpireSelectorApi api = retrofit.create(ExpireSelectorApi.class);

                Response<ResponseBody> postRequest;
                try
                {
                    // The base URL joins the configured scheme, "://", the configured domain and
                    // ".com". A non-2xx reply does not throw here, so it still reaches the parsing
                    // step.
                    postRequest = api.postData(textBase64).execute();
                }
                catch (Exception e)
                {
                    return;
                }

                Gson gson =  new Gson();
                PurchaseStatus[] resultPurchaseStatusArr = null;
                try
                {
                    if (postRequest.body() != null)
                    {
                        // A body Gson cannot read as an array throws, is logged to Crashlytics and
                        // ends the worker without a message.
                        resultPurchaseStatusArr = gson.fromJson(postRequest.body().string(), PurchaseStatus[].class);
                    }
                    else
                    {
                        return;
                    }
                }
                catch (Exception e)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }

                Calendar now = Calendar.getInstance();
                long nowMS = now.getTimeInMillis();

                if(resultPurchaseStatusArr.length>0)
                {
                    boolean hasSubsValid = false;
                    for (PurchaseStatus purchaseStatus : resultPurchaseStatusArr)
                    {
                        // An entry passes when getC() and getR() are both 0 and getE() is at or
                        // after the current epoch milliseconds; for example getE() equal to now
                        // plus 1000 passes, while now minus 1 fails.
                        if (purchaseStatus.getC() == 0 && purchaseStatus.getR() == 0 && purchaseStatus.getE() >= nowMS)
                            hasSubsValid = true;

                        // A later entry with the same getT() replaces an earlier one, and keys
                        // already in the map from earlier calls are kept.
                        statusMap.put(purchaseStatus.getT(), purchaseStatus);
                    }

                    // Message 1 means no entry passed and 2 means at least one did; an empty reply
                    // array skips this, so nothing is sent.
                    if (hasSubsValid == false)

                        resultHandler.sendEmptyMessage(1);
                    else
                        resultHandler.sendEmptyMessage(2);


                    if (progressHandler != null)
                        progressHandler.sendEmptyMessage(5);
                }
            }
        }
    }

    /**
     * Retrofit builds the implementation at runtime; with no converter added, the reply stays a
     * raw ResponseBody.
     */
    interface ExpireSelectorApi
    {
        @FormUrlEncoded
        @POST("/purchase/purchase_expire_selector.php")
        Call<ResponseBody> postData(
                @Field("data") String data
        );
    }
}
