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
import com.norrofen.qq.event.LtFloatEvent
import com.norrofen.qq.event.RbFloatEvent
import com.norrofen.qq.event.RtFloatEvent
import com.norrofen.qq.event.ScrollHotQueryEvent
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean
import com.norrofen.qq.widget.ScaleTransitionPagerTitleView
import com.norrofen.qq.widget.UserTaskDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val categories = listOf("推荐", "科技", "生活", "搞笑")

    private fun titles(v: View): List<ScaleTransitionPagerTitleView> = when (v) {
        is ScaleTransitionPagerTitleView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { titles(v.getChildAt(it)) }
        else -> emptyList()
    }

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
        assertEquals(listOf(Color.BLACK, 1f), listOf(titles[0].currentTextColor, titles[0].scaleX))

        home.requireView().findViewById<View>(R.id.home_image_art_type_more).performClick()
        val popup = ShadowApplication.getInstance().latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.contentArtTypeRecyclerV)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        (list.findViewHolderForAdapterPosition(2) as TextHolder).label.performClick()
        assertFalse(popup.isShowing)
        assertEquals(2, pager.currentItem)
        idleUntil { titles[2].currentTextColor == Color.BLACK }
        assertEquals(listOf(Color.parseColor("#999999"), 1f), listOf(titles[0].currentTextColor, titles[2].scaleX))

        // The same screen with the server out of reach builds its tabs from the cached answer.
        val field = ApiHttpClient::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val live = field.get(null)
        val port = ServerSocket(0).use { it.localPort }
        val dead = ApiHttpClient::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance("http://127.0.0.1:$port/zfb/")
        field.set(null, dead)
        try {
            assertEquals(4, startHome().second.adapter!!.count)
        } finally {
            field.set(null, live)
        }
    }

    private fun <T : DatasBean.FloatBean> T.with(opt: String, url: String = "", show: String = "1") =
        apply { display = show; opttype = opt; linkUrl = url }

    @Test
    fun floatsHintsBannerAndSignGuideActOnTheirEvents() {
        val (activity, home) = host(HomeFragment())
        val view = home.requireView()
        val bus = EventBus.getDefault()
        fun tap(id: Int) = view.findViewById<View>(id).performClick().let { shadowOf(activity).nextStartedActivity }

        bus.post(LtFloatEvent(DatasBean.LtFloatBean().with("me")))
        bus.post(RtFloatEvent(DatasBean.RtFloatBean().with("url", "http://app.example/rt.html")))
        bus.post(RbFloatEvent(DatasBean.RbFloatBean().with("task")))
        assertEquals("3", tap(R.id.home_image_top_left).getStringExtra("btnId"))
        assertEquals("http://app.example/rt.html", tap(R.id.home_image_top_right).getStringExtra("loadUrl"))
        assertEquals("2", tap(R.id.home_content_rb_float_image).getStringExtra("btnId"))
        bus.post(RtFloatEvent(DatasBean.RtFloatBean().with("st", show = "0")))
        assertEquals(View.GONE, view.findViewById<View>(R.id.home_image_top_right).visibility)

        val hint = DatasBean.ScrollHotQueryBean().apply { title = "签到"; url = "http://app.example/q.png"; linkUrl = "http://app.example/q.html"; opttype = "url" }
        bus.post(ScrollHotQueryEvent(mutableListOf(hint)))
        view.findViewById<ViewFlipper>(R.id.home_tool_bar_search_view_flipper).getChildAt(0).performClick()
        idleUntil { home.childFragmentManager.findFragmentByTag("userTaskTSDialog") != null }
        val dialog = home.childFragmentManager.findFragmentByTag("userTaskTSDialog") as UserTaskDialog
        assertEquals(listOf(hint.url), dialog.requireArguments().getStringArrayList("picList"))

        bus.post(NewUserTxEvent("ab/cd", "http://app.example/tx.html", "领取"))
        val text = view.findViewById<TextView>(R.id.home_new_user_tx_center_text).text as Spanned
        fun range(type: Class<*>) = text.getSpans(0, text.length, type).map { listOf(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals("abcd", "$text")
        assertEquals(listOf(listOf(0, 2)), range(StyleSpan::class.java))
        assertEquals(listOf(listOf(0, 2), listOf(2, 4)), range(ForegroundColorSpan::class.java))
        assertEquals("http://app.example/tx.html", tap(R.id.home_new_user_tx_layout).getStringExtra("loadUrl"))

        val sign = DatasBean.GuideBean.SignBean().apply { content = "每日签到"; tip = "领金币"; btn = "去签到" }
        bus.post(SignGuideEvent("sign_close", sign))
        assertEquals("每日签到", activity.findViewById<TextView>(R.id.home_content_ing_guide_view_title).text)
        activity.findViewById<View>(R.id.home_content_ing_guide_view_btn).performClick()
        assertEquals("2", shadowOf(activity).nextStartedActivity.getStringExtra("btnId"))
        idleUntil { activity.findViewById<View>(R.id.home_content_ing_guide_view_title) == null }
    }
}
