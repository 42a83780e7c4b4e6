/*
 * Saves each newly issued Firebase messaging token through PreferenceHelper under the device_token
 * key; received messages get only the base class handling.
 */
package com.vellalix.appam.pushnotification;

import app.core.PreferenceHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Stores the device token whenever a new one is issued.
 */
public class InstanceIDService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        PreferenceHelper.putStringPref(getApplicationContext(), "device_token", newToken);
    }
}
