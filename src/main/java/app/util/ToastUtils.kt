package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.norrofen.qq.base.MyApplication

object ToastUtils {
    @JvmStatic
    fun show(msg: String) {
        Toast.makeText(MyApplication.mappContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showNoNetwork() = show("网络不可用,请检查网络设置")

    /** The device id the web cookie carries. */
    @JvmStatic
    val deviceId: String
        get() = AccountManager.getDeviceId()

    @JvmStatic
    fun getStatusBarHeight(ctx: Context): Int {
        val id = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) ctx.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isNotificationEnabled(ctx: Context?): Boolean =
        ctx != null && NotificationManagerCompat.from(ctx).areNotificationsEnabled()

    @JvmStatic
    fun openNotificationSettings(activity: Activity?) {
        activity ?: return
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivity(intent)
    }

    /** Opens a QQ link (a mqqapi:// or web link) in the app that handles it. */
    @JvmStatic
    fun openQQ(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            show("请先安装QQ")
        }
    }
}
