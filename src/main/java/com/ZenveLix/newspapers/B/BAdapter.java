/*
 * Backs a list of BObject rows with a filtered view, favorite stars, expandable details and icons
 * fetched from Firebase Storage. The constructor marks items found in BUtils.readFavs as favorites
 * by matching i. initChangeFilter seeds the filter map and finishedFilterInit then fills null
 * fields and builds the visible list, while changeFilter updates one flag and rebuilds at once.
 * getView and getCount read only visibleItems. loadIcon shows a cached file at once, then checks
 * the remote creation time and downloads through the nested listeners when it differs from the
 * stored one.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BAdapter extends ArrayAdapter<BObject> implements View.OnClickListener{


    /**
     * Maps a prefix key (built as in changeFilter) to whether matching rows are shown; a key with
     * no entry counts as shown.
     */
    public HashMap<String,Boolean> filter=new HashMap<>();

    /**
     * What getItem and getCount serve. It starts as the very list held in allItems and is replaced
     * by a new ArrayList on each rebuild, so allItems is never shrunk by filtering.
     */
    private List<BObject> visibleItems;
    private  List<BObject> allItems;
    Context context;
    FirebaseStorage storage;
    StorageReference storageRef;

    /**
     * Shared with BUtils.addToFavs and BUtils.removeFromFavs from the star click handler;
     * reloadFavs replaces it with a fresh read.
     */
    private LinkedList<BObject> favorites;


    private int selectedPosition = -1;

    /**
     * Keyed by the item's i, so after the visible list changes the expanded state stays with the
     * item.
     */
    HashMap<Integer,Boolean> expandedItems=new HashMap<>();

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById calls.
     */
    private static class BAdapterViewHolder {
        TextView nameView;
        TextView typeView;
        TextView timeoutView;
        TextView amountView;
        ImageView moreButton;
        ImageView iconView;
        LinearLayout moreInfo;
        RelativeLayout mainLayout;
        ImageView favIcon;
        TextView descView;
        TextView favAddView;
    }

    /**
     * Sets f to true on each item whose i matches any favorite; it never clears f, so a flag
     * already set stays set. The cost is items times favorites.
     */
    public BAdapter(List<BObject> activites,Context context) {
        super(context, R.layout.rowitemb,activites);
        this.visibleItems = activites;
        this.allItems=activites;
        this.context=context;
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        storageRef = this.storage.getReference();

        favorites=BUtils.readFavs();

        for(BObject bnewspaper: allItems){

            for(int i=0;i<favorites.size();i++){
                if(bnewspaper.i==favorites.get(i).i){
                    bnewspaper.f=true;
                    break;
                }
            }



        }
    }



    /**
     * Rereads the favorites and recomputes f for every item, clearing it first so an item no
     * longer in the favorites loses its star, then redraws the list.
     */
    public void reloadFavs(){

        this.favorites=BUtils.readFavs();

        for(BObject bnewspaper: allItems){

            bnewspaper.f=false;
            for(int i=0;i<favorites.size();i++){
                if(bnewspaper.i==favorites.get(i).i){
                    bnewspaper.f=true;
                    break;
                }
            }



        }

        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    }
    /**
     * Records one filter flag, then rebuilds visibleItems from allItems and sets each item's v to
     * whether it passed.
     */
    public void changeFilter(String category,Boolean active) {


        filter.put(category,active);


        visibleItems = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {

            // Prefix key: x lowercased, giving "dc" when it starts with "usdc" and otherwise its
            // first two characters; e.g. "USDC Pool" gives "dc", "News" gives "ne" and "A" gives
            // "a".
            String cate=allItems.get(i).x.toLowerCase(Locale.ROOT).startsWith("usdc")?"dc":allItems.get(i).x.toLowerCase(Locale.ROOT).substring(0,Math.min(2,allItems.get(i).x.length()));

            // Items with an empty x are left out of visibleItems and keep their previous v.
            if(allItems.get(i).x.length()>0) {

                // A key with no filter entry shows the item; e.g. after changeFilter("ne", false),
                // "News" is hidden while "Sports" (key "sp") still shows.
                Boolean matchesFilter = filter.get(cate) == null ? true : filter.get(cate);


                allItems.get(i).v = matchesFilter;
                if (matchesFilter) {
                    visibleItems.add(allItems.get(i));
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Only stores the flag; call finishedFilterInit once all flags are set so they take effect.
     */
    public void initChangeFilter(String category,Boolean active) {
        filter.put(category,active);

    }

    /**
     * Replaces a null x with "info" (key "in") and null d, o and a with empty strings, which
     * getView needs since it trims them unchecked, then builds visibleItems the same way
     * changeFilter does. Unlike changeFilter, it sends no change notification.
     */
    public void finishedFilterInit(){

        visibleItems=new ArrayList<>();
        for (int i =0;i<allItems.size();i++) {


            if (allItems.get(i).x == null) {
                allItems.get(i).x = "info";
            }
            if (allItems.get(i).d == null) {
                allItems.get(i).d = "";
            }
            if (allItems.get(i).o == null) {
                allItems.get(i).o = "";
            }
            if (allItems.get(i).a == null) {
                allItems.get(i).a = "";
            }

            String cate=allItems.get(i).x.toLowerCase(Locale.ROOT).startsWith("usdc")?"dc":allItems.get(i).x.toLowerCase(Locale.ROOT).substring(0,Math.min(2,allItems.get(i).x.length()));


            if(allItems.get(i).x.length()>0){

                Boolean matchesFilter=filter.get(cate) == null?true:filter.get(cate);

                allItems.get(i).v=matchesFilter;
                if(matchesFilter){
                    visibleItems.add(allItems.get(i));
                }
            }

        }

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        BObject item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        BAdapterViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new BAdapterViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.rowitemb, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);
            viewHolder.timeoutView = (TextView) convertView.findViewById(R.id.timeout);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.item_more);
            viewHolder.moreInfo = (LinearLayout) convertView.findViewById(R.id.moreinfo);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
            viewHolder.favIcon = (ImageView) convertView.findViewById(R.id.imageFavs);
            viewHolder.favAddView = (TextView) convertView.findViewById(R.id.favadd);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BAdapterViewHolder) convertView.getTag();

        }


        // The icon path and cache key come from lowercased x; e.g. x "News" gives remote
        // "pictures/icon_news.png" and the local file "icon_news" in the app's files directory.
        loadIcon(storageRef,"pictures/icon_"+item.x.toLowerCase(Locale.ROOT)+".png","icon_"+item.x.toLowerCase(Locale.ROOT),viewHolder.iconView);

        viewHolder.nameView.setText(item.t);

        // Each optional field hides its view when blank, because a recycled row may still show the
        // previous item's text.
        if (item.x.trim().length() > 0) {
            viewHolder.typeView.setText(item.x);
            viewHolder.typeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeView.setVisibility(View.GONE);
        }

        if (item.o.trim().length() > 0) {
            viewHolder.timeoutView.setText(  String.format("%s %s",item.o,"" +
                            "Min.")   );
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



        // A final copy, so the click handlers below can reach this row's views.
        final BAdapterViewHolder capturedHolder = viewHolder;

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





        // The star and its label follow f on every bind, so a recycled row never keeps the
        // previous item's state.
        if(item.f){
            viewHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_on);
            viewHolder.favAddView.setText(this.context.getResources().getText(R.string.favs_remove_from));
        }
        else{
            viewHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_off);
            viewHolder.favAddView.setText(this.context.getResources().getText(R.string.favs_add_to));
        }

        // Toggles f and the star image, adds the item to or removes it from the shared favorites
        // list, then shows a toast.
        viewHolder.favIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(!item.f) {
                    item.f=true;
                    capturedHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_on);
                    BUtils.addToFavs(favorites, item);
                    Toasty.info(context,context.getResources().getString(R.string.favs_add), Toast.LENGTH_SHORT).show();
                }
                else{
                    item.f=false;
                    capturedHolder.favIcon.setImageResource(android.R.drawable.btn_star_big_off);
                    BUtils.removeFromFavs(favorites, item);
                    Toasty.info(context,context.getResources().getString(R.string.favs_remove), Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Read back by onClick through getTag; it is set on every bind because rows are reused for
        // other positions.
        viewHolder.iconView.setTag(position);


        // Stores the toggle per item so a recycled view can restore it below.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(capturedHolder.moreInfo.getVisibility()==View.VISIBLE) {
                    capturedHolder.moreInfo.setVisibility(View.GONE);
                    expandedItems.put(item.i,false);
                } else {

                    capturedHolder.moreInfo.setVisibility(View.VISIBLE);
                    expandedItems.put(item.i,true);

                }

            }
        });

        // A missing entry means collapsed, so only rows the user opened come back expanded.
        if(expandedItems.get(item.i)!=null &&  expandedItems.get(item.i)){
            viewHolder.moreInfo.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.moreInfo.setVisibility(View.GONE);
        }

        return convertView;
    }



    @Override
    public void onClick(View v) {
        // Casts the Integer tag that getView stored on the icon.
        final int position=(int)v.getTag();
        final BObject object=getItem(position);


    }

    @Override
    @Nullable
    public BObject getItem(int position) {

        // Positions index visibleItems, not the list given to the superclass, so the same position
        // points to a different item after the filter changes.
        return visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    /**
     * Works only when a storage reference exists; any exception while setting up the request is
     * caught and ignored.
     */
    private void loadIcon(StorageReference storageRef, String remotePath, String cacheKey, ImageView imageView){
        if(storageRef!=null) {
            // The row's current icon, so a download that ends after the row is reused is not shown.
            imageView.setTag(R.id.item_icon,cacheKey);
            try {
                StorageReference pathReference = storageRef.child(remotePath);
                File localFile = new File(APPStaticContext.AppContext.getFilesDir() + "/" + cacheKey);


                // A cached file is shown at once, stretched to fill; otherwise the launcher icon
                // is centered as a placeholder until a download arrives.
                if(localFile.exists()){
                    Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageDrawable(d);
                }
                else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }

                // The metadata check runs even when a cached file exists, so a changed remote file
                // replaces the cached one.
                pathReference.getMetadata().addOnSuccessListener(new BAdapterIconMetadataListener(this,pathReference,cacheKey, localFile,imageView)).addOnFailureListener(new OnFailureListener(){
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
     * Downloads the icon only when the remote creation time differs from the long stored under
     * cacheKey, which defaults to 0; e.g. stored 1000 and remote 1000 skip the download, while
     * remote 2000 starts one into localFile.
     */
    class BAdapterMetadataListener<S> implements OnSuccessListener<StorageMetadata>{
        StorageReference fileRef;
        String cacheKey;
        File localFile;
        ImageView imageView;

        public BAdapterMetadataListener(StorageReference fileRef, String cacheKey, File localFile,ImageView imageView) {
            this.fileRef=fileRef;
            this.cacheKey=cacheKey;
            this.localFile=localFile;
            this.imageView=imageView;
        }


        @Override
        public void onSuccess(StorageMetadata storageMetadata) {
            long date=storageMetadata.getCreationTimeMillis();
            if(date!=APPPreferenceManager.getKeyLong(cacheKey,Long.valueOf(0))){
                fileRef.getFile(localFile).addOnSuccessListener(new BAdapterDownloadListener(cacheKey,date,imageView,localFile)).addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        System.out.println("errro");

                    }
                });

            }
        }
    }
    /**
     * After a download, stores the creation time under cacheKey so later binds skip the download
     * until the remote time changes.
     */
    class BAdapterDownloadListener<S> implements OnSuccessListener<FileDownloadTask.TaskSnapshot>{
        String cacheKey;
        long lastModified;
        File localFile;
        ImageView imageView;

        public BAdapterDownloadListener(String cacheKey, long lastModified, ImageView imageView, File localFile) {
            this.cacheKey=cacheKey;
            this.lastModified=lastModified;
            this.imageView=imageView;
            this.localFile=localFile;
        }

        @Override
        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
            APPPreferenceManager.setKeyLong(cacheKey,lastModified);
            // Draws only if the view still carries this key; e.g. a row rebound from "icon_news"
            // to "icon_sports" ignores the late "icon_news" file, which still stays cached on disk
            // for the next bind.
            if(cacheKey.equals(imageView.getTag(R.id.item_icon))) {
                Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(d);
            }
        }
    }





}
