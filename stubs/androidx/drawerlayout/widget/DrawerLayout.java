// Stand-in for AndroidX drawerlayout : DrawerLayout, a FrameLayout whose drawer child stays GONE until opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private boolean open;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The child laid out with gravity START/LEFT, or else the second child; null if none. */
    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                int gravity = ((FrameLayout.LayoutParams) lp).gravity;
                if (gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                    return getChildAt(i);
                }
            }
        }
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void applyState() {
        View drawer = findDrawer();
        if (drawer != null) {
            drawer.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyState();
    }

    /**
     * The gravity argument is ignored, and the drawer just turns VISIBLE at once, or GONE on
     * closing; AndroidX DrawerLayout picks the drawer by gravity and slides it.
     */
    public void openDrawer(int gravity) {
        open = true;
        applyState();
    }

    public void closeDrawer(int gravity) {
        open = false;
        applyState();
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer();
        return open && drawer != null && drawer.getVisibility() == View.VISIBLE;
    }
}
