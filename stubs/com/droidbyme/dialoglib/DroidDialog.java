// Stand-in for DroidDialog (com.droidbyme) : a styled dialog, here a platform AlertDialog whose buttons call the listeners.
package com.droidbyme.dialoglib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Offers only the icon, title, content, cancel and two-button settings of the library's builder;
 * its colour, typeface and animation options and its own styled layout are absent, so each dialog
 * looks like a stock platform alert.
 */
public class DroidDialog {
    public interface onPositiveListener {
        void onPositive(Dialog droidDialog);
    }

    public interface onNegativeListener {
        void onNegative(Dialog droidDialog);
    }

    private final AlertDialog dialog;

    private DroidDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final Context context;
        private int icon;
        private String title;
        private String content;
        private boolean cancelable = true;
        private boolean cancelableTouchOutside = true;
        private String positiveText;
        private onPositiveListener positiveListener;
        private String negativeText;
        private onNegativeListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable, boolean cancelableTouchOutside) {
            this.cancelable = cancelable;
            this.cancelableTouchOutside = cancelableTouchOutside;
            return this;
        }

        public Builder positiveButton(String text, onPositiveListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder negativeButton(String text, onNegativeListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DroidDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(cancelable);
            if (icon != 0) {
                builder.setIcon(icon);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onPositive((Dialog) d);
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, which) -> {
                    if (negativeListener != null) {
                        negativeListener.onNegative((Dialog) d);
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelableTouchOutside);
            dialog.show();
            return new DroidDialog(dialog);
        }
    }
}
