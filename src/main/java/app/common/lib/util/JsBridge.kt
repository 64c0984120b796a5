package app.common.lib.util

import android.app.Activity
import android.webkit.JavascriptInterface
import app.common.lib.event.JsLoadEvent
import com.norrofen.qq.event.ExitAppEvent
import com.norrofen.qq.event.JsExitEvent
import com.norrofen.qq.event.ShowRewardEvent
import org.greenrobot.eventbus.EventBus

/** The pages' "mobile" object: each call posts the event the screens subscribe to. */
class JsBridge(val context: Activity, val activity: Activity, val flag: Boolean) {
    /** The reward popup, on the screen that hosts this page. */
    @JavascriptInterface
    fun showReward(msg: String?) = EventBus.getDefault().post(ShowRewardEvent(activity.javaClass.simpleName, msg))

    /** The page's share function is ready (the lucky wheel). */
    @JavascriptInterface
    fun jsLoaded(msg: String?) = EventBus.getDefault().post(JsLoadEvent(msg))

    @JavascriptInterface
    fun logout() = EventBus.getDefault().post(JsExitEvent())

    @JavascriptInterface
    fun exitApp() = EventBus.getDefault().post(ExitAppEvent())
}
