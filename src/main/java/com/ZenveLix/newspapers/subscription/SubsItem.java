/*
 * Pairs a product's billing details with an optional purchase record; the adapter creates it only
 * with a null record and reads only productDetails.
 */
package com.ZenveLix.newspapers.subscription;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;

public class SubsItem {
    public SubsItem( ProductDetails productDetails, PurchaseHistoryRecord purchaseHistoryRecord) {
        this.productDetails = productDetails;
        this.purchaseRecord = purchaseHistoryRecord;
    }

    ProductDetails productDetails;
    PurchaseHistoryRecord purchaseRecord;
}
