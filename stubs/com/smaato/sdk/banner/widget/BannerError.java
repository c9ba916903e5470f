// Stand-in for Smaato SDK : BannerError, why a banner failed to load.
package com.smaato.sdk.banner.widget;

public enum BannerError {
}
