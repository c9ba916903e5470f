/*
 * Renders each comment thread as one list row with its comment lines, an options icon and a hidden
 * reply field, and turns menu and button actions into network requests. Each send or delete goes
 * on addQueue or deleteQueue together with the group it targets. The request reports back through
 * addResponseHandler or deleteHandler, which takes the head of the matching queue, so replies are
 * paired with requests only by arrival order. The handlers then change the shared groups list and
 * call notifyDataSetChanged, and getView rebuilds the rows. The item menu reads selectedItem,
 * which the long-click listener sets just before calling it.
 */
package com.ZenveLix.newspapers.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.comment.phpcallers.CommentDeleter;
import com.ZenveLix.newspapers.comment.phpcallers.CommentGroupDeleter;
import com.ZenveLix.newspapers.comment.phpcallers.CommentWriter;
import com.droidbyme.dialoglib.DroidDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class CommentGroupAdapter extends ArrayAdapter<CommentGroup> {

    private final Context context;
    /**
     * Caches a row's views; textWatcher is kept so the next bind of a recycled row can detach it.
     */
    private static class GroupViewHolder {
        ImageView optionIcon;
        LinearLayout responseLayout;
        EditText responseText;
        Button clearButton;
        Button sendButton;
        LinearLayout rows;
        TextWatcher textWatcher;
    }
    /**
     * The same list object the ArrayAdapter superclass holds, so adding or removing here changes
     * the row count once notifyDataSetChanged runs.
     */
    private final ArrayList<CommentGroup> groups;
    private final Activity activity;
    /**
     * Pending sends, oldest first. Each reply to addResponseHandler consumes the head, so the
     * queue expects one reply per request, in the order the requests were sent.
     */
    Queue<AddCommentItem> addQueue = new LinkedList<AddCommentItem>();
    /**
     * Pending deletes of both single items and whole groups; deleteHandler pairs each reply with
     * the head in the same way.
     */
    Queue<AddCommentItem> deleteQueue = new LinkedList<AddCommentItem>();
    /**
     * Both selections are set when a menu opens. The menu takes the group and item they point at
     * right then, so its dialog callbacks keep that target when the list changes meanwhile.
     */
    int selectedGroupIndex;
    ItemPosition selectedItem;

    public CommentGroupAdapter(Context context, ArrayList<CommentGroup> groups, Activity activity) {
        // The resource id is -1 because getView here inflates its own layout instead of the
        // superclass resource.
        super(context, -1, groups);
        this.context = context;
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Copies value as plain text and shows a toast. Without an activity it returns with no toast.
     * An empty value shows only the failure toast and leaves the clipboard untouched.
     */
    private void copyToClipboard(String value) {
        if (this.activity == null) {
            return;
        }
        if (value.length() != 0) {
            try {
                ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copy", value));
            } catch (Exception e) {

            }
            Toasty.info(context, context.getString(R.string.transcopy),Toast.LENGTH_SHORT).show();
        } else {
            Toasty.normal(context, context.getString(R.string.transcopyfail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the reply to a response send. When the data contains ERROR, the error toast shows,
     * the failed send leaves the queue and its send button is enabled again; the text stays.
     */
    @SuppressLint("HandlerLeak")
    private Handler addResponseHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super runs the default handleMessage first; the reply is read from the bundle keys
            // "data", "toasty" and "id".
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            // A null data value counts as success, so the bundle must then carry a numeric id for
            // parseInt.
            if (data!=null && data.contains("ERROR"))
            {
                Toasty.error(context, context.getString(R.string.not_add_response_subject), Toast.LENGTH_LONG).show();
                // Needs a queued send at the head; poll on an empty queue returns null.
                addQueue.poll().sendButton.setEnabled(true);
            }
            else {
                String tmsg = msg.getData().getString("toasty");
                String newId = msg.getData().getString("id");
                AddCommentItem addCommentItem = addQueue.poll();
                // The server id replaces the initial -1; the item menu later sends this id when
                // the comment is deleted.
                addCommentItem.item.setId(Integer.parseInt(newId));
                // The group captured when send was pressed, wherever it is in the list now.
                addCommentItem.group.getCommentItems().add(addCommentItem.item);
                // Hides the layout this group last bound, which after recycling may belong to a
                // row now showing another group.
                addCommentItem.group.getResponseLayout().setVisibility(View.GONE);
                addCommentItem.sendButton.setEnabled(true);
                Toasty.info(context, tmsg, Toast.LENGTH_SHORT).show();
                // The button was enabled just before, but clearing the text fires the row's
                // TextWatcher, which sees length 0 and disables send and clear again.
                addCommentItem.editText.setText("");
                // getView then rebuilds the target group's lines, now including the new item.
                notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler deleteHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            if (data!=null && data.contains("ERROR"))
            {
                Toasty.error(context, context.getString(R.string.not_delete_subject), Toast.LENGTH_LONG).show();
                // The failed request is dropped and groups stays unchanged.
                deleteQueue.poll();
            }
            else {
                String tmsg = msg.getData().getString("toasty");
                AddCommentItem addCommentItem = deleteQueue.poll();
                // A subindex above -1 marks a single-item delete from the item menu, while a
                // whole-group delete leaves it at -1. A null entry means a reply arrived with
                // nothing queued: nothing is removed, but the toast and refresh still run.
                if (addCommentItem!=null && addCommentItem.subindex > -1)
                {
                    // remove(Object) matches by identity here, because CommentItem does not
                    // override equals.
                    addCommentItem.group.getCommentItems().remove(addCommentItem.item);
                    // Deleting the last item of a thread removes the thread too; for example, a
                    // group holding one item leaves the list after that item is deleted.
                    if (addCommentItem.group.getCommentItems().size() == 0)
                    {
                        groups.remove(addCommentItem.group);
                    }
                }
                else {
                    // Group deletes carry a row position from a view tag, which is 0 or more, so
                    // this check only skips a null entry.
                    if (addCommentItem!=null && addCommentItem.index > -1)
                    {
                        groups.remove(addCommentItem.group);
                    }
                }
                // When the bundle has no "toasty" string, only the refresh happens.
                if (tmsg!=null)
                {
                    Toasty.info(context, tmsg, Toast.LENGTH_SHORT).show();
                }

                notifyDataSetChanged();
            }
        }
    };

    private void showGroupMenu(View v)
    {
        PopupMenu popmenu = new PopupMenu(context,v);
        // The options icon's tag holds the position set by its latest getView.
        selectedGroupIndex = (Integer)v.getTag();
        final CommentGroup selectedGroup = groups.get(selectedGroupIndex);
        popmenu.getMenuInflater().inflate(R.menu.option_menu_comment,popmenu.getMenu());
        popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id)
                {
                    case R.id.addresponse:
                    {
                        // Only shows the field; typing and sending are handled by the listeners
                        // that getView attached to that row.
                        selectedGroup.getResponseLayout().setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.id.closeresponse:
                    {
                        new DroidDialog.Builder(context)
                                .icon(R.drawable.ic_action_tick)
                                .title(context.getString(R.string.delete_subject_title))
                                .content(context.getString(R.string.delete_subject_question))
                                .cancelable(true, true)
                                .positiveButton(context.getString(R.string.transapp_rater_now), new DroidDialog.onPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog droidDialog) {
                                        String myID = APPPreferenceManager.getKeyString("UID", "");
                                        // deleteHandler reads only the group and the indices, so
                                        // the item text, edit field and button are unused here.
                                        CommentItem commentItem = new CommentItem("", CommentType.USER, Calendar.getInstance().getTime());
                                        // selectedGroupIndex is read when the user confirms;
                                        // deleteHandler only needs it to be above -1 to take the
                                        // group branch.
                                        AddCommentItem addCommentItem = new AddCommentItem(commentItem, selectedGroupIndex, null, null);
                                        addCommentItem.group = selectedGroup;
                                        deleteQueue.add(addCommentItem);
                                        // The thread is identified by the id of its first item, so
                                        // the group must still hold at least one item here.
                                        new CommentGroupDeleter(APPStaticContext.appConfiguration.insertcode, myID, String.valueOf(selectedGroup.getCommentItems().get(0).id),
                                                deleteHandler, context.getString(R.string.delete_subject)).writeData();
                                        droidDialog.dismiss();
                                    }
                                })
                                .negativeButton(context.getString(R.string.transapp_rater_never), new DroidDialog.onNegativeListener() {
                                    @Override
                                    public void onNegative(Dialog droidDialog) {
                                        droidDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    break;
                }
                // Returning true marks every menu click as handled, including ids the switch
                // ignores.
                return true;
            }
        });
        popmenu.show();
    }

    /**
     * A line's place as a group index and an item index, as of the getView call that created it.
     * It goes stale if groups changes before the next bind.
     */
    private class ItemPosition
    {
        int groupIndex;
        int itemIndex;
        public ItemPosition(int groupIndex, int itemIndex)
        {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
        }
    }

    private void showItemMenu(View v)
    {
        PopupMenu popmenu = new PopupMenu(context,v);
        // Both lookups use the indices from the row's tag; if groups changed after that row was
        // bound, they can point at another comment or fall out of range.
        final CommentGroup selectedGroup = groups.get(selectedItem.groupIndex);
        final CommentItem selectedComment = selectedGroup.getCommentItems().get(selectedItem.itemIndex);
        popmenu.getMenuInflater().inflate(R.menu.option_menu_comment_single,popmenu.getMenu());
        popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id)
                {
                    case R.id.copy:
                    {
                        // selectedComment was taken from selectedItem, which the long-click
                        // listener set just before this menu opened.
                        copyToClipboard(selectedComment.comment);
                        break;
                    }
                    case R.id.delete:
                    {
                        new DroidDialog.Builder(context)
                                .icon(R.drawable.ic_action_tick)
                                .title(context.getString(R.string.delete_subject_delete_response))
                                .content(context.getString(R.string.delete_subject_question))
                                .cancelable(true, true)
                                .positiveButton(context.getString(R.string.transapp_rater_now), new DroidDialog.onPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog droidDialog) {
                                        String myID = APPPreferenceManager.getKeyString("UID", "");
                                        // Passing a subindex sends this down the single-item
                                        // branch of deleteHandler. The item itself is queued, so
                                        // it is removed even when the positions shift before the
                                        // reply.
                                        AddCommentItem addCommentItem = new AddCommentItem(selectedComment, selectedItem.groupIndex, selectedItem.itemIndex, null, null);
                                        addCommentItem.group = selectedGroup;
                                        deleteQueue.add(addCommentItem);
                                        // Sends the comment's own id; the reply reaches
                                        // deleteHandler, which pairs it with the entry queued just
                                        // above by order.
                                        new CommentDeleter(APPStaticContext.appConfiguration.insertcode, myID, String.valueOf(selectedComment.id)
                                                , deleteHandler, context.getString(R.string.delete_subject)).writeData();
                                        droidDialog.dismiss();
                                    }
                                })
                                .negativeButton(context.getString(R.string.transapp_rater_never), new DroidDialog.onNegativeListener() {
                                    @Override
                                    public void onNegative(Dialog droidDialog) {
                                        droidDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    break;
                }
                return true;
            }
        });
        popmenu.show();
    }

    /**
     * Inserts at position 0, so every existing group moves down one index. Queued requests hold
     * group references and are unaffected, but tags set by earlier binds are stale until the next
     * getView.
     */
    public void addNewCommentGroup(CommentGroup commentGroup)
    {
        groups.add(0,commentGroup);
        notifyDataSetChanged();
    }

    public CommentGroup getGroup(int index)
    {
        // groups is final and assigned in the constructor, so null is returned only when the
        // adapter was built with null; an index out of range throws.
        if (groups!=null)
        {
            return groups.get(index);
        }

        return null;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        View view = convertView;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached in a holder kept as the view's tag.
        if (view == null)
        {
            LayoutInflater vi = (LayoutInflater)  context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the returned row itself.
            view = vi.inflate(R.layout.commentlistview, parent,false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.optionIcon = (ImageView)view.findViewById(R.id.option);
            groupViewHolder.responseLayout=(LinearLayout)view.findViewById(R.id.responselayout);
            groupViewHolder.responseText = (EditText)view.findViewById(R.id.responseText);
            groupViewHolder.clearButton = (Button)view.findViewById(R.id.buttonclear);
            groupViewHolder.sendButton = (Button)view.findViewById(R.id.buttonsend);
            groupViewHolder.rows=(LinearLayout)view.findViewById(R.id.rows);
            view.setTag(groupViewHolder);
        }
        else{
            groupViewHolder = (GroupViewHolder)view.getTag();
        }

        final GroupViewHolder viewHolder = groupViewHolder;
        groupViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.responseText.setText("");
            }
        });

        // Links this group to the row's reply field so menus and send replies can show or hide it;
        // the link is renewed on every bind.
        groups.get(position).setResponseLayout(groupViewHolder.responseLayout);
        groupViewHolder.optionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupMenu(v);
            }
        });

        // The text lives in the row view, not in the group, so a recycled row keeps text typed for
        // the group it showed before, and both buttons start in step with that text.
        if (groupViewHolder.responseText.getText().length()>0) {
            groupViewHolder.clearButton.setEnabled(true);
            groupViewHolder.sendButton.setEnabled(true);
        }else{
            groupViewHolder.clearButton.setEnabled(false);
            groupViewHolder.sendButton.setEnabled(false);
        }

        // Keeps both buttons in step with the text while the user types. The watcher of an earlier
        // bind is removed first, so a recycled row keeps a single one.
        groupViewHolder.responseText.removeTextChangedListener(groupViewHolder.textWatcher);
        groupViewHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (viewHolder.responseText.getText().length()>0) {
                    viewHolder.clearButton.setEnabled(true);
                    viewHolder.sendButton.setEnabled(true);
                }else{
                    viewHolder.clearButton.setEnabled(false);
                    viewHolder.sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        groupViewHolder.responseText.addTextChangedListener(groupViewHolder.textWatcher);

        // The position is read from the tag at click time, so after a rebind the send targets the
        // row's current group.
        groupViewHolder.sendButton.setTag(position);
        groupViewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until addResponseHandler handles the reply, which blocks a second
                // send of the same text.
                viewHolder.sendButton.setEnabled(false);
                Integer posInt = (Integer)v.getTag();
                CommentItem commentItem = new CommentItem(viewHolder.responseText.getText().toString(), CommentType.USER, Calendar.getInstance().getTime());
                AddCommentItem addCommentItem = new AddCommentItem(commentItem, posInt,viewHolder.responseText, viewHolder.sendButton);
                addCommentItem.group = groups.get(posInt);
                // The entry is queued before writeData starts the request, so it is at the queue
                // when the reply is handled.
                addQueue.add(addCommentItem);
                String myID = APPPreferenceManager.getKeyString("UID", "");
                // Sends the text as a non-first comment (CommentFirst.NO, "0") of type USER ("0"),
                // linked to the group's related number; the reply reaches addResponseHandler.
                new CommentWriter(APPStaticContext.appConfiguration.insertcode, myID, "X", viewHolder.responseText.getText().toString()
                        , CommentFirst.NO.getStringValue(), String.valueOf(groups.get(posInt).getRelated()), "X", CommentType.USER.getStringValue()
                        , addResponseHandler, context.getString(R.string.create_new_response)).writeData();
            }
        });

        groupViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.responseText.setText("");
            }
        });

        groupViewHolder.optionIcon.setTag(position);
        // A recycled row still holds the previous group's lines, so its lines are cleared and
        // rebuilt on every bind.
        groupViewHolder.rows.removeAllViews();

        int index = 0;
        for (CommentItem commentItem :
                groups.get(position).getCommentItems()) {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the row's root in XML are not applied.
            final View rowView = inflater.inflate(R.layout.commentlistviewitem, null);
            final View devider = rowView.findViewById(R.id.horizontal_line2);
            ImageView imgViewLeft = (ImageView) rowView.findViewById(R.id.iconleft);
            ImageView imgViewRight = (ImageView) rowView.findViewById(R.id.iconright);
            TextView commentText = (TextView) rowView.findViewById(R.id.commentText);
            // Each line stores its group and item index for the long-click menu.
            commentText.setTag(new ItemPosition(position, index));
            commentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Sets selectedItem before showItemMenu reads it.
                    selectedItem = (ItemPosition)v.getTag();
                    showItemMenu(v);
                    return true;
                }
            });
            commentText.setText(commentItem.comment);
            // ADMIN comments align right with the right icon; every other type aligns left with
            // the left icon.
            if (commentItem.type==CommentType.ADMIN)
            {
                imgViewRight.setVisibility(View.VISIBLE);
                commentText.setGravity(Gravity.RIGHT);
                imgViewLeft.setVisibility(View.GONE);
            }
            else{
                imgViewLeft.setVisibility(View.VISIBLE);
                commentText.setGravity(Gravity.LEFT);
                imgViewRight.setVisibility(View.GONE);
            }

            // Only the first line hides its divider, so dividers fall between lines; the others
            // keep the layout's default because each line is freshly inflated.
            if (index==0)
            {
                devider.setVisibility(View.GONE);
            }

            groupViewHolder.rows.addView(rowView);
            index++;
        }

        return  view;
    }
}
