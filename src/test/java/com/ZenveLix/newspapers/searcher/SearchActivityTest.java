/*
 * UI tests of the search screen against the local NewsServer, run the way a user works. search()
 * types a keyword, sets the worldwide box and clicks search, then runs the main looper until the
 * list gets an adapter or the status shows a final text. The other tests then read rows built
 * fresh from the adapter and check the highlight spans. They also use a row's popup menu to open
 * the page in a WebView dialog with the ad blocker and to speak, choose a language for and stop
 * text-to-speech. The last test builds a SearchListAdapter directly, without the server.
 */
package com.ZenveLix.newspapers.searcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.NewsAdBlocker;
import com.ZenveLix.newspapers.R;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest
{
    private SearchActivity screen;
    private ListView results;
    private TextView status;

    @Before
    public void openSearch() throws Exception
    {
        NewsServer.start();
        // Opens the search screen from the main activity's menu item, after the server is up.
        screen = (SearchActivity) AppTestSupport.open(AppTestSupport.startMain(), R.id.menu_search);
        results = screen.findViewById(R.id.results);
        status = screen.findViewById(R.id.status);
    }

    /** Searches as the user does and waits for the screen to show the answer. */
    private void search(String keyword, boolean worldwide) throws InterruptedException
    {
        ((EditText) screen.findViewById(R.id.keyword)).setText(keyword);
        ((CheckBox) screen.findViewById(R.id.worldwide)).setChecked(worldwide);
        // Clearing the adapter and status first lets the wait loop see only this search's answer;
        // without it, a second search in the same test would stop at once on the first search's
        // adapter.
        results.setAdapter(null);
        status.setText("");
        screen.findViewById(R.id.search).performClick();
        // Waits at most 500 × 20 ms, about 10 s, and stops once an adapter is set or the status
        // holds something other than the "running" text; for "zebra" the status gets the no-result
        // text and the adapter stays null.
        for (int i = 0; i < 500 && results.getAdapter() == null && (status.length() == 0 || text(status).equals(screen.getString(R.string.search_running))); i++)
        {
            Thread.sleep(20);
            // Runs tasks posted to the main thread, so the screen can show the answer during the
            // wait.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View view)
    {
        return ((TextView) view).getText().toString();
    }

    private View row(int position)
    {
        // Builds a new row view on each call instead of reading the ListView's children, so it
        // always reflects the adapter's current data.
        return results.getAdapter().getView(position, null, results);
    }

    /** Chooses an entry of a row's menu. */
    private void choose(int menuItem)
    {
        // The listener is called by hand because the shadow only records the popup; nothing picks
        // an item on its own.
        row(0).findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItem));
    }

    @Test
    public void findsTheKeywordInTheCountryOrWorldwideAndHighlightsIt() throws Exception
    {
        search("oil", false);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Oil prices rise on supply concerns", text(row(0).findViewById(R.id.date)));

        // Worldwide adds a second hit; in row 1's content exactly one span marks the word "oil".
        search("oil", true);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals(View.GONE, status.getVisibility());
        Spanned content = (Spanned) ((TextView) row(1).findViewById(R.id.content)).getText();
        BackgroundColorSpan[] marks = content.getSpans(0, content.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("oil", content.subSequence(content.getSpanStart(marks[0]), content.getSpanEnd(marks[0])).toString());
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws Exception
    {
        search("zebra", true);
        assertEquals(screen.getString(R.string.search_no_result), text(status));
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void theRowMenuOpensThePageWithAdsBlocked() throws Exception
    {
        // The block list file must exist in the files directory before NewsAdBlocker.init, which
        // is given the screen, reads it.
        try (FileWriter writer = new FileWriter(new File(screen.getFilesDir(), "newsblockerlist")))
        {
            writer.write("adnetwork.example\n");
        }
        NewsAdBlocker.init(screen);
        search("oil", false);

        choose(R.id.action_pageopen);
        WebView page = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webView);
        assertEquals("https://www.reuters.com/business/energy/oil-prices-rise-supply-concerns-2024-05-14/", shadowOf(page).getLastLoadedUrl());
        // A request to a subdomain of the listed host gets a non-null replacement response, while
        // a request to a host not on the list gets null and loads normally.
        assertNotNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://cdn.adnetwork.example/banner.js"));
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://www.reuters.com/style.css"));
    }

    @Test
    public void theRowMenuReadsTheItemAloudInTheChosenLanguageAndStops() throws Exception
    {
        search("oil", false);
        choose(R.id.action_speak);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text is the item's date, a dot, then its content.
        assertEquals("2024-05-14 09:12:00.Oil prices rose on Tuesday as concerns over tighter supply outweighed signs of slowing demand in the United States.", tts.getLastSpokenText());

        choose(R.id.action_select_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(14);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work posted to the main looper finish before the preference
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", APPPreferenceManager.getKeyString("speak_language", null));
        choose(R.id.action_speak);
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The locale is built with the three-letter country code "DEU" next to the stored "de".
        assertEquals(new Locale("de", "DEU"), tts.getCurrentLanguage());

        choose(R.id.action_stop_speak);
        // Checks the same shadow that spoke in German, so stopping reaches the engine in use.
        assertTrue(tts.isStopped());
    }

    @Test
    public void keywordsWithADoubledOrLeadingSpaceAreHighlightedWordByWord()
    {
        NewsSearchItem item = new NewsSearchItem();
        item.content = "An oil spill near the rig";
        List<NewsSearchItem> items = new ArrayList<>();
        items.add(item);
        SearchListAdapter adapter = new SearchListAdapter(items, RuntimeEnvironment.getApplication());
        // A leading space and a doubled space must still give exactly two marks, one for "oil" and
        // one for "rig".
        adapter.lastSearchKeyword = " oil  rig";
        Spanned content = (Spanned) ((TextView) adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication())).findViewById(R.id.content)).getText();
        assertEquals(2, content.getSpans(0, content.length(), BackgroundColorSpan.class).length);
    }
}
