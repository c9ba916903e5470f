package com.ZenveLix.newspapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its launcher does, with a country already chosen, and follows the
 * activities that a screen starts.
 */
public class AppTestSupport
{
    /** The splash with the United States saved and no purchases made, then the main screen it starts. */
    public static MainActivity startMain()
    {
        BillingClient.reset();
        APPStaticContext.AppContext = org.robolectric.RuntimeEnvironment.getApplication();
        APPPreferenceManager.preparePrefs(APPStaticContext.AppContext);
        APPPreferenceManager.setKeyString("country", "United States");
        return (MainActivity) follow(Robolectric.setupActivity(NewsSplashActivity.class));
    }

    /** Chooses a main-menu entry and returns the screen it starts. */
    public static Activity open(MainActivity main, int menuId)
    {
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        return follow(main);
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity follow(Activity from)
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Class<? extends Activity> activityClass(Intent intent)
    {
        try
        {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }
}
