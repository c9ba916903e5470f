/*
 * Runs a drawer-driven in-app browser: lists of BObject entries (main, favorites and custom) fill
 * the navigation drawer, and picking one loads its link in the main WebView, whose client answers
 * any request NewsAdBlocker flags with an empty resource. At startup onCreate reads the scheme and
 * domain settings, configures the WebView, starts a price loader and a Firebase Storage freshness
 * check, and both report back through messageHandler: message 0 carries price JSON for the drawer
 * table, 1 shows a progress HUD, and 2 dismisses it and rebuilds the lists. navigate hands the
 * chosen link to webHandler, which adjusts WebView settings before loading it. A floating button
 * menu offers back, forward, reload, drawer and reopen-site actions, while pop-up windows opened
 * by pages go through a per-link allow or deny choice held in popupEnabledByUrl. Banner ads are
 * placed in adsContainer according to stored preferences.
 */
package com.ZenveLix.newspapers.B;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.NewsAdBlocker;
import com.ZenveLix.newspapers.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.krossovochkin.bottomsheetmenu.BottomSheetMenu;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import me.grantland.widget.AutofitTextView;

/**
 * Nearly every view field is bound in onCreate, so the methods below assume onCreate has already
 * run; the one exception is currentItem, which stays null until the first navigate call.
 */
public class BActivity extends AppCompatActivity {

	/**
	 * Pattern "#.##" keeps at most two fraction digits and drops trailing zeros, so 2.50 is
	 * formatted as "2.5" and 3.14159 as "3.14"; the daily column text it produces is overwritten
	 * by showDailyChange straight away.
	 */
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");
	/**
	 * Allows up to eight fraction digits and prints no decimal point for whole values, so a price
	 * of 42.0 becomes "42" and 0.5 becomes "0.5".
	 */
	private static DecimalFormat preciseDecimalFormat = new DecimalFormat("#.########");
	Context context;
	LinearLayout tableLayout;
	LinearLayout adLayout;
	NavigationView navigationView;
    ListView mainList ;
    private AlertDialog popupDialog;
	NewsMovableFloatingActionButton mainFab;
	FloatingActionButton fabBack;
	FloatingActionButton fabForward;
	FloatingActionButton fabReload;
	FloatingActionButton fabDrawer;
	FloatingActionButton fabOpenSite;
	Animation fabBackShowAnim;
	Animation fabBackHideAnim;
	Animation fabForwardShowAnim;
	Animation fabForwardHideAnim;
	Animation fabReloadShowAnim;
	Animation fabReloadHideAnim;
	Animation fabDrawerShowAnim;
	Animation fabDrawerHideAnim;
	Animation fabSiteShowAnim;
	Animation fabSiteHideAnim;
	Animation fabAlphaAnim;
	/**
	 * Holds the entry most recently passed to navigate; the WebView client, pop-up handling, the
	 * popup checkbox and the reopen-site button all read it, and only navigate assigns it.
	 */
	BObject currentItem;
    LinearLayout settingsLayout;
    LinearLayout adsContainer;
    AdView adMobView;
    BannerView smaatoBanner;
	StorageReference storageRoot;
    FirebaseStorage storage;
	private KProgressHUD progressHud;
	TextView warningText;
	AutoDisableCheckBox popupCheckBox;
	RadioRealButtonGroup tabGroup;
    LinearLayout customListLayout;
	EditText nameEditText;
	EditText linkEditText;
	LollipopFixedWebView mainWebView;
	EditText typeEditText;
    LollipopFixedWebView popupWebView;
    ListView favList;
    ProgressBar progressBar;
    ListView customList;
    DrawerLayout drawerLayout;
	StorageReference remoteFileRef;
    /**
     * Holds the id of the last navigated entry; onPageFinished injects the entry's scripts only
     * when this value is above 1000, so the initial -1 never triggers injection.
     */
    public int lastSelectedId = -1;
    private Boolean navigated = false;
    String packageName =  "";
	ApplicationInfo appInfo = null;
	/**
	 * Set by navigate to the host parsed from the entry's link; shouldOverrideUrlLoading lets a
	 * link load only when its URL text contains this string.
	 */
	String currentHost = "";
	long timestamp = 0;
	/**
	 * When true, both shouldInterceptRequest overloads pass every request straight to the default
	 * handling and the ad cache is neither read nor filled.
	 */
	boolean bypassAdBlock = false;
	/**
	 * Together with domain, this is read once in onCreate from preferences, falling back to the
	 * app configuration, and LinkReportTask builds its request address from both.
	 */
	private String httpScheme = "";
	private String domain = "";
	BObject defaultItem = new BObject();
	/**
	 * Keyed by the current entry's l value: TRUE lets pop-ups open, FALSE blocks them and shows
	 * the re-enable checkbox, and a missing key makes showBottomSheetmenu ask the user; the map
	 * lives only in memory for this activity.
	 */
	private HashMap<String, Boolean> popupEnabledByUrl = new HashMap();
	/**
	 * Tracks whether the five secondary buttons are fanned out; showFabs adds margins and hideFabs
	 * subtracts them, so the two calls must alternate or the buttons drift further each time.
	 */
	private boolean fabMenuOpen = false;
	AlertDialog addLinkDialog = null;
	/**
	 * encFile and remoteCreationTime are fields because the storage listeners inside
	 * downloadDataBFile read them after the method has already returned.
	 */
	File encFile = null;
	long remoteCreationTime = 0;

