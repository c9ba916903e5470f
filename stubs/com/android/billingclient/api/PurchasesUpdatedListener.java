// Stand-in for Play Billing : PurchasesUpdatedListener, told how a billing flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when no purchase was made. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
