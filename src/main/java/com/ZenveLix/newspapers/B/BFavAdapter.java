/*
 * Shows a list of BObject entries as rows, keeps a filtered view of them, and lets each row toggle
 * its favourite star. allItems holds every entry and visibleItems holds the ones the filter map
 * allows. getItem and getCount read visibleItems, so the filtered list, not the one handed to the
 * superclass, decides which rows appear. Each row loads its icon from Firebase Storage: it shows a
 * copy from the app's files directory first, then downloads again when the remote creation time
 * differs from the one stored in preferences. Turning a star off rewrites the favourites file and
 * reloads both lists from it.
 */
package com.ZenveLix.newspapers.B;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class BFavAdapter extends ArrayAdapter<BObject> implements View.OnClickListener {
    /**
     * Maps a lower-case key to whether its entries are shown; a key with no entry counts as shown.
     */
    public HashMap<String, Boolean> filter = new HashMap<>();
    private int selectedIndex = -1;
    Context context;
    /**
     * The rows the adapter shows. It starts as the same list object as allItems and becomes a
     * separate new list on each filter pass.
     */
    private LinkedList<BObject> visibleItems;
    /**
     * Every entry, whatever the filter; its order sets the row order after filtering.
     */
    private LinkedList<BObject> allItems;
    /**
     * Keyed by the item's i, so the state stays with the item when positions shift. Entries are
     * never removed here.
     */
    HashMap<Integer, Boolean> expandedStates = new HashMap<>();
    FirebaseStorage storage;
    /**
     * Root reference of the default Storage bucket; loadIcon resolves icon paths under it.
     */
    StorageReference storageRef;

    // View lookup cache
    private static class ItemViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView typeView;
        TextView timeoutView;
        TextView amountView;
        TextView descView;
        ImageView moreButton;
        LinearLayout moreInfoLayout;
        RelativeLayout mainLayout;
        ImageView favIcon;
        TextView favAddView;
    }

    /**
     * Both fields start as the same list object, so every entry is shown until the first filter
     * pass.
     */
    public BFavAdapter(Context context, LinkedList<BObject> visibleItems) {
        super(context, R.layout.rowitem, visibleItems);
        this.visibleItems = visibleItems;
        this.allItems = visibleItems;
        this.context = context;

        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
    }

    /**
     * Stores one key's setting and rebuilds visibleItems from allItems in order. The key is "dc"
     * for any x that starts with usdc in any case; otherwise it is the first two lower-case
     * letters, so x = "Abc" gives "ab" and x = "A" gives "a". An entry is shown unless the filter
     * maps its key to false, and v records that choice. Ends by notifying the view.
     */
    public void changeFilter(String category, Boolean newStatus) {
        filter.put(category, newStatus);
        visibleItems = new LinkedList<>();
        for (int i = 0; i < allItems.size(); i++) {
            String key = "";
            // Locale.ROOT keeps lower-casing the same whatever the device language, so keys keep
            // matching the filter map.
            if (allItems.get(i).x.toLowerCase(Locale.ROOT).startsWith("usdc")) {
                key = "dc";
            } else {
                String lower = allItems.get(i).x.toLowerCase(Locale.ROOT);
                key = lower.substring(0, Math.min(2, lower.length()));
            }
            // An empty x gives the key "" and is skipped here, so it never becomes visible and its
            // v is left as it was.
            if (allItems.get(i).x.length() > 0) {
                Boolean value = true;
                if (filter.get(key) != null) {
                    value = filter.get(key);
                }
                allItems.get(i).v = value;
                if (value) {
                    visibleItems.add(allItems.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Same rebuild as changeFilter, but it neither changes the filter nor notifies the view.
     * Settings stored through initChangeFilter take effect only once this or changeFilter runs.
     * reloadFavs calls it and then notifies.
     */
    public void finishedFilterInit() {
        visibleItems = new LinkedList<>();
        for (int i = 0; i < allItems.size(); i++) {
            String key = "";
            if (allItems.get(i).x.toLowerCase(Locale.ROOT).startsWith("usdc")) {
                key = "dc";
            } else {
                String lower = allItems.get(i).x.toLowerCase(Locale.ROOT);
                key = lower.substring(0, Math.min(2, lower.length()));
            }
            if (allItems.get(i).x.length() > 0) {
                Boolean value = true;
                if (filter.get(key) != null) {
                    value = filter.get(key);
                }
                allItems.get(i).v = value;
                if (value) {
                    visibleItems.add(allItems.get(i));
                }
            }
        }
    }
    /**
     * Binds the entry at position to a new or recycled row. Rows are reused for different entries,
     * so every text, visibility, listener and the expanded state are set again on each call, not
     * only when the row is inflated.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        BObject item= getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ItemViewHolder viewHolder;
        final View result;
        // A holder is made once per inflated row and kept in its tag, so later binds skip the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.rowitemb, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.typeView = convertView.findViewById(R.id.type);
            viewHolder.timeoutView = convertView.findViewById(R.id.timeout);
            viewHolder.amountView = convertView.findViewById(R.id.amount);
            viewHolder.iconView = convertView.findViewById(R.id.item_icon);
            viewHolder.moreButton = convertView.findViewById(R.id.item_more);
            viewHolder.moreInfoLayout = convertView.findViewById(R.id.moreinfo);
            viewHolder.descView = convertView.findViewById(R.id.desc);
            viewHolder.mainLayout = convertView.findViewById(R.id.mainlayout);
            viewHolder.favIcon = convertView.findViewById(R.id.imageFavs);
            viewHolder.favAddView = convertView.findViewById(R.id.favadd);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
            result=convertView;
        }

        // An x of "Abc" fetches pictures/icon_abc.png from Storage and caches it as icon_abc in
        // the files directory.
        loadIcon(storageRef, "pictures/icon_" + item.x.toLowerCase(Locale.ROOT) + ".png", "icon_" + item.x.toLowerCase(Locale.ROOT), viewHolder.iconView);
        viewHolder.nameView.setText(item.t);
        if (item.x.trim().length() > 0) {
            viewHolder.typeView.setText(item.x);
            viewHolder.typeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeView.setVisibility(View.GONE);
        }
        // A timeout o of "15" shows as "15" followed by the localized minutes string.
        if (item.o.trim().length() > 0) {
            viewHolder.timeoutView.setText(String.format("%s %s", item.o, context.getString(R.string.minutes)));
            viewHolder.timeoutView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeoutView.setVisibility(View.GONE);
        }
        if (item.a.trim().length() > 0) {
            viewHolder.amountView.setText(item.a);
            viewHolder.amountView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.amountView.setVisibility(View.GONE);
        }
        viewHolder.iconView.setOnClickListener(this);
        // Without a description the more button is hidden too, so such a row cannot be expanded.
        if (item.d.trim().length() > 0) {
            viewHolder.descView.setText(item.d);
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descView.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        if (item.f) {
            viewHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_on);
            viewHolder.favAddView.setText(context.getResources().getText(R.string.favs_remove_from));
        } else {
            viewHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_off);
            viewHolder.favAddView.setText(context.getResources().getText(R.string.favs_add_to));
        }
        // The anonymous listeners need an effectively final copy of the holder.
        ItemViewHolder finalViewHolder = viewHolder;
        // The listener captures this call's item, so it is set again on every bind. Otherwise a
        // reused row would act on the entry it showed before.
        viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.f == false) {
                    item.f = true;
                    finalViewHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_on);
                    Toasty.info(context, context.getResources().getString(R.string.favs_add), Toast.LENGTH_SHORT).show();
                } else {
                    // Turning the star off removes every entry with the same i from allItems and
                    // rewrites the favourites file. reloadFavs then replaces both lists from that
                    // file, so the row disappears.
                    item.f = false;
                    finalViewHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_off);
                    BUtils.removeFromFavs(allItems, item);
                    Toasty.info(context, context.getResources().getString(R.string.favs_remove), Toast.LENGTH_SHORT).show();
                    reloadFavs();
                }
            }
        });
        viewHolder.iconView.setTag(position);
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored by i, not on the row, so a recycled row does not carry it
                // to another entry and later binds can restore it.
                if (finalViewHolder.moreInfoLayout.getVisibility() == View.VISIBLE) {
                    finalViewHolder.moreInfoLayout.setVisibility(View.GONE);
                    expandedStates.put(item.i, false);
                } else {
                    finalViewHolder.moreInfoLayout.setVisibility(View.VISIBLE);
                    expandedStates.put(item.i, true);
                }
            }
        });
        // A missing entry counts as collapsed. This runs on every bind because a reused layout may
        // still be open from another entry.
        if (expandedStates.get(item.i) != null && expandedStates.get(item.i) == true) {
            viewHolder.moreInfoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreInfoLayout.setVisibility(View.GONE);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int position=(Integer) v.getTag();
        getItem(position);
    }
    /**
     * After a download completes, stores the remote creation time under the key so later checks
     * skip unchanged icons, then shows the file if the row still shows that icon.
     */
    class IconDownloadListener<S> implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
        String key;
        long timestamp;
        ImageView target;
        File localFile;
        public  IconDownloadListener(String key, long timestamp, ImageView target, File localFile) {
            this.key = key;
            this.timestamp = timestamp;
            this.target = target;
            this.localFile = localFile;
        }
        @Override
        public void onSuccess(FileDownloadTask.TaskSnapshot success) {
            // The time is stored before the tag check, so a download that finishes after the row
            // moved on still counts as cached and is not fetched again.
            APPPreferenceManager.setKeyLong(key, timestamp);
            if (key.equals(target.getTag(R.id.item_icon))) {
                Drawable d=Drawable.createFromPath(localFile.getAbsolutePath());
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                target.setImageDrawable(d);
            }
        }
    };
    /**
     * Compares the remote creation time with the one stored under key, which defaults to 0 when
     * absent, so the first check always downloads. The file is fetched over localFile only when
     * the two times differ; matching times leave the shown copy alone.
     */
    class MetadataCheckListener<S> implements OnSuccessListener<StorageMetadata> {
        StorageReference iconRef;
        String key;
        File localFile;
        ImageView target;
        public  MetadataCheckListener(StorageReference iconRef, String key, File localFile, ImageView target) {
            this.iconRef = iconRef;
            this.key = key;
            this.localFile = localFile;
            this.target = target;
        }
        @Override
        public void onSuccess(StorageMetadata storageMetadata) {

            long timestamp = storageMetadata.getCreationTimeMillis();
            long oldTimestamp = APPPreferenceManager.getKeyLong(key, 0l);
            if (timestamp != oldTimestamp) {
                iconRef.getFile(localFile).addOnSuccessListener(new IconDownloadListener<FileDownloadTask.TaskSnapshot>(key,timestamp, target, localFile) {
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        System.out.println("errro");
                        // Handle any errors
                    }
                });
            }
        }
    }

    /**
     * Shows the cached file at once, or the launcher icon when there is none. It then always asks
     * Storage for metadata, so a changed remote icon replaces the cached one once the listeners
     * run.
     */
    private void loadIcon(StorageReference storageRef, String categoryPath, String name, ImageView target) {

        if (storageRef != null) {
            // The row's current icon, so a download that ends after the row is reused is not shown.
            target.setTag(R.id.item_icon, name);
            try {
                final StorageReference iconRef = storageRef.child(categoryPath);
                File localFile = new File(APPStaticContext.AppContext.getFilesDir() + "/" + name);
                if (localFile.exists()) {
                    Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                    target.setScaleType(ImageView.ScaleType.FIT_XY);
                    target.setImageDrawable(d);
                } else {
                    // FIT_CENTER keeps the placeholder's proportions, while cached and downloaded
                    // icons are stretched with FIT_XY.
                    target.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    target.setImageResource(R.mipmap.ic_launcher);
                }
                iconRef.getMetadata().addOnSuccessListener(new MetadataCheckListener<StorageMetadata>(iconRef, name, localFile, target){
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        System.out.println("error");
                        // Handle any errors
                    }
                });

            } catch (Exception e) {

            }
        }
    }

    /**
     * Both lists become one new list read from the favourites file. finishedFilterInit then
     * rebuilds visibleItems from it with the current filter, before the views are told.
     */
    public void reloadFavs() {
        visibleItems = BUtils.readFavs();
        allItems = visibleItems;
        finishedFilterInit();
        notifyDataSetChanged();
    }

    /**
     * Overridden together with getCount so that positions index visibleItems, which after
     * filtering no longer matches the list given to the superclass.
     */
    @Nullable
    @Override
    public BObject getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }
    /**
     * Only stores the setting; visibleItems stays as it is until finishedFilterInit or
     * changeFilter rebuilds it.
     */
    public void initChangeFilter(String category, Boolean newStatus) {
        filter.put(category, newStatus);
    }
}
