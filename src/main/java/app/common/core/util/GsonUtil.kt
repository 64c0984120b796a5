package app.common.core.util

import com.google.gson.Gson

object GsonUtil {
    const val DEFAULT = 0

    private val gson = Gson()

    /** The shared Gson; DEFAULT is the only kind. */
    @JvmStatic
    fun getInstance(type: Int): Gson = gson
}
