package app.util

import android.content.pm.PackageManager
import com.norrofen.qq.base.MyApplication

object ImageUtils {
    /** WeChat app package and app id the next WeChat share uses; "" for the defaults. */
    @JvmStatic
    var sharePackageName = ""
    @JvmStatic
    var shareWxAppId = ""

    /** A protocol-relative "//host/x" gets "http:"; other URLs are returned unchanged. */
    @JvmStatic
    fun toImageUrl(url: String): String = if (url.startsWith("//")) "http:$url" else url

    @JvmStatic
    fun setShareApp(packageName: String, wxAppId: String) {
        sharePackageName = packageName
        shareWxAppId = wxAppId
    }

    @JvmStatic
    fun isWeixinInstalled(): Boolean = isAppInstalled("com.tencent.mm")

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean = try {
        MyApplication.mappContext.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
