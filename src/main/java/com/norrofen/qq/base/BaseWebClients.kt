package com.norrofen.qq.base

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

/** The app's web client: pages load in the same view (the default); SSL errors are not proceeded. */
open class BaseWebViewClient(val url: String?, val activity: Activity, val flag: Boolean) : WebViewClient()

open class BaseWebChromeClient(val context: Activity, val activity: Activity) : WebChromeClient()
