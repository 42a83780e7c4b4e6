/*
 * Holds one OkHttp client with RequestLoggingInterceptor, shared by the Retrofit requests, and an
 * online check that the fragments run before each load. A false result sends the caller down its
 * offline path.
 */
package com.vellalix.appam.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.RequestLoggingInterceptor;

import okhttp3.OkHttpClient;

/**
 * Connectivity check shared by the screens that load from the network.
 */
public class NetworkUtils {

    /**
     * One client, with request logging, for the requests made through Retrofit.
     */
    public static final OkHttpClient loggingClient = new OkHttpClient.Builder()
            .addInterceptor(new RequestLoggingInterceptor()).build();

    /**
     * True when a network is connected; no manager or no active network gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service there is no way to tell, so the device counts as
        // offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // The active network info is null when no default network is up, which also reads as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
