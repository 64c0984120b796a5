package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.norrofen.qq.activity.main.MainActivity
import com.norrofen.qq.activity.web.DoWebViewActivity
import com.norrofen.qq.activity.web.ExoSmallVideoDetailActivity

/**
 * Every screen change the app makes.
 */
object ArticleRouter {

    /** Brings the running MainActivity forward; its onNewIntent selects tab btnId. */
    @JvmStatic
    fun openTab(activity: Activity, btnId: String, clearTop: Boolean) {
        val intent = Intent(activity, MainActivity::class.java).putExtra("btnId", btnId)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or if (clearTop) Intent.FLAG_ACTIVITY_CLEAR_TOP else 0)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openHome(activity: Activity) = openTab(activity, "0", true)

    /** After logout the app stays on its home tab. */
    @JvmStatic
    fun handleLogout(activity: Activity) = openHome(activity)

    private fun openWeb(activity: Activity, url: String, isPush: Int = 0) {
        activity.startActivity(
            Intent(activity, DoWebViewActivity::class.java).putExtra("loadUrl", url).putExtra("isPush", isPush)
        )
    }

    @JvmStatic
    fun openUrl(activity: Activity, url: String) = openWeb(activity, url)

    @JvmStatic
    fun openWebPage(activity: Activity, url: String) = openWeb(activity, url)

    @JvmStatic
    fun openArticle(activity: Activity, url: String) = openWeb(activity, url)

    @JvmStatic
    fun openWebArticle(activity: Activity, url: String) = openWeb(activity, url)

    @JvmStatic
    fun openGallery(activity: Activity, url: String) = openWeb(activity, url)

    @JvmStatic
    fun openBaiduArticle(activity: Activity, url: String, id: String, classify: String) = openWeb(activity, url)

    @JvmStatic
    fun openArticleWithSource(activity: Activity, url: String, id: String, classify: String) = openWeb(activity, url)

    /** Push landing pages: back from them goes home. */
    @JvmStatic
    fun openSourceArticle(activity: Activity, url: String, sourceId: String, clazz: String) = openWeb(activity, url, 1)

    @JvmStatic
    fun openOtherPage(activity: Activity, url: String) = openWeb(activity, url, 1)

    /** The video list and position come with the sticky VideoListEvent. */
    @JvmStatic
    fun openVideo(activity: Activity) = activity.startActivity(Intent(activity, ExoSmallVideoDetailActivity::class.java))

    @JvmStatic
    fun openStore(activity: Activity) = openExternalApp(activity, "market://details?id=" + activity.packageName)

    /** Opens a link in the app that handles its scheme (weixin://, alipays://, market://). */
    @JvmStatic
    fun openExternalApp(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtils.show("未安装对应的应用")
        }
    }
}
