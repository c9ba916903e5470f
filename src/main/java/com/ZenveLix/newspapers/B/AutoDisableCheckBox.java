package com.ZenveLix.newspapers.B;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Hides itself five seconds after each time it is made visible.
 */
public class AutoDisableCheckBox extends AppCompatCheckBox {

    private Handler hideHandler;

    public AutoDisableCheckBox(Context context) {
        super(context);
    }

    public AutoDisableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoDisableCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {

        // Whenever the box is shown, hide it again after five seconds
        if(visibility==VISIBLE) {
            // Each VISIBLE call cancels the pending timer, so a box shown twice hides five
            // seconds after the latest showing.
            if (hideHandler == null) {
                hideHandler = new Handler();
            }
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This passes GONE, so it never schedules another hide.
                    AutoDisableCheckBox.this.setVisibility(GONE);
                }
            },5000);
        }
        super.setVisibility(visibility);
    }
}
