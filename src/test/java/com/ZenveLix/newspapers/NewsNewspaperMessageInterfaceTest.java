/*
 * Robolectric tests of the push-message service. Each test builds the service, hands it a
 * RemoteMessage with a data map and a notification body, and inspects what the NotificationManager
 * shadow then holds. receive clears APPStaticContext.AppContext first, so the service runs as on a
 * cold process start. assertPosted checks the notification posted under id 2112, its title and
 * text, the activity its tap opens, and the quoted body saved to notification.ska. The tests cover
 * plain bodies, Base64 bodies flagged ENC, and messages that must not reach a user who is not
 * active.
 */
package com.ZenveLix.newspapers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsNewspaperMessageInterfaceTest
{
    /** Delivers a message to the service started cold, as the system does, and returns the posted notifications. */
    private static ShadowNotificationManager receive(Map<String, String> data, String body)
    {
        // Cleared to mimic a process started only for the message, so the service cannot lean on a
        // context left by an earlier activity.
        APPStaticContext.AppContext = null;
        Robolectric.setupService(NewsNewspaperMessageInterface.class).onMessageReceived(new RemoteMessage("/topics/us", data, new RemoteMessage.Notification("Headline", body)));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void assertPosted(ShadowNotificationManager notifications, String text) throws Exception
    {
        // Looks the notification up by the fixed id 2112; any other id would leave nothing to read
        // here.
        Notification notification = notifications.getNotification(2112);
        assertEquals("Headline", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notification.ska");
        // The saved file holds the body wrapped in double quotes, e.g. Elections tomorrow is
        // stored with a quote at each end.
        assertEquals("\"" + text + "\"", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPlainMessageIsSavedAndPostedAndItsTapAfterTheProcessEndedOpensTheMainScreen() throws Exception
    {
        ShadowNotificationManager notifications = receive(Collections.<String, String>emptyMap(), "Elections tomorrow");
        assertPosted(notifications, "Elections tomorrow");

        // The country preference is stored and the in-memory country cleared, as after the process
        // ended; the tap intent must then pass through the splash screen to a main screen titled
        // with the stored country.
        APPPreferenceManager.setKeyString("country", "United States");
        APPStaticContext.country = null;
        Intent tap = shadowOf(notifications.getNotification(2112).contentIntent).getSavedIntent();
        Activity splash = AppTestSupport.follow(Robolectric.buildActivity(MainActivity.class, tap).setup().get());
        assertEquals("United States", AppTestSupport.follow(splash).getTitle());
    }

    @Test
    public void anEncodedMessageIsPostedDecoded() throws Exception
    {
        // NO_WRAP keeps the encoded body on one line; with ENC set to 1 the service must decode it
        // before posting.
        String body = Base64.encodeToString("Markets rise".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertPosted(receive(Collections.singletonMap("ENC", "1"), body), "Markets rise");
    }

    @Test
    public void testMessagesAndMessagesForActiveUsersReachNoInactiveUser()
    {
        // A body containing testnewspaper and a message flagged ACTIVE are both dropped for a user
        // without ACTIVE_USER, and neither is saved to the file.
        assertEquals(0, receive(Collections.<String, String>emptyMap(), "a testnewspaper ping").size());
        assertEquals(0, receive(Collections.singletonMap("ACTIVE", "1"), "For active readers").size());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "notification.ska").exists());

        // Once the ACTIVE_USER preference is true, the same ACTIVE message is posted.
        APPPreferenceManager.setKeyBoolean("ACTIVE_USER", true);
        assertEquals(1, receive(Collections.singletonMap("ACTIVE", "1"), "For active readers").size());
    }
}
