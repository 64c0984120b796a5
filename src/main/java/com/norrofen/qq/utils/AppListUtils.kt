/*
 * Finds the installed store apps by asking which activities would open this app's own market
 * details link.
 */
package com.norrofen.qq.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppListUtils {
    /** Package names of the installed app markets (the apps that open a market:// link). */
    fun getAppMarkets(ctx: Context): List<String> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName))
        // distinct() keeps one name per app that has several matching activities.
        return ctx.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.packageName }.distinct()
    }
}
