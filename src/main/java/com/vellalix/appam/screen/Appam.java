/*
 * Sets a fixed locale in LocaleHelper at startup and applies it to the current configuration, then
 * applies it again through applyLocaleLegacy on each configuration change.
 */
package com.vellalix.appam.screen;

import android.app.Application;
import android.content.res.Configuration;

import app.core.LocaleHelper;

import java.util.Locale;

public class Appam extends Application {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyLocaleLegacy(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Locale locale = new Locale("tl");
        LocaleHelper.setLocale(locale);
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        LocaleHelper.applyLocaleLegacy(this, configuration);
    }
}
