package app.util

import android.content.Context

/** The app's SharedPreferences. */
object PrefsReader {
    private const val NAME = "app_prefs"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun get(ctx: Context, key: String, default: String): String =
        prefs(ctx).getString(key, default) ?: default

    fun putString(ctx: Context, key: String, value: String) {
        prefs(ctx).edit().putString(key, value).apply()
    }

    fun putInt(ctx: Context, key: String, value: Int) {
        prefs(ctx).edit().putInt(key, value).apply()
    }

    fun clear(ctx: Context) {
        prefs(ctx).edit().clear().apply()
    }
}
