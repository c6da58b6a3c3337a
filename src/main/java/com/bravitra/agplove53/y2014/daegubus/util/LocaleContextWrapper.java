/*
 * Gives back a Context whose resources resolve with a chosen Locale, such as the one
 * setAppLocaleOreo builds from the saved language code.
 */
package com.bravitra.agplove53.y2014.daegubus.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 앱 안에서 고른 언어로 리소스를 읽도록 Context 를 감싼다.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Copying the current configuration means only the locale changes, and the base context's
        // own configuration is left untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
