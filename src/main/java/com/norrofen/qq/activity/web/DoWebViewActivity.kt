/*
 * Shows a web page in a WebView with the user's login cookie attached, and links that page to the
 * app. onInitView reads the URL and push flag from the intent and finds the views. onInitData then
 * sets up the WebView, and synCookies writes the cookies and loads the URL. The page calls the app
 * through a JavaScript interface, and EventBus events set a flag or add a view; onResume calls
 * page JavaScript and may reload. File-chooser requests open an image picker, whose result comes
 * back through onActivityResult to the stored callback.
 */
package com.norrofen.qq.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import app.common.lib.event.JsLoadEvent
import com.norrofen.qq.event.ShowRewardEvent
import app.util.AccountManager
import app.util.AppConfig
import app.util.ArticleRouter
import app.common.lib.util.DownloadHelper
import app.common.lib.util.JsBridge
import app.util.ToastUtils

import com.norrofen.qq.R
import com.norrofen.qq.base.BaseActivity
import com.norrofen.qq.base.BaseWebChromeClient
import com.norrofen.qq.base.BaseWebViewClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DoWebViewActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onInitView; every method that touches it needs onInitView to have run first, or
     * the lateinit access throws.
     */
    private lateinit var webView: WebView
    /**
     * Starts as an empty string, but getStringExtra gives null when the intent has no "loadUrl"
     * extra, and onInitData treats that case as having nothing to show.
     */
    private var url: String? = ""
    /**
     * The token is read once, on first use; a token that changes later is not seen by a synCookies
     * reload.
     */
    private val cookieValue: String by lazy { AccountManager.UserUtils.getUserToken() }
    /**
     * Set to 1 for a pushed launch; the back button and back key then also open the home screen.
     */
    private var isPush = 0
    private val tag = "DoWebViewActivity"
    /**
     * Set by a JsLoadEvent and cleared by onResume after it has called the page's notify function
     * once.
     */
    private var jsFunLoaded: Boolean = false
    /**
     * Holds the page's pending file-chooser callback, which must get exactly one onReceiveValue
     * call, with URIs or null, before the page can ask again.
     */
    private var uploadMessage: ValueCallback<Uri>? = null

    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null
    override fun onInflaterLayout(): Int {
        return R.layout.activity_do_web_view
    }

    /**
     * With no URL the activity leaves for the home screen. An empty URL still gets a set-up
     * WebView, but synCookies loads nothing.
     */
    override fun onInitData() {
        if (url != null) {
            initWebView()
        } else {
            ArticleRouter.openHome(this)
            finish()
        }
    }

    //注入js
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        var webSettings = webView.settings
        // Needed both for page scripts and for the "mobile" interface added below.
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8" //设置字符集
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true //设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.allowFileAccessFromFileURLs = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, an HTTPS page may not load HTTP subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // Page scripts reach JsBridge as window.mobile.
        webView.addJavascriptInterface(JsBridge(this, this, false), "mobile")
        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                try {
                    // The download starts one second later on the main thread; the file name is
                    // "tg_download_" plus the current milliseconds, so two downloads get different
                    // names.
                    Handler().postDelayed({
                        val name = "tg_download_" + System.currentTimeMillis()
                        if (mimetype!!.contains("application")) {
                            val fileName = url?.let {
                                url?.lastIndexOf("/")
                            }
                            if (null != url && null != fileName) {
                                val apkName = "$name.apk"
                            }
                        }
                        val downloadHelper = DownloadHelper(this@DoWebViewActivity)
                        downloadHelper.download(url, name)
                    }, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        // Puts the page title into the toolbar and sends file-chooser requests to the image
        // picker.
        webView.webChromeClient = object : BaseWebChromeClient(this, this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                val textView = findViewById<TextView>(R.id.tool_bar_normal_text)
                textView?.text = title
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                Log.i(tag, "选择文件-- 5.0")
                // Returning true tells the WebView that the activity now owns this callback and
                // will answer it from onActivityResult or openImagePicker.
                uploadMessageArray = filePathCallback
                openImagePicker()
                return true
            }

        }

        webView.webViewClient = object : BaseWebViewClient(url, this, false) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@DoWebViewActivity, tag, "onPageStarted::[url = $url]")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@DoWebViewActivity, tag, "onPageFinished::[url = $url]")
            }

            // Returns true to keep the WebView from loading the URL itself. Only http(s) links go
            // to the base client; weixin and alipays links open another app, and every other
            // scheme is dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                var flag = true
                url?.let {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        flag = super.shouldOverrideUrlLoading(view, url)
                    } else if (url.startsWith("weixin") || url.startsWith("alipays")) {
                        ArticleRouter.openExternalApp(this@DoWebViewActivity, url)
                    }
                }
                return flag
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Cancelling stops the load of any page whose certificate fails, instead of going
                // on.
                handler?.cancel()
            }
        }
        synCookies()
    }

    /**
     * Sets the login cookie and a second domain cookie for the URL, saves them to storage, and
     * only then loads the URL, so the first request already carries them. It is also called again
     * from onResume to reload.
     */
    private fun synCookies() {
        if (url != "") {
            val cookieManager = CookieManager.getInstance()
            val cookieText: StringBuilder = StringBuilder()
            // The value is the token, then "!android!", then the device id, e.g.
            // key=abc!android!123.
            cookieText.append(AppConfig.cookieName.cookieKey)
                .append("=")
                .append(cookieValue)
                .append("!android!")
                .append(ToastUtils.deviceId)
            cookieManager.setCookie(url, cookieText.toString())
            cookieText.clear()
            cookieText.append("domain")
                .append("=")
                .append("app.example")
            cookieManager.setCookie(url, cookieText.toString())
            // Before API 21, CookieSyncManager must be created before it can sync. From API 21,
            // CookieManager.flush writes the cookies to disk.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this)
                val cookieSyncManager = CookieSyncManager.getInstance()
                cookieSyncManager.sync()
            } else {
                val cookieManager = CookieManager.getInstance()
                cookieManager.flush()
            }

            // Only read back for the log.
            val cookie = CookieManager.getInstance().getCookie(url)
            mPrint(this, tag, "加载url 测试cookie = $cookie")
            webView.loadUrl(url)

        }
    }


    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }

        } catch (e: Exception) {

        }
        // Reads the URL before onInitData needs it; a missing "isPush" extra counts as 0.
        intent?.let {
            url = it.getStringExtra("loadUrl")
            isPush = it.getIntExtra("isPush", 0)
        }
        webView = findViewById(R.id.do_web_detail)
        val leftBtn: ImageView = findViewById(R.id.tool_bar_normal_back)
        leftBtn?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> {
                // A pushed launch opens home; otherwise the button steps back through page history
                // and closes the activity once there is none.
                if (isPush == 1) {
                    ArticleRouter.openHome(this)
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            (webView.parent as? ViewGroup)?.removeAllViews()
            webView.removeAllViews()
            webView.destroy()
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onNotifyPageLoadJsFun(event: JsLoadEvent?) {
        event?.let {
            it.msg
            jsFunLoaded = true
        }
    }

    @Subscribe
    fun onShowRewardDialog(event: ShowRewardEvent) {
        mPrint(this, tag, "AndroidJsUtils=>活动网页收到了显示的消息=> ${event.type}")
        // Only reward events whose type names this activity are acted on.
        if (event.type == "DoWebViewActivity") {
            addJifeiView(event.showMsg.toString())
        }
    }

    /**
     * Runs on every return to the foreground, including the first one, and calls the page's global
     * onResume function.
     */
    override fun onResume() {
        super.onResume()
        try {
            val loadUrl = url
            if (loadUrl == null || loadUrl == "") {
                return
            }
            webView.loadUrl("javascript:onResume()")
            // Turntable pages get shareNofifyFunc only once for each JsLoadEvent, since the flag
            // is cleared right after the call.
            if (loadUrl.contains("luckTurn.action")) {//大转盘url
                if (jsFunLoaded) {
                    mPrint(this, tag, "大转盘url,需要加载js方法")
                    webView.loadUrl("javascript:shareNofifyFunc()")
                    jsFunLoaded = false
                } else {
                    mPrint(this, tag, "大转盘url,不需要加载js方法")
                }
            } else {
                mPrint(this, tag, "不是大转盘url")
            }

            val params = Uri.parse(loadUrl)
            // When this query parameter of the loaded URL is "1", synCookies sets the cookies
            // again and reloads the page on every resume.
            val mReload = params.getQueryParameter("bfzyaphdhb")
            mPrint(this, tag, "mReload = $mReload")
            if (mReload != null && mReload == "1") {
                mPrint(this, tag, "需要重新加载")
                synCookies()
            } else {
                mPrint(this, tag, "不需要重新加载")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If no picker can be started, the pending callbacks get null right away, so the page is not
     * left waiting.
     */
    private fun openImagePicker() {
        try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            // Request code 1024 links this picker to the check in onActivityResult.
            startActivityForResult(intent, 1024)
        } catch (e: Exception) {
            e.printStackTrace()
            if (uploadMessageArray != null) {
                uploadMessageArray?.onReceiveValue(null)
                uploadMessageArray = null
            }
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        }
    }


    /**
     * Sends the picked URI to whichever callback is waiting, as a one-element array for the array
     * callback. If the result has no data URI, the callback stays set.
     */
    private fun setResultAndFinish(intent: Intent?) {
        if (uploadMessageArray != null) {
            intent?.let {
                it.data?.let {
                    val results = arrayOf(it)
                    uploadMessageArray?.onReceiveValue(results)
                    uploadMessageArray = null
                }
            }

        }
        if (uploadMessage != null) {
            intent?.let {
                it.data?.let {
                    uploadMessage?.onReceiveValue(it)
                    uploadMessage = null
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The result code decides the answer: OK sends the picked image on, and cancel sends null
        // to free the page's chooser.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            setResultAndFinish(intent)
        } else if (requestCode == 1024 && resultCode == Activity.RESULT_CANCELED) {
            if (uploadMessageArray != null) {
                uploadMessageArray?.onReceiveValue(null)
                uploadMessageArray = null
            }
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        }
    }

    override fun onBackPressed() {
        // super already finishes the activity; a pushed launch also opens the home screen.
        super.onBackPressed()
        if (isPush == 1) {
            ArticleRouter.openHome(this)
        } else {
            finish()
        }
    }

}
