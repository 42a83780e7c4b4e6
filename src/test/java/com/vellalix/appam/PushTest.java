/*
 * Robolectric tests of push handling. InstanceIDService.onNewToken saves the token under the
 * "device_token" preference, and a later HomeScreen sends it to the recording backend as a JSON
 * body with "deviceID" and "name". GcmNotificationService turns notification and data messages
 * into posted notifications whose content intent opens HomeScreen. Messages with nothing to show
 * post no notification.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.vellalix.appam.pushnotification.GcmNotificationService;
import com.vellalix.appam.pushnotification.InstanceIDService;
import com.vellalix.appam.screen.HomeScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.PreferenceHelper;

public class PushTest extends AppTest {

    /**
     * Wraps recorded() so that its checked IOException becomes unchecked, which lets the lambda
     * passed to waitFor call it without a try block.
     */
    private List<String> requests() {
        try {
            return recorded();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void newTokenIsStoredAndHomeRegistersItWithTheBackend() throws Exception {
        Robolectric.buildService(InstanceIDService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", PreferenceHelper.getStringPref(context(), "device_token"));
        // the device's id, which Robolectric leaves unset
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Robolectric.buildActivity(HomeScreen.class).setup();
        // The registration request is not there right after setup, so the test polls until the
        // backend has recorded one before reading the first body.
        waitFor(() -> !requests().isEmpty());
        JSONObject body = new JSONObject(requests().get(0));
        assertEquals("token-1", body.getString("deviceID"));
        assertFalse(body.getString("name").isEmpty());
    }

    @Test
    public void notificationAndDataPayloadsPostANotificationOpeningHomeAndEmptyOnesNone() {
        GcmNotificationService service = Robolectric.buildService(GcmNotificationService.class).create().get();
        Bundle fcm = new Bundle();
        // These bundle keys are where RemoteMessage reads its notification title and body from, so
        // this message behaves as a notification payload.
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.notification.title", "Morning");
        fcm.putString("gcm.notification.body", "Read today's bread");
        service.onMessageReceived(new RemoteMessage(fcm));
        // The second message is data-only, with title and message inside a JSON string under
        // "data". The third is empty, and the fourth is a notification whose body is "". Only the
        // first two may produce notifications.
        service.onMessageReceived(new RemoteMessage.Builder("x")
                .addData("data", "{\"title\":\"Evening\",\"message\":\"Pray with us\"}").build());
        service.onMessageReceived(new RemoteMessage.Builder("x").build());
        fcm.putString("gcm.notification.body", "");
        service.onMessageReceived(new RemoteMessage(fcm));

        NotificationManager manager = context().getSystemService(NotificationManager.class);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(HomeScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Sorting makes the comparison independent of the order in which the manager returns the
        // notifications.
        Collections.sort(shown);
        assertEquals(List.of("Evening: Pray with us", "Morning: Read today's bread"), shown);
    }
}
