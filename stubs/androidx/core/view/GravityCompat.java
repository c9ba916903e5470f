// Stand-in for AndroidX core : GravityCompat, the START constant of the platform Gravity.
package androidx.core.view;

import android.view.Gravity;

public final class GravityCompat {
    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
