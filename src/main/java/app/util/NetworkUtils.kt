package app.util

import android.content.Context
import android.net.ConnectivityManager
import com.norrofen.qq.base.MyApplication

object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val cm = MyApplication.mappContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
