// Stand-in for Smaato SDK : Disposable, something to release that can add itself to a collection.
package com.smaato.sdk.util;

import java.util.Collection;

public interface Disposable {
    void addTo(Collection<? super Disposable> collection);

    void dispose();
}
