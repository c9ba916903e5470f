/*
 * Turns a list of WebLinksObject into rows of the platform's one-line list layout. Each row shows
 * the name in optional text and background colours and opens the link in a viewing app when
 * tapped. Colours are strings that Color.parseColor must accept, such as "#RRGGBB", and a
 * non-empty string it cannot parse throws.
 */
package com.ZenveLix.newspapers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ZenveLix.newspapers.weblinks.WebLinksObject;

import java.util.List;

/**
 * Shows each other application by name, in its own colours when it has them. Tapping a row opens
 * the application's link.
 */
public class AppsListAdapter extends ArrayAdapter<WebLinksObject>
{
    public AppsListAdapter(List<WebLinksObject> items, Context context)
    {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final WebLinksObject app = getItem(position);
        // The platform layout is a single TextView, which makes the cast hold; super also handles
        // recycling convertView.
        TextView row = (TextView) super.getView(position, convertView, parent);

        row.setText(app.name);

        // A null or empty colour string skips the call and leaves the row's current colour as it
        // is.
        if (app.colorText != null && app.colorText.length() > 0)
        {
            row.setTextColor(Color.parseColor(app.colorText));
        }

        if (app.colorBack != null && app.colorBack.length() > 0)
        {
            row.setBackgroundColor(Color.parseColor(app.colorBack));
        }

        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.link));
                // NEW_TASK lets the viewer start from the adapter's context even when that context
                // is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        return row;
    }
}
