// Stand-in for Smaato SDK : Views, whose a() does nothing here.
package com.smaato.sdk.view;

public final class Views {
    private Views() {
    }

    public static void a() {
    }
}
