/*
 * Robolectric test of the first-launch flow. With no country stored, the splash screen starts the
 * picker UyariEkrani; a list click stores the country and starts MainActivity, whose list then
 * shows that country's groups. A second splash start, now with the country stored, goes straight
 * to MainActivity.
 */
package com.ZenveLix.newspapers;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void firstStartPicksCountryThenListsItsGroupsAndLaterStartsSkipThePicker()
    {
        Intent picker = shadowOf(Robolectric.setupActivity(NewsSplashActivity.class)).getNextStartedActivity();
        assertEquals(UyariEkrani.class.getName(), picker.getComponent().getClassName());

        UyariEkrani uyari = Robolectric.buildActivity(UyariEkrani.class, picker).setup().get();
        // The picker's list is the first child of the content view; position 1 is the entry stored
        // as United Kingdom.
        ListView countries = (ListView) ((ViewGroup) uyari.findViewById(android.R.id.content)).getChildAt(0);
        countries.performItemClick(countries, 1, 1);
        assertEquals("United Kingdom", APPPreferenceManager.getKeyString("country", null));

        Intent main = shadowOf(uyari).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Idled so work posted during creation fills the list before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListAdapter groups = ((ExpandableListView) activity.findViewById(R.id.newspaper_list)).getExpandableListAdapter();
        // Pairs are built as group: newspaper so each check proves the paper sits in the expected
        // group, and the full list becomes the failure message.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getGroupCount(); i++)
        {
            String group = (String) groups.getGroup(i);
            for (int j = 0; j < groups.getChildrenCount(i); j++)
            {
                names.add(group + ": " + ((NewsNewspaperItem) groups.getChild(i, j)).newspaper_name);
            }
        }
        assertTrue(names.toString(), names.contains(activity.getString(R.string.news_news) + ": BBC News"));
        assertTrue(names.toString(), names.contains(activity.getString(R.string.sport_news) + ": Sky Sports"));

        // The stored country makes the splash screen skip the picker.
        Intent again = shadowOf(Robolectric.setupActivity(NewsSplashActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }
}
