// Stand-in for ProcessButton (com.dd) : a platform Button that stores the progress it is given.
package com.dd.processbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ProcessButton extends Button {
    public ProcessButton(Context context) {
        super(context);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
