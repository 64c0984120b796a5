package app.home.articlelist

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.model.AdItem
import app.feed.holder.VideoViewHolder
import app.home.closeAll
import app.home.host
import app.home.idleUntil
import com.norrofen.qq.R
import com.norrofen.qq.net.response.ArtVideoListResponse
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleListFragmentTest {
    @After
    fun close() = closeAll()

    @Test
    fun pullDownPutsNoticesNewItemsAndAdOverOlderOnesLoadMoreAppendsAndTapMarksReadAndRoutes() {
        val (activity, page) = host(ArticleListFragment.newInstance("1", "推荐"))
        fun field(name: String) = ArticleListFragment::class.java.getDeclaredField(name).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") val items = field("mArtListData").get(page) as MutableList<Any>
        fun ids() = items.map { if (it is ArtVideoListResponse.DatasBean) it.art_id else if (it is AdItem) "ad" else "top" }
        fun await(size: Int) = idleUntil { items.size == size && !(field("isLoading").get(page) as Boolean) }

        await(2) // the first load is a pull-down; the stand-in pages by page, which a pull-down advances to 2
        assertEquals(listOf("top", "v6"), ids())
        field("page").setInt(page, 0)
        page.onRefresh()
        await(8)
        assertEquals(listOf("top", "a1", "a2", "a3", "a9", "v1", "ad", "v6"), ids())
        page.onLoadmore() // page 2
        await(9)
        assertEquals("v6", ids().last())

        page.onRecyclerViewClick(null, 3)
        val article = items[3] as ArtVideoListResponse.DatasBean
        assertEquals(listOf("a3", "bd", true), listOf(article.art_id, article.art_source, article.isReadOver))
        assertEquals(article.art_url, shadowOf(activity).nextStartedActivity.getStringExtra("loadUrl"))
        val list = page.requireView().findViewById<RecyclerView>(R.id.home_content_recycler_view)
        list.scrollToPosition(3)
        idleUntil { list.findViewHolderForAdapterPosition(3) != null }
        val row = list.findViewHolderForAdapterPosition(3) as VideoViewHolder
        assertEquals(Color.parseColor("#999999"), row.titleText.currentTextColor)
    }
}
