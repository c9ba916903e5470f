/*
 * Holds one comment thread: a list of comment items that starts with the item given to a
 * constructor, a related number, a status and the row layout that currently shows the thread's
 * reply field. The adapter sets responseLayout on each bind and reads it when a menu or a send
 * reply shows or hides that field.
 */
package com.ZenveLix.newspapers.comment;

import android.widget.LinearLayout;

import java.util.ArrayList;

public class CommentGroup {

    private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();
    private int related;
    private CommentGroupStatus status;
    /**
     * Points at the row that last bound this group, so it is null before the first bind.
     */
    private LinearLayout responseLayout;

    public CommentGroup(CommentGroupStatus status, CommentItem item)
    {
        this.status = status;
        commentItems.add(item);
    }

    public CommentGroup(CommentGroupStatus status, CommentItem item, int related)
    {
        this.status = status;
        commentItems.add(item);
        this.related = related;
    }



    public void addItem(CommentItem item)
    {
        commentItems.add(item);
    }

    public ArrayList<CommentItem> getCommentItems() {
        return commentItems;
    }

    public int getRelated() {
        return related;
    }

    public LinearLayout getResponseLayout() {
        return responseLayout;
    }

    public CommentGroupStatus getStatus() {
        return status;
    }

    /**
     * Removes by position; an index outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int index)
    {
        commentItems.remove(index);
    }

    /**
     * Keeps the passed list itself, so later changes made through either reference are shared.
     */
    public void setCommentItems(ArrayList<CommentItem> commentItems) {
        this.commentItems = commentItems;
    }

    public void setRelated(int related) {
        this.related = related;
    }

    public void setResponseLayout(LinearLayout responseLayout) {
        this.responseLayout = responseLayout;
    }

    public void setStatus(CommentGroupStatus status) {
        this.status = status;
    }
}
