package app.client.main.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import app.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norrofen.qq.base.MyApplication
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

/**
 * WeChat shares through the open SDK, sent as the package and app id ImageUtils.setShareApp chose
 * (the app's own package when none is set), and the QQ share.
 */
class ShareSdk {
    companion object {
        private const val FRIEND = SendMessageToWX.Req.WXSceneSession
        private const val TIMELINE = SendMessageToWX.Req.WXSceneTimeline

        private fun send(media: WXMediaMessage.IMediaObject, scene: Int, title: String?, desc: String?, thumb: Bitmap?) {
            val app: Context = MyApplication.mappContext
            val pkg = ImageUtils.sharePackageName
            val sender = try {
                if (pkg == "" || pkg == app.packageName) app else app.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY)
            } catch (e: Exception) {
                app
            }
            val api = WXAPIFactory.createWXAPI(sender, ImageUtils.shareWxAppId, false)
            api.registerApp(ImageUtils.shareWxAppId)
            val msg = WXMediaMessage(media)
            msg.title = title
            msg.description = desc
            if (thumb != null) msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true))
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = scene
            api.sendReq(req)
        }

        /** Loads url (web or local) and hands over the picture, or null when there is none. */
        private fun withImage(url: String?, block: (Bitmap?) -> Unit) {
            if (url.isNullOrEmpty()) return block(null)
            Glide.with(MyApplication.mappContext).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = block(resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = block(null)
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }

        private fun page(url: String?, title: String?, desc: String?, thumbUrl: String?, scene: Int) =
            withImage(thumbUrl) { send(WXWebpageObject(url), scene, title, desc, it) }

        private fun video(url: String?, title: String?, desc: String?, thumbUrl: String?, scene: Int) =
            withImage(thumbUrl) { send(WXVideoObject().apply { videoUrl = url }, scene, title, desc, it) }

        private fun image(url: String?, scene: Int) = withImage(url) { if (it != null) send(WXImageObject(it), scene, null, null, it) }

        @JvmStatic fun shareWxWebPage(url: String?, title: String?, desc: String?, imageUrl: String?) = page(url, title, desc, imageUrl, FRIEND)
        @JvmStatic fun shareTimelineWebPage(url: String?, title: String?, desc: String?, imageUrl: String?) = page(url, title, desc, imageUrl, TIMELINE)
        @JvmStatic fun shareWxVideo(url: String?, title: String?, desc: String?, imageUrl: String?) = video(url, title, desc, imageUrl, FRIEND)
        @JvmStatic fun shareTimelineVideo(url: String?, title: String?, desc: String?, imageUrl: String?) = video(url, title, desc, imageUrl, TIMELINE)
        @JvmStatic fun shareImageTextToFriend(url: String?, title: String?, desc: String?, thumbUrl: String?) = page(url, title, desc, thumbUrl, FRIEND)
        @JvmStatic fun shareImageTextToTimeline(url: String?, title: String?, desc: String?, thumbUrl: String?) = page(url, title, desc, thumbUrl, TIMELINE)
        @JvmStatic fun shareVideoToFriend(url: String?, title: String?, desc: String?, thumbUrl: String?) = video(url, title, desc, thumbUrl, FRIEND)
        @JvmStatic fun shareVideoToTimeline(url: String?, title: String?, desc: String?, thumbUrl: String?) = video(url, title, desc, thumbUrl, TIMELINE)
        @JvmStatic fun shareTextToFriend(text: String?) = send(WXTextObject(text), FRIEND, null, text, null)
        @JvmStatic fun shareTextToTimeline(text: String?) = send(WXTextObject(text), TIMELINE, null, text, null)
        @JvmStatic fun shareImageToFriend(imageUrl: String?) = image(imageUrl, FRIEND)
        @JvmStatic fun shareImageToTimeline(imageUrl: String?) = image(imageUrl, TIMELINE)

        /** The QR code picture (its URL or path) to a WeChat friend. */
        @JvmStatic fun shareQrCode(imageUrl: String?) = image(imageUrl, FRIEND)

        @JvmStatic fun shareBitmap(bitmap: Bitmap) = send(WXImageObject(bitmap), FRIEND, null, null, bitmap)

        @JvmStatic
        fun shareToQQ(activity: Activity, title: String?, desc: String?, url: String?, imageUrl: String?, listener: IUiListener) {
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
            Tencent.createInstance("", activity).shareToQQ(activity, params, listener)
        }
    }
}
