/*
 * Shows a closeable list of app entries with a banner ad below it. onCreate sets the layout, fills
 * links through loadApps, attaches an AppsListAdapter when any entries were parsed, wires the
 * close button to finish, then calls showAds, which picks a Google or Smaato banner from stored
 * preferences. The context field is shared state: onCreate and onResume set it, onPause clears it,
 * and loadApps, buildAdSize and showAds read it. disableAds, run from onDestroy, releases
 * whichever banner exists and empties the container.
 */
package com.ZenveLix.newspapers;

import com.ZenveLix.newspapers.B.LollipopFixedWebView;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OtherApplicationsFragment extends Activity {
    /**
     * Set to this in onCreate and onResume and cleared in onPause; loadApps, buildAdSize and
     * showAds all read it, so they must run while it is set.
     */
    private Context context;
    /**
     * Holds the parsed entries; loadApps calls clearItems before every parse attempt, the fallback
     * ones included.
     */
    private jsonLinks links = new jsonLinks();
    /**
     * Found in onCreate before showAds runs; its child count tells showAds whether a banner is
     * already there.
     */
    LinearLayout adContainer;
    Button closeButton;

    private BannerView bannerView;
    private AdView adView;

    /**
     * Returns an anchored adaptive banner size as wide as the screen in dp, for example 1080 px at
     * density 2.625 gives 411.43, truncated to 411. It reads context, so it needs that field set.
     */
    private AdSize buildAdSize () {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    // Loads the app list from the downloaded file, falling back to the bundled asset.
    private void loadApps(){
        // There are four outcomes. If the downloaded file exists and parseApps accepts it, the
        // work is done. If parseApps returns false, or opening or parsing throws, the bundled
        // asset named by R.string.localfile is read instead. If the file is absent, the asset is
        // read directly. A failure while reading the asset is swallowed, so the list can end up
        // empty.
        File file = new File(APPStaticContext.AppContext.getFilesDir() + "/web.enc");
        if (file.exists()) {
            try {
                InputStream source = new FileInputStream(file);
                // Clearing before each attempt keeps the fallback from adding to entries from a
                // rejected file.
                links.clearItems();
                if(!links.parseApps(source)){
                    source = APPStaticContext.AppContext.getAssets().open(context.getString(R.string.localfile));
                    links.clearItems();
                    links.parseApps(source);
                }
            }catch (Exception e){
                try{
                    InputStream source = APPStaticContext.AppContext.getAssets().open(context.getString(R.string.localfile));
                    links.clearItems();
                    links.parseApps(source);
                }catch (Exception ex){

                }
            }
        }else{
            try{
                InputStream source = APPStaticContext.AppContext.getAssets().open(context.getString(R.string.localfile));
                links.clearItems();
                links.parseApps(source);
            }catch (Exception e){

            }
        }
    }

    /**
     * Destroys whichever banner exists and nulls its field, so a repeated call skips it. It then
     * empties adContainer, so the child-count guard in showAds would let a new banner in.
     * adContainer must already be found.
     */
    public void disableAds(){
        if (adView !=null){
            adView.destroy();
            adView = null;
        }
        if (bannerView !=null){
            bannerView.destroy();
            bannerView = null;
        }
        adContainer.removeAllViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loadApps and showAds, which both read it.
        context = this;
        setContentView(R.layout.fragment_others);

        APPPreferenceManager.preparePrefs(getApplicationContext());

        // The web view is never added to the layout; only its resumeTimers call is used.
        LollipopFixedWebView mywebview = new LollipopFixedWebView(this);
        mywebview.resumeTimers();

        ListView lv = (ListView) findViewById(R.id.custom_list_view);
        loadApps();
        // With no entries parsed, the list view gets no adapter and no click listener.
        if (links.items.size() > 0) {
            lv.setAdapter(new AppsListAdapter(links.items, context));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // Item Click Listener for the listview
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must be assigned before showAds, which adds the banner to it.
        adContainer = findViewById(R.id.adView);
        showAds();

    }

    @Override
    protected void onPause() {
        super.onPause();
        context = null;

    }
    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onDestroy() {
        // The banner, its web content and timers go with the screen.
        disableAds();
        super.onDestroy();
    }

    /**
     * Returns early when FORCEADSREMOVAL is true or ENABLEADS is false. With ADMOB true (the
     * default) and an empty container, ADMOB_TYPE picks the banner: "admob" (the default) builds a
     * Google AdView, "smaato" a Smaato BannerView, and any other value adds nothing. With ADMOB
     * false, existing banners are hidden and destroyed, but unlike disableAds their fields stay
     * set and the container keeps its children.
     */
    public void showAds(){
        if (APPPreferenceManager.getKeyBoolean("FORCEADSREMOVAL",false)){
            return;
        }
        if (APPPreferenceManager.getKeyBoolean("ENABLEADS",true)==false){
            return;
        }
        //ADMOB
        if (APPPreferenceManager.getKeyBoolean("ADMOB", true) == true) {
            if (adContainer.getChildCount()>0){
                return;
            }
            switch (APPPreferenceManager.getKeyString("ADMOB_TYPE", "admob")){
                case "admob":
                    //show admob now
                    adView = new AdView(context);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    AdRequest adRequest = new AdRequest
                            .Builder()
                            .build();

                    AdSize adSize = buildAdSize();
                    // Set the adaptive ad size on the ad view.
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(adRequest);
                    // The listener is attached after loadAd is called; when a load completes it
                    // makes the view visible.
                    adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;

                case "smaato":
                    bannerView = new BannerView(context);
                    // The ad space id comes from resources, and the size is fixed at 320 by 50
                    // whatever the screen width.
                    bannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

                    bannerView.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(@NonNull BannerView bannerView) {
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {

                        }
                        @Override
                        public void onAdImpression(@NonNull BannerView bannerView) {
                        }

                        @Override
                        public void onAdClicked(@NonNull BannerView bannerView) {
                        }

                        @Override
                        public void onAdTTLExpired(@NonNull BannerView bannerView) {
                        }
                    });
                    adContainer.addView(bannerView);
                    break;
                default:
                    break;
            }
        }else {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
                bannerView.destroy();
            }
        }
    }
}
