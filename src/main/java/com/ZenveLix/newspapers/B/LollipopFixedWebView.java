/*
 * WebView whose three constructors route the given context through the static configContextFor
 * inside each super call. Java runs no instance code before the superclass constructor, so the
 * helper must be static. Only API levels 21 and 22 get a substituted context.
 */
package com.ZenveLix.newspapers.B;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {


    public LollipopFixedWebView(Context context) {
        super(configContextFor(context));
    }

    // On API 21 and 22 the WebView gets a fresh configuration context
    private static Context configContextFor(Context context) {
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            // createConfigurationContext returns a new context; the caller's context itself is not
            // changed.
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(configContextFor(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(configContextFor(context), attrs, defStyleAttr);
    }
}
