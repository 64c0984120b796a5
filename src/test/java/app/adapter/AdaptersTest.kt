/*
 * Robolectric tests for the feed, video, exit-dialog, task, comment, grid and player adapters.
 * Each adapter is driven the way RecyclerView would drive it: a holder is created for the row's
 * view type and bound at a position. Shared recorders collect the positions sent to the click
 * listener, the positions sent to the refresh-style listener and the load-more count. Each test
 * checks these along with text, colour, visibility and the URL Glide was asked to load. All beans
 * carry the same fixed field values, so expected strings like the read suffix and the styled
 * description repeat across tests.
 */
package app.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.model.AdItem
import app.core.ui.model.NormalItem
import app.feed.holder.*
import app.listener.ItemClickListener
import app.listener.ItemClickListener2
import app.listener.LoadMoreListener
import app.model.IconItem
import com.kk.taurus.playerbase.player.IPlayer
import com.norrofen.qq.R
import com.norrofen.qq.net.response.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The parent passed to createViewHolder, so rows are inflated against a real RecyclerView.
     */
    private val parent = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
    private val clicks = mutableListOf<Int>()
    private val refreshes = mutableListOf<Int>()
    private var loads = 0
    /**
     * Tests compare the whole list, so both the order and the number of taps matter.
     */
    private val click = ItemClickListener2 { _, p -> clicks.add(p) }
    /**
     * Both callbacks feed one list, so a test sees which position was reported but not which
     * callback ran.
     */
    private val refresh = object : ItemClickListener {
        override fun onRecyclerViewClick(view: View?, position: Int) { refreshes.add(position) }
        override fun scrollToTopAndRefresh(view: View?, position: Int) { refreshes.add(position) }
    }
    private val more = LoadMoreListener { loads++ }

    /**
     * Mimics RecyclerView without a layout pass: the view type comes from the position, then the
     * holder is created and bound. Binding is what triggers load-more and Glide requests here.
     */
    private fun <VH : RecyclerView.ViewHolder> row(a: RecyclerView.Adapter<VH>, pos: Int): VH =
        a.createViewHolder(parent, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) }

    /** The URL Glide was asked to load into the view. */
    private fun loaded(v: View): Any? = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        ?.let { r -> r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r) }

    /**
     * Generic, so any subclass of the list bean, such as the exit-dialog bean, gets the same
     * fields. read_bold "1" makes the description bold, and art_pic takes zero to three picture
     * URLs.
     */
    private fun <T : ArtVideoListResponse.DatasBean> T.fill(classify: String?, mode: String?, vararg pics: String) = apply {
        art_title = "T"; art_classify = classify; art_picmode = mode; art_typename = "科技"
        read_cnt = "12"; read_desc = "今日阅读量很高"; read_bold = "1"; art_pic = pics.toList()
        video_source = "file:///none/v.mp4"
    }
    private fun art(classify: String?, mode: String?, vararg pics: String) =
        ArtVideoListResponse.DatasBean().fill(classify, mode, *pics)
    /**
     * A pinned notice whose color "#FF0000" should come out as Color.RED on the banner row.
     */
    private fun top(mode: String, vararg pics: String) = ArtVideoListResponse.TopNotifyBean().apply {
        pic_mode = mode; title = "置顶"; color = "#FF0000"; type_name = "公告"; read_cnt = "3"; read_price = "0.5元"
        pic = pics.toList()
    }

    /** desc "今日阅读量很高" is red from index 3 to the last character, bold too. */
    private fun assertStyledDesc(t: TextView) {
        val s = t.text as Spanned
        val red = s.getSpans(0, s.length, ForegroundColorSpan::class.java).single()
        // On the seven-character description, the span ends at 6, so it covers indexes 3 to 5.
        assertEquals(listOf(Color.RED, 3, 6), listOf(red.foregroundColor, s.getSpanStart(red), s.getSpanEnd(red)))
        // read_bold "1" gives exactly one bold span.
        assertEquals(Typeface.BOLD, s.getSpans(0, s.length, StyleSpan::class.java).single().style)
    }

    @Test
    fun articleListPicksRowsByClassifyAndPictureModeAndBindsThem() {
        // Nine rows, one for each view type or fallback: an ad header, pinned notices in one-,
        // right- and three-picture modes, an empty placeholder, an unknown mode, classify 1 and 2
        // in right-picture mode, and a three-picture article.
        val list = mutableListOf<Any>(AdItem("art"), top("M_TT_PB1", "//img/b.jpg"), top("M_TL_PR"),
            top("M_TT_PB3", "//img/t.jpg"), NormalItem(), art("0", "X"), art("1", "M_TL_PR", "http://img/v.jpg"),
            art("2", "M_TL_PR").apply { isReadOver = true }, art("0", "M_TT_PB3", "//img/1.jpg", "https://img/2.jpg", "//img/3.jpg"))
        val a = ArticleListAdapter(ctx, list)
        a.setClickListener(click); a.setRefreshListener(refresh); a.setLoadMoreListener(more)
        val rows = list.indices.map { row(a, it) }
        // Unknown mode "X" falls back to EmptyHolder, like NormalItem. With the same mode,
        // classify "1" gives a TopicViewHolder and classify "2" gives a VideoViewHolder.
        assertEquals(listOf(HeaderViewHolder::class, ArticleViewHolder::class, VideoViewHolder::class,
            RecommendViewHolder::class, EmptyHolder::class, EmptyHolder::class, TopicViewHolder::class,
            VideoViewHolder::class, RecommendViewHolder::class), rows.map { it::class })
        // A full nine-row pass calls load-more exactly once.
        assertEquals(1, loads)

        val banner = rows[1] as ArticleViewHolder
        // read_price fills the duration slot, and a picture URL starting with // is loaded with an
        // http: prefix.
        assertEquals(listOf("公告", Color.RED, "0.5元", "http://img/b.jpg"), listOf(banner.typeText.text.toString(),
            banner.typeText.currentTextColor, banner.durationText.text.toString(), loaded(banner.coverImage)))
        assertEquals("http://img/t.jpg", loaded((rows[3] as RecommendViewHolder).imageOne))
        val video = rows[6] as TopicViewHolder
        // read_cnt "12" gets the 阅读 suffix.
        assertEquals("12阅读", video.durationText.text.toString())
        assertStyledDesc(video.countText)
        val right = rows[7] as VideoViewHolder
        // isReadOver turns the title #999999, while the unread three-picture row below stays
        // #212121. The type name shows in place of the time text.
        assertEquals(listOf("科技", View.VISIBLE, View.GONE, Color.parseColor("#999999")), listOf(right.authorText.text.toString(),
            right.authorText.visibility, right.timeText.visibility, right.titleText.currentTextColor))
        val three = rows[8] as RecommendViewHolder
        // Only the URLs starting with // gain http:; the https one is loaded as given.
        assertEquals(listOf("http://img/1.jpg", "https://img/2.jpg", "http://img/3.jpg"),
            listOf(three.imageOne, three.imageTwo, three.imageThree).map { loaded(it) })
        assertEquals(Color.parseColor("#212121"), three.titleText.currentTextColor)
        assertStyledDesc(three.tagText)

        // Row taps report their adapter position to the click listener, and the header tap goes to
        // the refresh listener with 0.
        three.layout.performClick(); right.layout.performClick(); (rows[0] as HeaderViewHolder).layout.performClick()
        assertEquals(listOf(8, 7), clicks)
        assertEquals(listOf(0), refreshes)
    }

    @Test
    fun videoListBindsBigCardsAndTheLookRefreshRow() {
        // Position 0 is the header; positions 1 to 6 are video cards with no picture mode.
        val items = mutableListOf<Any?>(AdItem("art")).apply { repeat(6) { add(art("1", null, "//img/c.jpg")) } }
        val a = ArtVideoListAdapter(ctx, items)
        a.setClickListener(click); a.setLookRefreshListener(refresh); a.setLoadMoreListener(more)
        val header = row(a, 0) as HeaderViewHolder
        val card = row(a, 5) as BigVideoViewHolder
        // Binding up to position 5 calls no load-more; binding the last row (6 of 7) calls it
        // once.
        assertEquals(0, loads)
        row(a, 6)
        assertEquals(1, loads)
        // Cards show read_cnt with the 次播放 suffix.
        assertEquals(listOf("T", "12次播放", "http://img/c.jpg"),
            listOf(card.titleText.text.toString(), card.countText.text.toString(), loaded(card.coverImage)))
        assertStyledDesc(card.descText)
        // The card reports its position, and the header tap reaches the look-refresh listener with
        // 0.
        card.layout.performClick(); header.layout.performClick()
        assertEquals(listOf(5), clicks)
        assertEquals(listOf(0), refreshes)
    }

    @Test
    fun smallVideoGridSizesCoversAndLoadsMoreAtTheSecondToLastRow() {
        val a = ArticleFeedAdapter(ctx, MutableList(7) { art("1", null, "http://img/s.jpg") })
        a.setOnItemClickListener(click); a.setLoadMoreListener(more)
        val first = row(a, 0)
        val second = row(a, 5)
        // Cover heights are set on the cover's layout params per row: 720 at position 0 and 800 at
        // position 5.
        assertEquals(listOf(720, 800), listOf(first, second).map { it.cover.layoutParams.height })
        assertEquals(listOf("今日阅读量很高", "12次播放"), listOf(first.desc.text.toString(), first.playCount.text.toString()))
        // In this grid, load-more fires at the second-to-last row (5 of 7), and binding the last
        // row adds no second call.
        assertEquals(1, loads)
        row(a, 6)
        assertEquals(1, loads)
        // Here the cover itself takes the tap.
        second.cover.performClick()
        assertEquals(listOf(5), clicks)
        // Rebinding a used holder to a row with no pictures must clear the old Glide request, the
        // drawable and the fixed height, which goes back to WRAP_CONTENT.
        a.items[4].art_pic = null
        a.bindViewHolder(second, 4)
        assertEquals(listOf(null, null, ViewGroup.LayoutParams.WRAP_CONTENT),
            listOf(loaded(second.cover), second.cover.drawable, second.cover.layoutParams.height))
    }

    @Test
    fun exitDialogArticlesPickSingleOrThreePictureRows() {
        // The exit-dialog beans are filled like list beans; the third has no picture mode and no
        // pictures.
        val items = listOf(ExitAppResponse.DatasBean().fill("2", "M_TT_PB3", "//img/e.jpg"),
            ExitAppResponse.DatasBean().fill("0", "M_TL_PR", "//img/f.jpg"), ExitAppResponse.DatasBean().fill("0", null))
        val a = ArticleAdapter(ctx, items).apply { setListener(click) }
        val three = row(a, 0) as RecommendViewHolder
        val single = row(a, 1) as VideoViewHolder
        // A null picture mode falls back to the single-picture row.
        assertEquals(VideoViewHolder::class, row(a, 2)::class)
        // The three-picture row shows the type name and hides its extra text.
        assertEquals(listOf("科技", View.VISIBLE, View.GONE, "http://img/e.jpg"), listOf(three.nameText.text.toString(),
            three.nameText.visibility, three.extraText.visibility, loaded(three.imageOne)))
        // In this adapter, the single-picture row puts the type name in timeText and the styled
        // description in durationText.
        assertEquals(listOf("科技", "12阅读", "http://img/f.jpg"),
            listOf(single.timeText.text.toString(), single.countText.text.toString(), loaded(single.coverImage)))
        assertStyledDesc(single.durationText)
        single.layout.performClick()
        assertEquals(listOf(1), clicks)
    }

    @Test
    fun taskRowsShowClaimedCoinsOrChange() {
        // turnindex is the progress, successnum the goal, and rewardtype picks the reward's unit.
        fun task(turn: Int, success: Int, reward: Int, type: Int) = UserFuliTaskListResponse.TaskListBean().apply {
            name = "阅读"; turnindex = turn; successnum = success; this.reward = reward; rewardtype = type
        }
        val a = TaskAdapter(ctx, listOf(task(3, 3, 50, 0), task(1, 3, 50, 0), task(0, 2, 8, 1))).apply { setListener(click) }
        val rows = (0..2).map { row(a, it) }
        // A finished task (3 of 3) reads 已领取 in #999999 with no icon. Unfinished ones show the
        // reward with 金币 for rewardtype 0 or 零钱 for 1, in #FE6F61 with the icon.
        assertEquals(listOf("已领取", "50金币", "8零钱"), rows.map { it.actionText.text.toString() })
        assertEquals(listOf("#999999", "#FE6F61", "#FE6F61").map(Color::parseColor), rows.map { it.actionText.currentTextColor })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), rows.map { it.actionImage.visibility })
        // descText is turnindex/successnum, here 1/3.
        assertEquals(listOf("阅读", "1/3"), listOf(rows[1].titleText.text.toString(), rows[1].descText.text.toString()))
        rows[2].footerLayout.performClick()
        assertEquals(listOf(2), clicks)
    }

    @Test
    fun commentsShowLabelsForZeroCountsAndReportTaps() {
        fun one(up: Int, replies: Int, zan: Int) = ArticalCommentOneResponse.DatasBean().apply {
            userName = "小明"; content = "好文"; time = "10:00"; upCount = up; commentCount = replies; isZan = zan
        }
        val a = CommentAdapter(ctx, listOf(one(0, 0, 0), one(4, 5, 1))).apply { setListener(click) }
        val zero = row(a, 0)
        val some = row(a, 1)
        // Zero likes and zero replies show the fixed labels 赞 and 回复 instead of numbers.
        assertEquals(listOf("小明", "好文", "10:00", "赞", "回复"), listOf(zero.userNameText, zero.contentText,
            zero.timeText, zero.subtitle, zero.replyText).map { it.text.toString() })
        // Non-zero counts show the number, with 回复 appended for replies.
        assertEquals(listOf("4", "5回复"), listOf(some.subtitle.text.toString(), some.replyText.text.toString()))
        // isZan 1 colours the like label #EC472D; isZan 0 colours it #ABABAB.
        assertEquals(listOf("#ABABAB", "#EC472D").map(Color::parseColor), listOf(zero, some).map { it.subtitle.currentTextColor })
        // The container and the right image each report row 1, and tapping row 0's like label
        // reports 0.
        some.container.performClick(); some.rightImage.performClick(); zero.subtitle.performClick()
        assertEquals(listOf(1, 1, 0), clicks)

        // The reply adapter uses the same zero-count label, shown in moreText.
        val reply = ArticalCommentTwoResponse.DatasBean().apply { userName = "小红"; content = "同意"; upCount = 0; isZan = 0 }
        val r = row(CommentReplyAdapter(ctx, listOf(reply)).apply { setListener(click) }, 0)
        assertEquals(listOf("小红", "同意", "赞"), listOf(r.titleText, r.descText, r.moreText).map { it.text.toString() })
        r.container.performClick()
        assertEquals(0, clicks.last())
    }

    @Test
    fun gridsAndLabelsBindAndReportTaps() {
        // The icon grid reports taps through ItemClickListener, so they land in refreshes.
        val icons = IconGridAdapter(ctx, mutableListOf(IconItem("wx", R.drawable.ic_like_normal, "微信"))).apply { setListener(refresh) }
        val icon = row(icons, 0)
        // The icon's key is kept as the layout's tag.
        assertEquals(listOf("微信", "wx"), listOf(icon.shareText.text.toString(), icon.shareLayout.tag))
        icon.shareLayout.performClick()
        assertEquals(listOf(0), refreshes)

        fun menu(dot: String) = MineInfoResponse.DatasBean.MenuBean.BottomBean().apply { title = "商城"; redDotSign = dot }
        val menus = MineMenuAdapter(ctx, listOf(menu("0"), menu("1"))).apply { setOnItemClickListener(click) }
        val rows = (0..1).map { row(menus, it) }
        // redDotSign "1" shows the dot and "0" hides it.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.redDot.visibility })
        assertEquals("商城", rows[1].menuText.text.toString())
        rows[1].menuLayout.performClick()

        val type = ArticleVideoTypeResponse.DatasBean().apply { art_typename = "娱乐" }
        val label = row(ArticleTypeAdapter(ctx, listOf(type)).apply { setListener(click) }, 0).label
        assertEquals("娱乐", label.text.toString())
        label.performClick()
        // 1 comes from the menu tap and 0 from the label tap.
        assertEquals(listOf(1, 0), clicks)
    }

    @Test
    fun videoPlayerRowsKeepOnePlayerPerPositionUntilReleased() {
        val a = VideoPlayAdapter(ctx, MutableList(7) { art("1", null, "http://img/p.jpg") })
        a.loadMoreListener = more
        // The current position is 1, so row 0 is bound away from it, and its player stays
        // initialised only.
        a.setCurrentPosition(1)
        val h = row(a, 0)
        assertEquals(listOf("T", "今日阅读量很高"), listOf(h.title.text.toString(), h.desc.text.toString()))
        // The adapter keeps the player it created for each bound position.
        assertSame(h.player, a.getPlayer(0))
        assertEquals(IPlayer.STATE_INITIALIZED, h.player.state)
        row(a, 5)
        assertEquals(1, loads)
        // Rebinding this holder at 3 moves its player to position 3, so binding row 0 again
        // creates a new one for 0.
        a.bindViewHolder(h, 3)
        val back = row(a, 0)
        assertEquals(listOf(back.player, h.player), listOf(a.getPlayer(0), a.getPlayer(3)))
        // A second bind of row 0 with another holder ends the player that held it and registers
        // the new one.
        val changed = row(a, 0)
        assertEquals(listOf(IPlayer.STATE_END, changed.player), listOf(back.player.state, a.getPlayer(0)))
        // releaseAll ends every player, including the one moved to 3, and empties the mapping.
        a.releaseAll()
        assertEquals(IPlayer.STATE_END, h.player.state)
        assertNull(a.getPlayer(0))
    }
}
