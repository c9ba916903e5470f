/*
 * Robolectric tests of BActivity reached through the real app start: each test writes a B list
 * into a temporary storage root, opens the screen from the main menu and inspects the lists, web
 * view, dialogs and panels it builds. Before every test useTestStorage starts the stub NewsServer,
 * points storage.root at the temporary folder and resets the app context and Bdata; restoreStorage
 * removes the property afterwards. Helpers drain the main looper and lay the window out at 480 by
 * 800, so that ListView rows exist and their positions can be measured. The main screen is started
 * once per test and reused, so a second start opens a fresh BActivity over the same storage.
 */
package com.ZenveLix.newspapers.B;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.MainActivity;
import com.ZenveLix.newspapers.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BActivityTest
{
    /**
     * A new folder per test, so files written through put in one test never reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * Built by the first start call of a test and reused by later calls.
     */
    private MainActivity main;

    @Before
    public void useTestStorage() throws Exception
    {
        // The stub server that the custom-link and price-table tests read from.
        NewsServer.start();
        // Points the app's storage at this test's folder; restoreStorage clears the property
        // again.
        System.setProperty("storage.root", storage.getRoot().getPath());
        APPStaticContext.AppContext = RuntimeEnvironment.getApplication();
        // Cleared so that each test starts without a list held over from an earlier test.
        APPStaticContext.Bdata = null;
        APPPreferenceManager.preparePrefs(APPStaticContext.AppContext);
    }

    @After
    public void restoreStorage()
    {
        System.clearProperty("storage.root");
    }

    private static BObject item(int id, String title, String category)
    {
        BObject item = new BObject();
        item.i = id;
        item.t = title;
        item.x = category;
        item.l = "http://site" + id + ".example/";
        item.d = "about " + title;
        item.o = "5";
        item.a = "10";
        item.js = new String[0];
        return item;
    }

    /** Writes the B list where the app looks for it in storage; the path is computed as the app computes it. */
    private File putList(BObject... items) throws Exception
    {
        // The items are written as JSON, then Base64-encoded, at the path that
        // BUtils.getBase64String derives from the fixed string.
        return put(BUtils.getBase64String("YXBwcy9iLmVuYw=="), Base64.getEncoder().encode(new Gson().toJson(items).getBytes(StandardCharsets.UTF_8)));
    }

    private File put(String path, byte[] data) throws Exception
    {
        File file = new File(storage.getRoot(), path);
        // Creates missing parent folders, so nested paths such as pictures/icon_btc.png work in an
        // empty root.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private BActivity start()
    {
        // startMain replays the splash and resets billing, so it runs only once per test.
        if (main == null)
        {
            main = AppTestSupport.startMain();
        }
        // Each call opens a new BActivity from the menu of the same main screen.
        BActivity b = (BActivity) AppTestSupport.open(main, R.id.menu_b);
        idle(b);
        return b;
    }

    /** Runs what is posted and lays the screen out, as a frame would. */
    private static void idle(Activity activity)
    {
        // The first idle runs what setup posted, the fixed 480x800 layout gives rows real sizes,
        // and the second idle runs what the layout pass posted.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, View view)
    {
        view.performClick();
        idle(activity);
    }

    private static void tab(BActivity b, int position)
    {
        // Positions 0, 1 and 2 are the tabs whose lists are read as list, favlist and customlist.
        click(b, ((ViewGroup) b.findViewById(R.id.mp_radioGroup1)).getChildAt(position));
    }

    private static List<String> titles(BActivity b, int listId)
    {
        ListView list = b.findViewById(listId);
        List<String> titles = new ArrayList<>();
        // Only rows that exist as children are read, so items not laid out are left out; the first
        // visible position maps a child index to an adapter position.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            titles.add(((BObject) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).t);
        }
        return titles;
    }

    private static View row(BActivity b, int listId, int position)
    {
        return ((ListView) b.findViewById(listId)).getChildAt(position);
    }

    @Test
    public void listComesFromStorageFillsTheTabsAndIsKeptUntilStorageHasANewerOne() throws Exception
    {
        // A bare item with a null category, a null o and an empty d must still get a row in both
        // lists.
        BObject bare = item(4, "Delta", null);
        bare.o = null;
        bare.d = "";
        // Hidden has an empty category and is the only item the main list leaves out, while Delta
        // with a null category stays.
        File list = putList(item(1, "Alpha", "BTC"), item(2, "Beta", "ETH"), item(3, "Hidden", ""), bare);
        // put creates an empty file only to make the path; ImageIO then overwrites it with a 4x4
        // PNG, whose width is checked on the first row's icon.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", put("pictures/icon_btc.png", new byte[0]));
        // The saved favourites carry stale titles and categories for ids 2 and 4, yet the
        // favourites tab shows Beta and Delta with Beta's ETH, so matching goes by id.
        BUtils.writeFavs(new LinkedList<>(List.of(item(2, "Old", "OLD"), item(4, "Old", "OLD"))));
        // Custom links are read separately and appear only on the third tab.
        BUtils.writeCustoms(new LinkedList<>(List.of(item(99999, "Mine", "XRP"))));

        BActivity b = start();
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta"), titles(b, R.id.list));
        // Beta, id 2, matches a saved favourite, and its f must be true.
        assertTrue(((BObject) ((ListView) b.findViewById(R.id.list)).getItemAtPosition(1)).f);
        // The picture is expected in the app's files dir as icon_btc, without the extension.
        assertTrue(new File(b.getFilesDir(), "icon_btc").exists());
        assertEquals(4, ((BitmapDrawable) ((ImageView) row(b, R.id.list, 0).findViewById(R.id.item_icon)).getDrawable()).getBitmap().getWidth());
        assertStarRightOfTheTexts(row(b, R.id.list, 2));
        tab(b, 1);
        assertEquals(Arrays.asList("Beta", "Delta"), titles(b, R.id.favlist));
        assertStarRightOfTheTexts(row(b, R.id.favlist, 1));
        assertEquals("ETH", ((BObject) ((ListView) b.findViewById(R.id.favlist)).getItemAtPosition(0)).x);
        assertEquals("info", ((BObject) ((ListView) b.findViewById(R.id.favlist)).getItemAtPosition(1)).x);
        tab(b, 2);
        assertEquals(Arrays.asList("Mine"), titles(b, R.id.customlist));

        // Rewriting the list with its old timestamp keeps the old rows; only a newer modification
        // time, here one minute or 60000 ms later, makes the next start show Alpha 2.
        long time = list.lastModified();
        putList(item(1, "Alpha 2", "BTC")).setLastModified(time);
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta"), titles(start(), R.id.list));
        list.setLastModified(time + 60000);
        assertEquals(Arrays.asList("Alpha 2"), titles(start(), R.id.list));
    }

    /** The star sits in the row's right half and the texts end where it begins. */
    private static void assertStarRightOfTheTexts(View row)
    {
        View star = row.findViewById(R.id.imageFavs);
        // The star must start past the middle of the row, and rowtexts must end exactly at its
        // left edge.
        assertTrue(star.getLeft() > row.getWidth() / 2);
        assertEquals(star.getLeft(), row.findViewById(R.id.rowtexts).getRight());
    }

    @Test
    public void starsAddAndRemoveFavouritesAlsoWhileTheyAreFilteredOut() throws Exception
    {
        // Both rows get starred, so two favourites are stored.
        putList(item(1, "Alpha", "BTC"), item(2, "Beta", "TRX"));
        BActivity b = start();
        click(b, row(b, R.id.list, 0).findViewById(R.id.imageFavs));
        click(b, row(b, R.id.list, 1).findViewById(R.id.imageFavs));
        assertEquals(2, BUtils.readFavs().size());

        // Clicking tr hides Beta, so favlist shows only Alpha while Beta stays stored.
        click(b, b.findViewById(R.id.tr));
        ((ViewGroup) b.findViewById(R.id.mp_radioGroup1)).getChildAt(1).performClick();
        // No idle follows the tab switch, so the drag reaches favlist before it has been laid out
        // again.
        drag(b.findViewById(R.id.favlist));
        idle(b);
        assertEquals(Arrays.asList("Alpha"), titles(b, R.id.favlist));
        // Removing Alpha's star must leave the filtered-out Beta stored, so one favourite remains.
        row(b, R.id.favlist, 0).findViewById(R.id.imageFavs).performClick();
        drag(b.findViewById(R.id.favlist));
        idle(b);
        assertEquals(new ArrayList<String>(), titles(b, R.id.favlist));
        assertEquals(1, BUtils.readFavs().size());
        tab(b, 0);
        // The star removed on the favourites tab must also be cleared on Alpha in the main list.
        assertFalse(((BObject) ((ListView) b.findViewById(R.id.list)).getItemAtPosition(0)).f);
    }

    /** A finger dragging the list right after a change, before the next frame. */
    private static void drag(ListView list)
    {
        // Down at y 10, a move to y 80 and up at 80: a 70-pixel drag at 0, 10 and 20 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 80, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 80, 0));
    }

    @Test
    public void coinSwitchesHideAndShowRowsInBothListsAndAreRemembered() throws Exception
    {
        putList(item(1, "Alpha", "BTC"), item(2, "Beta", "TRX"), item(3, "Gamma", "USDC"));
        BUtils.writeFavs(new LinkedList<>(List.of(item(2, "Beta", "TRX"), item(3, "Gamma", "USDC"))));
        BActivity b = start();
        // Clicking tr and dc leaves only the BTC item, and favlist, which holds only TRX and USDC
        // items, shows nothing.
        click(b, b.findViewById(R.id.tr));
        click(b, b.findViewById(R.id.dc));
        assertEquals(Arrays.asList("Alpha"), titles(b, R.id.list));
        tab(b, 1);
        assertEquals(new ArrayList<String>(), titles(b, R.id.favlist));

        // A fresh BActivity must restore the switches: tr stays unchecked and Beta stays hidden
        // until tr is clicked again.
        b = start();
        assertFalse(((CompoundButton) b.findViewById(R.id.tr)).isChecked());
        assertEquals(Arrays.asList("Alpha"), titles(b, R.id.list));
        click(b, b.findViewById(R.id.tr));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(b, R.id.list));
        tab(b, 1);
        assertEquals(Arrays.asList("Beta"), titles(b, R.id.favlist));
    }

    @Test
    public void tappingAnItemOpensItWithAdsBlockedUnlessTheItemAllowsThem() throws Exception
    {
        // The blocker list names one host; requests to it are intercepted for items whose g is
        // left unset.
        put("apps/newsblockerlist", "ads.example\n".getBytes(StandardCharsets.UTF_8));
        BObject adsAllowed = item(2, "Beta", "ETH");
        adsAllowed.g = 1;
        putList(item(1, "Alpha", "BTC"), adsAllowed);
        BActivity b = start();
        ListView list = b.findViewById(R.id.list);
        WebView web = b.findViewById(R.id.webView);

        list.performItemClick(row(b, R.id.list, 0), 0, 0);
        idle(b);
        assertEquals("http://site1.example/", shadowOf(web).getLastLoadedUrl());
        assertFalse(((DrawerLayout) b.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // A non-null response means the WebViewClient replaced the request to the listed host
        // instead of letting it load.
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://ads.example/a.js"));

        list.performItemClick(row(b, R.id.list, 1), 1, 1);
        idle(b);
        assertEquals("http://site2.example/", shadowOf(web).getLastLoadedUrl());
        // With g set to 1, the client returns null for the same request, so it is not intercepted.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://ads.example/a.js"));
    }

    @Test
    public void popupSheetAllowsBlocksOrBlocksOnce() throws Exception
    {
        putList(item(1, "Alpha", "BTC"));
        BActivity b = start();
        ListView list = b.findViewById(R.id.list);
        list.performItemClick(row(b, R.id.list, 0), 0, 0);
        idle(b);
        WebView web = b.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        CompoundButton allow = b.findViewById(R.id.enablepopup);
        assertEquals(View.GONE, allow.getVisibility());

        assertFalse(popup(chrome, web));
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 blocks only this popup, so the next popup asks again with a new sheet.
        shadowOf(sheet).clickOnItem(2);
        assertFalse(popup(chrome, web));
        assertNotSame(sheet, sheet = ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 keeps blocking: no new sheet appears, and the enablepopup switch shows,
        // unchecked.
        shadowOf(sheet).clickOnItem(1);
        assertFalse(popup(chrome, web));
        assertSame(sheet, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, allow.getVisibility());
        assertFalse(allow.isChecked());

        // Checking the switch makes the next popup ask again; choosing item 0 then lets the
        // following popup open, returning true.
        allow.performClick();
        assertFalse(popup(chrome, web));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(popup(chrome, web));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static boolean popup(WebChromeClient chrome, WebView web)
    {
        // onCreateWindow expects a message carrying a WebViewTransport; the idle runs whatever the
        // client posts in reply.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, web.new WebViewTransport());
        boolean opened = chrome.onCreateWindow(web, false, true, message);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    public void floatingMenuGoesBackForwardReloadsOpensDrawerAndSite() throws Exception
    {
        putList(item(1, "Alpha", "BTC"));
        BActivity b = start();
        ListView list = b.findViewById(R.id.list);
        WebView web = b.findViewById(R.id.webView);
        list.performItemClick(row(b, R.id.list, 0), 0, 0);
        idle(b);
        // Two pages in the shadow history give back and forward something to move between.
        shadowOf(web).pushEntryToHistory("http://site1.example/a");
        shadowOf(web).pushEntryToHistory("http://site1.example/b");
        View fab = b.findViewById(R.id.fab);

        // The fab has to be opened before each action, and choosing an action closes the menu
        // again, as fab_1 turning INVISIBLE shows.
        click(b, fab);
        assertEquals(View.VISIBLE, b.findViewById(R.id.fab_1).getVisibility());
        click(b, b.findViewById(R.id.fab_1));
        assertEquals(View.INVISIBLE, b.findViewById(R.id.fab_1).getVisibility());
        // fab_1 went back one entry; further down, fab_3 goes forward, fab_4 reloads, fab_8 loads
        // the item's site and fab_7 opens the drawer.
        assertEquals("http://site1.example/a", web.getUrl());
        click(b, fab);
        click(b, b.findViewById(R.id.fab_3));
        assertEquals("http://site1.example/b", web.getUrl());
        click(b, fab);
        click(b, b.findViewById(R.id.fab_4));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(b, fab);
        click(b, b.findViewById(R.id.fab_8));
        assertEquals("http://site1.example/", web.getUrl());
        click(b, fab);
        click(b, b.findViewById(R.id.fab_7));
        assertTrue(((DrawerLayout) b.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** Keeps whether the process-wide JavaScript timers of the WebViews are paused. */
    @Implements(WebView.class)
    public static class ShadowTimersWebView extends ShadowWebView
    {
        /**
         * Static because pauseTimers and resumeTimers act on all WebViews of the process, so the
         * state is not per instance.
         */
        static boolean timersPaused;

        @Implementation
        protected void pauseTimers()
        {
            timersPaused = true;
        }

        @Implementation
        protected void resumeTimers()
        {
            timersPaused = false;
        }
    }

    @Test
    @Config(shadows = ShadowTimersWebView.class)
    public void leavingAndReturningPausesThenResumesTheJavaScriptTimers() throws Exception
    {
        putList(item(1, "Alpha", "BTC"));
        BActivity b = start();
        // Instrumentation calls onPause and onResume directly, without stopping the activity.
        new Instrumentation().callActivityOnPause(b);
        assertTrue(ShadowTimersWebView.timersPaused);
        new Instrumentation().callActivityOnResume(b);
        assertFalse(ShadowTimersWebView.timersPaused);
    }

    @Test
    public void backTogglesTheDrawerAndASecondBackWithinTwoSecondsExits() throws Exception
    {
        putList(item(1, "Alpha", "BTC"));
        BActivity b = start();
        DrawerLayout drawer = b.findViewById(R.id.drawer_layout);
        // The drawer is open when the screen starts.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        b.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Waiting 2100 ms passes the two-second window, so the next back only reopens the drawer;
        // the third back, straight after it, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        b.onBackPressed();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void customLinkNeedsAllThreeFieldsIsReportedToTheServerAndCanBeDeleted() throws Exception
    {
        putList(item(1, "Alpha", "BTC"));
        BActivity b = start();
        tab(b, 2);
        click(b, b.findViewById(R.id.faucetadd));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button add = dialog.findViewById(R.id.ekleButton);
        // The add button stays disabled until name, link and type are all filled.
        assertFalse(add.isEnabled());
        ((EditText) dialog.findViewById(R.id.nameEditTxt)).setText("Mine");
        ((EditText) dialog.findViewById(R.id.linkEditTxt)).setText("my site.example/x?a=1&b=2");
        assertFalse(add.isEnabled());
        ((EditText) dialog.findViewById(R.id.typeEditTxt)).setText("xrp");
        assertTrue(add.isEnabled());
        click(b, add);
        assertFalse(dialog.isShowing());

        assertEquals(Arrays.asList("Mine"), titles(b, R.id.customlist));
        BObject mine = BUtils.readCustoms().get(0);
        assertEquals("http://mysite.example/x?a=1&b=2", mine.l);
        assertEquals("XRP", mine.x);
        // The report is checked by polling up to 100 times at 50 ms, about five seconds, before
        // the assertion.
        for (int i = 0; i < 100 && !NewsServer.LINK_REPORTS.contains(mine.l); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(NewsServer.LINK_REPORTS.contains(mine.l));
        ((ListView) b.findViewById(R.id.customlist)).performItemClick(row(b, R.id.customlist, 0), 0, 0);
        idle(b);
        assertEquals(mine.l, shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl());
        ((DrawerLayout) b.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle(b);

        // item_more brings up delete, which removes both the row and the stored custom link.
        click(b, row(b, R.id.customlist, 0).findViewById(R.id.item_more));
        click(b, row(b, R.id.customlist, 0).findViewById(R.id.delete));
        assertEquals(new ArrayList<String>(), titles(b, R.id.customlist));
        assertTrue(BUtils.readCustoms().isEmpty());
    }

    @Test
    public void priceTableComesFromTheServerAndTakesTurnsWithTheSettingsPanel() throws Exception
    {
        putList(item(1, "Alpha", "BTC"));
        BActivity b = start();
        ViewGroup table = b.findViewById(R.id.table);
        // Waits up to about five seconds for the server's prices to fill the table, idling so the
        // posted result is applied.
        for (int i = 0; i < 100 && table.getChildCount() == 0; i++)
        {
            Thread.sleep(50);
            idle(b);
        }
        // The expected prices come from stubs/newsserver/prices.json and are matched to rows by
        // each coin's c value.
        JsonArray served = JsonParser.parseString(Files.readString(Paths.get("stubs/newsserver/prices.json"))).getAsJsonArray();
        int shown = 0;
        // Starts at 1, so the first child is not checked; each later child's b_text code must find
        // a served coin with the same p.
        for (int i = 1; i < table.getChildCount(); i++)
        {
            String code = ((TextView) table.getChildAt(i).findViewById(R.id.b_text)).getText().toString();
            for (JsonElement coin : served)
            {
                if (coin.getAsJsonObject().get("c").getAsString().equals(code))
                {
                    assertEquals(coin.getAsJsonObject().get("p").getAsString(), ((TextView) table.getChildAt(i).findViewById(R.id.b_p_text)).getText().toString());
                    shown++;
                }
            }
        }
        // The match count must equal the number of children after the first, and at least one
        // price must be shown.
        assertEquals(table.getChildCount() - 1, shown);
        assertTrue(shown > 0);

        View settings = b.findViewById(R.id.settings);
        // The table and the settings panel take turns: showPrice toggles the table and hides
        // settings, button_settings shows settings and hides the table, and a second press of
        // button_settings hides settings again.
        assertEquals(View.GONE, table.getVisibility());
        click(b, b.findViewById(R.id.showPrice));
        assertEquals(View.VISIBLE, table.getVisibility());
        click(b, b.findViewById(R.id.button_settings));
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, table.getVisibility());
        click(b, b.findViewById(R.id.showPrice));
        assertEquals(View.GONE, settings.getVisibility());
        assertEquals(View.VISIBLE, table.getVisibility());
        click(b, b.findViewById(R.id.showPrice));
        assertEquals(View.GONE, table.getVisibility());
        click(b, b.findViewById(R.id.button_settings));
        click(b, b.findViewById(R.id.button_settings));
        assertEquals(View.GONE, settings.getVisibility());
    }
}
