package com.ZenveLix.newspapers.B;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Hides itself five seconds after each time it is made visible.
 */
public class AutoDisableCheckBox extends AppCompatCheckBox {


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
            // Each VISIBLE call schedules its own timer and none is cancelled, so a box shown
            // twice hides at the earliest pending deadline.
            new Handler().postDelayed(new Runnable() {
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
