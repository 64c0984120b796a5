/*
 * Robolectric tests for MineFragment against the answers ApiStub serves. They cover the first bind
 * of the user screen and what later answers change. They also cover the pages and system actions
 * its entries open, and how its share buttons choose a link page, the system share sheet or a
 * SendMessageToWX request. Helpers idle the main looper until a condition holds and read the next
 * intent started. Some checks reach the private mineData and bindUserInfo by reflection to vary
 * one field without a new answer.
 */
package app.home

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.client.main.share.ShareSdk
import app.client.main.share.ShareSystem
import cn.bingoogolapple.bgabanner.BGABanner
import com.google.gson.Gson
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.event.RefreshEvent
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.request.MineInfoRequest
import com.norrofen.qq.net.response.MineInfoResponse
import com.norrofen.qq.testutil.ApiStub
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    /**
     * Expected page URLs sit under the host with its zfb/ path removed.
     */
    private val host = ApiStub.host().removeSuffix("zfb/")
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: MineFragment

    /**
     * Unlike idleUntil, this runs queued main-thread work before each check, then sleeps so
     * background threads can deliver. It fails after 500 rounds.
     */
    private fun idle(until: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun <T : View> v(id: Int): T = fragment.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Takes the next started intent, or null when nothing was started.
     */
    private fun next(): Intent? = shadowOf(activity).nextStartedActivity

    private fun start() {
        activity = start(FragmentActivity::class.java)
        fragment = MineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The name text fills only once the first answer is bound.
        idle { text(R.id.home_user_info_name_text) != "" }
    }

    /**
     * Waits for the intent instead of reading it at once, and returns the first one seen.
     */
    private fun clickFor(id: Int): Intent? {
        v<View>(id).performClick()
        var intent: Intent? = null
        idle { next()?.also { intent = it } != null }
        return intent
    }

    @After
    fun close() = closeAll()

    /**
     * Adds a bare PackageInfo under that package name. Before this, the share buttons go to the
     * system chooser; after it, they send a SendMessageToWX request.
     */
    private fun installWeChat() = shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    @Test
    fun firstAnswerBindsTheScreenLaterOnesTheSummaryAndShowingOrARefreshAsksAgain() {
        start()
        val api = ApiHttpClient.getInstance().apiService
        val jdata = Gson().toJson(BaseRequest(MineInfoRequest("")))
        // The account figures are read from the same API the fragment calls, since they are not
        // fixed text.
        val account = api.getMineInfoData("INF_ME", jdata).blockingFirst().datas.userInfo.account
        // Name, invite code, the three account figures and four entry labels, in that order.
        assertEquals(listOf("小橙", "邀请码: U10086", account.account, account.income, account.todayAccount, "提现", "钱包", "客服", "邀请好友"),
            listOf(R.id.home_user_info_name_text, R.id.home_user_info_invcode_text, R.id.home_user_info_layout_money_text,
                R.id.home_user_info_layout_in_text, R.id.home_user_info_layout_today_text, R.id.home_tx_text, R.id.home_qb_text,
                R.id.home_service_text, R.id.home_share_invc_text).map { text(it) })
        val tip = v<TextView>(R.id.home_share_invc_text_2).text as Spanned
        assertEquals("每邀1人得100金币", tip.toString())
        // Only the first colour span is checked.
        assertEquals(0xFFFF6F00.toInt(), tip.getSpans(0, tip.length, ForegroundColorSpan::class.java)[0].foregroundColor)
        // The message and invite dots, the share menu and the banner show; the toolbar is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(R.id.home_msg_red_dot, R.id.home_invc_red_dot, R.id.home_share_menu_layout, R.id.home_toolbar_layout,
                R.id.home_banner_layout).map { v<View>(it).visibility })
        assertEquals(listOf("微信", "朋友圈", "QQ", "二维码"),
            listOf(R.id.home_share_text_wx, R.id.home_share_text_pyq, R.id.home_share_text_qq, R.id.home_share_text_qrcode).map { text(it) })
        val grid = v<RecyclerView>(R.id.home_list_menu)
        // Measured and laid out so the grid creates its holders.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        // Only the second menu item has its red dot on.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
            (0..2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.menuRedDot).visibility })

        // Overwriting the name marks it, so a rebind of the whole screen would show.
        v<TextView>(R.id.home_user_info_name_text).text = "kept"
        // The wait below ends only once the money text changes, so this call is expected to make
        // the next answer's account differ.
        api.userSignShareJifeiData("SIGN_SHARE_JIFEI", jdata).blockingFirst()
        // Hiding and then showing the fragment makes it ask again.
        activity.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        idle { text(R.id.home_user_info_layout_money_text) != account.account }
        // The later answer updated the summary but kept the name, so only the first answer binds
        // the whole screen.
        assertEquals("kept", text(R.id.home_user_info_name_text))
        // So does MainActivity's re-tap on the mine tab.
        val shown = text(R.id.home_user_info_layout_money_text)
        api.userSignShareJifeiData("SIGN_SHARE_JIFEI", jdata).blockingFirst()
        // A RefreshEvent for mine makes it ask again as well.
        EventBus.getDefault().post(RefreshEvent("mine"))
        idle { text(R.id.home_user_info_layout_money_text) != shown }

        // Trimming the bound data to three share entries and rebinding hides the share menu, which
        // showed with four.
        val data = MineFragment::class.java.getDeclaredField("mineData").apply { isAccessible = true }.get(fragment) as MineInfoResponse.DatasBean
        data.menu.share = data.menu.share.take(3)
        MineFragment::class.java.getDeclaredMethod("bindUserInfo", MineInfoResponse.DatasBean::class.java)
            .apply { isAccessible = true }.invoke(fragment, data)
        assertEquals(View.GONE, v<View>(R.id.home_share_menu_layout).visibility)
    }

    @Test
    fun entriesOpenTheirPagesCopyTheCodeAndMenuItemsTakeTheirRoutes() {
        start()
        // Each entry should open the web page of that name under host, passed as loadUrl.
        val pages = mapOf(R.id.home_msg_btn to "msg", R.id.home_setting_btn to "user", R.id.home_user_info_image to "user",
            R.id.home_user_info_layout to "account", R.id.home_user_info_layout_in to "income", R.id.home_user_info_layout_today to "today",
            R.id.home_tx_layout to "cash", R.id.home_qb_layout to "wallet", R.id.home_service_layout to "service",
            R.id.home_share_invc_layout to "invite")
        for ((id, page) in pages) {
            assertEquals(host + "$page.html", clickFor(id)!!.getStringExtra("loadUrl"))
        }
        v<View>(R.id.home_user_info_invcode_btn).performClick()
        // The copy button puts the invite code on the clipboard.
        assertEquals("U10086", (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        // Menu rows go through the fragment's own click callback; row 0 opens the store page for
        // this app's package.
        fragment.onRecyclerViewClick(null, 0)
        assertEquals("market://details?id=" + activity.packageName, next()!!.dataString)
        // Row 1 starts nothing until its dialog is confirmed.
        fragment.onRecyclerViewClick(null, 1)
        assertEquals(null, next())
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the intent from the positive button start.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mqqapi://card/show_pslcard?uin=10000", next()!!.dataString)
        // Row 2 opens the help page.
        fragment.onRecyclerViewClick(null, 2)
        assertEquals(host + "help.html", next()!!.getStringExtra("loadUrl"))
    }

    @Test
    fun shareEntriesOpenTheirLinkOrShareTheServersDataToTheirChannel() {
        start()
        // Without the package, the share button opens a chooser. Its wrapped intent's text ends
        // with the invite link with type weixin and the code.
        val sheet = clickFor(R.id.home_share_btn_wx)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sheet.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(host + "invite.html?type=weixin&code=U10086"))
        // The QR entry shares the same link with type qrcode as its whole text.
        val qr = clickFor(R.id.home_share_qrcode)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(host + "invite.html?type=qrcode&code=U10086", qr.getStringExtra(Intent.EXTRA_TEXT))

        installWeChat()
        // With the package installed, both buttons send a request, rebuilt here from the intent
        // extras. The scene is session or timeline, and the link is the webpage URL.
        for ((id, scene) in mapOf(R.id.home_share_btn_wx to SendMessageToWX.Req.WXSceneSession, R.id.home_share_pyq_wx to SendMessageToWX.Req.WXSceneTimeline)) {
            val req = SendMessageToWX.Req(clickFor(id)!!.extras)
            assertEquals(scene, req.scene)
            assertEquals(host + "wx/invite.html", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        }

        val picture = File(activity.filesDir, "qr.png")
        // An 8 by 8 PNG in filesDir is enough for the image shares.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ShareSdk.shareQrCode(picture.path)
        var sent: Intent? = null
        idle { next()?.also { sent = it } != null }
        // Sharing a picture file sends an image object instead of a webpage.
        assertTrue(SendMessageToWX.Req(sent!!.extras).message.mediaObject is WXImageObject)
        ShareSystem.shareImage(activity, picture.path)
        val stream = next()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", stream.type)
        assertEquals("com.norrofen.qq.zxsx_file_provider", stream.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        val data = MineFragment::class.java.getDeclaredField("mineData").apply { isAccessible = true }.get(fragment) as MineInfoResponse.DatasBean
        // An entry with a linkUrl opens that page instead of sharing.
        data.menu.share[2].linkUrl = host + "qq.html"
        assertEquals(host + "qq.html", clickFor(R.id.home_share_qq)!!.getStringExtra("loadUrl"))
    }
}
