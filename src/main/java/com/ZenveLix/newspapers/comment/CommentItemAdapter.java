/*
 * Shows a flat list of comment items, one inflated row each, and reuses recycled rows through a
 * holder kept in the view's tag. The list passed in is shared with the ArrayAdapter superclass, so
 * addNewComment and setCommentItem change what the adapter shows. Neither calls
 * notifyDataSetChanged, so the caller has to call it before the list redraws.
 */
package com.ZenveLix.newspapers.comment;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ZenveLix.newspapers.R;

import java.util.ArrayList;

public class CommentItemAdapter extends ArrayAdapter<CommentItem> {

    private final Context context;
    private final ArrayList<CommentItem> comments;
    private final Activity activity;
    private static class ItemViewHolder {
        ImageView leftIcon;
        ImageView rightIcon;
        TextView commentText;
    }

    public CommentItemAdapter(Context context, ArrayList<CommentItem> comments, Activity activity) {
        super(context, -1, comments);
        this.context = context;
        this.activity = activity;
        this.comments = comments;
    }

    public CommentItem getCommentItem(int index)
    {
        // comments is final and assigned once, so the null case arises only from a null
        // constructor argument; an index outside the list throws.
        if (comments!=null)
        {
            return comments.get(index);
        }

        return null;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ItemViewHolder itemViewHolder;
        View view = convertView;
        if (view == null)
        {
            LayoutInflater vi = (LayoutInflater)  context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.commentlistviewitem, parent,false);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.leftIcon = (ImageView)view.findViewById(R.id.iconleft);
            itemViewHolder.rightIcon = (ImageView)view.findViewById(R.id.iconright);
            itemViewHolder.commentText = (TextView)view.findViewById(R.id.commentText);
             view.setTag(itemViewHolder);
        }
        else{
            itemViewHolder = (ItemViewHolder)view.getTag();
        }

        itemViewHolder.commentText.setText(comments.get(position).comment);
        // ADMIN rows hide both icons, and other rows show only the left icon. Both branches set
        // both icons because a recycled row keeps its earlier visibility.
        if (comments.get(position).type==CommentType.ADMIN)
        {
            itemViewHolder.rightIcon.setVisibility(View.GONE);
            itemViewHolder.leftIcon.setVisibility(View.GONE);
        }
        else{
            itemViewHolder.leftIcon.setVisibility(View.VISIBLE);
            itemViewHolder.rightIcon.setVisibility(View.GONE);
        }

        return  view;
    }

    public void addNewComment(CommentItem commentItem)
    {
        comments.add(commentItem);
    }

    /**
     * Replaces by index; i must be inside the current size, or set throws
     * IndexOutOfBoundsException.
     */
    public void setCommentItem(int i, CommentItem commentItem)
    {
        comments.set(i,commentItem);
    }
}
