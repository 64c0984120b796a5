package app.util

import android.provider.Settings
import com.norrofen.qq.base.MyApplication
import java.util.UUID

/** The account is the device: the server knows the user by the device id. */
object AccountManager {
    private const val KEY_DEVICE_ID = "deviceId"

    @JvmStatic
    fun getDeviceId(): String {
        val ctx = MyApplication.mappContext
        var id = PrefsReader.get(ctx, KEY_DEVICE_ID, "")
        if (id == "") {
            id = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
                ?: UUID.randomUUID().toString()
            PrefsReader.putString(ctx, KEY_DEVICE_ID, id)
        }
        return id
    }

    @JvmStatic
    fun getUserId(): String = getDeviceId()

    @JvmStatic
    fun getOpenId(): String = getDeviceId()

    object UserUtils {
        @JvmStatic
        fun getUserToken(): String = getDeviceId()
    }
}
