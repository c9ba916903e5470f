package com.ZenveLix.newspapers.comment;

import android.widget.Button;
import android.widget.EditText;

/**
 * A pending add or delete request, queued until the network reply arrives. subindex stays -1 when
 * the request targets a whole group. group is the targeted group itself, which stays right when
 * the list positions shift before the reply arrives.
 */
public class AddCommentItem {
    public CommentItem item;
    public int index;
    public int subindex = -1;
    public CommentGroup group;
    public EditText editText;
    public Button sendButton;

    public AddCommentItem(CommentItem item, int index, EditText editText, Button sendButton) {
        this.item = item;
        this.index = index;
        this.editText = editText;
        this.sendButton = sendButton;
    }

    public AddCommentItem(CommentItem item, int index, int subindex, EditText editText, Button sendButton) {
        this.item = item;
        this.index = index;
        this.subindex = subindex;
        this.editText = editText;
        this.sendButton = sendButton;
    }
}
