// Stand-in for Smaato SDK (package util) : Disposables.addTo, which adds a Disposable to a collection.
package util;

import com.smaato.sdk.util.Disposable;

import java.util.Collection;

public final class Disposables {
    private Disposables() {
    }

    public static void addTo(Disposable disposable, Collection<? super Disposable> collection) {
        collection.add(disposable);
    }
}
