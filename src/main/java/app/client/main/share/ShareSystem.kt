package app.client.main.share

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Shares through the system share sheet. */
class ShareSystem {
    companion object {
        @JvmStatic
        fun shareText(activity: Activity, text: String) {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(intent, null))
        }

        /** A local file goes as the picture itself; a web address as its link. */
        @JvmStatic
        fun shareImage(activity: Activity, pathOrUrl: String) {
            val file = File(pathOrUrl.removePrefix("file://"))
            if (!file.isFile) return shareText(activity, pathOrUrl)
            val uri = FileProvider.getUriForFile(activity, "com.norrofen.qq.zxsx_file_provider", file)
            val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
