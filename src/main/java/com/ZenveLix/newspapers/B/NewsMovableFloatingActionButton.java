/*
 * Floating action button that can be dragged inside its parent and still reacts to taps. Every
 * constructor registers the button as its own touch listener. A press records where the finger
 * landed and the button's offset from it. Each move places the button at the finger plus that
 * offset, clamped to the parent's bounds. A release treats a short movement as a click and
 * anything longer as a drag. The button is fully opaque while touched and drops to 40% opacity
 * once released.
 */
package com.ZenveLix.newspapers.B;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NewsMovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Button position minus finger position at the press, so the button keeps the same spot under
     * the finger while dragging.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Screen position of the press, compared with the release point to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    public NewsMovableFloatingActionButton(Context context) {
        super(context);
        initTouch();
    }
    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }
    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    private void initTouch() {
        this.setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        final int action = motionEvent.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN: {

                view.setAlpha(1.f);

                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // With the button at x = 100 and the finger at raw x = 130, offsetX is -30. A move
                // to raw x = 200 then puts the button at x = 170.
                offsetX = view.getX() - downRawX;
                offsetY = view.getY() - downRawY;

                // Returning true claims the gesture, so the MOVE and UP events reach this
                // listener.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {

                view.setAlpha(1.f);

                final int viewWidth = view.getWidth();
                final int viewHeight = view.getHeight();

                View viewParent = (View)view.getParent();
                final int parentWidth = viewParent.getWidth();
                final int parentHeight = viewParent.getHeight();

                float newX = motionEvent.getRawX() + offsetX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                // With a 1080-wide parent and a 150-wide button, x stays within 0..930. If the
                // button is wider than the parent, this min runs last and x becomes negative.
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = motionEvent.getRawY() + offsetY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                // A zero-duration animation moves the button at once.
                view
                        .animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;
            }
            case MotionEvent.ACTION_UP: {

                view.setAlpha(0.4f);

                float upRawX = motionEvent.getRawX();
                float upRawY = motionEvent.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // The movement must stay under 10 raw pixels on both axes: a release 8 pixels from
                // the press is a click, while 15 pixels is a drag.
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) { // A click
                    // Because this listener consumes the touch events, the button's own click
                    // handling never runs. performClick triggers the click listener directly
                    // instead.
                    return performClick();
                } else { // A drag
                    return true;
                }
            }
            default: {
                // Any other action value goes to FloatingActionButton's own onTouchEvent.
                return super.onTouchEvent(motionEvent);
            }
        }
    }
}
