// Stand-in for Play Billing : Purchase, one purchase a billing flow made (its details come from the history).
package com.android.billingclient.api;

public class Purchase {
}
