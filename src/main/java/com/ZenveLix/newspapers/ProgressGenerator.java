/*
 * Animates a ProcessButton's progress in steps of 10 on a Handler bound to the calling thread's
 * looper. It waits a random 0 to 149 ms between steps and calls the listener once progress reaches
 * 100.
 */
package com.ZenveLix.newspapers;

import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {

    public interface OnCompleteListener {

        public void onComplete();

    }

    private OnCompleteListener listener;

    /**
     * Never reset, so a start from 0 takes ten steps, while a later start continues from the last
     * value.
     */
    private int progress;

    private Random random = new Random();

    public ProgressGenerator(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void start(final ProcessButton button) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                progress += 10;
                button.setProgress(progress);
                if (progress < 100) {
                    handler.postDelayed(this, nextDelay());
                } else {
                    listener.onComplete();
                }
            }
        }, nextDelay());
    }

    private int nextDelay() {
        return random.nextInt(150);
    }
}
