/*
 * Stateless singleton Disposable that forwards dispose to a static Views call and registers itself
 * in collections through Disposables.
 */
package app.view;

import com.smaato.sdk.util.Disposable;
import com.smaato.sdk.view.Views;

import java.util.Collection;

import util.Disposables;

public final class ViewDisposable implements Disposable {

    public static final ViewDisposable INSTANCE = new ViewDisposable();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private ViewDisposable() {}

    @Override
    public void addTo(Collection collection) {
        Disposables.addTo(this, collection);
    }

    @Override
    public final void dispose() {
        Views.a();
    }
}
