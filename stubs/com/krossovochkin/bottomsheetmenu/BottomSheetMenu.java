// Stand-in for BottomSheetMenu (com.krossovochkin) : a menu sheet, here an AlertDialog listing the visible menu items.
package com.krossovochkin.bottomsheetmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetMenu {
    public interface BottomSheetMenuListener {
        void onCreateBottomSheetMenu(MenuInflater inflater, Menu menu);

        void onBottomSheetMenuItemSelected(MenuItem item);
    }

    private final AlertDialog dialog;

    private BottomSheetMenu(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final Context context;
        private final BottomSheetMenuListener listener;

        public Builder(Context context, BottomSheetMenuListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public BottomSheetMenu show() {
            // PopupMenu only supplies a real platform Menu and its inflater; it is never shown.
            PopupMenu popup = new PopupMenu(context, new View(context));
            Menu menu = popup.getMenu();
            listener.onCreateBottomSheetMenu(popup.getMenuInflater(), menu);
            List<MenuItem> items = new ArrayList<>();
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    items.add(item);
                    titles.add(item.getTitle() == null ? "" : item.getTitle());
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setItems(titles.toArray(new CharSequence[0]),
                            (d, which) -> listener.onBottomSheetMenuItemSelected(items.get(which)))
                    .create();
            dialog.show();
            return new BottomSheetMenu(dialog);
        }
    }
}
