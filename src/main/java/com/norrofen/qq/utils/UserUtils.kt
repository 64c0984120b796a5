/*
 * Reads app and device facts for requests and for the poster. Each version call looks up
 * PackageInfo again through the application context.
 */
package com.norrofen.qq.utils

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import app.util.AccountManager
import app.util.AppConfig
import app.util.PrefsReader
import com.norrofen.qq.base.MyApplication

object UserUtils {
    private fun packageInfo() = MyApplication.mappContext.let { it.packageManager.getPackageInfo(it.packageName, 0) }

    /**
     * Prefixing "" turns a null versionName into the text "null" rather than null.
     */
    fun getAppVersionInfo(): String = "" + packageInfo().versionName

    /**
     * The long version code is cut to an Int, so only its low 32 bits are kept.
     */
    fun getVersionCode(): Int = PackageInfoCompat.getLongVersionCode(packageInfo()).toInt()

    fun getDeviceInfo(): String = Build.MODEL

    /**
     * An empty array counts as not granted, for example when a request is cancelled; [0, -1] fails
     * as well, because the -1 is a denial.
     */
    fun isAllGranted(grantResults: IntArray) =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    fun getUserId() = AccountManager.getUserId()

    /** The code printed on the share poster: the invite code of the last mine page, else the account's id. */
    fun getUserCode() = PrefsReader.get(MyApplication.mappContext, AppConfig.keyUserCode(), "").ifEmpty { AccountManager.getUserId() }
}
