/*
 * Reads and writes single values in the app's default SharedPreferences. Writes use apply, which
 * updates memory at once and saves to disk in the background. Reads fall back to false, 0 or ""
 * for absent keys, so a missing key cannot be told apart from a stored default value.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static void putIntPref(Context context, String name, int value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(name, value);
        edit.apply();
    }
    public static void putStringPref(Context context, String name, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putString(name, value);
            edit.apply();
        } catch (Exception e) {
            // Any failure here is rethrown as an unchecked exception; the other put methods do not
            // catch at all.
            throw new RuntimeException(e);
        }
    }

    public static void putBooleanPref(final Context context, final String name, final boolean value) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(name, value);
        edit.apply();
    }
    public static boolean getBooleanPref(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);

    }
    public static int getIntPref(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(name, 0);
    }
    public static String getStringPref(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, "");

    }
}
