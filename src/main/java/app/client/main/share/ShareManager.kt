package app.client.main.share

import app.client.main.listener.ShareCallback
import app.util.AppConfig
import app.util.ImageUtils
import com.tencent.tauth.Tencent

object ShareManager {
    /**
     * kind "st" shares a link, "pic" a picture. When the target's app (WeChat, or QQ for the QQ
     * target) is installed, the share goes to its SDK with wxUrl as the link (url for "pic");
     * otherwise to the system sheet: the picture url for "pic", else title, text and url.
     */
    @JvmStatic
    fun share(kind: String, target: String, title: String, desc: String, image: String, url: String, wxUrl: String, callback: ShareCallback) {
        val installed = if (target == AppConfig.qqTarget()) ImageUtils.isAppInstalled(Tencent.QQ_PACKAGE) else ImageUtils.isWeixinInstalled()
        when {
            installed -> callback.onShareWxJarCall(kind, target, title, desc, image, if (kind == "pic") url else wxUrl)
            kind == "pic" -> callback.onShareSystemJarCall(target, url)
            else -> callback.onShareSystemJarCall(target, "$title\n$desc\n$url")
        }
    }
}
