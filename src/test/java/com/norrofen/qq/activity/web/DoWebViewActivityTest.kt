/*
 * Robolectric tests that launch DoWebViewActivity with a "loadUrl" and "isPush" intent and read
 * its detail WebView through the Robolectric shadow: the URL it loaded last, its settings, the
 * login cookie, back-button handling and the "mobile" JavaScript bridge. build() only returns a
 * controller, so each test picks how far the lifecycle runs. web() gives the shadow, which records
 * loads and goBack calls and lets a test set canGoBack.
 */
package com.norrofen.qq.activity.web

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import app.common.lib.event.JsLoadEvent
import app.common.lib.util.JsBridge
import app.util.AccountManager
import com.norrofen.qq.R
import com.norrofen.qq.event.ExitAppEvent
import com.norrofen.qq.event.JsExitEvent
import com.norrofen.qq.event.ShowRewardEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DoWebViewActivityTest {
    private val url = "http://app.example/task.html"

    private fun build(url: String, isPush: Int = 0) = Robolectric.buildActivity(
        DoWebViewActivity::class.java, Intent().putExtra("loadUrl", url).putExtra("isPush", isPush))

    private fun web(a: DoWebViewActivity) = shadowOf(a.findViewById<WebView>(R.id.do_web_detail))

    @Test
    fun loadsUrlWithLoginCookieThenRunsOnResumeAndReloadsWhenAsked() {
        val controller = build(url).create()
        assertEquals(url, web(controller.get()).lastLoadedUrl)
        // The page keeps its "mobile" bridge but gets no file access from file URLs and no plain-HTTP content.
        val settings = controller.get().findViewById<WebView>(R.id.do_web_detail).settings
        assertEquals(listOf(false, WebSettings.MIXED_CONTENT_NEVER_ALLOW), listOf(settings.allowFileAccessFromFileURLs, settings.mixedContentMode))
        // The cookie must carry the user token and device id joined by "!android!". The whole
        // cookie is the assertion message, so a failure shows what was set.
        val token = "token=" + AccountManager.UserUtils.getUserToken() + "!android!" + AccountManager.getDeviceId()
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url).contains(token))
        // Starting and resuming make the activity call the page's onResume() through a javascript:
        // URL, so that becomes the last load.
        assertEquals("javascript:onResume()", web(controller.start().resume().get()).lastLoadedUrl)

        val reload = "$url?bfzyaphdhb=1"
        // setup() runs create, start and resume, yet with this query parameter the last load is
        // still the page URL rather than the javascript:onResume() call.
        assertEquals(reload, web(build(reload).setup().get()).lastLoadedUrl)
    }

    @Test
    fun toolbarBackGoesBackInHistoryOrHomeFromPush() {
        val a = build(url).setup().get()
        // With history, the back button calls goBack once; without history, the activity finishes.
        web(a).setCanGoBack(true)
        a.findViewById<View>(R.id.tool_bar_normal_back).performClick()
        assertEquals(1, web(a).goBackInvocations)
        web(a).setCanGoBack(false)
        a.findViewById<View>(R.id.tool_bar_normal_back).performClick()
        assertTrue(a.isFinishing)

        // Opened with isPush 1, back starts MainActivity with btnId "0" instead.
        val push = build(url, 1).setup().get()
        push.findViewById<View>(R.id.tool_bar_normal_back).performClick()
        val home = shadowOf(push).nextStartedActivity
        assertEquals(listOf("com.norrofen.qq.activity.main.MainActivity", "0"),
            listOf(home.component!!.className, home.getStringExtra("btnId")))
    }

    /**
     * Subscribes to Any, so every event posted on the default bus while it is registered is kept
     * in posting order.
     */
    class Recorder {
        val events = mutableListOf<Any>()
        @Subscribe fun on(e: Any) { events.add(e) }
    }

    @Test
    fun jsCallsPostTheirEventsAndRewardShowsThePopup() {
        val a = build(url).setup().get()
        val bridge = web(a).getJavascriptInterface("mobile") as JsBridge
        val rec = Recorder()
        EventBus.getDefault().register(rec)
        // The finally keeps the recorder off the shared default bus even when a call throws.
        try {
            bridge.showReward("+10金币")
            bridge.jsLoaded("ready")
            bridge.logout()
            bridge.exitApp()
        } finally {
            EventBus.getDefault().unregister(rec)
        }
        // Each bridge call posts exactly one event, in call order, and they are checked without
        // idling, so they arrive on this thread.
        assertEquals(listOf(ShowRewardEvent::class, JsLoadEvent::class, JsExitEvent::class, ExitAppEvent::class),
            rec.events.map { it::class })
        // The reward event names the screen that sent it.
        assertEquals("DoWebViewActivity", (rec.events[0] as ShowRewardEvent).type)
        // The popup is added through the main looper, so it is idled before it is looked up by its
        // "rewardView" tag.
        ShadowLooper.idleMainLooper()
        val popup = a.window.decorView.findViewWithTag<View>("rewardView")
        assertEquals("+10金币", popup.findViewById<TextView>(R.id.tvReward).text.toString())
    }
}
