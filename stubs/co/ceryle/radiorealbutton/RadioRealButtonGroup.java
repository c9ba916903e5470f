// Stand-in for RadioRealButton : RadioRealButtonGroup, a LinearLayout whose RadioRealButton children act as tabs.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Only flips each button's selected state on a click or a setPosition call; the library's sliding
 * selector, dividers and their animation are not drawn here.
 */
public class RadioRealButtonGroup extends LinearLayout {
    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    private OnClickedButtonListener listener;
    private int position;

    public RadioRealButtonGroup(Context context) {
        super(context);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioRealButton) {
            child.setOnClickListener(v -> {
                int index = indexOfButton(v);
                setPosition(index);
                if (listener != null) {
                    listener.onClickedButton((RadioRealButton) v, index);
                }
            });
            child.setSelected(indexOfButton(child) == position);
        }
    }

    /** Position of a button among the RadioRealButton children only. */
    private int indexOfButton(View button) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == button) {
                return index;
            }
            if (child instanceof RadioRealButton) {
                index++;
            }
        }
        return -1;
    }

    public void setPosition(int position) {
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioRealButton) {
                child.setSelected(indexOfButton(child) == position);
            }
        }
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.listener = listener;
    }
}
