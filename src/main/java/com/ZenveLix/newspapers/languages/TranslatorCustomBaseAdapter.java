/*
 * Presents a list of TranslatorCustom entries to a spinner or list, using the position as the row
 * id and showing only each entry's name. The layout passed in must have a TextView as its root, or
 * the cast in getView throws.
 */
package com.ZenveLix.newspapers.languages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over the speaking languages; each row is the given layout, a TextView.
 */
public class TranslatorCustomBaseAdapter extends BaseAdapter
{
    private final Context context;
    private final List<TranslatorCustom> items;
    private final int layout;

    public TranslatorCustomBaseAdapter(Context context, List<TranslatorCustom> items, int layout)
    {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public TranslatorCustom getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it changes whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView is reused; otherwise the layout is inflated against parent
        // without attaching, because the adapter view adds the row itself.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        row.setText(items.get(position).getName());

        return row;
    }
}
