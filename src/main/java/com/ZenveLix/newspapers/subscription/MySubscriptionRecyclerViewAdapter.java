/*
 * Backs a list of subscription products. addItems appends product details, and setPurchases
 * indexes purchase history by product ID and hands the records, both handlers and a shared status
 * map to a PurchaseStatusExpireSelector. getView builds each row from the product's first offer
 * and pricing phase, and labels a purchased product active or expired by comparing its status time
 * with now. Ad-state messages persist the ENABLEADS flag, call AdOperations and refresh the list,
 * and the subscribe menu checks that flag before starting a purchase.
 */
package com.ZenveLix.newspapers.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.subscription.phpcallers.PurchaseStatusExpireSelector;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * List adapter that shows subscription products together with their purchase state.
 */
public class MySubscriptionRecyclerViewAdapter extends BaseAdapter {
    /**
     * Rows in display order, indexed by getView's position; the list only grows, through addItems.
     */
    private final List<SubsItem> items = new LinkedList<>();
    private final OnListFragmentInteractionListener listener;
    private List<PurchaseHistoryRecord> purchases =null;
    private Context context;
    /**
     * One purchase record per product ID, keyed by each record's first product; getView uses it to
     * decide whether a row shows the status label.
     */
    private HashMap<String, PurchaseHistoryRecord>purchaseByProduct = new HashMap<>();
    /**
     * Statuses keyed by purchase token. The map is shared with PurchaseStatusExpireSelector, and
     * getView reads whatever entries exist when it runs.
     */
    HashMap<String,PurchaseStatus>purchaseStatuses = new HashMap<>();
    AdOperations adsOperations;
    /**
     * Message 1 stores ENABLEADS as true and enables ads; message 2 stores false and disables
     * them. The handler is passed only to the selector in setPurchases, and it is bound to the
     * looper of the thread that creates the adapter.
     */
    @SuppressLint("HandlerLeak")
    private  Handler adsHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1){
                try {
                    APPPreferenceManager.setKeyBoolean("ENABLEADS",true);
                    adsOperations.enableAds();
                }catch (Exception ex){
                }
            }else if(msg.what == 2){
                APPPreferenceManager.setKeyBoolean("ENABLEADS",false);
                adsOperations.disableAds();
            }
            // Every message, including an unknown code, ends with an invalidation so the rows are
            // rebuilt under the new ad state.
            refreshHandler.sendEmptyMessage(5);
        }
    };
    /**
     * Queues list notifications on the looper: 5 invalidates the data set, 4 reports a change, and
     * any other code is consumed and ignored.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 5:
                    notifyDataSetInvalidated();
                    break;
                case 4:
                    notifyDataSetChanged();
                    break;
            }

            return true;
        }
    });
    public MySubscriptionRecyclerViewAdapter( Context context ,OnListFragmentInteractionListener listener, AdOperations operations) {
        this.listener = listener;
        this.context = context;
        this.adsOperations = operations;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * getView makes a new holder on every call, so mItem fixes the row's item for its click
     * listeners.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{
        public final View mView;
        public final TextView name;
        public final TextView description;
        public final TextView period;
        public final TextView price;
        public final ImageView subscribe;
        public final ImageView icon;
        public final TextView active;
        public SubsItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            period = view.findViewById(R.id.period);
            price = view.findViewById(R.id.price);
            subscribe = view.findViewById(R.id.option);
            icon = view.findViewById(R.id.pic);
            active = view.findViewById(R.id.active);
        }
    }

    /**
     * The subscribe item forwards the product to the listener only while ENABLEADS is true. If the
     * flag was never written, the default of true lets the purchase go ahead; if it is false, an
     * error toast is shown instead.
     */
    private void showPopupMenu(View view,SubsItem subsItem) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.option_subscribe, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.subscribe){
                    if(!APPPreferenceManager.getKeyBoolean("ENABLEADS",true)){
                        Toasty.error(context, context.getString(R.string.aktif_abone_var),Toast.LENGTH_LONG).show();
                    }else {
                        listener.onListFragmentInteraction(subsItem.productDetails);
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Adds one SubsItem per product, with no purchase record, in list order and without removing
     * duplicates; message 4 makes notifyDataSetChanged run on the handler's looper.
     */
    public void addItems(List<ProductDetails> productDetails){
        for (int i = 0; i < productDetails.size(); i++) {
            items.add(new SubsItem(productDetails.get(i),null));
        }
        refreshHandler.sendEmptyMessage(4);
    }

    /**
     * The list must not be null. When two records share a first product ID, the later one replaces
     * the earlier; writeData is then called on the selector built from these records.
     */
    public void setPurchases(List<PurchaseHistoryRecord>purchases){
        this.purchases = purchases;
        for (PurchaseHistoryRecord p:
             purchases) {
            purchaseByProduct.put(p.getProducts().get(0),p);
        }
        PurchaseStatusExpireSelector purchaseStatusExpireSelector = new PurchaseStatusExpireSelector(purchases,adsHandler,purchaseStatuses,refreshHandler);
        purchaseStatusExpireSelector.writeData();
    }

    /**
     * Ignores convertView and inflates a new row on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView  = inflater.inflate(R.layout.fragment_subscription, null);
        final ViewHolder holder = new ViewHolder(rowView);
        holder.mItem = items.get(position);
        holder.name.setText(items.get(position).productDetails.getTitle());
        holder.description.setText(items.get(position).productDetails.getDescription());
        // Starts at the current time and adds the billing period, so P3M yields now plus three
        // months; a code outside the four cases leaves the current time unchanged.
        Calendar cal = Calendar.getInstance();
        // Here and below, only the first offer's first pricing phase is read, so each product
        // needs at least one of each.
        switch (items.get(position).productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()){
            case "P1M":
                cal.add(Calendar.MONTH,1);
                break;
            case "P1Y":
                cal.add(Calendar.YEAR,1);
                break;
            case "P3M":
                cal.add(Calendar.MONTH,3);
                break;
            case "P6M":
                cal.add(Calendar.MONTH,6);
                break;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        PurchaseHistoryRecord record = purchaseByProduct.get(items.get(position).productDetails.getProductId());
        long now = Calendar.getInstance().getTimeInMillis();
        // A purchased product has three outcomes: a status time before now gives a red expired
        // label, any other status gives a green active label, and no status yet hides the label.
        if(record!=null){
            holder.active.setVisibility(View.VISIBLE);
            PurchaseStatus status = purchaseStatuses.get(record.getPurchaseToken());
           if(status !=null && status.getE()<now){
               long expiry = status.getE();
               holder.active.setText(String.format("%s -%s", APPStaticContext.AppContext.getResources().getString(R.string.uyelik_expired),sdf.format(expiry)));
               holder.active.setTextColor(APPStaticContext.AppContext.getResources().getColor(R.color.watermelon_red));
           }else if(status!=null){
               long expiry = status.getE();
               holder.active.setText(String.format("%s - %s",APPStaticContext.AppContext.getResources().getString(R.string.uyelik_active),sdf.format(expiry)));
               holder.active.setTextColor(APPStaticContext.AppContext.getResources().getColor(R.color.tablegreen));
           }else{
               holder.active.setVisibility(View.GONE);
           }
        }else{

            holder.active.setVisibility(View.GONE);
        }
        // The period code followed by the computed end date, for example P1Y and the date one year
        // from now.
        holder.period.setText(String.format("%s - %s",items.get(position).productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod(), sdf.format(cal.getTime())));
        holder.price.setText(String.format("%s %s",items.get(position).productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice(),items.get(position).productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()));
        // The option view and the icon both open the same menu for this row's item.
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v,holder.mItem);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v,holder.mItem);
            }
        });
        return rowView;
    }


    /**
     * Receives the product the user chose to subscribe to.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ProductDetails item);
    }
}
