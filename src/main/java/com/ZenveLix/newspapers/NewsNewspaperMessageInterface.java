/*
 * Receives Firebase Cloud Messaging pushes and turns the notification body into a local
 * notification. onMessageReceived ensures a context and preferences exist, drops the message when
 * it carries ACTIVE but the ACTIVE_USER preference is false, Base64-decodes the body when an ENC
 * data key is present, drops bodies containing a fixed marker, saves the text as JSON in the app's
 * files directory and then calls showNotification. showNotification builds a tap intent for
 * MainActivity, registers the channel on Android O and later, and posts under a fixed id.
 */
package com.ZenveLix.newspapers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.FileWriter;
import java.io.UnsupportedEncodingException;

public class NewsNewspaperMessageInterface extends FirebaseMessagingService {
    /**
     * The channel created on Android O and the builder must use this same id.
     */
    String channelId = "NewspaperChannel";

    private void showNotification(String message, String strHeader) {
        Intent intent = new Intent(APPStaticContext.AppContext, MainActivity.class);
        // Brings an existing MainActivity to the top, finishing activities above it, instead of
        // stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is added wherever the
        // platform has it; FLAG_ONE_SHOT lets the intent fire once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            pendingIntent = PendingIntent.getActivity(this,
                    0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE
            );

        }
        else
        {
            pendingIntent = PendingIntent.getActivity(this,
                    0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT
            );
        }

        android.net.Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            String description = getString(R.string.newspaper_info_channel);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating the channel on every message is allowed; for an existing id the system
            // keeps the importance and light settings first set.
            NotificationChannel mChannel = new NotificationChannel(channelId, "NewspaperChannel", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(true);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // A missing or empty title falls back to the app name.
        if (strHeader == null || strHeader.length() == 0)
        {
            strHeader = getString(R.string.app_name);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(APPStaticContext.AppContext, channelId)
            .setSmallIcon(R.drawable.newspaper_white)
            .setContentTitle(strHeader)
            .setContentText(message)
            .setSubText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    APPStaticContext.AppContext.getResources(),
                    R.mipmap.ic_launcher
                )
            )
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent);
        if (notificationManager != null)
        {
            // With a fixed id each new push replaces the previous notification instead of adding
            // another.
            notificationManager.notify(2112, notificationBuilder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String fullMessageStr;
        Log.d("NewspaperApp", "From: " + remoteMessage.getFrom());


        // The service can run before anything has set the shared context, so it uses itself;
        // showNotification and the file path below read this field.
        if (APPStaticContext.AppContext == null) {
            APPStaticContext.AppContext = this;
        }

        APPPreferenceManager.preparePrefs(getApplicationContext());

        // Check if the message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("NewspaperApp", "Message data payload: " + remoteMessage.getData());
        }

        // Check if the message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("NewspaperApp", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Only the presence of ACTIVE is checked, not its value.
        if (remoteMessage.getData().get("ACTIVE") != null
                && !APPPreferenceManager.getKeyBoolean("ACTIVE_USER", false)) {
            return;
        }

        // Any value of ENC makes the body be treated as Base64 of UTF-8 text.
        String isEncoded = remoteMessage.getData().get("ENC");

        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null && isEncoded != null) {
            byte[] data = Base64.decode(remoteMessage.getNotification().getBody(), Base64.NO_WRAP);
            try {
                fullMessageStr = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                return;
            }
        } else if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            fullMessageStr = remoteMessage.getNotification().getBody();
        } else {
            return;
        }


        // Bodies containing the marker testnewspaper stop here, before anything is saved or shown.
        if (remoteMessage.getNotification() == null || remoteMessage.getNotification().getBody() == null
                || fullMessageStr.contains("testnewspaper")) {
            return;
        }
        // Gson turns the text into a quoted JSON string literal, escaping newlines and quotes.
        String gsonStr = new Gson().toJson(fullMessageStr);

        // Overwrites notification.ska each time, keeping only the latest message; a write failure
        // is ignored and the notification is still shown.
        try (FileWriter writer = new FileWriter(APPStaticContext.AppContext.getFilesDir().getPath() + "/notification.ska")) {
            writer.write(gsonStr);
            writer.flush();
        }
        catch (Exception ex) {

        }

        // Shows the decoded text, not the raw Base64 body, under the message's own title.
        showNotification(fullMessageStr, remoteMessage.getNotification().getTitle());
    }
}
