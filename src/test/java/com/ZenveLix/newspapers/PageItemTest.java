package com.ZenveLix.newspapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ZenveLix.newspapers.languages.TranslatorCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageItemTest
{
    private MainActivity main;

    /** Taps a headline on the main screen and returns the reader it starts. */
    private PageItem openHeadline(String description)
    {
        main = AppTestSupport.startMain();
        NewsNewspaperItem headline = new NewsNewspaperItem();
        headline.setName("Storm hits the coast");
        headline.setUrl("https://news.example/storm");
        headline.setDescription(description);
        main.adapter.addHeadlines(new ArrayList<>(Arrays.asList(headline)));
        ExpandableListView list = main.findViewById(R.id.newspaper_list);
        int group = 0;
        while (!main.getString(R.string.headlinesForYou).equals(main.adapter.getGroup(group)))
        {
            group++;
        }
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        return (PageItem) AppTestSupport.follow(main);
    }

    /** Opens the reader's bottom sheet and returns it. */
    private static ShadowAlertDialog sheet(PageItem page)
    {
        page.findViewById(R.id.openpage).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showsTheHeadlineAndReadsItAloudUntilStopped()
    {
        PageItem page = openHeadline("Winds of 120 km/h are expected tonight.");
        assertEquals("Storm hits the coast", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());

        sheet(page).clickOnItem(0);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Storm hits the coast.Winds of 120 km/h are expected tonight.", tts.getLastSpokenText());
        assertEquals(new Locale("en", "USA"), tts.getCurrentLanguage());

        sheet(page).clickOnItem(3);
        assertTrue(tts.isStopped());
        page.findViewById(R.id.closepage).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aChosenLanguageIsSavedShownInTheSheetAndUsedForReading()
    {
        PageItem page = openHeadline("");
        assertEquals(page.getString(R.string.no_description), ((TextView) page.findViewById(R.id.content)).getText().toString());

        sheet(page).clickOnItem(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals("USA", ((TranslatorCustom) spinner.getSelectedItem()).getCountry());
        spinner.setSelection(13);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", APPPreferenceManager.getKeyString("speak_language", null));

        ShadowAlertDialog menu = sheet(page);
        assertEquals("Read aloud (French)", menu.getItems()[0].toString());
        menu.clickOnItem(0);
        assertEquals(new Locale("fr", "FRA"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());

        PageItem again = openHeadline("");
        assertTrue(sheet(again).getItems()[0].toString().endsWith("(French)"));
    }

    @Test
    public void openingThePageHandsItsAddressBackToTheMainScreen()
    {
        PageItem page = openHeadline("Text");
        sheet(page).clickOnItem(1);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("https://news.example/storm", shadowOf(main.webView).getLastLoadedUrl());
    }
}
