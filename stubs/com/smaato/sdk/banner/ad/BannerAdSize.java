// Stand-in for Smaato SDK : BannerAdSize, the banner formats (only the one used).
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
