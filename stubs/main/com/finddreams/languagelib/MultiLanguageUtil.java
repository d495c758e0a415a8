// Stand-in for finddreams MultiLanguageUtil (not served): keeps the chosen language type in
// SharedPreferences and applies its locale to the application, to every activity as it is created,
// and to contexts passed through attachBaseContext. Types as the app numbers them: 0 follow system,
// 1 English, 2 Simplified Chinese, 3 Traditional Chinese, 4 Japanese.
package com.finddreams.languagelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public class MultiLanguageUtil {
    private static final String PREFS = "multi_language";
    private static final String KEY_LANGUAGE_TYPE = "language_type";

    private static MultiLanguageUtil instance;

    private final Context context;

    private MultiLanguageUtil(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new MultiLanguageUtil(app);
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(instance.new LocaleApplier());
            }
        }
        instance.apply(app.getResources());
    }

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MultiLanguageUtil.init(Context) has not been called");
        }
        return instance;
    }

    /** Returns a context whose configuration carries the stored language's locale. */
    public static Context attachBaseContext(Context context) {
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(localeOf(storedType(context)));
        return context.createConfigurationContext(config);
    }

    public int getLanguageType() {
        return storedType(context);
    }

    /** The phone's own locale, which the app's language choice does not change. */
    public Locale getSysLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public void updateLanguage(int languageType) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_LANGUAGE_TYPE, languageType).apply();
        apply(context.getResources());
    }

    @SuppressWarnings("deprecation")
    private void apply(Resources resources) {
        Locale locale = localeOf(getLanguageType());
        Locale.setDefault(locale);
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static int storedType(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE_TYPE, 0);
    }

    private static Locale localeOf(int languageType) {
        switch (languageType) {
            case 1:
                return Locale.ENGLISH;
            case 2:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return Locale.TRADITIONAL_CHINESE;
            case 4:
                return Locale.JAPANESE;
            default:
                return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
    }

    private final class LocaleApplier implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            apply(activity.getResources());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
