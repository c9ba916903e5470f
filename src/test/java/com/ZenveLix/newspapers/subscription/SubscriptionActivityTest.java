/*
 * Tests the subscription screen with the stubbed BillingClient and the local news server. The
 * products are read from the list, and a purchase is made through a row's popup menu. The ads flag
 * in preferences and the ad view's child count then show the result. open() reopens the screen and
 * hooks a DataSetObserver whose onInvalidated sets checked, which waitFor uses to know that the
 * screen has handled the server's answer on the purchases. BillingClient.completeNextFlow, called
 * before subscribing, makes the next flow end in a purchase with the given time; without it the
 * flow ends without one.
 */
package com.ZenveLix.newspapers.subscription;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.MainActivity;
import com.ZenveLix.newspapers.R;
import com.android.billingclient.api.BillingClient;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest
{
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86_400_000L;
    private MainActivity main;
    private SubscriptionActivity screen;
    private ListView list;
    private boolean checked;

    @Before
    public void openScreen() throws Exception
    {
        NewsServer.start();
        main = AppTestSupport.startMain();
        open();
    }

    private void open()
    {
        // Reset before each opening, so waitFor waits for this screen's own invalidation and not
        // for an earlier one.
        checked = false;
        screen = (SubscriptionActivity) AppTestSupport.open(main, R.id.menu_subscription);
        list = screen.findViewById(R.id.subscription_list);
        list.getAdapter().registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onInvalidated()
            {
                checked = true;
            }
        });
    }

    @Test
    public void productsAreListedAndAFlowWithoutPurchaseLeavesAdsOn()
    {
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals("12 months without ads", text(3, R.id.name));
        // The period starts with the ISO 8601 duration "P1Y" for the twelve-month product.
        assertTrue(text(3, R.id.period).startsWith("P1Y - "));
        assertEquals("$4.99 USD", text(1, R.id.price));

        // No completeNextFlow was set up, so this flow ends without a purchase.
        subscribe(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertAds(true);
        assertEquals(View.GONE, row(0).findViewById(R.id.active).getVisibility());
    }

    @Test
    public void purchaseIsWrittenReportedValidForItsPeriodTurnsAdsOffAndIsCheckedOnEveryOpening() throws Exception
    {
        Calendar expiry = Calendar.getInstance();
        // The purchase time is the same instant that expiry starts from, so the expected text
        // matches to the second: now plus 3 months, shown as "dd.MM.yyyy HH:mm:ss" after the
        // active label.
        BillingClient.completeNextFlow(expiry.getTimeInMillis());
        expiry.add(Calendar.MONTH, 3);
        String active = screen.getString(R.string.uyelik_active) + " - " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expiry.getTime());
        subscribe(1);
        waitFor(() -> checked);
        assertAds(false);
        assertEquals(active, text(1, R.id.active));

        // After finishing the screen, a new one must read the purchase again and show the same
        // expiry.
        screen.finish();
        open();
        waitFor(() -> text(1, R.id.active).equals(active));
        assertAds(false);
    }

    @Test
    public void expiredPurchaseLeavesAdsOn() throws Exception
    {
        // The purchase time is 40 days back, and row 0 must then show the expired label with ads
        // still on.
        BillingClient.completeNextFlow(System.currentTimeMillis() - 40 * DAY);
        subscribe(0);
        waitFor(() -> checked);
        assertAds(true);
        assertTrue(text(0, R.id.active).startsWith(screen.getString(R.string.uyelik_expired)));
    }

    private View row(int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position, int id)
    {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Chooses "Subscribe" in the row's menu, as the user does. */
    private void subscribe(int position)
    {
        row(position).findViewById(R.id.option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.subscribe));
    }

    /** Runs the main looper until the server's answer on the purchases has been handled. */
    private void waitFor(BooleanSupplier answered) throws InterruptedException
    {
        // Polls in 20 ms steps for up to 10 s, running the main looper each time; the final assert
        // fails with a message if no answer came.
        long end = System.currentTimeMillis() + 10_000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the server", answered.getAsBoolean());
    }

    private void assertAds(boolean on)
    {
        // Reads true when the key is absent, so ads count as on until a valid purchase turns them
        // off.
        assertEquals(on, APPPreferenceManager.getKeyBoolean("ENABLEADS", true));
        // The ad view holds one child when ads are on and none when they are off.
        assertEquals(on ? 1 : 0, ((android.view.ViewGroup) screen.findViewById(R.id.adView)).getChildCount());
    }
}
