package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.common.lib.util.JsBridge
import app.util.AppConfig
import app.util.PrefsReader
import com.norrofen.qq.base.BaseFragment
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Quest tab: the web page whose URL MainActivity stored from the bottom menu; reloads on RefreshEvent "quest". */
open class QuestFragment : BaseFragment() {
    open val urlKey: String get() = AppConfig.keyQuestUrl()
    open val refreshTag = "quest"
    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(JsBridge(requireActivity(), requireActivity(), false), "mobile")
        }
        load()
        EventBus.getDefault().register(this)
        return webView!!
    }

    private fun load() = webView?.loadUrl(PrefsReader.get(MyApplication.mappContext, urlKey, ""))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        if (event.tag == refreshTag) load()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        webView = null
        super.onDestroyView()
    }
}