	/**
	 * Handler created during field initialisation, so it delivers on the thread that constructs
	 * the activity; every branch runs inside a try whose catch drops exceptions, so a malformed
	 * payload leaves the UI unchanged.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
				switch (msg.what) {
					case 0:
						Bundle b = msg.getData();
						// getBoolean defaults to false when the key is absent, so a message with
						// no "result" entry is ignored just like a failed load.
						boolean result = b.getBoolean("result");
						if (result) {
							String data = b.getString("data");
							// A null or empty payload skips parsing, so the previously shown table
							// is left in place rather than cleared.
							if (data != null && data.length() > 0) {
								Gson gson = new Gson();
								// Gson maps the JSON array onto BInformation objects one to one;
								// an empty array "[]" gives a zero-length array, which makes
								// showPriceTable clear the table and add no header.
								BInformation[] priceData = gson.fromJson(data, BInformation[].class);
								showPriceTable(priceData);
							}
						}
						break;
					case 1:
						// progressHud is created here and dismissed in case 2; downloadDataBFile
						// sends 1 before it starts the download and sends 2 only from that
						// download's callbacks, so the HUD exists by the time it is dismissed.
						progressHud = KProgressHUD.create(context)
								.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
								.setLabel("Please Wait")
								.setDetailsLabel(getString(R.string.loading_please_wait))
								.setCancellable(false)
								.setAnimationSpeed(2)
								.setDimAmount(0.5f)
								.show();
						break;
					case 2:
						progressHud.dismiss();
						// APPStaticContext.Bdata is checked after this call; when it is null the
						// lists keep their current adapters and an error toast appears instead.
						BUtils.prepareBListData();
						if (APPStaticContext.Bdata != null) {
								setupLists();
						} else {
							Toasty.error(context, "Cannot Update ListPlease Try Again Later", Toast.LENGTH_SHORT, true).show();
						}
						break;
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Receives the link that navigate packs under the "result" key and loads it; the settings are
	 * reapplied on every load, and enabling multiple windows here is what makes the chrome
	 * client's onCreateWindow get called for pages that open new windows.
	 */
	@SuppressLint("HandlerLeak")
	private Handler webHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
				Bundle b = msg.getData();
				String data = b.getString("result");
				mainWebView.getSettings().setLoadWithOverviewMode(true);
				mainWebView.getSettings().setUseWideViewPort(true);
				mainWebView.getSettings().setLoadsImagesAutomatically(true);
				mainWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				mainWebView.getSettings().setSupportMultipleWindows(true);
				// Overrides the false that setupWebView sets, so from the first navigation onward
				// scripts may open windows, which are then routed through onCreateWindow.
				mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				mainWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
				// bypassAdBlock is only updated when a link is present, so a null payload keeps
				// whatever value the previous navigation left.
				if (data != null) {
					bypassAdBlock = currentItem.g == 1;
				}
				mainWebView.loadUrl(data);
			} catch (Exception e) {
			}
		}
	};
	private String ensureScheme(String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return url;
		}
		return "http://" + url;
	}
    
    /**
     * Pushes one switch change to both the main and favorites adapters; it depends on setupLists
     * having installed them, because getAdapter returns null before that.
     */
    private void applyFilter(String key, boolean isChecked) {
        ((BAdapter) mainList.getAdapter()).changeFilter(key, isChecked);
        ((BFavAdapter) favList.getAdapter()).changeFilter(key, isChecked);
    }

    /**
     * The "result" key must match the one webHandler reads, otherwise that handler would receive
     * null and load nothing useful.
     */
    private Message buildResultMessage(String value) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("result", value);
        message.setData(bundle);
        return message;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Double-press-to-exit flag: the first back press sets it and starts a 2000 ms timer that
     * clears it, and only a second press inside that window leaves the activity.
     */
    private boolean exitPending = false;
    private void handleBack() {
		if (exitPending) {
            // The normal back handling runs first, then the WebView is paused and the field is
            // nulled, so later lifecycle callbacks skip it through their null checks.
            super.onBackPressed();
            if (mainWebView != null) {
                pauseWebView();
                mainWebView.destroyDrawingCache();
                mainWebView = null;
            }
            finish();
            return;
        }
        exitPending = true;
		Toast.makeText(this, getString(R.string.cikis_icin_tikla_news), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
        // Besides arming the exit, the first press toggles the drawer: it closes the drawer if
        // open and otherwise opens it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
	}

	/**
	 * Performs a blocking network exchange, so it is run on its own Thread started from the
	 * add-custom dialog instead of on the UI thread.
	 */
	public class LinkReportTask implements Runnable {
		String url;
		LinkReportTask(String url) {
			this.url = url;
		}

		/**
		 * The link is POSTed as a form body "link=<url>", the url form-encoded, to the address built
		 * from the stored scheme and domain. Reading the response completes the exchange; its
		 * content is discarded and any failure is ignored.
		 */
		public void run() {
			String urlStr = httpScheme + "://www." + domain + ".com/" +  BUtils.getBase64String("YnJva2VubGluay9yZXBvcnRjcnlwdG8ucGhw");
			try {
				// Form encoding turns spaces into "+" and escapes reserved characters, so the link
				// survives as a single "link" form value.
				String data = "link=" + URLEncoder.encode(this.url, "UTF-8");
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				// On an HTTP connection, enabling output turns the request into a POST, and the
				// body written below is sent as its content.
				conn.setDoOutput(true);
				try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
					wr.write(data);
					wr.flush();
				}
				try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
					while ((rd.readLine()) != null) {
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each secondary button is shifted by multiples of its own measured size: back by 1.2 widths
	 * on the right margin, forward by 1.2 heights and reload by 2.5 heights on the bottom margin,
	 * drawer by 1.2 in both, and open-site by 1.2 widths and 2.5 heights. For a 56 px button, 1.2
	 * × 56 = 67.2 is truncated to 67. The sizes are zero before layout, so this only spreads the
	 * buttons once they have been measured.
	 */
	@SuppressLint("RestrictedApi")
	private void showFabs()
	{
		fabBack.setVisibility(View.VISIBLE);
		fabForward.setVisibility(View.VISIBLE);
		fabReload.setVisibility(View.VISIBLE);
		fabDrawer.setVisibility(View.VISIBLE);
		fabOpenSite.setVisibility(View.VISIBLE);

		final FrameLayout.LayoutParams fabBackRLParams = (FrameLayout.LayoutParams)fabBack.getLayoutParams();
		fabBackRLParams.rightMargin = fabBackRLParams.rightMargin + (int)(1.2 * fabBack.getWidth());
		fabBackRLParams.bottomMargin = fabBackRLParams.bottomMargin + (int)(0* fabBack.getHeight());
		fabBack.setLayoutParams(fabBackRLParams);
		fabBack.startAnimation(fabBackShowAnim);
		fabBack.setClickable(true);
		fabBack.setEnabled(true);

		final FrameLayout.LayoutParams fabForwardRLParams = (FrameLayout.LayoutParams)fabForward.getLayoutParams();
		fabForwardRLParams.rightMargin = fabForwardRLParams.rightMargin + (int)(0  * fabForward.getWidth());
		fabForwardRLParams.bottomMargin = fabForwardRLParams.bottomMargin + (int)(1.2 * fabForward.getHeight());
		fabForward.setLayoutParams(fabForwardRLParams);
		fabForward.startAnimation(fabForwardShowAnim);
		fabForward.setClickable(true);
		fabForward.setEnabled(true);

		final FrameLayout.LayoutParams fabReloadRLParams = (FrameLayout.LayoutParams)fabReload.getLayoutParams();
		fabReloadRLParams.rightMargin = fabReloadRLParams.rightMargin + (int)(0  * fabReload.getWidth());
		fabReloadRLParams.bottomMargin = fabReloadRLParams.bottomMargin + (int)(2.5 * fabReload.getHeight());
		fabReload.setLayoutParams(fabReloadRLParams);
		fabReload.startAnimation(fabReloadShowAnim);
		fabReload.setClickable(true);
		fabReload.setEnabled(true);

		final FrameLayout.LayoutParams fabDrawerRLParams = (FrameLayout.LayoutParams)fabDrawer.getLayoutParams();
		fabDrawerRLParams.rightMargin = fabDrawerRLParams.rightMargin + (int)(1.2  * fabDrawer.getWidth());
		fabDrawerRLParams.bottomMargin = fabDrawerRLParams.bottomMargin + (int)(1.2 * fabDrawer.getHeight());
		fabDrawer.setLayoutParams(fabDrawerRLParams);
		fabDrawer.startAnimation(fabDrawerShowAnim);
		fabDrawer.setClickable(true);
		fabDrawer.setEnabled(true);

		final FrameLayout.LayoutParams fabOpenSiteRLParams = (FrameLayout.LayoutParams)fabOpenSite.getLayoutParams();
		fabOpenSiteRLParams.rightMargin = fabOpenSiteRLParams.rightMargin + (int)(1.2  * fabOpenSite.getWidth());
		fabOpenSiteRLParams.bottomMargin = fabOpenSiteRLParams.bottomMargin + (int)(2.5 * fabOpenSite.getHeight());
		fabOpenSite.setLayoutParams(fabOpenSiteRLParams);
		fabOpenSite.startAnimation(fabSiteShowAnim);
		fabOpenSite.setClickable(true);
		fabOpenSite.setEnabled(true);
	}

	/**
	 * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
	 * density 2.625 gives 411.43, which the int cast truncates to 411.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int)(widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * goBackOrForward(-1) steps back one history entry; when there is no history the method does
	 * nothing, not even show the toast.
	 */
	private void goBack()
	{
		if (mainWebView.canGoBack()) {
			Toast.makeText(getApplicationContext(), getString(R.string.push_back_news), Toast.LENGTH_SHORT).show();
			mainWebView.goBackOrForward(-1);
		}
	}

	private void goForward()
	{
		if (mainWebView.canGoForward()) {
			Toast.makeText(getApplicationContext(), getString(R.string.push_forward_news), Toast.LENGTH_SHORT).show();
			mainWebView.goBackOrForward(1);
		}
	}

	/**
	 * Subtracts the same truncated offsets that showFabs added, which restores the original
	 * margins as long as the button sizes have not changed in between. Each button is disabled so
	 * it ignores taps during the hide animation, then made INVISIBLE rather than GONE so it keeps
	 * its place in the layout.
	 */
	@SuppressLint("RestrictedApi")
	private void hideFabs()
	{
		final FrameLayout.LayoutParams fabBackRLParams = (FrameLayout.LayoutParams)fabBack.getLayoutParams();
		fabBackRLParams.rightMargin = fabBackRLParams.rightMargin - (int)(1.2 * fabBack.getWidth());
		fabBackRLParams.bottomMargin = fabBackRLParams.bottomMargin - (int)(0 * fabBack.getHeight());
		fabBack.setLayoutParams(fabBackRLParams);
		fabBack.startAnimation(fabBackHideAnim);
		fabBack.setClickable(false);
		fabBack.setEnabled(false);

		final FrameLayout.LayoutParams fabForwardRLParams = (FrameLayout.LayoutParams)fabForward.getLayoutParams();
		fabForwardRLParams.rightMargin = fabForwardRLParams.rightMargin - (int)(0 * fabForward.getWidth());
		fabForwardRLParams.bottomMargin = fabForwardRLParams.bottomMargin - (int)(1.2 * fabForward.getHeight());
		fabForward.setLayoutParams(fabForwardRLParams);
		fabForward.startAnimation(fabForwardHideAnim);
		fabForward.setClickable(false);
		fabForward.setEnabled(false);

		final FrameLayout.LayoutParams fabReloadRLParams = (FrameLayout.LayoutParams)fabReload.getLayoutParams();
		fabReloadRLParams.rightMargin = fabReloadRLParams.rightMargin - (int)(0 * fabReload.getWidth());
		fabReloadRLParams.bottomMargin = fabReloadRLParams.bottomMargin - (int)(2.5 * fabReload.getHeight());
		fabReload.setLayoutParams(fabReloadRLParams);
		fabReload.startAnimation(fabReloadHideAnim);
		fabReload.setClickable(false);
		fabReload.setEnabled(false);

		final FrameLayout.LayoutParams fabDrawerRLParams = (FrameLayout.LayoutParams)fabDrawer.getLayoutParams();
		fabDrawerRLParams.rightMargin = fabDrawerRLParams.rightMargin - (int)(1.2 * fabDrawer.getWidth());
		fabDrawerRLParams.bottomMargin = fabDrawerRLParams.bottomMargin - (int)(1.2 * fabDrawer.getHeight());
		fabDrawer.setLayoutParams(fabDrawerRLParams);
		fabDrawer.startAnimation(fabDrawerHideAnim);
		fabDrawer.setClickable(false);
		fabDrawer.setEnabled(false);

		final FrameLayout.LayoutParams fabOpenSiteRLParams = (FrameLayout.LayoutParams)fabOpenSite.getLayoutParams();
		fabOpenSiteRLParams.rightMargin = fabOpenSiteRLParams.rightMargin - (int)(1.2 * fabOpenSite.getWidth());
		fabOpenSiteRLParams.bottomMargin = fabOpenSiteRLParams.bottomMargin - (int)(2.5 * fabOpenSite.getHeight());
		fabOpenSite.setLayoutParams(fabOpenSiteRLParams);
		fabOpenSite.startAnimation(fabSiteHideAnim);
		fabOpenSite.setClickable(false);
		fabOpenSite.setEnabled(false);

		fabBack.setVisibility(View.INVISIBLE);
		fabForward.setVisibility(View.INVISIBLE);
		fabReload.setVisibility(View.INVISIBLE);
		fabDrawer.setVisibility(View.INVISIBLE);
		fabOpenSite.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses mainFab and the five secondary buttons, so initFab must run first; every secondary
	 * action closes the menu the same way, by hiding the buttons, playing the alpha animation and
	 * clearing fabMenuOpen.
	 */
	private void setupFabAnimations() {
		//animations
		fabBackShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab1_show);
		fabBackHideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab1_hide);

		fabForwardShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab3_show);
		fabForwardHideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab3_hide);

		fabReloadShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab4_show);
		fabReloadHideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab4_hide);

		fabDrawerShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab7_show);
		fabDrawerHideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab7_hide);

		fabSiteShowAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab8_show);
		fabSiteHideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab8_hide);

		fabAlphaAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.newsfab_alpha);

		// When the fade animation ends, the main button is left at 40% opacity, which dims it
		// while the menu is closed; opening the menu sets it back to full opacity.
		fabAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mainFab.setAlpha(0.4f);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		mainFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!fabMenuOpen) {
					showFabs();
					mainFab.setAlpha(1f);
					fabMenuOpen = true;
				} else {
					hideFabs();
					mainFab.startAnimation(fabAlphaAnim);
					fabMenuOpen = false;
				}
			}
		});

		fabBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
				hideFabs();
				mainFab.startAnimation(fabAlphaAnim);
				fabMenuOpen = false;
			}
		});

		fabForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goForward();
				hideFabs();
				mainFab.startAnimation(fabAlphaAnim);
				fabMenuOpen = false;
			}
		});

		fabReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toast is skipped while the activity is finishing, but the reload itself
				// still runs.
				if (!isFinishing()) {
					Toasty.info(getApplicationContext(), getString(R.string.sayfa_yeniden_yukleniyor_news), Toast.LENGTH_SHORT).show();
				}
				// Loading is stopped before reload so a page still in progress is restarted from
				// scratch instead of continuing alongside the reload.
				mainWebView.stopLoading();
				mainWebView.reload();
				hideFabs();
				mainFab.startAnimation(fabAlphaAnim);
				fabMenuOpen = false;
			}
		});

		fabDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerLayout.openDrawer(GravityCompat.START);
				hideFabs();
				mainFab.startAnimation(fabAlphaAnim);
				fabMenuOpen = false;
			}
		});

		fabOpenSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before the first navigate there is no current item, so this button then only
				// closes the menu.
				if (currentItem != null) {
					mainWebView.loadUrl(currentItem.l);
				}
				hideFabs();
				mainFab.startAnimation(fabAlphaAnim);
				fabMenuOpen = false;
			}
		});
	}

	/**
	 * Rebuilds the whole price table: the layout is hidden and emptied, a header row is added only
	 * if there is data, and then one row is added per entry. The table is left hidden; the price
	 * button reveals it only when it has at least one child, so an empty result keeps it hidden.
	 */
	private void showPriceTable(BInformation[] priceData) {
		tableLayout.setVisibility(View.GONE);
		tableLayout.removeAllViews();
		if (priceData.length > 0) {
			View tableRow = getLayoutInflater().inflate(R.layout.blistrow, null);
			AutofitTextView textView = (AutofitTextView) tableRow.findViewById(R.id.b_text);
			AutofitTextView priceView = (AutofitTextView) tableRow.findViewById(R.id.b_p_text);
			AutofitTextView dailyPriceView = (AutofitTextView) tableRow.findViewById(R.id.b_1day_text);
			textView.setText("");
			priceView.setText(String.format("%s ($)", "Price"));
			dailyPriceView.setText(String.format("%s %%", "Daily"));
			tableLayout.addView(tableRow);
		}
		for (int i = 0; i < priceData.length; i++) {
			View tableRow = getLayoutInflater().inflate(R.layout.blistrow, null);
			AutofitTextView textView = (AutofitTextView) tableRow.findViewById(R.id.b_text);
			AutofitTextView priceView = (AutofitTextView) tableRow.findViewById(R.id.b_p_text);
			AutofitTextView dailyPriceView = (AutofitTextView) tableRow.findViewById(R.id.b_1day_text);
			textView.setText(priceData[i].c);
			priceView.setText(preciseDecimalFormat.format(priceData[i].price));
			// This formatted text is replaced immediately by showDailyChange, which writes its own
			// two-decimal string and also sets the colour.
			dailyPriceView.setText(twoDecimalFormat.format((double) priceData[i].change24h));
			showDailyChange(dailyPriceView, priceData[i].change24h);
			tableLayout.addView(tableRow);
		}
	}

	/**
	 * Called once from onCreate, after progressBar has been bound, because it hides the bar and
	 * installs the chrome client that drives it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String userAgent) {
        mainWebView.getSettings().setUserAgentString(userAgent);
        mainWebView.resumeTimers();
        // onPause clears it and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mainWebView.getSettings().setSavePassword(true);
		mainWebView.getSettings().setSaveFormData(true);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mainWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
		progressBar.setVisibility(View.GONE);
		mainWebView.setWebViewClient(new WebViewClient() {
			// This cache belongs to this client instance. It keeps one NewsAdBlocker.isAd answer
			// per exact URL string for as long as the client lives. URLs that differ only in their
			// query string are stored as separate entries. shouldInterceptRequest runs on the
			// WebView's background threads, so the map is a concurrent one.
			ConcurrentHashMap<String, Boolean> cache = new ConcurrentHashMap<>();
			// Injects each script from the current entry through a "javascript:" URL after every
			// finished page load, including later pages on the same site, but only when
			// lastSelectedId is above 1000; an id of 1001 runs the scripts and 1000 does not.
			// Custom entries use id 99999 with an empty script array, so the loop runs zero times
			// for them.
			public void onPageFinished(WebView view, String url) {
				if (lastSelectedId > 1000 && currentItem != null) {
					String[] scripts = currentItem.js;
					int count = scripts.length;
					for (int index = 0; index < count; ++index) {
						String js = scripts[index];
						view.loadUrl("javascript:" + js);
					}
				}
			}

			@TargetApi(11)
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (bypassAdBlock) {
					return super.shouldInterceptRequest(view, url);
				}
				boolean isAd = false;
				// A miss asks NewsAdBlocker once and stores the answer, so later requests for the
				// exact same URL string only need a map lookup.
				if (!cache.containsKey(url)) {
					isAd = NewsAdBlocker.isAd(url);
					cache.put(url, isAd);
				} else {
					isAd = cache.get(url);
				}
				// An ad URL is answered with the blocker's empty resource; returning the default
				// null lets the WebView fetch the request normally.
				return isAd ? NewsAdBlocker.createEmptyResource() : super.shouldInterceptRequest(view, url);
			}

			// Returning true cancels the navigation and nothing else opens it. When currentItem.r
			// equals 1 every link loads; otherwise a URL loads only if it contains currentHost
			// anywhere in its text, including its query, and an empty currentHost matches every
			// URL.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (currentItem.r == 1) {
					return false;
				} else {
					return !url.contains(currentHost);
				}
			}

			@TargetApi(21)
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				if (bypassAdBlock) {
					return super.shouldInterceptRequest(view, request);
				}
				boolean isAd = false;
				if (!this.cache.containsKey(request.getUrl().toString())) {
					isAd = NewsAdBlocker.isAd(request.getUrl().toString());
					this.cache.put(request.getUrl().toString(), isAd);
				} else {
					isAd = this.cache.get(request.getUrl().toString());
				}
				return isAd ? NewsAdBlocker.createEmptyResource() : super.shouldInterceptRequest(view, request);
			}
		});

		mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mainWebView.setWebChromeClient(new WebChromeClient() {
			// Removes the pop-up WebView and its dialog when the page closes the window; each step
			// has its own try, so a failure in the first does not skip the dismissal.
			public void onCloseWindow(WebView window) {
				try {
					if (popupWebView != null) {
						popupWebView.destroy();
					}
				} catch (Exception e) {
				}
				try {
					if (popupDialog != null) {
						popupDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			// Returning false tells the WebView that no window was created, so the page's
			// window.open gets nothing; showBottomSheetmenu decides whether this pop-up may
			// proceed.
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

				if (!showBottomSheetmenu()) {
					return false;
				}

				// The re-enable checkbox only belongs to the blocked state, so it is hidden once a
				// pop-up is allowed.
				popupCheckBox.setVisibility(View.GONE);

				// A fresh WebView is created for each pop-up and replaces the field, so only the
				// newest pop-up can be reached through popupWebView.
				popupWebView = new LollipopFixedWebView(context);

				popupWebView.setVerticalScrollBarEnabled(false);
				popupWebView.setHorizontalScrollBarEnabled(false);
				popupWebView.setWebViewClient(new WebViewClient());
				popupWebView.setWebChromeClient(new WebChromeClient());
				popupWebView.getSettings().setJavaScriptEnabled(true);
				popupWebView.getSettings().setSavePassword(true);
				popupWebView.getSettings().setSaveFormData(true);

				popupWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

				// The dialog's Close button destroys the pop-up WebView before dismissing, so it
				// never outlives its dialog.
				popupDialog = new AlertDialog.Builder(BActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
				popupDialog.setTitle("");
				popupDialog.setView(popupWebView);

				popupDialog.setButton(getText(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						popupWebView.destroy();
						dialog.dismiss();
					}
				});

				popupDialog.show();
				// AlertDialog sets FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE
				// when it has no text field of its own, and clearing them lets the popup WebView
				// take focus and open the soft keyboard. The flags are cleared after show()
				// because the dialog window applies its flags while it is being shown.
				popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
				}
				// The new WebView is handed back through the transport in resultMsg, and sending
				// the message completes the window creation that the page requested.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popupWebView);
				resultMsg.sendToTarget();
				return true;
			}

			// The bar is shown while progress is below 100 and hidden and reset at 100; for
			// example, 30 shows the bar at 30, and a later 100 hides it and sets it back to 0 for
			// the next load.
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100 && progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.bringToFront();
				}
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					progressBar.setProgress(0);
				}
			}

			// Cancelling and returning true suppresses the dialog: alert returns at once, confirm
			// reports false and prompt returns null to the page's script.
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				result.cancel();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				result.cancel();
				return true;
			}

			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				result.cancel();
				return true;
			}
		});

		mainWebView.getSettings().setLoadsImagesAutomatically(true);
	}

	/**
	 * For each stored favorite, finds the fresh entry with the same i value and copies ten fields
	 * from it into the favorite object, leaving i, c and f as stored. Favorites with no fresh
	 * match are removed from the list. For example, favorites with ids [3, 7] merged with fresh
	 * ids [3, 5] update 3, drop 7 and do not add 5. The list is changed in place and also
	 * returned.
	 */
	private LinkedList<BObject> mergeFavorites(LinkedList<BObject> favorites, ArrayList<BObject> blist) {
		BObject listObj;
		ArrayList<Integer> delList = new ArrayList<>();
		Iterator<BObject> iterator = favorites.iterator();
		while (iterator.hasNext()) {
			listObj = iterator.next();
			boolean added = false;
			for (int i = 0; i < blist.size(); i++) {
				if (listObj.i == blist.get(i).i) {
					added = true;
					listObj.d = blist.get(i).d;
					listObj.g = blist.get(i).g ;
					listObj.r = blist.get(i).r;
					listObj.p = blist.get(i).p;
					listObj.o = blist.get(i).o;
					listObj.t = blist.get(i).t;
					listObj.l = blist.get(i).l;
					listObj.a = blist.get(i).a;
					listObj.x = blist.get(i).x;
					listObj.js = blist.get(i).js;
					break;
				}
			}
			if (!added) {
				delList.add(listObj.i);
			}
		}
		// Removal happens in a second pass because removing from favorites inside the iterator loop
		// would throw ConcurrentModificationException. Each pass removes the first remaining entry
		// with that id, so duplicated unmatched ids are each removed once per listing.
		for (int i = 0; i < delList.size(); i++) {
			Integer currentId = delList.get(i);
			for (int j = 0; j < favorites.size(); j++) {
				if (favorites.get(j).i == currentId) {
					favorites.remove(j);
					break;
				}
			}
		}
		return favorites;
	}

    /**
     * Called from onCreate when local data exists and again from message 2 after a download, so
     * each call rebuilds all three adapters and replaces the click listeners.
     */
    private void setupLists() {
        BAdapter bAdapter = new BAdapter(Arrays.asList(APPStaticContext.Bdata), context);
        // Fills the fresh items' null fields before they are merged into the favorites.
        bAdapter.finishedFilterInit();
        ArrayList<BObject> newlist = new ArrayList<BObject>();
        newlist.addAll(Arrays.asList(APPStaticContext.Bdata));
        // The merged favorites are written back and then read again, so the favorites adapter
        // works from the stored result instead of the in-memory list.
        BUtils.writeFavs(mergeFavorites(BUtils.readFavs(), newlist));
        BFavAdapter bFavAdapter = new BFavAdapter(context, BUtils.readFavs());

        BCustomAdapter bCustomAdapter = new BCustomAdapter(context, BUtils.readCustoms());
        // Filters are loaded into the adapters before they are attached to the lists, so the first
        // draw already reflects the saved switch states.
        initFiltering(bAdapter, bFavAdapter);

		mainList.setAdapter(bAdapter);
		// All three lists forward the tapped entry to navigate, so an entry opens the same way
		// whichever tab it is chosen from.
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				BObject item = (BObject)parent.getItemAtPosition(position);
				navigate(item);
			}
		});

		favList.setAdapter(bFavAdapter);
		favList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				BObject item = (BObject)parent.getItemAtPosition(position);
				navigate(item);
			}
		});

		customList.setAdapter(bCustomAdapter);
		customList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				BObject item = (BObject)parent.getItemAtPosition(position);
				navigate(item);
			}
		});

		// Forces the drawer to redraw so the newly attached adapters appear right away.
		navigationView.invalidate();
    }

	/**
	 * Builds the add-custom form, whose labels and hints come from BUtils.getBase64String; the
	 * three text watchers keep the add button enabled only while the name, link and type fields
	 * are all non-empty.
	 */
	private void showAddCustomDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(BUtils.getBase64String("QWRkIEN1c3RvbSBGYXVjZXQ="));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customLayout = inflater.inflate(R.layout.add_link, null);
		builder.setView(customLayout);
		TextView labelView = (TextView)customLayout.findViewById(R.id.textViewName);
		labelView.setText(BUtils.getBase64String("RmF1Y2V0IE5hbWU="));
		nameEditText = (EditText)customLayout.findViewById(R.id.nameEditTxt);
		nameEditText.setHint(BUtils.getBase64String("TXkgQ3VzdG9tIEZhdWNldA=="));
		labelView = (TextView)customLayout.findViewById(R.id.textViewLink);
		labelView.setText(BUtils.getBase64String("RmF1Y2V0IExpbms="));
		linkEditText = (EditText)customLayout.findViewById(R.id.linkEditTxt);
		labelView = (TextView)customLayout.findViewById(R.id.typeViewLink);
		labelView.setText(BUtils.getBase64String("RmF1Y2V0IFR5cGU="));
		typeEditText = (EditText)customLayout.findViewById(R.id.typeEditTxt);
		typeEditText.setHint(BUtils.getBase64String("Q29kZSBvZiBjcnlwdG8gbGlrZSBCVEMsWFJQLEVUSA=="));
		nameEditText.setText("");
		linkEditText.setText("");
		typeEditText.setText("");
		Button addFaucetBtn = (Button)customLayout.findViewById(R.id.ekleButton);
		addFaucetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  tempLink = linkEditText.getText().toString().replaceAll(" ", "").trim();
				String url = ensureScheme(tempLink);
				// Every custom entry gets i = 99999 and an empty script array, so navigating to
				// one sets lastSelectedId above 1000 but injects nothing. The type is uppercased
				// with Locale.ROOT, turning "btc" into "BTC" regardless of device language, and
				// the cleaned link is stored in both l and d.
				BObject tempBObject = new BObject();
				tempBObject.f = false;
				tempBObject.x = typeEditText.getText().toString().trim().toUpperCase(Locale.ROOT);
				tempBObject.c = 0;
				tempBObject.i = 99999;
				tempBObject.l = url;
				tempBObject.d = url;
				tempBObject.o = "";
				tempBObject.a = "";
				tempBObject.js =  new String[0];
				tempBObject.t = nameEditText.getText().toString().trim();
				((BCustomAdapter)customList.getAdapter()).add(tempBObject);
				// The new link is reported on a background thread; the dialog closes without
				// waiting for the request.
				LinkReportTask backgroundThread = new LinkReportTask(url);
				Thread t1 = new Thread(backgroundThread);
				t1.start();
				if (addLinkDialog != null) {
					addLinkDialog.dismiss();
				}
			}
		});
		// The three watchers are identical, so editing any field re-checks all three lengths; for
		// example, clearing the type field disables the button even when the name and link are
		// filled.
		nameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (nameEditText.length() > 0 && linkEditText.length() > 0
						&& typeEditText.length() > 0) {
					addFaucetBtn.setEnabled(true);
				} else {
					addFaucetBtn.setEnabled(false);
				}
			}
		});
		linkEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (nameEditText.length() > 0 && linkEditText.length() > 0
						&& typeEditText.length() > 0) {
					addFaucetBtn.setEnabled(true);
				} else {
					addFaucetBtn.setEnabled(false);
				}
			}
		});
		typeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (nameEditText.length() > 0 && linkEditText.length() > 0
						&& typeEditText.length() > 0) {
					addFaucetBtn.setEnabled(true);
				} else {
					addFaucetBtn.setEnabled(false);
				}
			}
		});
		Button cancelButtonBtn = (Button)customLayout.findViewById(R.id.iptalButton);
		cancelButtonBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLinkDialog.dismiss();
			}
		});
		// builder.show returns the live dialog, which the add and cancel buttons later dismiss.
		// Dimming is set to zero and the blur flag is added; wlp is then refreshed from the window
		// so that the second setAttributes keeps that flag while stretching the dialog to fill the
		// screen.
		addLinkDialog = builder.show();
		WindowManager.LayoutParams wlp = addLinkDialog.getWindow().getAttributes();
		wlp.dimAmount = 0.0f;
		addLinkDialog.getWindow().setAttributes(wlp);
		addLinkDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		wlp.copyFrom(addLinkDialog.getWindow().getAttributes());
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		addLinkDialog.getWindow().setAttributes(wlp);
	}

    /**
     * Stops any load in progress and pauses only this WebView; the process-wide timers are not
     * touched here.
     */
    private void pauseWebView() {
        mainWebView.stopLoading();
        mainWebView.onPause();
    }

	/**
	 * Locale.ENGLISH forces a dot as the decimal separator; for example, -1.234 shows " -1.23" in
	 * red, 2 shows " 2.00" in dark green, and exactly 0.0 shows " 0.00" in white.
	 */
	private void showDailyChange(TextView textView, double num) {
		textView.setText(String.format(Locale.ENGLISH,  " %.2f", num));
		if (num > 0.0) {
			textView.setTextColor(getResources().getColor(R.color.dark_green));
		} else if (num < 0.0) {
			textView.setTextColor(getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(getResources().getColor(R.color.white));
		}
	}

    /**
     * Destroys both banner kinds and empties the container; since showAds returns early while the
     * container has children, this is what allows a later showAds call to place a banner again.
     */
    public void disableAds() {
		if (adMobView != null) {
			adMobView.destroy();
			adMobView = null;
		}

		if (smaatoBanner != null) {
			smaatoBanner.destroy();
			smaatoBanner = null;
		}
		adsContainer.removeAllViews();
    }

	/**
	 * Compares the remote file's creation time with the value stored under "B_web" and downloads
	 * only when they differ or the local file is missing. Message 1 is sent just before the
	 * download and message 2 after either outcome, so the HUD is always dismissed. The stored time
	 * is updated only after a successful download, which means a failed one is retried on the next
	 * check. If fetching the metadata fails, the error is only recorded and no message is sent.
	 */
	public void downloadDataBFile(StorageReference mainRef, final Handler msgHandler) {
		if (mainRef != null) {
			remoteFileRef = mainRef.child(BUtils.getBase64String("YXBwcy9iLmVuYw=="));
			encFile = new File(APPStaticContext.AppContext.getFilesDir() + "/B.enc");
			remoteFileRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
				@Override
				public void onSuccess(StorageMetadata storageMetadata) {
					// Kept in a field so that the download success listener can store the same
					// timestamp that was compared here.
					remoteCreationTime = storageMetadata.getCreationTimeMillis();
					long localCreationTime = APPPreferenceManager.getKeyLong("B_web", 0L);
					if (remoteCreationTime != localCreationTime || !encFile.exists()) {
						msgHandler.sendEmptyMessage(1);
						remoteFileRef.getFile(encFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
							@Override
							public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
								APPPreferenceManager.setKeyLong("B_web", remoteCreationTime);
								//Succesfully retrieved, now recreate
								BUtils.prepareBListData();
								msgHandler.sendEmptyMessage(2);
							}
						}).addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								FirebaseCrashlytics.getInstance().recordException(e);
								msgHandler.sendEmptyMessage(2);
							}
						});
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			});
		}
	}

	/**
	 * Must run before setupFabAnimations, which attaches listeners to these buttons.
	 */
	public void initFab()
	{
		mainFab = (NewsMovableFloatingActionButton)findViewById(R.id.fab);
		fabBack = (FloatingActionButton) findViewById(R.id.fab_1);
		fabForward = (FloatingActionButton) findViewById(R.id.fab_3);
		fabReload = (FloatingActionButton) findViewById(R.id.fab_4);
		fabDrawer = (FloatingActionButton) findViewById(R.id.fab_7);
		fabOpenSite = (FloatingActionButton) findViewById(R.id.fab_8);
	}

    /**
     * Loads every filter key from preferences, defaulting to true. Twelve keys go only to the main
     * adapter, while bn, dc, tr, li, ne and ze go to both adapters. Each switch is set from its
     * stored value before its listener is attached, so the initial setChecked neither saves
     * anything nor refilters. A change saves the key and then refilters both adapters through
     * applyFilter. Since setupLists calls this again, each call replaces the previous listeners.
     */
    public void initFiltering(BAdapter bAdapter, BFavAdapter bFavAdapter) {
        bAdapter.initChangeFilter("in", APPPreferenceManager.getKeyBoolean("in", true));
        bAdapter.initChangeFilter("bt", APPPreferenceManager.getKeyBoolean("bt", true));
        bAdapter.initChangeFilter("do", APPPreferenceManager.getKeyBoolean("do", true));
        bAdapter.initChangeFilter("lt", APPPreferenceManager.getKeyBoolean("lt", true));
        bAdapter.initChangeFilter("et", APPPreferenceManager.getKeyBoolean("et", true));
        bAdapter.initChangeFilter("us", APPPreferenceManager.getKeyBoolean("us", true));
        bAdapter.initChangeFilter("dg", APPPreferenceManager.getKeyBoolean("dg", true));
        bAdapter.initChangeFilter("xe", APPPreferenceManager.getKeyBoolean("xe", true));
        bAdapter.initChangeFilter("xr", APPPreferenceManager.getKeyBoolean("xr", true));
        bAdapter.initChangeFilter("ad", APPPreferenceManager.getKeyBoolean("ad", true));
        bAdapter.initChangeFilter("bc", APPPreferenceManager.getKeyBoolean("bc", true));
        bAdapter.initChangeFilter("da", APPPreferenceManager.getKeyBoolean("da", true));
        Boolean prefVal = APPPreferenceManager.getKeyBoolean("bn", true);
        bAdapter.initChangeFilter("bn", prefVal);bFavAdapter.initChangeFilter("bn", prefVal);
        prefVal = APPPreferenceManager.getKeyBoolean("dc", true);
        bAdapter.initChangeFilter("dc", prefVal);bFavAdapter.initChangeFilter("dc", prefVal);
        prefVal = APPPreferenceManager.getKeyBoolean("tr", true);
        bAdapter.initChangeFilter("tr", prefVal);bFavAdapter.initChangeFilter("tr", prefVal);
        prefVal = APPPreferenceManager.getKeyBoolean("li", true);
        bAdapter.initChangeFilter("li", prefVal);bFavAdapter.initChangeFilter("li", prefVal);
        prefVal = APPPreferenceManager.getKeyBoolean("ne", true);
        bAdapter.initChangeFilter("ne", prefVal);bFavAdapter.initChangeFilter("ne", prefVal);
        prefVal = APPPreferenceManager.getKeyBoolean("ze", true);
        bAdapter.initChangeFilter("ze", prefVal);bFavAdapter.initChangeFilter("ze", prefVal);
        bAdapter.finishedFilterInit();
        SwitchCompat infoSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.info);
        infoSwitch.setChecked(APPPreferenceManager.getKeyBoolean("in", true));
        infoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                APPPreferenceManager.setKeyBoolean("in", isChecked);
                applyFilter("in", isChecked);
            }
        });
		SwitchCompat btSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.bt);
		btSwitch.setText(BUtils.getBase64String("Qml0Y29pbg=="));
		btSwitch.setChecked(APPPreferenceManager.getKeyBoolean("bt", true));
		btSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("bt", isChecked);
                applyFilter("bt", isChecked);
            }
        });
		SwitchCompat dogSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.dog);
		dogSwitch.setText(BUtils.getBase64String("RG9nZWNvaW4="));
		dogSwitch.setChecked(APPPreferenceManager.getKeyBoolean("do", true));
		dogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("do", isChecked);
                applyFilter("do", isChecked);
            }
        });
		SwitchCompat ltSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.lt);
		ltSwitch.setText(BUtils.getBase64String("TGl0ZWNvaW4="));
		ltSwitch.setChecked(APPPreferenceManager.getKeyBoolean("lt", true));
		ltSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("lt", isChecked);
                applyFilter("lt", isChecked);
            }
        });
		SwitchCompat etSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.et);
		etSwitch.setText(BUtils.getBase64String("RXRoZXJldW0="));
		etSwitch.setChecked(APPPreferenceManager.getKeyBoolean("et", true));
		etSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("et", isChecked);
                applyFilter("et", isChecked);
            }
        });
		SwitchCompat usSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.us);
		usSwitch.setText(BUtils.getBase64String("VXNkdA=="));
		usSwitch.setChecked(APPPreferenceManager.getKeyBoolean("us", true));
		usSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("us", isChecked);
                applyFilter("us", isChecked);
            }
        });
		SwitchCompat dgSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.dg);
		dgSwitch.setText(BUtils.getBase64String("RGlnaWJ5dGU="));
		dgSwitch.setChecked(APPPreferenceManager.getKeyBoolean("dg", true));
		dgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("dg", isChecked);
                applyFilter("dg", isChecked);
            }
        });
		SwitchCompat xeSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.xe);
		xeSwitch.setText(BUtils.getBase64String("WGVt"));
		xeSwitch.setChecked(APPPreferenceManager.getKeyBoolean("xe", true));
		xeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("xe", isChecked);
                applyFilter("xe", isChecked);
            }
        });
		SwitchCompat xrSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.xr);
		xrSwitch.setText(BUtils.getBase64String("UmlwcGxl"));
		xrSwitch.setChecked(APPPreferenceManager.getKeyBoolean("xr", true));
		xrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("xr", isChecked);
                applyFilter("xr", isChecked);
            }
        });
		SwitchCompat adSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.ad);
		adSwitch.setText(BUtils.getBase64String("Q2FyZGFubw=="));
		adSwitch.setChecked(APPPreferenceManager.getKeyBoolean("ad", true));
		adSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("ad", isChecked);
                applyFilter("ad", isChecked);
            }
        });
		SwitchCompat daSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.da);
		daSwitch.setText(BUtils.getBase64String("RGFzaA=="));
		daSwitch.setChecked(APPPreferenceManager.getKeyBoolean("da", true));
		daSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("da", isChecked);
                applyFilter("da", isChecked);
            }
        });
		SwitchCompat bcSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.bc);
		bcSwitch.setText(BUtils.getBase64String("Qml0Y29pbiBDYXNo"));
		bcSwitch.setChecked(APPPreferenceManager.getKeyBoolean("bc", true));
		bcSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("bc", isChecked);
                applyFilter("bc", isChecked);
            }
        });
		SwitchCompat bnSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.bn);
		bnSwitch.setText(BUtils.getBase64String("QmluYW5jZSBDb2lu"));
		bnSwitch.setChecked(APPPreferenceManager.getKeyBoolean("bn", true));
		bnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("bn", isChecked);
                applyFilter("bn", isChecked);
            }
        });

		SwitchCompat trSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.tr);
		trSwitch.setText(BUtils.getBase64String("VHJvbg=="));
		trSwitch.setChecked(APPPreferenceManager.getKeyBoolean("tr", true));
		trSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("tr", isChecked);
				applyFilter("tr", isChecked);
			}
		});

		SwitchCompat dcSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.dc);
		dcSwitch.setText(BUtils.getBase64String("VXNkYw=="));
		dcSwitch.setChecked(APPPreferenceManager.getKeyBoolean("dc", true));
		dcSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("dc", isChecked);
				applyFilter("dc", isChecked);
			}
		});

		SwitchCompat liSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.li);
		liSwitch.setText(BUtils.getBase64String("TGluaw=="));
		liSwitch.setChecked(APPPreferenceManager.getKeyBoolean("li", true));
		liSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("li", isChecked);
				applyFilter("li", isChecked);
			}
		});

		SwitchCompat neSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.ne);
		neSwitch.setText(BUtils.getBase64String("TmVv"));
		neSwitch.setChecked(APPPreferenceManager.getKeyBoolean("ne", true));
		neSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("ne", isChecked);
				applyFilter("ne", isChecked);
			}
		});

		SwitchCompat zeSwitch = (SwitchCompat)navigationView.findViewById(R.id.myheader).findViewById(R.id.ze);
		zeSwitch.setText(BUtils.getBase64String("WmNhc2g="));
		zeSwitch.setChecked(APPPreferenceManager.getKeyBoolean("ze", true));
		zeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				APPPreferenceManager.setKeyBoolean("ze", isChecked);
				applyFilter("ze", isChecked);
			}
		});
    }

	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline; the
	 * toast is a side effect of every offline result, so navigate shows it along with its own
	 * dialog.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
			return true;
		}
		Toast.makeText(context,"No Internet connection!",	Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * currentItem and lastSelectedId are updated and the drawer is closed before the connectivity
	 * check, so even an offline attempt changes the current entry. The load itself is queued on
	 * webHandler rather than run directly.
	 */
	public void navigate(BObject item)
	{
		if (mainFab.getVisibility() != View.VISIBLE) {
			mainFab.setVisibility(View.VISIBLE);mainFab.setAlpha(1.0f);mainFab.startAnimation(fabAlphaAnim);
		}
		currentItem = item;
		int id = item.i;
		if (!this.navigated.booleanValue()) {
			this.navigated = true;
		}
		drawerLayout.closeDrawer(GravityCompat.START);
		this.lastSelectedId = id;
		if (isOnline()) {
			String currentHost = "";
		    // A link that fails to parse leaves the host empty, and because every URL contains the
		    // empty string, shouldOverrideUrlLoading then allows every link.
		    try {
				URL parsedUrl = new URL(item.l);
				currentHost = parsedUrl.getHost();
			} catch (Exception e) {}
			this.currentHost = currentHost;
            warningText.setVisibility(View.GONE);
            mainWebView.setVisibility(View.VISIBLE);
            mainWebView.stopLoading();
            webHandler.sendMessage(buildResultMessage(item.l));
			adLayout.setVisibility(View.VISIBLE);
		} else {
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("Internet is not available, Please enable your connection.");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }catch (Exception ignored){}
		}
	}

	/**
	 * The order matters here: the static context, preferences and ad blocker are prepared before
	 * anything reads them; tableLayout is bound before the price loader can post message 0; and
	 * the lists are bound before setupLists uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_b);
		APPStaticContext.AppContext = getApplicationContext();
		APPPreferenceManager.preparePrefs(APPStaticContext.AppContext);
		NewsAdBlocker.init(APPStaticContext.AppContext);
		context = this;

		storage = FirebaseStorage.getInstance();
		storageRoot = storage.getReference();

		//get web stuff preference based
		String setting = APPPreferenceManager.getKeyString("HTTP", null);
		// A stored preference wins over the configuration; on first run the configuration value is
		// copied into preferences, so later configuration changes do not replace a value that is
		// already stored.
		if (setting == null) {
			setting = APPStaticContext.appConfiguration.http;
			APPPreferenceManager.setKeyString("HTTP", setting);
		}
		this.httpScheme = setting;
		setting = APPPreferenceManager.getKeyString("DOMAIN", null);
		if (setting == null) {
			setting = APPStaticContext.appConfiguration.domain;
			APPPreferenceManager.setKeyString("DOMAIN", setting);
		}
		this.domain = setting;

		mainWebView = (LollipopFixedWebView)findViewById(R.id.webView);
		progressBar = (ProgressBar)findViewById(R.id.pB1);
		progressBar.setVisibility(View.GONE);

		packageName = getPackageName();

			// The package name is stored only when nothing is stored yet, so the first value
			// recorded is kept.
			String oldPackageName = APPPreferenceManager.getKeyString("packagename", "");
			if (oldPackageName.length() == 0) {
				APPPreferenceManager.setKeyString("packagename", packageName);
			}

		// appInfo stays null if the package manager cannot find this package.
		try {
			appInfo = getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e)  {
			appInfo = null;
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        customListLayout = (LinearLayout) navigationView.findViewById(R.id.customlistview);
		Button bCloseButton = (Button) navigationView.findViewById(R.id.close);
		bCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// The table is revealed only when it has rows and is currently hidden, and revealing it
		// hides the settings panel; any other state hides the table.
		Button showBPriceButton = (Button)navigationView.findViewById(R.id.myheader).findViewById(R.id.showPrice);
		showBPriceButton.setTransformationMethod(null);
		showBPriceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tableLayout.getChildCount() > 0 && tableLayout.getVisibility() == View.GONE) {
					tableLayout.setVisibility(View.VISIBLE);
					settingsLayout.setVisibility(View.GONE);
				} else {
					tableLayout.setVisibility(View.GONE);
				}
			}
		});
		showBPriceButton.setText(BUtils.getBase64String("Q3J5cHRvIFByaWNlcw=="));

		tableLayout = (LinearLayout)navigationView.findViewById(R.id.myheader).findViewById(R.id.table);
		// Every page is requested with this fixed user agent string rather than the WebView
		// default.
		setupWebView("Mozilla/5.0 (Android 10; Mobile; rv:68.0) Gecko/68.0 Firefox/68.0");

		mainWebView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		// Third-party cookie acceptance is set per WebView and exists only from API 21, hence the
		// version guard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(mainWebView, true);
		}

        String loaderParam = BUtils.getBase64String("QlRDLERPR0UsTFRDLFhFTSxBREEsREdCLERBU0gsQkNILFhSUCxFVEgsVFJYLEJOQixORU8sTElOSyxaRUM=");

		// Receives messageHandler, whose case 0 parses a JSON array of BInformation into the price
		// table.
		BPLoader priceLoader = new  BPLoader(APPStaticContext.appConfiguration.insertcode, loaderParam, this.messageHandler);
        priceLoader.readData();

		// adLayout and adsContainer are both bound to R.id.adView, so they refer to the same
		// layout.
		adLayout = (LinearLayout)findViewById(R.id.adView);
        warningText = (TextView)findViewById(R.id.uyari);
        initFab();
        setupFabAnimations();
        settingsLayout = (LinearLayout)findViewById(R.id.settings);
        Button bSettingsButton = (Button)navigationView.findViewById(R.id.myheader).findViewById(R.id.button_settings) ;
        bSettingsButton.setTransformationMethod(null);
        bSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (settingsLayout.getVisibility() == View.GONE) {
                    settingsLayout.setVisibility(View.VISIBLE);
                    tableLayout.setVisibility(View.GONE);
                } else {
                    settingsLayout.setVisibility(View.GONE);
                }
            }
        });
        adsContainer = (LinearLayout) findViewById(R.id.adView);
		// Must follow the adsContainer binding, because showAds checks and fills that container.
		showAds();
		warningText.setText(String.format("%s:\n%s", getString(R.string.support), APPStaticContext.appConfiguration.mail));
        warningText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("plain/text");
				intent.putExtra("android.intent.extra.EMAIL", new String[]{APPStaticContext.appConfiguration.mail});
                intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.ihaverequest));
                intent.putExtra("android.intent.extra.TEXT", getString(R.string.pleaseadd));
                context.startActivity(Intent.createChooser(intent, getString(R.string.sendsupportmail)));
            }
        });
		// The drawer starts open so the entry lists are visible before any page has been chosen.
		drawerLayout.openDrawer(GravityCompat.START);
        popupCheckBox = (AutoDisableCheckBox) findViewById(R.id.enablepopup);
        popupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the box forgets the stored choice for the current link, so the next
                // pop-up from that link asks the user again.
                if (isChecked && popupEnabledByUrl.get(currentItem.l) != null) {
                    popupEnabledByUrl.remove(currentItem.l);
                }
            }
        });
		mainList = (ListView)navigationView.findViewById(R.id.list);
		favList = (ListView)navigationView.findViewById(R.id.favlist);
		customListLayout = (LinearLayout)navigationView.findViewById(R.id.customlistview);
		customList = (ListView)navigationView.findViewById(R.id.customlist);
		Button addCustomButton = (Button)navigationView.findViewById(R.id.faucetadd);
		addCustomButton.setTransformationMethod(null);
		mainList.setVisibility(View.VISIBLE);
		favList.setVisibility(View.GONE);
		// Local data is shown first, and downloadDataBFile may rebuild the lists through message 2
		// if a newer remote file arrives.
		BUtils.prepareBListData();
		if (APPStaticContext.Bdata != null) {
			setupLists();
		}
		downloadDataBFile(storageRoot, this.messageHandler);
		tabGroup = (RadioRealButtonGroup)findViewById(R.id.mp_radioGroup1);
		tabGroup.setPosition(0);
		tabGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
			@Override
			public void onClickedButton(RadioRealButton button, int position) {
				// Position 0 shows the main list, 1 the favorites and 2 the custom list; the first
				// two refresh favorite state and refilter the favorites adapter each time their
				// tab is picked.
				switch (position) {
					case 0:
						mainList.setVisibility(View.VISIBLE);
						favList.setVisibility(View.GONE);
						customListLayout.setVisibility(View.GONE);
						((BAdapter) mainList.getAdapter()).reloadFavs();
						((BFavAdapter) favList.getAdapter()).finishedFilterInit();
						break;
					case 1:
						mainList.setVisibility(View.GONE);
						favList.setVisibility(View.VISIBLE);
						customListLayout.setVisibility(View.GONE);
						((BFavAdapter) favList.getAdapter()).reloadFavs();
						((BFavAdapter) favList.getAdapter()).finishedFilterInit();
						break;
					case 2:
						mainList.setVisibility(View.GONE);
						favList.setVisibility(View.GONE);
						customListLayout.setVisibility(View.VISIBLE);
						break;
				}
			}});
        addCustomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddCustomDialog();
            }
        });
	}

	/**
	 * Pending messages on both handlers are removed so that no queued load or list rebuild runs
	 * against a destroyed activity, and banners are destroyed before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		if (mainWebView != null) {
			mainWebView.stopLoading();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (webHandler != null) {
			try {
				webHandler.removeCallbacksAndMessages(null);
				webHandler.getLooper().quit();
			} catch (Exception e) {}
		}
		if (messageHandler != null) {
			try {
				messageHandler.removeCallbacksAndMessages(null);
				messageHandler.getLooper().quit();
			} catch (Exception e) {}
		}
		if (adMobView != null) {
			adMobView.destroy();
		}
		if (smaatoBanner != null) {
			smaatoBanner.destroy();
		}

		super.onDestroy();
	}

	/**
	 * pauseTimers pauses JavaScript timers for every WebView in the process, not only this one;
	 * onResume resumes them.
	 */
	@Override
	public void onPause() {
		// Mirrors onResume: the keep-screen-on flag, WebView state and AdMob banner are all paused
		// here and restored there.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mainWebView != null) {
			mainWebView.stopLoading();
			mainWebView.onPause();
			mainWebView.pauseTimers();
		}
		if (adMobView != null) {
			adMobView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
    @Override
    public void onResume() {
		// resumeTimers undoes the process-wide pauseTimers call made in onPause.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mainWebView != null) {
			mainWebView.onResume();
			mainWebView.resumeTimers();
		}
		if (adMobView != null) {
			adMobView.resume();
		}
		super.onResume();
	}

	/**
	 * Checks run in this order: forced removal, a disabled-ads flag and an already-filled
	 * container each return without changes. With ADMOB true, ADMOB_TYPE "admob" (the default)
	 * adds an adaptive AdMob banner and "smaato" adds a Smaato banner, while any other value adds
	 * nothing; with ADMOB false, any existing banners are hidden and destroyed.
	 */
	public void showAds() {

        if (APPPreferenceManager.getKeyBoolean("FORCEADSREMOVAL", false)) {
            return;
        }

        if (!APPPreferenceManager.getKeyBoolean("ENABLEADS", true)) {
            return;
        }

        if (adsContainer.getChildCount() > 0) {
            return;
        }

		if (APPPreferenceManager.getKeyBoolean("ADMOB", true)) {
            if (adsContainer.getChildCount() > 0) {
                return;
            }

            String adFormat = APPPreferenceManager.getKeyString("ADMOB_TYPE", "admob");

            switch (adFormat) {
                case "admob":
                    adMobView = new AdView(context);
                    adMobView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                    // The ad unit id and size are set before loadAd, as AdMob requires both before
                    // a request is made.
                    AdRequest request = new AdRequest.Builder().build();
                    AdSize adSize = getAdSize();

                    // Set the adaptive ad size on the ad view.
                    adMobView.setAdSize(adSize);

                    // Start loading the ad in the background.
                    adsContainer.addView(adMobView);
                    adMobView.loadAd(request);
                    adMobView.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adMobView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;

                case "smaato":
                    smaatoBanner = new BannerView(context);
                    // The load starts before the view is added to the container; all event
                    // callbacks are empty, so load results do not change the UI.
                    smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                    smaatoBanner.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(@NonNull final BannerView bannerView) {
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull final BannerView bannerView, @NonNull final BannerError bannerError) {
                        }

                        @Override
                        public void onAdImpression(@NonNull final BannerView bannerView) {
                        }

                        @Override
                        public void onAdClicked(@NonNull final BannerView bannerView) {
                        }

                        @Override
                        public void onAdTTLExpired(@NonNull final BannerView bannerView) {
                        }

                    });
                    adsContainer.addView(smaatoBanner);
                    break;
            }

		} else {
			if (adMobView != null) {
				adMobView.setVisibility(View.GONE);
				adMobView.destroy();
			}
			if (smaatoBanner != null) {
				smaatoBanner.setVisibility(View.GONE);
				smaatoBanner.destroy();
			}
        }
	}

	/**
	 * Returns true when a pop-up may open. Entries whose p equals 1 always allow pop-ups. A stored
	 * FALSE blocks the pop-up and shows the unchecked re-enable checkbox, and a stored TRUE allows
	 * it. With no stored choice, the user is asked through a bottom sheet and this pop-up is
	 * blocked; the answer applies only to later pop-ups. The third menu option stores nothing, so
	 * the user is asked again next time.
	 */
	public boolean showBottomSheetmenu() {

        // The lookup is keyed by the current entry's link, so one choice covers every page loaded
        // under that entry.
        Boolean popupEnabled = popupEnabledByUrl.get(currentItem.l);
	    if (currentItem.p == 1) {
			return true;
		} else {
			if (popupEnabled != null && !popupEnabled) {
				popupCheckBox.setVisibility(View.VISIBLE);
				popupCheckBox.setChecked(false);
				popupCheckBox.bringToFront();
				return false;
			} else if (popupEnabled != null && popupEnabled) {
                return true;
            } else {
				// Ask the user; this popup is blocked until a choice is stored
				new BottomSheetMenu.Builder(context, new BottomSheetMenu.BottomSheetMenuListener() {
					@Override
					public void onCreateBottomSheetMenu(MenuInflater inflater, Menu menu) {
						inflater.inflate(R.menu.option_bottom_webview, menu);

					}

					@Override
					public void onBottomSheetMenuItemSelected(MenuItem menuItem) {
						switch (menuItem.getItemId()) {
						    case R.id.action_enable:
						        Toasty.warning(context, getString(R.string.popup_enabled)).show();
						        popupEnabledByUrl.put(currentItem.l, Boolean.TRUE);
						        break;
						    case R.id.action_disable:
						        Toasty.normal(context, getString(R.string.popup_disabled)).show();
						        popupEnabledByUrl.put(currentItem.l, Boolean.FALSE);
						        break;
						    case R.id.action_disable_blocked:
						        Toasty.normal(context, getString(R.string.popup_enabled_blocked)).show();
						        break;
						}
					}
				}).show();
				return false;
			}
        }
	}
}
