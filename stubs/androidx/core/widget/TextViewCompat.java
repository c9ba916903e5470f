// Stand-in for AndroidX core : TextViewCompat.getMaxLines, read straight from the platform TextView.
package androidx.core.widget;

import android.widget.TextView;

public final class TextViewCompat {
    private TextViewCompat() {
    }

    public static int getMaxLines(TextView textView) {
        return textView.getMaxLines();
    }
}
