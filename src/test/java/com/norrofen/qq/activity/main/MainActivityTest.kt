/*
 * Runs MainActivity under Robolectric against the ApiStub server and records every EventBus event
 * in a Recorder. Each ActivityController is tracked so that it can be torn down after the test.
 * Tests pump the main looper until a condition holds, or move its clock on with later. They then
 * check fragments by tag, stored preferences, started Intents, dialogs and the reward popup. Some
 * reach private members by reflection to inject menu data or to switch the exit mode. The tests
 * cover the bottom menu, the tabs, the back key, the start-up dialogs, the reward and logout
 * events, and the picture dialog.
 */
package com.norrofen.qq.activity.main

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import app.home.MineFragment
import app.home.QuestFragment
import app.home.VideoFragment
import app.home.articlelist.SmallVideoFragment
import app.home.articlelist.VideoContentFragment
import app.event.SignGuideEvent
import app.common.lib.util.JsBridge
import app.util.AppConfig
import app.util.ArticleRouter
import app.util.PrefsReader
import com.google.gson.JsonParser
import com.norrofen.qq.R
import com.norrofen.qq.event.*
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean
import com.norrofen.qq.testutil.ApiStub
import com.norrofen.qq.ui.main.ShoutuFragment
import com.norrofen.qq.widget.ExitAppDialog
import com.norrofen.qq.widget.NewUserTaskRewardDialog
import com.norrofen.qq.widget.UpdateAppDialog
import com.norrofen.qq.widget.UserTaskDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Permission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    private val base = ApiStub.host().removeSuffix("zfb/")
    /**
     * Every activity built through build is kept here, so cleanUp can pause, stop and destroy it
     * even when a test fails.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    private val rec = Recorder()

    class Recorder {
        val events = mutableListOf<Any>()
        // Subscribes to Any, so with EventBus's default event inheritance every event posted on
        // the default bus is recorded.
        @Subscribe fun on(e: Any) { events.add(e) }
    }

    /**
     * The recorder is registered before each test and unregistered after it, so events from one
     * test never show up in another.
     */
    @Before fun register() = EventBus.getDefault().register(rec)

    @After fun cleanUp() {
        EventBus.getDefault().unregister(rec)
        controllers.forEach { it.pause().stop().destroy() }
    }

    private fun build(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers.add(it) }.setup()

    /**
     * Up to 500 rounds of a looper idle and a 10 ms real sleep, so background network answers can
     * arrive. The test fails after about five seconds.
     */
    private fun waitFor(what: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * Moves the looper clock ahead by ms and runs the delayed posts that fall due in that span. No
     * real time passes.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Started, with the stand-in's bottom menu applied. */
    private fun started() = build().get().also { a -> waitFor { a.findViewById<View>(R.id.main_ll_tab_center).isShown } }

    /**
     * True only when a fragment with that tag is added and not hidden. A missing fragment gives
     * null, which compares as false.
     */
    private fun shown(a: MainActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag)?.run { isAdded && !isHidden } == true

    /** The shown width of a dialog's layout, in dp. */
    private fun widthDp(d: DialogFragment) = d.requireView().width / d.resources.displayMetrics.density

    /**
     * Finds the TextView tagged "rewardView" anywhere under the content frame. The result is null
     * while no popup is shown.
     */
    private fun reward(a: MainActivity) =
        a.findViewById<FrameLayout>(android.R.id.content).findViewWithTag<TextView>("rewardView")?.text?.toString()

    @Test
    fun startsOnTheHomeTabAndAppliesTheBottomMenu() {
        val a = started()
        assertTrue(shown(a, HomeFragment::class.java.name))
        assertEquals(base + "quest.html", PrefsReader.get(a, AppConfig.keyQuestUrl(), ""))
        assertEquals(base + "shoutu.html", PrefsReader.get(a, AppConfig.keyHighlightMenuUrl(), ""))
        // Each of the three float events must have been posted at least once.
        assertEquals(listOf(true, true, true), listOf(LtFloatEvent::class, RtFloatEvent::class, RbFloatEvent::class)
            .map { c -> rec.events.any { c.isInstance(it) } })
        // What the BOTTOM_MENU request carried as versionInfo
        assertTrue(MainActivity::class.java.getDeclaredField("appVersionInfo").apply { isAccessible = true }.get(a).toString().startsWith("1.0,"))
    }

    @Test
    fun aHighlightIndexPastTheMenuListHidesTheCenterTab() {
        // The stand-in's data with the highlight at index 5 of its five menu entries
        val data = JsonParser.parseString(File("stubs/apistub/data.json").readText()).asJsonObject
        // Index 5 is one past the last of the five entries, whose indexes run from 0 to 4.
        data.getAsJsonObject("bottomMenu").getAsJsonObject("menu").addProperty("highlightIndex", 5)
        val server = apistub.Main.start(0, File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }.path)
        try {
            ApiStub.answeredBy("http://127.0.0.1:${server.address.port}/zfb/") {
                val a = build().get()
                // The center tab stays hidden here, so the stored quest URL is the sign that the
                // menu has been applied.
                waitFor { PrefsReader.get(a, AppConfig.keyQuestUrl(), "") != "" }
                assertFalse(a.findViewById<View>(R.id.main_ll_tab_center).isShown)
                assertEquals("", PrefsReader.get(a, AppConfig.keyHighlightMenuUrl(), ""))
            }
        } finally {
            // Runs in finally, so the extra server is stopped even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun eachTabShowsItsFragmentAndAReTapRefreshesIt() {
        val a = started()
        // Each triple is a tab's view id, its fragment's tag and the tag of the RefreshEvent its
        // re-tap should post. The list ends on tab 1, so the home tab is shown again afterwards.
        for ((id, name, key) in listOf(
            Triple(R.id.main_ll_tab2, VideoFragment::class.java.name, "video"),
            Triple(R.id.main_ll_tab3, QuestFragment::class.java.name, "quest"),
            Triple(R.id.main_ll_tab4, MineFragment::class.java.name, "mine"),
            Triple(R.id.main_ll_tab_center, ShoutuFragment::class.java.name, "shoutu"),
            Triple(R.id.main_ll_tab1, HomeFragment::class.java.name, "article"))) {
            a.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(name, shown(a, name))
            // While the center tab is selected, all four side labels are grey.
            if (key == "shoutu") assertEquals(List(4) { Color.parseColor("#999999") }, listOf(R.id.main_text_tab1,
                R.id.main_text_tab2, R.id.main_text_tab3, R.id.main_text_tab4).map { a.findViewById<TextView>(it).currentTextColor })
            // A second tap on the tab that is already shown posts a RefreshEvent carrying that
            // tab's key.
            a.findViewById<View>(id).performClick()
            assertEquals(key, (rec.events.last { it is RefreshEvent } as RefreshEvent).tag)
        }
        // The video tab pages its categories as big cards, or as small videos after a tap on "小视频".
        a.findViewById<View>(R.id.main_ll_tab2).performClick()
        val video = a.supportFragmentManager.findFragmentByTag(VideoFragment::class.java.name)!!
        waitFor { video.childFragmentManager.fragments.any { it is VideoContentFragment && it.isVisible } }
        video.requireView().findViewById<View>(R.id.video_tab_small).performClick()
        waitFor { video.childFragmentManager.fragments.any { it is SmallVideoFragment && it.isVisible } }
        // A re-tap on the quest tab makes the quest page load the stored URL again.
        PrefsReader.putString(a, AppConfig.keyQuestUrl(), base + "quest2.html")
        a.findViewById<View>(R.id.main_ll_tab3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<View>(R.id.main_ll_tab3).performClick()
        val quest = a.supportFragmentManager.findFragmentByTag(QuestFragment::class.java.name)!!.view as WebView
        assertEquals(base + "quest2.html", shadowOf(quest).lastLoadedUrl)
        // The quest page's "mobile" bridge raises this screen's reward popup.
        (shadowOf(quest).getJavascriptInterface("mobile") as JsBridge).showReward("+8")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("+8", reward(a))
    }

    @Test
    fun aBtnIdIntentSelectsThatTab() {
        val c = build()
        // Feeds the Intent from openTab back to the same activity through newIntent. It should
        // select tab 3, the mine tab, and colour its label #333333.
        ArticleRouter.openTab(c.get(), "3", true)
        c.newIntent(shadowOf(c.get()).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(c.get(), MineFragment::class.java.name))
        assertEquals(Color.parseColor("#333333"), c.get().findViewById<TextView>(R.id.main_text_tab4).currentTextColor)
    }

    @Test
    fun backOpensTheExitDialogWhenAskedElseASecondPressExits() {
        val a = started()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = a.supportFragmentManager.findFragmentByTag("mExitAppDialog") as ExitAppDialog
        // The dialog's list is filled later, so the test waits until it holds its three entries.
        waitFor { dialog.requireDialog().findViewById<RecyclerView>(R.id.dialog_list).adapter?.itemCount == 3 }
        assertEquals(300f, widthDp(dialog))
        // A back press while the dialog is shown dismisses it, and the dismissal is posted as an
        // ExitAppDialogDismissEvent.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(a.supportFragmentManager.findFragmentByTag("mExitAppDialog"))
        assertTrue(rec.events.any { it is ExitAppDialogDismissEvent })

        // Setting exitPopupFlag to "0" switches the back key to the press-twice-to-exit mode.
        MainActivity::class.java.getDeclaredField("exitPopupFlag").apply { isAccessible = true }.set(a, "0")
        // System.exit becomes a SecurityException, so the test JVM survives the exit.
        // checkPermission does nothing, so every other permission check passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back))
            assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast())
            // The second press calls System.exit(0), which surfaces as the exception message "exit
            // 0".
            assertEquals("exit 0", assertThrows(SecurityException::class.java) { a.onKeyDown(KeyEvent.KEYCODE_BACK, back) }.message)
        } finally {
            // Runs in finally, so the default security manager is back even if an assertion fails.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun theMenuPicksOneStartUpDialogAndEachLeadsOn() {
        val c = build()
        val a = c.get()
        waitFor { a.findViewById<View>(R.id.main_ll_tab_center).isShown }
        // Sent to the background before a start-up dialog's delay is up, the screen shows it on its return.
        fun awayFor(ms: Long) { c.pause().stop(); later(ms); c.restart().resume(); shadowOf(Looper.getMainLooper()).idle() }
        // The screen is stopped for 1.5 s of looper time and then resumed. A start-up dialog whose
        // delay ran out while the screen was stopped shows on its return.
        awayFor(1500)
        val fm = a.supportFragmentManager
        fun button(tag: String, id: Int) = (fm.findFragmentByTag(tag) as DialogFragment).requireDialog().findViewById<View>(id)
        val update = fm.findFragmentByTag("updateAppDialog") as UpdateAppDialog
        assertEquals(300f, widthDp(update))
        val message = update.requireView().findViewById<TextView>(R.id.dialog_text)
        // The update message must fit on one line in the dialog's 300 dp width.
        assertEquals(listOf("新版本:更快更稳", 1), listOf(message.text.toString(), message.lineCount))
        button("updateAppDialog", R.id.dialog_btn).performClick()
        // The update button queues exactly one request with the DownloadManager.
        assertEquals(1, shadowOf(a.getSystemService(DownloadManager::class.java)).requestCount)

        val handle = MainActivity::class.java.getDeclaredMethod("handleBottomMenuData", DatasBean::class.java)
            .apply { isAccessible = true }
        // Version "0" keeps the update dialog out of the way. Guide and signs decide which
        // start-up dialog is chosen, and every menu carries one picture popup.
        fun menu(guide: Boolean, signs: Boolean) = DatasBean().apply {
            version = DatasBean.VersionBean().apply { version = "0" } // not newer than the app
            if (guide) this.guide = DatasBean.GuideBean()
            if (signs) this.signs = arrayListOf(DatasBean.SignsBean())
            popup = arrayListOf(DatasBean.PopupBean().apply { picUrl = "p"; linkUrl = "l"; opttype = "url" })
        }
        // For the sign dialog and the task dialog, in that order, tells whether a fragment with
        // that tag exists.
        val dialogs = { listOf("userSignDialog", "userTaskDialog").map { a.supportFragmentManager.findFragmentByTag(it) != null } }
        handle.invoke(a, menu(guide = true, signs = true))
        later(1200)
        // With a guide present, the new-user red packet shows after its delay, and neither the
        // sign dialog nor the task dialog appears.
        assertTrue(ShadowDialog.getLatestDialog() is NewUserTaskRewardDialog)
        assertEquals(listOf(false, false), dialogs())
        // Taking the red packet leads to the pass-new-user dialog; closing it asks for the sign-in guide.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        button("passNewUserDialog", R.id.dialog_close).performClick()
        assertEquals("sign_close", (rec.events.last { it is SignGuideEvent } as SignGuideEvent).type)
        handle.invoke(a, menu(guide = false, signs = true))
        awayFor(1200)
        // Without a guide but with signs, the sign dialog appears.
        assertEquals(listOf(true, false), dialogs())
        handle.invoke(a, menu(guide = false, signs = false))
        awayFor(1200)
        // With neither, the task dialog appears. The sign dialog from the step before is still
        // there.
        assertEquals(listOf(true, true), dialogs())
        // Signing fetches the sign-share poster, which opens its dialog.
        button("userSignDialog", R.id.dialog_btn).performClick()
        waitFor { fm.findFragmentByTag("userSignShareDialog") != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300f, widthDp(fm.findFragmentByTag("userSignShareDialog") as DialogFragment))
    }

    @Test
    fun rewardPopupForMainActivityAndBillingOnTheResumeAfterAShare() {
        val c = build()
        val a = c.get()
        EventBus.getDefault().post(ShowRewardEvent("DoWebViewActivity", "+5"))
        shadowOf(Looper.getMainLooper()).idle()
        // A reward meant for another screen is ignored, so no popup appears.
        assertNull(reward(a))
        EventBus.getDefault().post(ShowRewardEvent("MainActivity", "+5"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("+5", reward(a))
        // Moves the clock 1.1 s ahead, so delayed work from the +5 popup runs before the share
        // step.
        later(1100)

        EventBus.getDefault().post(ShareResultEvent("suc"))
        c.pause().resume()
        // A successful share result followed by the next resume shows the sign-in reward popup.
        waitFor { reward(a) == "签到奖励 +10金币" }
    }

    @Test
    fun jsExitClearsPreferencesAndTheWebDatabaseAndMarksTheLogout() {
        val a = build().get()
        PrefsReader.putString(a, "some", "value")
        val db = a.getDir("database", Context.MODE_PRIVATE)
        // Puts a file in the app's database folder, so the test can check that the folder is
        // emptied.
        File(db, "webview.db").writeText("x")
        EventBus.getDefault().post(JsExitEvent())
        val prefs = a.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The stored key is cleared, while the logout flag is set to 1 and the logout state to
        // "1".
        assertEquals(listOf(null, 1, "1"), listOf(prefs.getString("some", null),
            prefs.getInt(AppConfig.keyLogoutFlag(), 0), prefs.getString(AppConfig.keyLogoutState(), null)))
        assertEquals(0, db.list()!!.size)
        // After clearing, the screen opens the home tab with btnId "0".
        assertEquals("0", shadowOf(a).nextStartedActivity.getStringExtra("btnId"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePictureDialogShowsItsPictureAndATapOpensItsLink() {
        val a = build().get()
        val png = File.createTempFile("popup", ".png")
        // Writes a real 8 by 8 PNG file, so the dialog has a picture it can load from a local
        // path.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dialog = UserTaskDialog()
        dialog.arguments = Bundle().apply {
            putStringArrayList("picList", arrayListOf(png.path))
            putStringArrayList("linkList", arrayListOf(base + "act/popup.html"))
        }
        dialog.show(a.supportFragmentManager, "userTaskDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val image = dialog.requireDialog().findViewById<ImageView>(R.id.dialog_user_task_img)
        // The picture is loaded after the dialog is shown, so the test waits for a drawable before
        // tapping it.
        waitFor { image.drawable != null }
        image.performClick()
        assertEquals(base + "act/popup.html", shadowOf(a).nextStartedActivity.getStringExtra("loadUrl"))
    }
}
