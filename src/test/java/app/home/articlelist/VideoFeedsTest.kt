/*
 * Checks the video tab's big-card feed and small-video grid against the ApiStub server. Each
 * fragment is hosted in a bare FragmentActivity, and waitFor pumps the main looper until an item
 * count or the loading flag settles. Each test goes through the first load, a refresh, a load-more
 * and a tap, then checks the class and extras of the Intent that the tap started. The grid test
 * goes on to a refresh that cannot reach its server, paging set off by scrolling, and an EventBus
 * post after the grid's view is detached, judged through ShadowLog.
 */
package app.home.articlelist

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.main.core.event.ScrollSmallVideoEvent
import com.norrofen.qq.R
import com.norrofen.qq.activity.web.ExoSmallVideoDetailActivity
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.event.VideoListEvent
import com.norrofen.qq.testutil.ApiStub
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.ServerSocket
import java.time.Duration

/** The video tab's two feeds on the API stand-in (category "4" holds the videos v3, v4, v5). */
@RunWith(RobolectricTestRunner::class)
class VideoFeedsTest {
    init {
        ApiStub.host() // before AppUrl loads
    }

    @Test
    fun bigCardFeedLoadsRefreshesAndPagesAndATapOpensTheCardsPage() {
        val activity = host(VideoContentFragment.newInstance("4", "搞笑"))
        val list = activity.findViewById<RecyclerView>(R.id.video_content_recycler_view)
        // The category holds three videos. After the first load the cached category's filter_id is
        // v5, the id of the last one loaded.
        waitFor { list.adapter!!.itemCount == 3 && MyApplication.getCacheArtTypeById("4")?.filter_id == "v5" }
        // a refresh puts the new batch and the "read up to here" row above the earlier items
        activity.findViewById<com.liaoinstan.springview.widget.SpringView>(R.id.video_content_spring_view).callFresh()
        // The refresh adds the three videos again plus the "read up to here" row: 3 + 3 + 1 = 7.
        waitFor { list.adapter!!.itemCount == 7 }
        (activity.supportFragmentManager.fragments[0] as VideoContentFragment).onLoadmore()
        // A load-more appends the three videos once more: 7 + 3 = 10.
        waitFor { list.adapter!!.itemCount == 10 } // page 2 of 3 videos starts again from the first

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bigVideoLayout).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.norrofen.qq.activity.web.DoWebViewActivity", opened.component!!.className)
        assertEquals(ApiStub.host().replace("zfb/", "art/v3.html"), opened.getStringExtra("loadUrl"))
    }

    @Test
    fun smallVideoGridLoadsRefreshesAndPagesAndATapOpensThePlayerOnThatVideoWithTheList() {
        val page = SmallVideoFragment.Companion().newInstance("4", "搞笑")
        val activity = host(page)
        // The page waits on the fragment's own loading flag as well as the size, so that later
        // calls do not start while a load is still running.
        waitFor { page.videoList.size == 3 && !page.loading }
        page.onRefresh() // replaces the list
        waitFor { !page.loading }
        page.onLoadmore()
        waitFor { !page.loading }
        // The refresh replaced the three videos with the same three and did not add to them, so
        // the load-more gives 3 + 3 = 6, with page now 2.
        assertEquals(listOf("v3", "v4", "v5", "v3", "v4", "v5"), page.videoList.map { it.art_id }) // page 2: the first again
        assertEquals(2, page.page)

        // Clears any sticky VideoListEvent the bus still holds, so the list the player reads comes
        // from this tap.
        EventBus.getDefault().removeStickyEvent(VideoListEvent::class.java)
        val grid = activity.findViewById<RecyclerView>(R.id.small_video_content_recycler_view)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.small_video_cover).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ExoSmallVideoDetailActivity::class.java.name, opened.component!!.className)
        // Builds the player from the captured Intent, so it starts with exactly what the grid
        // sent. The two asserts then show that it shares the grid's list object and starts on the
        // tapped position 1.
        val player = Robolectric.buildActivity(ExoSmallVideoDetailActivity::class.java, opened).setup().get()
        assertSame(page.videoList, player.datas)
        assertEquals(1, player.selectPosition)

        // a refresh that fails leaves the page alone: the next load-more asks for page 3
        val port = ServerSocket(0).use { it.localPort }
        ApiStub.answeredBy("http://127.0.0.1:$port/zfb/") { page.onRefresh(); waitFor { !page.loading } }
        page.onLoadmore() // page 3: 9 videos, more than the grid's load-more needs
        waitFor { !page.loading }
        // Page 3 shows that the failed refresh did not reset the page counter.
        assertEquals(3, page.page)
        grid.scrollToPosition(8) // the grid's end, behind the player: binding it asks for more
        // About one second of real sleeps with the looper idled each round. This gives the grid's
        // binding-driven load-more time to send its requests and get the answers back.
        repeat(100) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
        assertTrue(page.page <= 5) // at most two more pages in that second

        // the grid's view gone while the page stays registered: the player's scroll event is let be
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        EventBus.getDefault().post(ScrollSmallVideoEvent("4", 1))
        // No "Could not dispatch" lines in the EventBus log means the event reached the detached
        // page and was handled without throwing.
        assertEquals(listOf<String>(), ShadowLog.getLogsForTag("EventBus").map { it.msg }.filter { it.startsWith("Could not dispatch") })
    }

    /**
     * commitNow adds the fragment at once under android.R.id.content, so its view and list exist
     * when this returns.
     */
    private fun host(page: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return activity
    }

    /**
     * Runs up to 500 rounds of 10 ms looper time plus a 10 ms real sleep, so work on other threads
     * can finish. It fails after about five seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) // the feeds start 50 ms later
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}
