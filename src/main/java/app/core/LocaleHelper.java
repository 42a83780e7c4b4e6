/*
 * Holds one app-wide locale and applies it to resources by one of two routes, chosen by API level.
 * setLocale stores it and makes it the JVM default. Below API 17, applyLocaleLegacy rewrites the
 * application's resource configuration. From API 17 on, applyLocaleToWrapper sets an override
 * configuration on a context wrapper. Both do nothing until setLocale has been given a non-null
 * locale.
 */
package app.core;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleHelper {
    private static Locale locale;

    public static void applyLocaleLegacy(Application application, Configuration config) {
        if (locale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration newConfig = new Configuration(config);
            newConfig.locale = locale;
            Resources res = application.getBaseContext().getResources();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }

    public static void applyLocaleToWrapper(ContextThemeWrapper wrapper) {
        if (locale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = new Configuration();
            config.setLocale(locale);
            // ContextThemeWrapper accepts an override only before its resources are first used, so
            // this must be called early in the wrapper's life.
            wrapper.applyOverrideConfiguration(config);
        }
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
        if (locale != null) {
            Locale.setDefault(locale);
        }
    }
}
