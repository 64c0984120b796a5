/*
 * Robolectric tests for the home screen. The first hosts HomeFragment alone and checks that the
 * category answer builds the pager, the indicator titles and the more popup. It then checks that a
 * second start, whose API host has nothing listening, still gets the same four tabs. The second
 * starts MainActivity and follows taps on the floating images, the hint flipper, the new-user
 * banner and the sign guide to the intent, dialog or text each produces. Activities are closed
 * after every test.
 */
package app.home

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.event.NewUserTxEvent
import app.event.SignGuideEvent
import app.feed.holder.TextHolder
import app.home.articlelist.ArticleListFragment
import com.norrofen.qq.R
import com.norrofen.qq.activity.main.MainActivity
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean
import com.norrofen.qq.testutil.ApiStub
import com.norrofen.qq.widget.ScaleTransitionPagerTitleView
import com.norrofen.qq.widget.UserTaskDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val categories = listOf("推荐", "科技", "生活", "搞笑")

    /**
     * Walks the view tree depth first, so titles come out in child order, which is tab order.
     */
    private fun titles(v: View): List<ScaleTransitionPagerTitleView> = when (v) {
        is ScaleTransitionPagerTitleView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { titles(v.getChildAt(it)) }
        else -> emptyList()
    }

    @After
    fun close() = closeAll()

    /**
     * The pager gets its adapter only after the category answer arrives, hence the wait.
     */
    private fun startHome(): Pair<HomeFragment, ViewPager> {
        val home = host(HomeFragment()).second
        val pager = home.requireView().findViewById<ViewPager>(R.id.home_vp_art_content)
        idleUntil { pager.adapter != null }
        return home to pager
    }

    @Test
    fun categoriesBuildPagerAndIndicatorMorePopupMovesPagerAndFailureUsesTheCache() {
        val (home, pager) = startHome()
        assertEquals(categories, (0 until pager.adapter!!.count).map { "${pager.adapter!!.getPageTitle(it)}" })
        assertEquals(ArticleListFragment::class.java, home.childFragmentManager.fragments[0].javaClass)
        val titles = titles(home.requireView().findViewById(R.id.home_mi_art_type))
        assertEquals(categories, titles.map { "${it.text}" })
        // The selected tab is black at scale 1.
        assertEquals(listOf(Color.BLACK, 1f), listOf(titles[0].currentTextColor, titles[0].scaleX))

        home.requireView().findViewById<View>(R.id.home_image_art_type_more).performClick()
        val popup = shadowOf(home.requireActivity().application).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.contentArtTypeRecyclerV)
        // RecyclerView creates no holders until it is measured and laid out, so the lookup below
        // would return null without these calls.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        (list.findViewHolderForAdapterPosition(2) as TextHolder).label.performClick()
        // Picking a category closes the popup and moves the pager to the same index.
        assertFalse(popup.isShowing)
        assertEquals(2, pager.currentItem)
        // The indicator recolours as it animates, so the test waits for the new tab to turn black
        // before checking the old one.
        idleUntil { titles[2].currentTextColor == Color.BLACK }
        assertEquals(listOf(Color.parseColor("#999999"), 1f), listOf(titles[0].currentTextColor, titles[2].scaleX))

        // The same screen with the server out of reach builds its tabs from the cached answer.
        val port = ServerSocket(0).use { it.localPort }
        // The port comes from a ServerSocket on port 0 that use closes at once, so nothing listens
        // there and every request fails.
        ApiStub.answeredBy("http://127.0.0.1:$port/zfb/") { assertEquals(4, startHome().second.adapter!!.count) }
    }

    @Test
    fun bottomMenuFloatsHintAndBannerActAndTheSignGuideShows() {
        // Expected links sit under the host with its zfb/ path removed.
        val base = ApiStub.host().removeSuffix("zfb/")
        val activity = start(MainActivity::class.java)
        val home = activity.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment
        val view = home.requireView()
        val flipper = view.findViewById<ViewFlipper>(R.id.home_tool_bar_search_view_flipper)
        // Both hint texts are in place once the flipper holds two children.
        idleUntil { flipper.childCount == 2 }
        // Drops intents from startup, so each tap below reads only its own.
        shadowOf(activity).clearNextStartedActivities()
        // Returns the intent the tap started, or null if it started none.
        fun tap(id: Int) = view.findViewById<View>(id).performClick().let { shadowOf(activity).nextStartedActivity }

        // The stand-in's floats: top-left "me", top-right a link, bottom-right "task".
        assertEquals("3", tap(R.id.home_image_top_left).getStringExtra("btnId"))
        assertEquals(base + "act/rt.html", tap(R.id.home_image_top_right).getStringExtra("loadUrl"))
        assertEquals("2", tap(R.id.home_content_rb_float_image).getStringExtra("btnId"))

        // The first hint opens the task dialog asynchronously; the test finds it by its tag.
        flipper.getChildAt(0).performClick()
        idleUntil { home.childFragmentManager.findFragmentByTag("userTaskTSDialog") != null }
        val dialog = home.childFragmentManager.findFragmentByTag("userTaskTSDialog") as UserTaskDialog
        assertEquals(base + "media/q1.png", dialog.picUrl)

        // "新人提现/最高可提1元": the part before the slash bold and red, the rest grey.
        var text = view.findViewById<TextView>(R.id.home_new_user_tx_center_text).text as Spanned
        // Each span becomes its start and end, so a missing or misplaced span fails the list
        // comparison.
        fun spans(type: Class<*>) = text.getSpans(0, text.length, type).map { listOf(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals("新人提现最高可提1元", "$text")
        // Four characters come before the slash, and the slash itself is dropped: bold and red
        // cover 0 to 4, and grey covers the six characters from 4 to 10.
        assertEquals(listOf(listOf(0, 4)), spans(StyleSpan::class.java))
        assertEquals(listOf(listOf(0, 4), listOf(4, 10)), spans(ForegroundColorSpan::class.java))
        assertEquals(base + "act/tx.html", tap(R.id.home_new_user_tx_layout).getStringExtra("loadUrl"))
        // A message without a slash marks nothing: all of it grey.
        EventBus.getDefault().post(NewUserTxEvent("最高可提1元", base + "act/tx.html", "去提现"))
        text = view.findViewById<TextView>(R.id.home_new_user_tx_center_text).text as Spanned
        assertEquals("最高可提1元", "$text")
        // With no slash, the bold and red spans are still set but empty at 0 to 0, and grey covers
        // all six characters.
        assertEquals(listOf(listOf(0, 0)), spans(StyleSpan::class.java))
        assertEquals(listOf(listOf(0, 0), listOf(0, 6)), spans(ForegroundColorSpan::class.java))

        val sign = DatasBean.GuideBean.SignBean().apply { content = "每日签到"; tip = "领金币"; btn = "去签到" }
        // Posting the event shows the sign guide with the bean's content.
        EventBus.getDefault().post(SignGuideEvent("sign_close", sign))
        assertEquals("每日签到", activity.findViewById<TextView>(R.id.home_content_ing_guide_view_title).text)
        activity.findViewById<View>(R.id.home_content_ing_guide_view_btn).performClick()
        // The guide button opens the page with btnId 2, the same as the bottom-right float.
        assertEquals("2", shadowOf(activity).nextStartedActivity.getStringExtra("btnId"))
        // After the tap, the guide leaves the view tree.
        idleUntil { activity.findViewById<View>(R.id.home_content_ing_guide_view_title) == null }
    }
}
