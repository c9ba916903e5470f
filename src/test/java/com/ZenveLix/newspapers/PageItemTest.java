/*
 * Robolectric tests of the article reader reached from a saved search result. openHeadline starts
 * the local NewsServer, searches for a keyword, picks the first result through its popup menu,
 * then taps the first headline in the main list and builds the reader from the intent MainActivity
 * started. sheet opens the reader's bottom-sheet menu. In these tests its items by index read
 * aloud, return the page, choose a language and stop reading. Assertions go to the TextToSpeech
 * shadow, the speak_language preference and the result handed back to MainActivity.
 */
package com.ZenveLix.newspapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.ZenveLix.newspapers.languages.TranslatorCustom;
import com.ZenveLix.newspapers.searcher.SearchActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageItemTest
{
    private MainActivity main;
    /**
     * Kept so a test can destroy the reader and then check that text-to-speech was shut down.
     */
    private ActivityController<PageItem> reader;

    /** Searches the news, opens the first result's page, goes back and taps it in the headlines. */
    private PageItem openHeadline(String keyword) throws Exception
    {
        NewsServer.start();
        main = AppTestSupport.startMain();
        SearchActivity search = (SearchActivity) AppTestSupport.open(main, R.id.menu_search);
        ((EditText) search.findViewById(R.id.keyword)).setText(keyword);
        search.findViewById(R.id.search).performClick();
        ListView results = search.findViewById(R.id.results);
        // Results come back on another thread; this polls up to 500 times at 20 ms, about ten
        // seconds, idling the main looper so the adapter can be set. If it never arrives, the
        // getAdapter call below fails.
        for (int i = 0; i < 500 && results.getAdapter() == null; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        results.getAdapter().getView(0, null, results).findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the page-open item, as a tap would; the first
        // headline tapped below is that result.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_pageopen));
        search.finish();

        ExpandableListView list = main.findViewById(R.id.newspaper_list);
        int group = 0;
        // Linear search for the headlines group; there is no bound, so the group must exist.
        while (!main.getString(R.string.headlinesForYou).equals(main.adapter.getGroup(group)))
        {
            group++;
        }
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        // The reader is built from the intent MainActivity started, since Robolectric does not
        // launch started activities on its own.
        reader = Robolectric.buildActivity(PageItem.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return reader.get();
    }

    /** Opens the reader's bottom sheet and returns it. */
    private static ShadowAlertDialog sheet(PageItem page)
    {
        // Clicking openpage shows the sheet as an AlertDialog, whose shadow lets items be clicked
        // by index.
        page.findViewById(R.id.openpage).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showsThePickedSearchResultAndReadsItAloudUntilStoppedAndClosed() throws Exception
    {
        PageItem page = openHeadline("oil");
        assertEquals("Reuters", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image).getVisibility());

        sheet(page).clickOnItem(0);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text is the title, a dot, then the description; with no saved language the
        // reader uses English with the country code USA.
        assertEquals("Reuters.Oil prices rose on Tuesday as concerns over tighter supply outweighed signs of slowing demand in the United States.", tts.getLastSpokenText());
        assertEquals(new Locale("en", "USA"), tts.getCurrentLanguage());

        sheet(page).clickOnItem(3);
        assertTrue(tts.isStopped());
        page.findViewById(R.id.closepage).performClick();
        assertTrue(page.isFinishing());
        // Destroying the activity, not just finishing it, is what shuts the speech engine down.
        reader.destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void aChosenLanguageIsSavedShownInTheSheetAndUsedForReading() throws Exception
    {
        PageItem page = openHeadline("oil");

        sheet(page).clickOnItem(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals("USA", ((TranslatorCustom) spinner.getSelectedItem()).getCountry());
        // Index 13 in the spinner's language list is the entry saved as fr, as the next assertions
        // check.
        spinner.setSelection(13);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the work posted by the positive button, including saving the preference, runs
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", APPPreferenceManager.getKeyString("speak_language", null));

        ShadowAlertDialog menu = sheet(page);
        assertEquals("Read aloud (French)", menu.getItems()[0].toString());
        menu.clickOnItem(0);
        assertEquals(new Locale("fr", "FRA"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());

        // A new search and reader show the saved language, so the choice outlives the activity.
        PageItem again = openHeadline("oil");
        assertTrue(sheet(again).getItems()[0].toString().endsWith("(French)"));
    }

    @Test
    public void openingThePageHandsItsAddressBackToTheMainScreen() throws Exception
    {
        PageItem page = openHeadline("oil");
        // Item 1 finishes the reader with RESULT_OK and a result intent carrying the page address.
        sheet(page).clickOnItem(1);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The result is delivered by hand with the intent MainActivity started for result, and
        // MainActivity then loads that address in its WebView.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("https://www.reuters.com/business/energy/oil-prices-rise-supply-concerns-2024-05-14/", shadowOf(main.webView).getLastLoadedUrl());
    }
}
