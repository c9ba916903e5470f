/*
 * Callbacks the subscription list uses to switch ads on or off.
 */
package com.ZenveLix.newspapers.subscription;

public interface AdOperations {
    void enableAds();
    void disableAds();
}
