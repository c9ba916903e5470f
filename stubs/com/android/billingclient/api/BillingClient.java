// Stand-in for Play Billing : BillingClient, a store that offers a few subscriptions and is never paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Listeners run on the main looper. A billing flow ends USER_CANCELED without a purchase unless a
 * test called completeNextFlow; the purchases made are the account's history, seen by every client
 * until a test calls reset.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    /** The store's subscriptions: id, title, description, billing period, price in US dollars. */
    private static final String[][] STORE = {
            {"subs_1_month", "1 month without ads", "All newspapers without banners for a month", "P1M", "$1.99"},
            {"subs_3_month", "3 months without ads", "All newspapers without banners for three months", "P3M", "$4.99"},
            {"subs_6_month", "6 months without ads", "All newspapers without banners for six months", "P6M", "$8.99"},
            {"subs_12_month", "12 months without ads", "All newspapers without banners for a year", "P1Y", "$14.99"},
    };
    private static Long nextPurchaseTime;
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next billing flow ends with a purchase made at purchaseTime. */
    public static synchronized void completeNextFlow(long purchaseTime) {
        nextPurchaseTime = purchaseTime;
    }

    /** Test hook: forgets every purchase and a flow completeNextFlow prepared. */
    public static synchronized void reset() {
        history.clear();
        nextPurchaseTime = null;
    }

    /**
     * The context is ignored here; the real builder keeps it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK on the main looper without connecting; the real client binds to Google Play and
     * may fail or disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            for (String[] offered : STORE) {
                if (offered[0].equals(product.productId) && ProductType.SUBS.equals(product.productType)) {
                    details.add(new ProductDetails(offered[0], offered[1], offered[2], List.of(new ProductDetails.SubscriptionOfferDetails(
                            new ProductDetails.PricingPhases(List.of(new ProductDetails.PricingPhase(offered[3], offered[4], "USD")))))));
                }
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * productType is ignored and the whole shared history is returned; the real query asks Google
     * Play for that type's history.
     */
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>(history);
        main.post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    /**
     * Ignores the activity and shows no purchase screen, unlike the real client; the outcome comes
     * from completeNextFlow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Long purchaseTime;
        synchronized (BillingClient.class) {
            purchaseTime = nextPurchaseTime;
            nextPurchaseTime = null;
        }
        if (purchaseTime == null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
            history.add(new PurchaseHistoryRecord(List.of(productId), UUID.randomUUID().toString(), purchaseTime, "stand-in"));
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), List.of(new Purchase())));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
