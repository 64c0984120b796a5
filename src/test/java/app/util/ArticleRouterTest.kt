/*
 * Calls each ArticleRouter entry point from a bare Activity and takes the Intent it started from
 * the shadow's queue. Seven web routes must open DoWebViewActivity with loadUrl set and isPush 0,
 * and two others set isPush 1. The tab routes must go to MainActivity with a btnId and exactly the
 * clear-top and single-top flags. The last routes start the small-video player and a market VIEW
 * Intent for the app's own package.
 */
package app.util

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleRouterTest {
    @Test
    fun eachRouteStartsItsActivityWithItsExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Runs one route and pops the next started Intent, so each route is checked against only
        // the activity it started itself.
        fun next(route: () -> Unit): Intent {
            route()
            return shadowOf(activity).nextStartedActivity
        }
        val web = "com.norrofen.qq.activity.web.DoWebViewActivity"
        val url = "http://app.example/a.html"
        val pages = listOf<() -> Unit>(
            { ArticleRouter.openUrl(activity, url) }, { ArticleRouter.openWebPage(activity, url) },
            { ArticleRouter.openArticle(activity, url) }, { ArticleRouter.openWebArticle(activity, url) },
            { ArticleRouter.openGallery(activity, url) }, { ArticleRouter.openBaiduArticle(activity, url, "1", "0") },
            { ArticleRouter.openArticleWithSource(activity, url, "1", "0") }
        )
        for (route in pages) {
            val intent = next(route)
            // The -1 default makes a missing isPush fail against 0 rather than pass by default.
            assertEquals(listOf(web, url, 0), listOf(intent.component!!.className, intent.getStringExtra("loadUrl"), intent.getIntExtra("isPush", -1)))
        }
        for (route in listOf<() -> Unit>({ ArticleRouter.openSourceArticle(activity, url, "9", "2") }, { ArticleRouter.openOtherPage(activity, url) })) {
            // Here the default 0 makes a missing isPush fail against the expected 1.
            assertEquals(1, next(route).getIntExtra("isPush", 0))
        }

        val tab = next { ArticleRouter.openTab(activity, "3", true) }
        assertEquals("com.norrofen.qq.activity.main.MainActivity", tab.component!!.className)
        assertEquals("3", tab.getStringExtra("btnId"))
        // An exact equality, so any extra flag set on the Intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, tab.flags)
        // Both home and logout open the home tab, btnId "0".
        assertEquals("0", next { ArticleRouter.openHome(activity) }.getStringExtra("btnId"))
        assertEquals("0", next { ArticleRouter.handleLogout(activity) }.getStringExtra("btnId"))

        assertEquals("com.norrofen.qq.activity.web.ExoSmallVideoDetailActivity", next { ArticleRouter.openVideo(activity) }.component!!.className)
        val store = next { ArticleRouter.openStore(activity) }
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
    }
}
