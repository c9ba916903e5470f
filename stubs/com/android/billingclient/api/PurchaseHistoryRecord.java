// Stand-in for Play Billing : PurchaseHistoryRecord, one past purchase of one or more products.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> products;
    private final String purchaseToken;
    private final long purchaseTime;
    private final String signature;

    /**
     * Built from plain fields in this stub; the real record is parsed from a JSON string plus a
     * signature.
     */
    public PurchaseHistoryRecord(List<String> products, String purchaseToken, long purchaseTime, String signature) {
        this.products = new ArrayList<>(products);
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    /** The same ids as getProducts. */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(products);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }
}
