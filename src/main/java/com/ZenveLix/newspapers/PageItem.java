/*
 * Shows one article passed in through Intent extras: its title, its content and an image fetched
 * in the background. A bottom-sheet menu lets the user hand the article's URL back to the caller,
 * read the text aloud, pick the speech language or stop speaking. The speech language, country and
 * spinner position are loaded from preferences in onCreate and changed only by the language
 * dialog's save button, which also shuts down and rebuilds the TextToSpeech engine. showAds picks
 * a banner by the same preference rules as the app-list screen, and the screen is kept on only
 * while resumed.
 */
package com.ZenveLix.newspapers;

import com.ZenveLix.newspapers.B.LollipopFixedWebView;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ZenveLix.newspapers.languages.SpeakLanguages;
import com.ZenveLix.newspapers.languages.TranslatorCustom;
import com.ZenveLix.newspapers.languages.TranslatorCustomBaseAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.krossovochkin.bottomsheetmenu.BottomSheetMenu;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class PageItem extends AppCompatActivity {
    /**
     * Set only by the "admob" branch of showAds and null otherwise, so onPause, onResume and
     * onDestroy check it before use.
     */
    AdView adView;
    BannerView bannerView;
    /**
     * Looked up in onCreate just before showAds, which adds the banner to it.
     */
    LinearLayout  adContainer;

    /**
     * The ad is as wide as the screen in dp; for example, 1440 px at density 3.5 gives 411 dp.
     * context must already be set.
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
    TextView titleView;
    ImageView imageView;
    TextView contentView;
    MaterialButton openPageButton,closePageButton;
    /**
     * The article URL from the "url" extra; pageOpen hands it back as the result data.
     */
    String url;
    private SpeakLanguages speakLanguages;
    /**
     * Created in onCreate, replaced after a language is saved, and shut down in onDestroy.
     */
    private TextToSpeech tts;
    /**
     * Locale parts for speech, defaulting to "en" and "USA"; the country is upper-cased each time
     * a Locale is built, so a stored "usa" is used as "USA".
     */
    private String speakLanguage,speakCountry;
    /**
     * Index into the getAllLanguages list, used to preselect the spinner, with a default of 11.
     * The saved position and the saved language come from the same spinner selection, so they stay
     * in step.
     */
    private int spinnerPosition;
    /**
     * Set to this in onCreate and never cleared, so the listeners and showAds can use it for the
     * whole life of the screen.
     */
    Context context;
    /**
     * True when the last TextToSpeech constructor returned without throwing; an onInit call with
     * ERROR status does not change it.
     */
    private Boolean ttsReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_item);
        LollipopFixedWebView mywebview = new LollipopFixedWebView(this);
        mywebview.resumeTimers();
        // Set before the engine, the listeners and showAds read it.
        context = this;
        speakLanguages = new SpeakLanguages(this);
        speakLanguage = APPPreferenceManager.getKeyString("speak_language","en");
        speakCountry = APPPreferenceManager.getKeyString("speak_country","USA") ;
        spinnerPosition = APPPreferenceManager.getKeyInt("spinner_select",11);;

        try{
            // The engine gets the application context. Its listener reads speakLanguage and
            // speakCountry when it runs, so it applies whatever values they hold at that moment.
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR) {
                        tts.setLanguage(new Locale(speakLanguage, speakCountry.toUpperCase()));
                    }
                }
            });
            // Only the constructor is inside the try, so this records that the engine object
            // exists, not that its initialization succeeded.
            ttsReady =true;
        } catch (Exception e){
            ttsReady = false;
        }

        titleView = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.image);
        contentView = (TextView) findViewById(R.id.content);

        openPageButton=(MaterialButton) findViewById(R.id.openpage);
        openPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu is rebuilt on each tap, so its title picks up a language saved since
                // the last tap.
                BottomSheetMenu menu =  new BottomSheetMenu.Builder(context, new BottomSheetMenu.BottomSheetMenuListener() {
                    @Override
                    public void onCreateBottomSheetMenu(@NonNull MenuInflater menuInflater, @NonNull Menu menu) {
                        menuInflater.inflate(R.menu.option_bottom_action, menu);
                        // The first item's title gets the name that getLanguageName returns for
                        // speakLanguage appended in parentheses.
                        String title = menu.getItem(0).getTitle().toString();
                        menu.getItem(0).setTitle(title  + " (" + speakLanguages.getLanguageName(speakLanguage) +")" );
                    }

                    @Override
                    public void onBottomSheetMenuItemSelected(@NonNull MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.action_open_page:
                                try{
                                    // Speech is stopped before leaving; the empty catch keeps a
                                    // missing engine from blocking pageOpen.
                                    tts.stop();
                                }catch (Exception e){

                                }
                                pageOpen();
                                break;
                            case R.id.action_speak:
                                // ttsReady is assigned in onCreate before any tap is possible, so
                                // unboxing it here always finds a value.
                                if (ttsReady == true) {
                                    // The locale is set again before every read, so a change made
                                    // since onInit takes effect. Title and content are joined with
                                    // a period, and QUEUE_FLUSH drops anything still queued.
                                    tts.setLanguage(new Locale(speakLanguage, speakCountry.toUpperCase()));
                                    tts.speak(titleView.getText() + "." + contentView.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                }else{
                                    // Without an engine, a warning that names the selected
                                    // language is shown instead.
                                    Toasty.warning(context,"(" + speakLanguages.getLanguageName(speakLanguage) + ") " + getString(R.string.read_func_not_enabled),Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.action_select_language:
                                try{
                                    tts.stop();
                                }catch (Exception e){

                                }
                                // The dialog lists every language from speakLanguages in a
                                // spinner; nothing changes until Save is pressed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // Get the layout inflater
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );;
                                final View dialogView = inflater.inflate(R.layout.alert_select_language, null);
                                builder.setView(dialogView);
                                final Spinner spinner = dialogView.findViewById(R.id.spinner);
                                // languages available for reading aloud
                                List<TranslatorCustom> list = speakLanguages.getAllLanguages();

                                // create the adapter from the BaseAdapter
                                TranslatorCustomBaseAdapter adapter = new TranslatorCustomBaseAdapter(context, list, R.layout.list_item);

                                spinner.setAdapter(adapter);
                                // spinnerPosition must lie within the list that getAllLanguages
                                // returns.
                                spinner.setSelection(spinnerPosition);


                                // Add the buttons
                                builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Save writes the position, language and country both to
                                        // preferences and to the fields, so this screen and later
                                        // ones see the choice, and then it rebuilds the engine.
                                        TranslatorCustom selectedLanguage = (TranslatorCustom) spinner.getSelectedItem();
                                        APPPreferenceManager.setKeyInt("spinner_select",spinner.getSelectedItemPosition());
                                        APPPreferenceManager.setKeyString("speak_language",selectedLanguage.getLang());
                                        APPPreferenceManager.setKeyString("speak_country",selectedLanguage.getCountry());

                                        spinnerPosition = spinner.getSelectedItemPosition();
                                        speakLanguage = selectedLanguage.getLang();
                                        speakCountry = selectedLanguage.getCountry();
                                        Toasty.info(context, selectedLanguage.getName() + " " + getString(R.string.selected_reading_language),Toast.LENGTH_SHORT).show();
                                        try{
                                            // A new engine is built so its onInit applies the
                                            // chosen locale, and the old one is released. ttsReady
                                            // again reflects only whether the constructor threw.
                                            if (tts != null) {
                                                tts.shutdown();
                                            }
                                            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if(status != TextToSpeech.ERROR) {
                                                        tts.setLanguage(new Locale(speakLanguage, speakCountry.toUpperCase()));
                                                    }
                                                }
                                            });
                                            ttsReady =true;
                                        } catch (Exception e){
                                            ttsReady = false;
                                        }
                                    }
                                });
                                // Cancel leaves preferences, fields and engine untouched; speech
                                // stopped above stays stopped.
                                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                        });

                                builder.show();
                                break;
                            case R.id.action_stop_speak:
                                try{
                                    tts.stop();
                                }catch (Exception e){

                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
            }
        });

        closePageButton=(MaterialButton) findViewById(R.id.closepage);
        closePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Speech is stopped before the screen finishes; the catch ignores a missing
                    // engine.
                    tts.stop();

                }catch (Exception e){
                }
                finish();
            }
        });

        Intent i = getIntent();
        String content = i.getStringExtra("content");
        // A null or empty content extra falls back to the no_description text.
        if (null!=content && content.length()>0){
            contentView.setText(content);
        }else{
            contentView.setText(getText(R.string.no_description));
        }


        String imageUrl = i.getStringExtra("image");
        // Only a non-empty image extra starts a download. The view is shown at once and filled
        // when the task finishes; otherwise it is hidden.
        if (null!=imageUrl && imageUrl.length()>0){
            new ImageLoadTask(imageView).execute(i.getStringExtra("image"));
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }

        // Title and url are used as given, even when null.
        String title = i.getStringExtra("title");
        titleView.setText(title);
        url = i.getStringExtra("url");


        adContainer = findViewById(R.id.adViewX);
        // Preferences are prepared before showAds reads its keys.
        APPPreferenceManager.preparePrefs(getApplicationContext());
        showAds();
    }

    /**
     * Downloads and decodes one image off the main thread, then sets it on the view given at
     * construction.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        public ImageLoadTask(ImageView imageView){
            this.imageView = imageView;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is used; onCreate passes exactly one URL.
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream inputStream = new URL(urlDisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {

            }
            // Null when the URL cannot be opened or the data does not decode; setImageBitmap then
            // leaves the view without an image.
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, where touching the view is allowed.
            imageView.setImageBitmap(result);
        }
    }
    @Override
    public void onPause() {
        // Keep-screen-on is cleared and the Google banner paused while the screen is not in front;
        // onResume reverses both.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The speech engine and the banners live as long as the screen.
        if (tts != null) {
            tts.shutdown();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns the article URL to the starting activity with RESULT_OK and closes; this screen does
     * not open the URL itself.
     */
    public void pageOpen(){
        Intent returnIntent = new Intent();
        returnIntent.setData(Uri.parse(url));
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }
    /**
     * Follows the same chain as the app-list screen. FORCEADSREMOVAL true or ENABLEADS false shows
     * nothing. With ADMOB true and an empty container, an ADMOB_TYPE of "admob" (the default) adds
     * a Google banner, "smaato" adds a Smaato banner, and any other value adds nothing. With ADMOB
     * false, existing banners are hidden and destroyed.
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
            // Stops a second banner from being added if showAds runs again.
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

                    // Uses the display width at this moment; the size rule is described on
                    // buildAdSize.
                    AdSize adSize = buildAdSize();
                    // Set the adaptive ad size on the ad view.
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(adRequest);
                    // Attached after loadAd is called; a completed load makes the view visible.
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
                    // Fixed 320 by 50 size, with the ad space id taken from resources.
                    bannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

                    // Every callback is empty, so load results do not change this screen.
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
            // The banners are hidden and destroyed where they are; the fields and the container
            // are left as they are.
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
