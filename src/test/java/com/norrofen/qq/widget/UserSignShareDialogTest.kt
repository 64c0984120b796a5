package com.norrofen.qq.widget

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norrofen.qq.R
import com.norrofen.qq.activity.main.MainActivity
import com.norrofen.qq.event.ShareResultEvent
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean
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
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserSignShareDialogTest {
    /**
     * Keeps the result of the last ShareResultEvent.
     */
    class Recorder {
        var result: String? = null
        @Subscribe fun on(e: ShareResultEvent) { result = e.result }
    }

    @Test
    fun signingOpensThePosterWhichWithoutWeChatIsWrittenUnderShareImageAndOfferedThroughTheSystemSheet() {
        val host = ApiStub.host()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        // The mine page has loaded: the poster prints its invite code.
        main.findViewById<View>(R.id.main_ll_tab4).performClick()
        // The ?. covers the view not existing until the tab has loaded.
        idleUntil { main.findViewById<TextView>(R.id.home_user_info_invcode_text)?.text == "邀请码: U10086" }
        // The sign dialog as the menu opens it, with the stand-in's sign days; 签到 asks for the stand-in's poster.
        val menu = MainActivity::class.java.getDeclaredField("bottomMenuData").apply { isAccessible = true }.get(main) as DatasBean
        MainActivity::class.java.getDeclaredMethod("showSignDialog", List::class.java).apply { isAccessible = true }.invoke(main, menu.signs)
        idleUntil { fm.findFragmentByTag("userSignDialog") != null }
        (fm.findFragmentByTag("userSignDialog") as DialogFragment).requireDialog().findViewById<View>(R.id.dialog_btn).performClick()
        idleUntil { (fm.findFragmentByTag("userSignShareDialog") as? UserSignShareDialog)?.mSignShareBgImage?.drawable != null }
        val dialog = fm.findFragmentByTag("userSignShareDialog") as UserSignShareDialog
        assertEquals(served(host, "sign-in.png"), (dialog.mSignShareBgImage.drawable as BitmapDrawable).bitmap.getPixel(80, 80))
        val rec = Recorder()
        EventBus.getDefault().register(rec)
        dialog.requireView().findViewById<View>(R.id.user_sign_share_dialog_btn).performClick()
        // peek leaves the intent queued, so it can be read below.
        idleUntil { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        EventBus.getDefault().unregister(rec)
        assertEquals("suc", rec.result)

        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val file = File(AppPaths.ROOT_PATH + "ShareImage/abcd.jpg")
        assertEquals("image/*", send.type)
        assertEquals(FileProvider.getUriForFile(main, "com.norrofen.qq.zxsx_file_provider", file), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // The stand-in's signShare: picSize 720,1280, QR code 200x200 at 260,900, user code 28px #333333 at 60,700.
        val poster = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(listOf(720, 1280), listOf(poster.width, poster.height))
        val bg = served(host, "sign-out.png")
        // Compares red, green and blue (shifts 16, 8 and 0) with the sign-out picture within 8
        // each, because JPEG changes colours a little; a channel of 120 against 126 passes.
        poster.getPixel(5, 5).let { c -> assertTrue(listOf(16, 8, 0).all { Math.abs((c shr it and 255) - (bg shr it and 255)) < 8 }) }
        // Copies the 200x200 block at (260, 900) with a row stride of 200.
        val qr = IntArray(200 * 200).also { poster.getPixels(it, 0, 200, 260, 900, 200, 200) }
        // The code must decode to a link that starts with the host's invite.html.
        assertTrue(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(200, 200, qr)))).text.startsWith(host.replace("zfb/", "invite.html")))
        // Scans rows above the QR code (y below 900) for dark pixels; index i is x = i % 720, y =
        // i / 720. The #333333 text has red and green of 51, below 100.
        val code = (0 until 720 * 900).filter { poster.getPixel(it % 720, it / 720).let { c -> Color.red(c) < 100 && Color.green(c) < 100 } }
        // Rounding down to tens absorbs the glyph's side bearing: a leftmost x of 63 counts as 60.
        assertEquals(listOf(60, 700), listOf(code.minOf { it % 720 } / 10 * 10, code.minOf { it / 720 } / 10 * 10))
        val bounds = Rect().also { Paint().apply { textSize = 28f }.getTextBounds("U10086", 0, 6, it) }
        // The drawn code must be as wide as 28 px text measured by Paint, within 3 px.
        assertEquals(bounds.width().toFloat(), (code.maxOf { it % 720 } - code.minOf { it % 720 }).toFloat(), 3f)

        // The tips drop every "/", and the first and last one bound the red part; a single "/" marks nothing.
        for ((tips, shown) in listOf(listOf("签到/领奖") to "签到领奖|", listOf("连续签到/奖励/更多", "分享后/自动到账") to "连续签到奖励更多\n分享后自动到账|奖励更多\n分享后")) {
            // apply changes the shown dialog's own mDatas object before it is passed in.
            val tipped = UserSignShareDialog().apply { arguments = Bundle().apply { putSerializable("mData", dialog.mDatas.apply { tipContent = tips }) } }
            tipped.show(fm, "tips")
            ShadowLooper.idleMainLooper()
            val text = tipped.mSignShareContentText.text as Spanned
            // Forms "text|" followed by each span's text, joined with ", ".
            assertEquals(shown, "$text|" + text.getSpans(0, text.length, ForegroundColorSpan::class.java).joinToString { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
            tipped.dismiss()
        }
    }

    /** The colour of the picture that the stand-in serves under media/[name]. */
    private fun served(host: String, name: String) =
        URL(host.replace("zfb/", "media/$name")).openStream().use { BitmapFactory.decodeStream(it) }.getPixel(0, 0)

    private fun idleUntil(done: () -> Boolean) {
        // Up to 20 seconds. Each round runs 20 ms of main-looper time and sleeps 20 ms for
        // background threads. A timeout does not throw, so the next assertion reports it.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
