/*
 * Produces a context whose resources use the language code saved in preferences. The static wrap
 * method reads that code through SharedPreferenceUtils, applies it in a way that depends on the
 * platform version, and returns a ContextWrapper around the result.
 */
package com.torvano.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageContextWrapper extends ContextWrapper {

    public LanguageContextWrapper(Context base) {
        super(base);
    }


    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context) {
        // From Android 7.0 a single-entry locale list is set on the configuration and as the
        // process default, then a new configuration context is built from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = new Locale(SharedPreferenceUtils.getLANGUAGE(context));
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else {
            Locale locale = new Locale(SharedPreferenceUtils.getLANGUAGE(context));
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            // Older versions also change the default locale and push the change into the existing
            // resources, altering the passed context; from API 17 a fresh configuration context is
            // built as well.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context = context.createConfigurationContext(configuration);
            }
        }
        return new ContextWrapper(context);
    }

}
