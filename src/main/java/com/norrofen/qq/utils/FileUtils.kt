/*
 * Empties a folder; a missing or unreadable path lists as null, so nothing happens.
 */
package com.norrofen.qq.utils

import android.content.Context
import java.io.File

object FileUtils {
    /** Deletes everything inside dirPath; the folder itself stays. */
    fun clearDir(ctx: Context, dirPath: String) {
        File(dirPath).listFiles()?.forEach { it.deleteRecursively() }
    }
}
