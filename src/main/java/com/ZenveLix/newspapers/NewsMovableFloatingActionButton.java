/*
 * Makes a floating action button draggable inside its parent by acting as its own touch listener.
 * A press records the raw screen point and the view's offset from it, each move places the view at
 * finger plus offset clamped to the parent, and a release either counts as a tap or ends the drag.
 * The move and up cases rely on values stored by a preceding down. Alpha is full while touched and
 * drops to 0.4 on release.
 */
package com.ZenveLix.newspapers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NewsMovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    private float offsetX;
    private float offsetY;
    private float startRawX;
    private float startRawY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(1f);
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                // Keeps the grab point under the finger: a view at x 100 pressed at raw 130 gives
                // -30, so a move to raw 200 puts the view at 170.
                offsetX = view.getX() - startRawX;
                offsetY = view.getY() - startRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setAlpha(1f);
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + offsetX;
                // Clamped to 0 through parentWidth - viewWidth so the button stays fully inside;
                // with parent 1080 and view 160, a computed 1000 becomes 920.
                newX = Math.max(0, newX);
                newX = Math.min(parentWidth - viewWidth, newX);

                float newY = event.getRawY() + offsetY;
                newY = Math.max(0, newY);
                newY = Math.min(parentHeight - viewHeight, newY);

                // A zero-duration animation moves the view at once.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                view.setAlpha(0.4f);
                float endRawX = event.getRawX();
                float endRawY = event.getRawY();

                float relativeX = endRawX - startRawX;
                float relativeY = endRawY - startRawY;

                // Travel under 10 pixels on both axes since the press counts as a tap and goes to
                // performClick so click listeners fire; a longer drag consumes the event with no
                // click.
                if (Math.abs(relativeX) < 10 && Math.abs(relativeY) < 10) {
                    return performClick();

                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public NewsMovableFloatingActionButton(Context context) {
        super(context);
        setupTouchListener();
    }

    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    /**
     * Each constructor calls this so the view handles its own drags.
     */
    private void setupTouchListener() {
        setOnTouchListener(this);
    }

}
