package app.client.main.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.net.URLDecoder

object UtilsString {
    fun copyToClipboard(text: String?, ctx: Context?) {
        val cm = ctx?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun decodeStrToUTF8(s: String): String = URLDecoder.decode(s, "UTF-8")
}
