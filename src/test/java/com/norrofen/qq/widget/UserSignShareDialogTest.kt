package com.norrofen.qq.widget

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norrofen.qq.R
import com.norrofen.qq.activity.main.MainActivity
import com.norrofen.qq.event.ShareResultEvent
import com.norrofen.qq.net.response.UserSignShareResponse
import com.norrofen.qq.testutil.ApiStub
import com.norrofen.qq.utils.AppPaths
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserSignShareDialogTest {
    class Recorder {
        var result: String? = null
        @Subscribe fun on(e: ShareResultEvent) { result = e.result }
    }

    @Test
    fun withoutWeChatThePosterIsWrittenUnderShareImageAndOfferedThroughTheSystemSheet() {
        val host = ApiStub.host()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The mine page has loaded: the poster prints its invite code.
        main.findViewById<View>(R.id.main_ll_tab4).performClick()
        idleUntil { main.findViewById<TextView>(R.id.home_user_info_invcode_text)?.text == "邀请码: U10086" }
        val bg = File(main.cacheDir, "bg.png")
        bg.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val data = UserSignShareResponse.DatasBean().apply {
            outPicUrl = bg.path; picSize = "360,640"; qrcodePosition = "100,300"; qrcodeSize = "160,160"
            usercodePosition = "20,40"; usercodeFontSize = "28"; usercodeColor = "#ff0000"
        }
        val dialog = UserSignShareDialog().apply { arguments = Bundle().apply { putSerializable("mData", data) } }
        main.supportFragmentManager.beginTransaction().add(dialog, "share").commitNow()
        val rec = Recorder()
        EventBus.getDefault().register(rec)
        dialog.requireView().findViewById<View>(R.id.user_sign_share_dialog_btn).performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        EventBus.getDefault().unregister(rec)
        assertEquals("suc", rec.result)

        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val file = File(AppPaths.ROOT_PATH + "ShareImage/abcd.jpg")
        assertEquals("image/*", send.type)
        assertEquals(FileProvider.getUriForFile(main, "com.norrofen.qq.zxsx_file_provider", file), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        val poster = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(listOf(360, 640), listOf(poster.width, poster.height))
        val qr = IntArray(160 * 160).also { poster.getPixels(it, 0, 160, 100, 300, 160, 160) }
        assertTrue(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(160, 160, qr)))).text.startsWith(host.replace("zfb/", "invite.html")))
        val red = (0 until 360 * 640).filter { poster.getPixel(it % 360, it / 360).let { c -> Color.red(c) > 200 && Color.green(c) < 90 } }
        assertEquals(listOf(20, 40), listOf(red.minOf { it % 360 } / 10 * 10, red.minOf { it / 360 } / 10 * 10))
        val code = Rect().also { Paint().apply { textSize = 28f }.getTextBounds("U10086", 0, 6, it) }
        assertEquals(code.width().toFloat(), (red.maxOf { it % 360 } - red.minOf { it % 360 }).toFloat(), 3f)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
