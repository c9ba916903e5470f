/*
 * Robolectric tests that drive the main newspaper screen through its adapter, its
 * ExpandableListView and its options menu, then check what survives a restart. Each test starts
 * from a freshly started MainActivity after the recorded Firebase topic subscriptions are cleared.
 * A restart is simulated by calling AppTestSupport.startMain again and reading the new instance's
 * adapter. The private helpers find a group by its localized title, list a group's newspaper
 * names, tap a row, press a button inside a row view and confirm the latest dialog. Tests chain
 * them to act, then assert on the adapter, the WebView, preferences or files.
 */
package com.ZenveLix.newspapers;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ZenveLix.newspapers.B.BActivity;
import com.ZenveLix.newspapers.comment.Support;
import com.ZenveLix.newspapers.searcher.SearchActivity;
import com.ZenveLix.newspapers.subscription.SubscriptionActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Reassigned after every simulated restart, so the helpers always read the adapter of the
     * newest instance.
     */
    private MainActivity main;

    @Before
    public void start()
    {
        // Cleared before the launch so topic assertions only see subscriptions made during this
        // test's start.
        FirebaseMessaging.clearSubscribedTopics();
        main = AppTestSupport.startMain();
    }

    /**
     * Scans the adapter's group titles with equals and returns the first matching index, or -1
     * when no shown group has that title, for example while a filter hides it.
     */
    private int group(String name)
    {
        for (int i = 0; i < main.adapter.getGroupCount(); i++)
        {
            if (main.adapter.getGroup(i).equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes a string resource id for the group title and collects each child's newspaper_name in
     * adapter order, so indexOf on the result gives the child position that tap and clickRowButton
     * expect.
     */
    private ArrayList<String> names(int groupName)
    {
        ArrayList<String> names = new ArrayList<>();
        int g = group(main.getString(groupName));
        // The g >= 0 guard makes a missing group yield an empty list instead of querying the
        // adapter with index -1.
        for (int c = 0; g >= 0 && c < main.adapter.getChildrenCount(g); c++)
        {
            names.add(((NewsNewspaperItem) main.adapter.getChild(g, c)).newspaper_name);
        }
        return names;
    }

    /**
     * The group is expanded first because children of a collapsed group have no flat list
     * position; the packed child position is then converted to a flat one and clicked with a null
     * view. The group must be present.
     */
    private void tap(int groupName, int child)
    {
        ExpandableListView list = main.findViewById(R.id.newspaper_list);
        int g = group(main.getString(groupName));
        list.expandGroup(g);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, child)), 0);
    }

    private void clickRowButton(int groupName, int child, int button)
    {
        int g = group(main.getString(groupName));
        // Builds a fresh child view from the adapter instead of finding an on-screen row, then
        // clicks the button with the given id inside it, so no layout pass is needed.
        main.adapter.getChildView(g, child, false, null, (ViewGroup) main.findViewById(R.id.newspaper_list)).findViewById(button).performClick();
    }

    /**
     * Clicks the positive button of the most recent dialog, then idles the main looper so work
     * posted by the click runs before the test asserts.
     */
    private void confirm()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startReadsConfigurationRemoteFilesAndTopicAndACountryChangeMovesTheTopic()
    {
        // The first checks read what the start left behind: configuration in APPStaticContext, the
        // insert code in preferences, two files in the files dir, the flag image, and a
        // subscription to the us topic.
        assertEquals("support@newsportal.example", APPStaticContext.appConfiguration.mail);
        assertEquals("NP-7f3a9c", APPPreferenceManager.getKeyString("INSERTCODE", null));
        assertTrue(new File(main.getFilesDir(), "newsblockerlist").exists());
        assertTrue(new File(main.getFilesDir(), "custom_whitelist_coded").exists());
        assertNotNull(((ImageView) main.findViewById(R.id.flag)).getDrawable());
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("us"));

        // Storing a new country and running the splash screen again simulates the next launch; the
        // old topic must be dropped, not just the new one added, both in FirebaseMessaging and in
        // NewsUtils.checkTopicRegistration.
        APPPreferenceManager.setKeyString("country", "United Kingdom");
        AppTestSupport.follow(Robolectric.setupActivity(NewsSplashActivity.class));
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("uk"));
        assertFalse(FirebaseMessaging.getSubscribedTopics().contains("us"));
        assertFalse(NewsUtils.checkTopicRegistration("us"));
        assertTrue(NewsUtils.checkTopicRegistration("uk"));
    }

    @Test
    public void tappedNewspaperOpensInTheWebViewWithAdHostsBlockedFromTheFirstStart()
    {
        // The child position is looked up by name, so the test does not depend on the order of the
        // list.
        tap(R.string.news_news, names(R.string.news_news).indexOf("The New York Times"));

        assertEquals("The New York Times", main.adapter.getSelectedItem().newspaper_name);
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        assertEquals(main.adapter.getSelectedItem().url, shadowOf((WebView) main.webView).getLastLoadedUrl());

        // The WebView's client is called directly: a non-null response means the request was
        // intercepted, null lets it load normally. Blocking must already work on the first start
        // with no further setup.
        WebViewClient client = shadowOf((WebView) main.webView).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(main.webView, "https://ad.doubleclick.net/ad.js"));
        assertNull(client.shouldInterceptRequest(main.webView, "https://static.nytimes.com/app.js"));
    }

    @Test
    public void favouritesAreAddedOnceRemovedAndKeptWithTheirFlagsAcrossRestarts()
    {
        int nyt = names(R.string.news_news).indexOf("The New York Times");
        // Pressing the favourite button twice on the same row must still leave a single favourite
        // entry.
        clickRowButton(R.string.news_news, nyt, R.id.button);
        clickRowButton(R.string.news_news, nyt, R.id.button);
        assertEquals(1, names(R.string.favourites_news).size());

        // The restart reloads favourites from storage, and the entry must come back enabled.
        main = AppTestSupport.startMain();
        int fav = group(main.getString(R.string.favourites_news));
        NewsNewspaperItem item = (NewsNewspaperItem) main.adapter.getChild(fav, 0);
        assertEquals("The New York Times", item.newspaper_name);
        assertTrue(item.enabled);

        // The buttonsil press asks for confirmation; removal is checked in the current adapter and
        // again after another restart.
        clickRowButton(R.string.favourites_news, 0, R.id.buttonsil);
        confirm();
        assertTrue(names(R.string.favourites_news).isEmpty());
        main = AppTestSupport.startMain();
        assertTrue(names(R.string.favourites_news).isEmpty());
    }

    @Test
    public void aFavouriteAddedFromTwoGroupsIsRemovedOneEntryAtATime()
    {
        // The same newspaper added from two different groups counts as two favourite entries.
        clickRowButton(R.string.news_news, names(R.string.news_news).indexOf("The New York Times"), R.id.button);
        clickRowButton(R.string.all_newspapers_news, names(R.string.all_newspapers_news).indexOf("The New York Times"), R.id.button);
        assertEquals(2, names(R.string.favourites_news).size());

        // Removing the second entry must remove only that one; after a restart one entry remains,
        // with its city intact.
        clickRowButton(R.string.favourites_news, 1, R.id.buttonsil);
        confirm();
        main = AppTestSupport.startMain();
        int fav = group(main.getString(R.string.favourites_news));
        assertEquals(1, main.adapter.getChildrenCount(fav));
        assertEquals("New York", ((NewsNewspaperItem) main.adapter.getChild(fav, 0)).getCity());
    }

    @Test
    public void savedFavouritesKeepTheirDescriptionAndItemsWhenTheListIsSavedAgain() throws Exception
    {
        // Preloads a favourites file line by hand, with .|. between fields and #@# between list
        // items, so the entry carries a description and two items that the UI never sets.
        try (FileWriter writer = new FileWriter(new File(main.getFilesDir(), "favAdres_global.dat")))
        {
            writer.write("Reuters.|.Favourites.|.https://www.reuters.com.|.en.|.US.|.Headlines for You.|..|.1.|.0.|.https://www.reuters.com.|.World#@#Markets.|.Oil prices rose.|..|.\n");
        }
        main = AppTestSupport.startMain();
        // Adding another favourite writes the favourites list again; the restart then checks that
        // the preloaded entry kept its description and items through that write.
        clickRowButton(R.string.news_news, names(R.string.news_news).indexOf("The New York Times"), R.id.button);

        main = AppTestSupport.startMain();
        NewsNewspaperItem saved = (NewsNewspaperItem) main.adapter.getChild(group(main.getString(R.string.favourites_news)), 0);
        assertEquals("Oil prices rose", saved.getDescription());
        assertEquals(Arrays.asList("World", "Markets"), saved.items);
    }

    /**
     * Opens the add-site dialog through the options menu and fills the first two EditText children
     * of its view, name first and address second, so it depends on that child order.
     */
    private void addSite(String name, String address)
    {
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_add_site));
        ViewGroup fields = (ViewGroup) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(address);
        confirm();
    }

    @Test
    public void personalSiteIsAddedKeptAndRemoved()
    {
        addSite("My Paper", "mypaper.example");

        main = AppTestSupport.startMain();
        int personal = group(main.getString(R.string.ana_menu_sub_news));
        assertEquals("http://mypaper.example", ((NewsNewspaperItem) main.adapter.getChild(personal, 0)).url);

        clickRowButton(R.string.ana_menu_sub_news, 0, R.id.buttonsil);
        confirm();
        main = AppTestSupport.startMain();
        assertTrue(names(R.string.ana_menu_sub_news).isEmpty());
    }

    @Test
    public void filterKeepsMatchingNewspapersAndEmptyTextRestoresTheList()
    {
        // Group count before filtering, used to check that clearing the text brings back every
        // group.
        int groups = main.adapter.getGroupCount();
        ((EditText) main.findViewById(R.id.filter)).setText("times");
        // Typing updates the adapter at once; only the all-newspapers group keeps matches, and
        // lower-case times matches titles spelled with a capital T, so the match ignores case.
        assertEquals(1, main.adapter.getGroupCount());
        assertEquals(Arrays.asList("Los Angeles Times", "The New York Times"), names(R.string.all_newspapers_news));

        ((EditText) main.findViewById(R.id.filter)).setText("");
        assertEquals(groups, main.adapter.getGroupCount());
    }

    @Test
    public void whileFilteredAShownPersonalSiteIsRemovedAndNewHeadlinesKeepTheEarlierOnes()
    {
        // The personal site shares its name with a listed newspaper, so under the filter it shows
        // among the all-newspapers rows, where it is removed.
        addSite("The New York Times", "https://www.nytimes.com");
        // One headline arrives before filtering and one after the removal; once the filter is
        // cleared both must remain, in arrival order.
        APPStaticContext.connector.sendAction("Reuters", "https://www.reuters.com/oil", "Oil prices rose", "2024-05-14", "");
        ((EditText) main.findViewById(R.id.filter)).setText("times");
        clickRowButton(R.string.all_newspapers_news, names(R.string.all_newspapers_news).indexOf("The New York Times"), R.id.buttonsil);
        confirm();
        APPStaticContext.connector.sendAction("AP", "https://apnews.com/markets", "Markets fell", "2024-05-15", "");

        ((EditText) main.findViewById(R.id.filter)).setText("");
        assertTrue(names(R.string.ana_menu_sub_news).isEmpty());
        assertEquals(Arrays.asList("Reuters", "AP"), names(R.string.headlinesForYou));
    }

    @Test
    public void randomNewspaperAndMenuEntries()
    {
        // The random pick varies, so only the https scheme of the loaded address is checked.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_random));
        String url = shadowOf((WebView) main.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://"));

        // Parallel arrays: the menu id at index i must start the screen class at the same index,
        // and getNextStartedActivity consumes one started intent per step.
        int[] entries = {R.id.menu_other_apps, R.id.menu_support, R.id.menu_b, R.id.menu_search, R.id.menu_subscription};
        Class<?>[] screens = {OtherApplicationsFragment.class, Support.class, BActivity.class, SearchActivity.class, SubscriptionActivity.class};
        for (int i = 0; i < entries.length; i++)
        {
            main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
