/*
 * Shows a user-managed list of BObject rows, each with a delete button, expandable details and an
 * icon fetched from Firebase Storage. getItem and getCount use the LinkedList passed in directly.
 * add and the delete handler both change that list, pass it to BUtils.writeCustoms and redraw.
 * Icons follow the same path as in BAdapter: a cached local file or the launcher icon at once,
 * then a metadata check that downloads only when the remote creation time differs from the stored
 * one.
 */
package com.ZenveLix.newspapers.B;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class BCustomAdapter extends ArrayAdapter<BObject> implements View.OnClickListener{


    public HashMap<String,Boolean> filter=new HashMap<>();

    /**
     * The same list object the caller passed in, so changes made here show up through the caller's
     * reference and reach writeCustoms.
     */
    private  LinkedList<BObject> customItems;
    Context context;
    FirebaseStorage storage;
    StorageReference storageRef;


    private int selectedPosition = -1;

    /**
     * Keyed by the item itself, since every custom item has the same i, so after a delete the
     * flags stay with the items, not the positions.
     */
    HashMap<BObject,Boolean> expandedItems=new HashMap<>();

    /**
     * Row view cache, kept in each row's tag so recycled rows skip the lookups.
     */
    private static class BCustomAdapterViewHolder {
        TextView nameView;
        TextView typeView;
        TextView timeoutView;
        TextView amountView;
        ImageView moreButton;
        ImageView iconView;
        LinearLayout moreInfo;
        RelativeLayout mainLayout;
        TextView descView;
        Button deleteButton;
    }

    public BCustomAdapter(Context context,LinkedList<BObject> items) {
        super(context, R.layout.rowitemcustom,items);
        customItems = items;
        this.context=context;
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        storageRef = this.storage.getReference();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        BObject item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        BCustomAdapterViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new BCustomAdapterViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.rowitemcustom, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);
            viewHolder.timeoutView = (TextView) convertView.findViewById(R.id.timeout);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.item_more);
            viewHolder.moreInfo = (LinearLayout) convertView.findViewById(R.id.moreinfo);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete);
            // Clearing the transformation method stops the button from applying its default text
            // transformation, such as all caps.
            viewHolder.deleteButton.setTransformationMethod(null);



            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BCustomAdapterViewHolder) convertView.getTag();

        }


        // Same key scheme as BAdapter: x "News" gives "pictures/icon_news.png" and the local file
        // "icon_news". x is used here without a null check, so it must be non-null.
        loadIcon(storageRef,"pictures/icon_"+item.x.toLowerCase(Locale.ROOT)+".png","icon_"+item.x.toLowerCase(Locale.ROOT),viewHolder.iconView);

        viewHolder.nameView.setText(item.t);

        if (item.x.trim().length() > 0) {
            viewHolder.typeView.setText(item.x);
            viewHolder.typeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeView.setVisibility(View.GONE);
        }

        // o and a are null-checked here, unlike x and d, which are trimmed directly and must be
        // non-null.
        if (item.o!=null && item.o.trim().length() > 0) {
            // The unit text comes from a string resource, so it follows the app's locale.
            viewHolder.timeoutView.setText(  String.format("%s %s",item.o,
                    context.getString(R.string.minutes))  );
            viewHolder.timeoutView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeoutView.setVisibility(View.GONE);
        }

        if (item.a!=null &&  item.a.trim().length() > 0) {
            viewHolder.amountView.setText(item.a);
            viewHolder.amountView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.amountView.setVisibility(View.GONE);
        }



        final BCustomAdapterViewHolder capturedHolder = viewHolder;

        viewHolder.iconView.setOnClickListener(this);


        if (item.d.trim().length() > 0) {
            viewHolder.descView.setText(item.d);
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.descView.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.GONE);
        }




        // Removes the item, writes the list and redraws. remove drops the first element equal to
        // item, and every later row moves up one position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customItems.remove(item);
                BUtils.writeCustoms(customItems);
                notifyDataSetChanged();
            }
        });



        // Read back by onClick; reset on every bind because rows are recycled.
        viewHolder.iconView.setTag(position);


        // Stores the toggle per item so a recycled view can restore it below.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(capturedHolder.moreInfo.getVisibility()==View.VISIBLE) {
                    capturedHolder.moreInfo.setVisibility(View.GONE);
                    expandedItems.put(item,false);
                } else {

                    capturedHolder.moreInfo.setVisibility(View.VISIBLE);
                    expandedItems.put(item,true);

                }

            }
        });

        // A missing entry means collapsed, so a reused row does not keep another item's expanded
        // state.
        if(expandedItems.get(item)!=null &&  expandedItems.get(item)){
            viewHolder.moreInfo.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.moreInfo.setVisibility(View.GONE);
        }

        return convertView;
    }



    @Override
    public void onClick(View v) {
        // Casts the position tag that getView stored on the icon.
        final int position=(int)v.getTag();
        final BObject object=getItem(position);


    }

    /**
     * Replaces ArrayAdapter's own add: it appends to customItems, writes the list through
     * BUtils.writeCustoms, then redraws.
     */
    @Override
    public void add(@Nullable BObject object) {
        customItems.add(object);
        BUtils.writeCustoms(customItems);
        this.notifyDataSetChanged();

    }

    @Override
    @Nullable
    public BObject getItem(int position) {

        // Indexes customItems directly; LinkedList.get walks the list, so a lookup costs more the
        // further down the position is.
        return customItems.get(position);
    }

    @Override
    public int getCount() {
        return customItems.size();
    }

    /**
     * Sets the key tag first, so a late download can tell whether this view still wants its file;
     * setup exceptions are caught and ignored.
     */
    private void loadIcon(StorageReference storageRef, String remotePath, String cacheKey, ImageView imageView){
        if(storageRef!=null) {
            // The row's current icon, so a download that ends after the row is reused is not shown.
            imageView.setTag(R.id.item_icon,cacheKey);
            try {
                StorageReference pathReference = storageRef.child(remotePath);
                File localFile = new File(APPStaticContext.AppContext.getFilesDir() + "/" + cacheKey);


                // A cached file is stretched to fill; otherwise the launcher icon is centered as a
                // placeholder.
                if(localFile.exists()){
                    Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageDrawable(d);
                }
                else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }

                // The check runs even when a cached file exists, so a changed remote icon is
                // fetched again.
                pathReference.getMetadata().addOnSuccessListener(new BCustomAdapterIconMetadataListener(this,pathReference,cacheKey, localFile,imageView)).addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        System.out.println("error");

                    }
                });



            }catch (Exception e){

            }


        }
    }
    /**
     * Compares the remote creation time with the long stored under cacheKey, which defaults to 0;
     * e.g. stored 1000 and remote 1000 skip the download, while remote 2000 starts one into
     * localFile.
     */
    class BCustomAdapterMetadataListener<S> implements OnSuccessListener<StorageMetadata>{
        StorageReference fileRef;
        String cacheKey;
        File localFile;
        ImageView imageView;

        public BCustomAdapterMetadataListener(StorageReference fileRef, String cacheKey, File localFile, ImageView imageView) {
            this.fileRef=fileRef;
            this.cacheKey=cacheKey;
            this.localFile=localFile;
            this.imageView=imageView;
        }


        @Override
        public void onSuccess(StorageMetadata storageMetadata) {
            long date=storageMetadata.getCreationTimeMillis();
            if(date!=APPPreferenceManager.getKeyLong(cacheKey,Long.valueOf(0))){
                fileRef.getFile(localFile).addOnSuccessListener(new BCustomAdapterDownloadListener(cacheKey,date,imageView,localFile)).addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        System.out.println("errro");

                    }
                });

            }
        }
    }
    /**
     * Stores the new creation time so later binds skip the download, then draws the file only if
     * the view still carries this cacheKey.
     */
    class BCustomAdapterDownloadListener<S> implements OnSuccessListener<FileDownloadTask.TaskSnapshot>{
        String cacheKey;
        long lastModified;
        File localFile;
        ImageView imageView;

        public BCustomAdapterDownloadListener(String cacheKey, long lastModified, ImageView imageView, File localFile) {
            this.cacheKey=cacheKey;
            this.lastModified=lastModified;
            this.imageView=imageView;
            this.localFile=localFile;
        }

        @Override
        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
            APPPreferenceManager.setKeyLong(cacheKey,lastModified);
            // A row rebound to another icon carries the new key, so this late file is not drawn
            // there.
            if(cacheKey.equals(imageView.getTag(R.id.item_icon))) {
                Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(d);
            }
        }
    }





}
