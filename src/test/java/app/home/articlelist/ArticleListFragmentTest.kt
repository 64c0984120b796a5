/*
 * Runs the article list fragment inside a hosted activity under Robolectric and reads its private
 * item list and loading flag by reflection, so each step can be checked by the order of the rows
 * it leaves. The steps run in a fixed order, each building on the rows left by the one before:
 * first load, pull-down, load-more, a tap on an article, then a tap on the refresh row. Each step
 * waits with await until the list reaches an exact size and loading has stopped, and only then
 * asserts.
 */
package app.home.articlelist

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.model.AdItem
import app.feed.holder.HeaderViewHolder
import app.feed.holder.VideoViewHolder
import app.home.closeAll
import app.home.host
import app.home.idleUntil
import com.liaoinstan.springview.widget.SpringView
import com.norrofen.qq.R
import com.norrofen.qq.net.response.ArtVideoListResponse
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ArticleListFragmentTest {
    @After
    fun close() = closeAll()

    @Test
    fun pullDownPutsNoticesNewItemsAndAdOverOlderOnesLoadMoreAppendsAndTapMarksReadAndRoutes() {
        val (activity, page) = host(ArticleListFragment.newInstance("1", "推荐"))
        // Reads a private declared field of the fragment by name, made accessible, so the test can
        // watch mArtListData and isLoading without any other access to them.
        fun field(name: String) = ArticleListFragment::class.java.getDeclaredField(name).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") val items = field("mArtListData").get(page) as MutableList<Any>
        // Maps each row to its art_id, an AdItem to "ad" and any other row to "top", so one list
        // compare checks the order of articles, ads and fixed rows together.
        fun ids() = items.map { if (it is ArtVideoListResponse.DatasBean) it.art_id else if (it is AdItem) "ad" else "top" }
        // Waits until the list holds exactly size rows and isLoading is false, so no assertion
        // runs while a load is still adding rows.
        fun await(size: Int) = idleUntil { items.size == size && !(field("isLoading").get(page) as Boolean) }

        await(2) // the first load is a pull-down, which advances page to 2: the category's second batch
        assertEquals(listOf("top", "v6"), ids())
        val spring = page.requireView().findViewById<SpringView>(R.id.home_content_spring_view)
        spring.callFresh() // page 3, past the last batch: the first again
        await(8)
        // The pull-down adds five articles and one ad between the top row and the earlier v6: 2 +
        // 5 + 1 = 8, which matches the "5条内容" tip below.
        assertEquals(listOf("top", "a1", "a2", "a3", "a9", "v1", "ad", "v6"), ids())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the tip comes 500 ms after the refresh ends
        // The tip view is read as the SpringView's last child.
        val header = spring.getChildAt(spring.childCount - 1) as TextView
        assertEquals(listOf(true, "为您推荐了5条内容"), listOf(header.isShown, header.text.toString()))
        page.onLoadmore() // page 4
        await(9)
        assertEquals("v6", ids().last())

        // Position 3 is a3. A tap should mark it read and start the web page with its art_url.
        page.onRecyclerViewClick(null, 3)
        val article = items[3] as ArtVideoListResponse.DatasBean
        assertEquals(listOf("a3", "bd", true), listOf(article.art_id, article.art_source, article.isReadOver))
        assertEquals(article.art_url, shadowOf(activity).nextStartedActivity.getStringExtra("loadUrl"))
        val list = page.requireView().findViewById<RecyclerView>(R.id.home_content_recycler_view)
        list.scrollToPosition(3)
        // scrollToPosition binds rows only on a later layout pass, so the looper is pumped until
        // the holder exists.
        idleUntil { list.findViewHolderForAdapterPosition(3) != null }
        val row = list.findViewHolderForAdapterPosition(3) as VideoViewHolder
        // A read article's title is drawn in #999999.
        assertEquals(Color.parseColor("#999999"), row.titleText.currentTextColor)

        list.scrollToPosition(6)
        idleUntil { list.findViewHolderForAdapterPosition(6) != null }
        (list.findViewHolderForAdapterPosition(6) as HeaderViewHolder).layout.performClick() // the look-refresh row
        // The refresh row grows the list from 9 to 14 rows, puts the new batch on top and scrolls
        // back to position 0.
        await(14)
        assertEquals(listOf("top", "a1", 0), listOf(ids()[0], ids()[1], (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()))
    }
}
