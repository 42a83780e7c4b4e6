/*
 * Turns incoming Firebase messages into system notifications that open HomeScreen when tapped.
 * onMessageReceived checks the notification payload first and the data payload second, and each
 * one with a non-empty message goes to showNotification, so a message carrying both posts two
 * notifications. showNotification sets up the back stack, sound, text style and tap intent, then
 * posts under the next value of the static counter. Errors from either payload are caught and
 * printed, never rethrown.
 */
package com.vellalix.appam.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.vellalix.appam.R;
import com.vellalix.appam.screen.HomeScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * Shows incoming push messages as notifications.
 */
public class GcmNotificationService extends FirebaseMessagingService {

    /**
     * Static and raised after each post, so every notification in the process gets its own id and
     * none replaces an earlier one; it starts again at 1 when the process is recreated.
     */
    public static int notificationId = 1;
    protected NotificationManager notificationManager;

    private void showNotification(String title, String message) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, HomeScreen.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HomeScreen.class);
        stackBuilder.addNextIntent(resultIntent);
        // The stack puts HomeScreen's declared parents beneath it, so Back from a tapped
        // notification walks up that chain; request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for every notification.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);

        mNotifyBuilder.setSmallIcon(getNotificationIcon());
        mNotifyBuilder.setContentTitle(title);
        mNotifyBuilder.setSound(soundUri);
        mNotifyBuilder.setColor(Color.WHITE);
        mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        mNotifyBuilder.setStyle(bigTextStyle);
        mNotifyBuilder.setContentText(message);
        // Tapping the notification also removes it.
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentIntent(resultPendingIntent);
        Notification notification = mNotifyBuilder.build();
        notificationManager.notify(notificationId++, notification);
    }

    private int getNotificationIcon() {

        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher : R.drawable.ic_launcher;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) {
            return;
        }
        try {
            if (remoteMessage.getNotification() != null) {
                String title = remoteMessage.getNotification().getTitle();
                String message = remoteMessage.getNotification().getBody();
                // An empty body posts nothing.
                if (!message.equalsIgnoreCase("")) {
                    showNotification(title, message);
                }
            }
            if (remoteMessage.getData().size() > 0) {
                try {
                    // Title and message are read from a nested data object; a missing key throws a
                    // JSONException that the inner catch handles, so the notification payload
                    // handled above is unaffected.
                    JSONObject json = new JSONObject(remoteMessage.getData().toString());
                    JSONObject dataObject = json.getJSONObject("data");
                    String title = dataObject.getString("title");
                    String message = dataObject.getString("message");
                    if (!message.equalsIgnoreCase("")) {
                        showNotification(title, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
