package app.util;

import android.content.Context;

/**
 * The application context for code that has none at hand; MyApplication sets it first thing.
 */
public final class AppContext {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
