/*
 * Picks the storage root once, falling back to internal files when external storage is
 * unavailable.
 */
package com.norrofen.qq.utils

import com.norrofen.qq.base.MyApplication
import java.io.File

object AppPaths {
    /** The app's own folder, ending in '/'. Its ShareImage/ folder exists once this is read. */
    @JvmField
    val ROOT_PATH: String = (MyApplication.mappContext.getExternalFilesDir(null) ?: MyApplication.mappContext.filesDir)
        .absolutePath + "/"

    init {
        // mkdirs also creates any missing parents.
        File(ROOT_PATH + "ShareImage/").mkdirs()
    }
}
