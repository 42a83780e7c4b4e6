package com.vellalix.appam.pushnotification;

import app.core.PreferenceHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.b_2;

/**
 * Stores the device token whenever a new one is issued.
 */
public class InstanceIDService extends FirebaseMessagingService {

    @Override
    public void a(b_2 remoteMessage) {
        super.a(remoteMessage);
    }

    @Override
    public void b(String newToken) {
        super.b(newToken);
        // Each newly issued token overwrites the value under "device_token"; anything reading it
        // must use the same key.
        PreferenceHelper.putStringPref(getApplicationContext(), "device_token", newToken);
    }
}
