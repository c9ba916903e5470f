/*
 * Robolectric tests of the other-applications screen opened from the main menu: the rows it lists,
 * the intent a tapped row starts, its banner and its close button, and where the list comes from.
 * With no web.enc file the bundled list of three apps is shown. A readable Base64 JSON array in
 * web.enc replaces it, while unreadable content falls back to the bundled three.
 */
package com.ZenveLix.newspapers;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherApplicationsTest
{
    @Test
    public void listsTheShippedAppsOpensTheTappedOneShowsTheBannerAndCloses()
    {
        Activity others = AppTestSupport.open(AppTestSupport.startMain(), R.id.menu_other_apps);
        ListView list = others.findViewById(R.id.custom_list_view);
        ListAdapter apps = list.getAdapter();
        // Three rows is the bundled list, which the second test expects again after the fallback.
        assertEquals(3, apps.getCount());

        TextView row = (TextView) apps.getView(1, null, list);
        assertEquals("World Radio", row.getText().toString());
        // Tapping a row starts an ACTION_VIEW intent for that app's store page rather than opening
        // anything inside the app.
        row.performClick();
        Intent opened = shadowOf(others).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ZenveLix.radio", opened.getDataString());

        // The banner is added as the first child of the adView container, and it must be an AdView
        // and visible.
        View banner = ((LinearLayout) others.findViewById(R.id.adView)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        others.findViewById(R.id.closeButton).performClick();
        assertTrue(others.isFinishing());
    }

    @Test
    public void aDownloadedListReplacesTheShippedOneAndAnUnreadableOneFallsBackToIt() throws Exception
    {
        MainActivity main = AppTestSupport.startMain();
        // A single entry; n becomes the row's text, and the ct and cb fields are left empty.
        String json = "[{\"n\":\"Local Paper\",\"l\":\"https://local.example/app\",\"ct\":\"\",\"cb\":\"\"}]";
        // Base64.DEFAULT breaks lines every 76 characters, so this roughly 108-character encoding
        // contains a line break the reader must accept.
        write(main, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        ListView list = AppTestSupport.open(main, R.id.menu_other_apps).findViewById(R.id.custom_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Local Paper", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // Text that is not Base64 JSON makes the screen fall back to the bundled list.
        write(main, "not a list");
        list = AppTestSupport.open(main, R.id.menu_other_apps).findViewById(R.id.custom_list_view);
        assertEquals(3, list.getAdapter().getCount());
    }

    /**
     * Replaces web.enc in the files dir on every call, so the second write overwrites the first.
     */
    private static void write(Activity activity, String text) throws Exception
    {
        try (FileWriter writer = new FileWriter(new File(activity.getFilesDir(), "web.enc")))
        {
            writer.write(text);
        }
    }
}
