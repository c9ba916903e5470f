/*
 * Shows the subscription products the billing service returns and starts a purchase when one is
 * picked. onCreate builds the banner, the adapter and a BillingClient whose listener is this
 * activity. Once the connection is ready it asks for product details, which fill the adapter, and
 * for the purchase history, which goes to setPurchases. A finished purchase arrives in
 * onPurchasesUpdated, which fetches the history again, hands it to PurchaseWriter and passes it to
 * the adapter only when the writer's message reaches the main-thread handler. enableAds and
 * disableAds both use the container found in onCreate, so they only work after onCreate has set
 * it.
 */
package com.ZenveLix.newspapers.subscription;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.subscription.phpcallers.PurchaseWriter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subscriptions that PurchaseWriter knows as the billing service offers them. The
 * adapter checks the purchase history with the server and switches the banner through
 * enableAds/disableAds; a completed purchase is written to the server and checked again.
 */
public class SubscriptionActivity extends AppCompatActivity implements MySubscriptionRecyclerViewAdapter.OnListFragmentInteractionListener, AdOperations, PurchasesUpdatedListener
{
    /**
     * Receives product details and purchase history from the billing callbacks; it is created
     * before the connection starts, so every callback can use it.
     */
    private MySubscriptionRecyclerViewAdapter adapter;
    private BillingClient billingClient;
    /**
     * Layout the banner is added to; its child count is what keeps enableAds from adding a second
     * banner.
     */
    private LinearLayout adContainer;
    /**
     * The banner currently shown, or null after disableAds; kept so that it can be destroyed.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        setTitle(R.string.subscriptions);
        adContainer = findViewById(R.id.adView);
        // Runs before the adapter exists; the adapter then receives this activity as its
        // AdOperations.
        enableAds();
        adapter = new MySubscriptionRecyclerViewAdapter(this, this, this);
        ((ListView) findViewById(R.id.subscription_list)).setAdapter(adapter);
        // Purchase results come back to onPurchasesUpdated because this activity is registered as
        // the listener.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // Without a working connection nothing is queried, so the list stays empty and the
                // adapter gets no history.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                // Only these four product IDs are asked for; the list shows the products the
                // billing service returns details for.
                for (String id : new String[]{"subs_1_month", "subs_3_month", "subs_6_month", "subs_12_month"})
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.SUBS).build());
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details)
                    {
                        adapter.addItems(details);
                    }
                });
                billingClient.queryPurchaseHistoryAsync(BillingClient.ProductType.SUBS, new PurchaseHistoryResponseListener()
                {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records)
                    {
                        // A null history leaves the adapter's purchases as they were.
                        if (records != null)
                            adapter.setPurchases(records);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    @Override
    public void onListFragmentInteraction(ProductDetails item)
    {
        // launchBillingFlow takes a list, so the chosen product is wrapped in a one-element list;
        // the outcome comes back later in onPurchasesUpdated.
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(item).build());
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build());
    }

    /** A completed purchase is in the history: write the history, then check it again. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Failed or cancelled purchases, and updates without a purchase list, change nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;
        // The history is fetched again instead of using purchases, so PurchaseWriter receives the
        // full subscription history.
        billingClient.queryPurchaseHistoryAsync(BillingClient.ProductType.SUBS, new PurchaseHistoryResponseListener()
        {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, final List<PurchaseHistoryRecord> records)
            {
                // The handler is bound to the main looper, so the writer's completion message runs
                // on the UI thread, where the adapter may be touched.
                new PurchaseWriter(records, new Handler(Looper.getMainLooper(), new Handler.Callback()
                {
                    @Override
                    public boolean handleMessage(Message message)
                    {
                        // records is the same list handed to the writer; the adapter sees it only
                        // after the writer has sent its message.
                        adapter.setPurchases(records);
                        return true;
                    }
                }), 0).writeData();
            }
        });
    }

    /** Same rules as the other screens' showAds: FORCEADSREMOVAL, then ENABLEADS, then ADMOB. */
    @Override
    public void enableAds()
    {
        // Any one of the three preferences can veto the banner. A container that already has a
        // child means a banner is present, so repeated calls never stack banners.
        if (APPPreferenceManager.getKeyBoolean("FORCEADSREMOVAL", false) || !APPPreferenceManager.getKeyBoolean("ENABLEADS", true)
                || !APPPreferenceManager.getKeyBoolean("ADMOB", true) || adContainer.getChildCount() > 0)
            return;
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adContainer.addView(adView);
        // The banner is in the layout before the request is made; loading then proceeds
        // asynchronously.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void disableAds()
    {
        // The null check lets disableAds run twice, or before any banner was made.
        if (adView != null)
        {
            adView.destroy();
            adView = null;
        }
        // Emptying the container is what lets a later enableAds add a new banner.
        adContainer.removeAllViews();
    }
}
