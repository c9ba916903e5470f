/*
 * Shows search results as list rows with publisher, content, date, title and an optional image
 * fetched in the background, and marks words of lastSearchKeyword in yellow. Each row's "more"
 * button opens a popup whose actions read the item aloud, stop reading, open the article in a
 * full-screen WebView dialog that filters ad requests and shows a banner, or pick and save the
 * reading language. The TextToSpeech engine is made in the constructor, remade when the language
 * changes, and released by stopSpeak when the screen closes. The row position travels from getView
 * through the button tag into the static menuPosition, which the menu actions read.
 */
package com.ZenveLix.newspapers.searcher;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.NewsAdBlocker;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.languages.SpeakLanguages;
import com.ZenveLix.newspapers.languages.TranslatorCustom;
import com.ZenveLix.newspapers.languages.TranslatorCustomBaseAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import com.ZenveLix.newspapers.B.LollipopFixedWebView;

import es.dmoral.toasty.Toasty;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchListAdapter extends ArrayAdapter<NewsSearchItem> {
    private TextToSpeech tts;
    /**
     * Set from outside after a search; while it is empty, rows are shown without highlighting.
     */
    public String lastSearchKeyword = "";
    /**
     * Static, so it is shared by all adapter instances; it holds the position of the row whose
     * menu was opened last.
     */
    static int menuPosition;
    /**
     * False only when the TextToSpeech constructor threw; a failed onInit still leaves it true.
     */
    private Boolean ttsEnabled;
    private Context context = null;
    SpeakLanguages speakLanguages;
    private String speakLanguage;
    private String speakCountry;
    /**
     * Index into the speakLanguages list shown in the language spinner; 11 is used when nothing
     * has been saved.
     */
    private int spinnerSelect;
    private List<NewsSearchItem> items;
    /**
     * Keyed by row position, not by item; entries are never removed, and a failed download stores
     * null, so that row tries again the next time it is bound.
     */
    HashMap<Integer, Bitmap> imageCache = new HashMap<>();

    //ads
    private AdView adView;
    private com.smaato.sdk.banner.widget.BannerView bannerView;
    private LinearLayout adContainer;

    /**
     * Reads the saved reading language and country, defaulting to "en" and "USA", before the
     * engine starts, because onInit uses both fields.
     */
    public SearchListAdapter(@NonNull List<NewsSearchItem> objects, Context context) {
        super(context, R.layout.rowitemnews, objects);
        this.items = objects;
        this.context = context;

        speakLanguages = new SpeakLanguages(context);
        speakLanguage = APPPreferenceManager.getKeyString("speak_language", "en");
        speakCountry = APPPreferenceManager.getKeyString("speak_country", "USA");

        spinnerSelect = APPPreferenceManager.getKeyInt("spinner_select", 11);
        try {
            tts = new TextToSpeech(this.context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // onInit runs asynchronously after construction; the language is applied only
                    // when the engine did not report ERROR.
                    if (status != TextToSpeech.ERROR) {
                        // The country is upper-cased, so a saved "usa" still gives the locale
                        // en_USA.
                        tts.setLanguage(new Locale(speakLanguage, speakCountry.toUpperCase()));
                    }
                }
            });
            ttsEnabled = true;
        } catch (Exception e) {
            ttsEnabled = false;
        }
    }

    /**
     * Stored in the row view's tag so recycled rows reuse their found child views instead of
     * searching the layout again.
     */
    private static class ViewHolder {
        TextView publisherView;
        TextView contentView;
        TextView dateView;
        TextView titleView;
        ImageView moreView;
        ImageView imageView;

    }

    /**
     * Clears earlier background spans first, so a recycled row does not keep another search's
     * marks. The key is split on single spaces and empty pieces from double spaces are skipped;
     * matching is case-sensitive. For key "to be" in "to be or not to be", "to" is marked at 0 and
     * 13 and "be" at 3 and 16.
     */
    private void highlight(TextView v, String key) {
        SpannableString spannable = new SpannableString(v.getText());
        BackgroundColorSpan[] backgroundSpans = spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);

        for (BackgroundColorSpan span: backgroundSpans) {
            spannable.removeSpan(span);
        }

        String[] keywords = key.split(" ");
        for (String keyword: keywords) {
            if (keyword.isEmpty()) {
                continue;
            }
            int indexOf = spannable.toString().indexOf(keyword.trim());
            while (indexOf != -1) {
                BackgroundColorSpan span = new BackgroundColorSpan(Color.YELLOW);
                spannable.setSpan(span, indexOf, indexOf + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the end of the last match, so overlapping matches
                // are not marked: "aa" in "aaa" marks only 0 to 2.
                indexOf = spannable.toString().indexOf(keyword, indexOf + keyword.length());
            }
        }
        v.setText(spannable);
    }

    /**
     * The tag on the clicked view is the row position set in getView; it is stored in menuPosition
     * before the menu is shown.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        menuPosition = (Integer) view.getTag();
        popupMenu.getMenuInflater().inflate(R.menu.search_menu,
                popupMenu.getMenu());
        popupMenu.show();
        // The listener is set after show(), which is enough because item clicks can only come
        // later on the UI thread.
        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.action_speak: {
                                if (ttsEnabled) {
                                    // The language is set again before speaking, so the current
                                    // choice applies even if onInit has not run yet. QUEUE_FLUSH
                                    // drops anything still being spoken, and the text is the date,
                                    // a period, then the content.
                                    tts.setLanguage(new Locale(speakLanguage, speakCountry.toUpperCase()));
                                    tts.speak(getItem(menuPosition).date + "." + getItem(menuPosition).content, TextToSpeech.QUEUE_FLUSH, null);

                                } else {
                                    // The warning names the chosen language, using the display
                                    // name from speakLanguages.
                                    Toasty.warning(context, "(" + speakLanguages.getLanguageName(speakLanguage) + ") " + context.getString(R.string.read_func_not_enabled), Toast.LENGTH_LONG).show();
                                }
                                return true;
                            }
                            case R.id.action_stop_speak: {
                                // tts can be null when its constructor threw, so failures here are
                                // ignored.
                                try {
                                    tts.stop();
                                } catch (Exception e) {
                                }
                                return true;
                            }
                            case R.id.action_pageopen: {
                                NewsSearchItem selectedNews = getItem(menuPosition);
                                // The connector is optional; when set, it gets the item's fields
                                // before the page opens.
                                if (APPStaticContext.connector != null) {
                                    APPStaticContext.connector.sendAction(selectedNews.publisher, selectedNews.author, selectedNews.content, selectedNews.date, selectedNews.id);
                                }
                                // The publisher becomes the dialog title and the item's author
                                // field is the URL that the WebView loads.
                                showWebDialog(selectedNews.publisher, selectedNews.author);
                                return true;
                            }

                            case R.id.action_select_language: {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View customAlertView = inflater.inflate(R.layout.alert_select_language, null);
                                builder.setView(customAlertView);
                                final Spinner spinner = customAlertView.findViewById(R.id.spinner);

                                List<TranslatorCustom> languageList = speakLanguages.getAllLanguages();
                                TranslatorCustomBaseAdapter adapter = new TranslatorCustomBaseAdapter(context, languageList, R.layout.list_item);
                                spinner.setAdapter(adapter);
                                // Preselects the saved index, so the dialog opens on the current
                                // language.
                                spinner.setSelection(spinnerSelect);
                                builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        TranslatorCustom language = (TranslatorCustom) spinner.getSelectedItem();
                                        // Save stores the position, language and country in
                                        // preferences and in the fields, so later speak actions
                                        // and newly made engines use the new choice.
                                        APPPreferenceManager.setKeyInt("spinner_select", spinner.getSelectedItemPosition());
                                        APPPreferenceManager.setKeyString("speak_language", language.getLang());
                                        APPPreferenceManager.setKeyString("speak_country", language.getCountry());
                                        spinnerSelect = spinner.getSelectedItemPosition();
                                        speakLanguage = language.getLang();
                                        speakCountry = language.getCountry();
                                        Toasty.info(context, language.getName() + " " + context.getString(R.string.selected_reading_language), Toast.LENGTH_SHORT).show();
                                        try {
                                            // Recreated so that onInit applies the newly saved
                                            // language; the old engine is released.
                                            if (tts != null) {
                                                tts.shutdown();
                                            }
                                            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if (status != TextToSpeech.ERROR) {
                                                        tts.setLanguage(new Locale(speakLanguage, speakCountry.toUpperCase()));
                                                    }
                                                }
                                            });
                                            ttsEnabled = true;
                                        } catch (Exception e) {
                                            ttsEnabled = false;
                                        }
                                    }
                                });
                                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                return true;
                            }
                            // Unknown menu ids return false, leaving the click unhandled.
                            default:
                                return false;
                        }
                    }
                });
    }


    /**
     * One field shared by every web dialog; each showWebDialog call replaces it, and the chrome
     * client reads it at callback time.
     */
    private ProgressBar progressBar;

    /**
     * Builds a full-screen dialog whose WebView loads the url, serves empty responses to requests
     * that NewsAdBlocker flags, shows load progress, cancels page JavaScript dialogs and shows a
     * banner ad under the page.
     */
    private void showWebDialog(String title, String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        builder.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customAlertView = inflater.inflate(R.layout.alertwebview, null);
        builder.setView(customAlertView);

        final LollipopFixedWebView webView = customAlertView.findViewById(R.id.webView);
        progressBar = customAlertView.findViewById(R.id.pB1);
        adContainer = customAlertView.findViewById(R.id.adView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            // Made once per WebViewClient, so each URL is checked with isAd once per dialog.
            HashMap <String, Boolean> blockCache = new HashMap<String, Boolean>();

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // containsKey and get are both used; a null result from get is treated as not
                // blocked.
                Boolean blocked = false;
                if (!blockCache.containsKey(url)) {
                    blocked = NewsAdBlocker.isAd(url);
                    blockCache.put(url, blocked);
                } else {
                    blocked = blockCache.get(url);
                    if (blocked == null) {
                        blocked = false;
                    }
                }
                // A blocked request gets an empty resource instead of network content; other
                // requests follow the default handling.
                return blocked ? NewsAdBlocker.createEmptyResource() :
                        super.shouldInterceptRequest(view, url);
            }

            // API 21 and later call this variant with a WebResourceRequest; it shares the same
            // cache keyed by the URL string.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Boolean blocked = false;
                if (!blockCache.containsKey(request.getUrl().toString())) {
                    blocked = NewsAdBlocker.isAd(request.getUrl().toString());
                    blockCache.put(request.getUrl().toString(), blocked);
                } else {
                    blocked = blockCache.get(request.getUrl().toString());
                    if (blocked == null) {
                        blocked = false;
                    }
                }

                return blocked ? NewsAdBlocker.createEmptyResource() :
                        super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page and hides the element with this id; void(0) keeps
                // the javascript: URL from replacing the page.
                view.loadUrl("javascript:document.getElementById('blocked123456').style.display = 'none';void(0);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar appears when a load starts and is hidden and reset to 0 at 100, so the
                // next page starts from empty.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    progressBar.bringToFront();
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    progressBar.setProgress(0);
                }
            }

            // Alert, confirm and prompt are all cancelled without being shown; returning true
            // tells the WebView the dialog was handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,

                                     JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view,
                                       String url,
                                       String message,
                                       JsResult result) {
                result.cancel();
                return true;
            }


            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
        });
        // Cookies are accepted, and third-party cookies only on API 21 and later, where
        // setAcceptThirdPartyCookies exists.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The layout's keyboardHack field is hidden here.
        EditText dummy = customAlertView.findViewById(R.id.keyboardHack);
        dummy.setVisibility(View.GONE);
        // JavaScript and DOM storage are on, pages cannot open new windows by themselves, and
        // LOAD_NO_CACHE makes every load go to the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);


        builder.setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Runs before the dialog is shown and fills this dialog's new adContainer.
        showAds();
        AlertDialog dialog = builder.show();
        // Once shown, the window gets no dimming and the blur flag; copyFrom reloads the
        // attributes after addFlags, so the flag is kept when width and height are set to fill the
        // screen.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * A row inflated once keeps its ViewHolder in its tag and is rebound from the item on every
     * call. The ids are mapped as written: R.id.title holds the publisher, R.id.desc the date and
     * R.id.date the title.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        NewsSearchItem item = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.searchitem, parent, false);
            viewHolder.moreView = convertView.findViewById(R.id.more);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.publisherView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.imageView = convertView.findViewById(R.id.image);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }


        viewHolder.publisherView.setText(item.publisher);
        viewHolder.contentView.setText(item.content);
        viewHolder.dateView.setText(item.date);
        viewHolder.titleView.setText(item.title);
        // The position goes into the button tag, where showPopupMenu reads it back.
        viewHolder.moreView.setTag(position);
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        // Hidden first so a recycled row never shows another row's bitmap. item.id is used as the
        // image URL; a cached bitmap is shown at once, otherwise a download starts, and on success
        // it calls notifyDataSetChanged, which rebinds the row and finds the bitmap in the cache.
        viewHolder.imageView.setVisibility(View.GONE);
        if (item.id != null && item.id.length() > 0) {
            if (imageCache.get(position) != null) {
                viewHolder.imageView.setImageBitmap(imageCache.get(position));
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                new ImageLoadTask(viewHolder.imageView, position).execute(new String[]{item.id});
            }
        }
        // Only the publisher, content and date views are highlighted; the title is not.
        if (lastSearchKeyword.length() > 0) {
            highlight(viewHolder.publisherView, lastSearchKeyword);
            highlight(viewHolder.contentView, lastSearchKeyword);
            highlight(viewHolder.dateView, lastSearchKeyword);
        }
        return result;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, the same list given to the ArrayAdapter.
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every row.
        return 0;
    }

    /**
     * Downloads one row's image off the UI thread and stores it in imageCache under the row's
     * position.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;
        private Integer position;
        private String url;

        public ImageLoadTask(ImageView iv, Integer position) {
            this.imageView = iv;
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            url = urls[0];
            // try-with-resources closes the stream; a bad URL, a network error or undecodable data
            // all give null.
            try (InputStream stream = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // A null result is stored too.
                imageCache.put(position, result);
            } catch (Exception e) {
            }
            // a failed download would otherwise trigger an endless reload through getView
            if (result != null) {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * FORCEADSREMOVAL is checked first, then ENABLEADS, then ADMOB: true adds a banner of the
     * ADMOB_TYPE kind, false hides and destroys any banners already made. A container that already
     * has a child gets no second banner, and an ADMOB_TYPE other than "admob" or "smaato" adds
     * nothing.
     */
    public void showAds() {

        if (APPPreferenceManager.getKeyBoolean("FORCEADSREMOVAL", false)) {
            return;
        }

        if (!APPPreferenceManager.getKeyBoolean("ENABLEADS", true)) {
            return;
        }

        if (APPPreferenceManager.getKeyBoolean("ADMOB", true)) {
            if (adContainer.getChildCount() > 0) {
                return;
            }

            String adType = APPPreferenceManager.getKeyString("ADMOB_TYPE", "admob");

            switch (adType) {
                case "admob":
                    adView = new AdView(context);
                    adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AdSize adSize = getBannerSize();
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(adRequest);
                    // Set after loadAd; a loaded ad is made visible.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case "smaato":
                    bannerView = new com.smaato.sdk.banner.widget.BannerView(context);
                    // Fixed 320x50 banner size; every event callback below does nothing.
                    bannerView.loadAd(context.getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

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
            }
        } else {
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

    private AdSize getBannerSize() {
        // SMART_BANNER sizes the banner to the screen width.
        return AdSize.SMART_BANNER;
    }

    /**
     * Stops reading and releases the engine, as the screen closes. Errors are swallowed because
     * tts may be null when its constructor threw.
     */
    public void stopSpeak() {
        try {
            tts.stop();
            tts.shutdown();
        } catch (Exception e) {
        }
    }
}
