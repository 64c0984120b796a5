package com.norrofen.qq.activity.web

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.adapter.VideoFeedAdapter
import app.likes.LikeRepository
import app.main.core.event.ScrollSmallVideoEvent
import app.util.AccountManager
import app.util.ImageUtils
import com.google.gson.Gson
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.event.VideoListEvent
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.request.NewArtListRequest
import com.norrofen.qq.net.response.ArtVideoListResponse.DatasBean
import com.norrofen.qq.testutil.ApiStub
import com.norrofen.qq.widget.video.exo.PageListPlayManager
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue

/** The short-video player on the API stand-in: autoplay, tap to pause, like and share. */
@RunWith(RobolectricTestRunner::class)
class ExoSmallVideoDetailActivityTest {
    init {
        // In the instance initializer it runs before any test body touches the API client.
        ApiStub.host() // before AppUrl loads
    }

    /**
     * Keeps the position of the last ScrollSmallVideoEvent; -1 means none has arrived.
     */
    class Grid {
        var position = -1

        @Subscribe
        fun on(event: ScrollSmallVideoEvent) {
            position = event.position
        }
    }

    @Test
    fun pageInViewPlaysTheGridFollowsAndATapPausesIt() {
        val grid = Grid()
        // It is registered only while the screen opens, so it catches the event posted during
        // opening.
        EventBus.getDefault().register(grid)
        val screen = open(1)
        EventBus.getDefault().unregister(grid)
        val page = page(screen, 1)
        assertTrue(page.videoView.isPlaying())
        // The media item of the manager's "list" player must be item 1's video_source, so the page
        // in view, and not a neighbour, is the one playing.
        val media = PageListPlayManager.get(screen, "list").currentMediaItem!!.localConfiguration!!.uri
        assertEquals(screen.datas[1].video_source, media.toString())
        assertEquals(1, grid.position)

        tap(page.likeLayout, 0)
        // Idling 400 ms of main-looper time lets delayed tap handling run before the pause is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(page.videoView.isPlaying())
    }

    @Test
    fun doubleTapLikeIsStoredSentAndShownWhenBoundAgainAndUnlikeStoresZero() {
        val screen = open(2)
        val id = screen.datas[2].art_id
        val before = lc(id)
        val page = page(screen, 2)
        tap(page.likeLayout, 0)
        // A second tap 100 ms after the first makes a double tap, which likes the video.
        tap(page.likeLayout, 100)
        waitFor { LikeRepository.getInstance().find(id, AccountManager.getUserId())?.state == "1" && lc(id) == before + 1 }

        // A fresh holder bound to the same position shows the like, so binding reads the stored
        // state back.
        val again = screen.adapter.createViewHolder(screen.recyclerView, 0)
        screen.adapter.bindViewHolder(again, 2)
        assertTrue(again.likeView.isLiked())

        // Clicking the like view of a liked video unlikes it: the store holds "0" and lc returns
        // to its earlier value.
        page.likeView.performClick()
        waitFor { LikeRepository.getInstance().find(id, AccountManager.getUserId())?.state == "0" && lc(id) == before }
    }

    @Test
    fun shareButtonsFetchTheShareDataAndShareByTypeThroughWeChatOrTheSystemSheet() {
        val screen = open(0)
        // Resets the stored share app, so the wait below can only pass on values the click writes.
        ImageUtils.setShareApp("", "")
        page(screen, 0).commentLayout.performClick()
        // The comment button fetches share data that sets the WeChat package and an app id
        // starting with "wx".
        waitFor { ImageUtils.sharePackageName == "com.tencent.mm" && ImageUtils.shareWxAppId.startsWith("wx") }

        // an answer without a share type shares nothing; one without a WeChat package goes to the system sheet
        val answers = ConcurrentLinkedQueue(listOf("""{"ret":"ok","datas":{"shareContext":"see this"}}""",
            """{"ret":"ok","datas":{"shareType":"text","shareContext":"see this"}}"""))
        // A loopback server on a free port answers each request with the next queued body, in
        // order, one body for each of the two share clicks.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") {
            val body = answers.poll().toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
        try {
            // answeredBy points the app's client at this server only for the block.
            ApiStub.answeredBy("http://127.0.0.1:${server.address.port}/zfb/") {
                page(screen, 0).shareLayout.performClick()
                // One body left means the first request was answered; that answer has no share
                // type, so nothing is started.
                waitFor { answers.size == 1 }
                page(screen, 0).shareLayout.performClick()
                var sheet: Intent? = null
                // nextStartedActivity removes the intent it returns, so the lambda keeps it in
                // sheet. The second answer has a type but no WeChat package, so it opens the
                // chooser.
                waitFor { sheet = shadowOf(screen).nextStartedActivity; sheet?.action == Intent.ACTION_CHOOSER }
                val send = sheet!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertEquals("see this", send.getStringExtra(Intent.EXTRA_TEXT))
                // A share without a WeChat package leaves the stored package empty.
                assertEquals("", ImageUtils.sharePackageName)
            }
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0)
        }
    }

    private fun videos(): MutableList<DatasBean> {
        val request = NewArtListRequest()
        request.art_type = "4"
        request.page = 1
        return ApiHttpClient.getInstance().apiService
            .getVideoListsData("VIDEO_LIST_V2", Gson().toJson(BaseRequest(request))).blockingFirst().datas
    }

    private fun open(position: Int): ExoSmallVideoDetailActivity {
        // The event is sticky, so it is still there when the activity, created afterwards,
        // subscribes; position picks the start page.
        EventBus.getDefault().postSticky(VideoListEvent("4", 1, videos(), position))
        val screen = Robolectric.buildActivity(ExoSmallVideoDetailActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun page(screen: ExoSmallVideoDetailActivity, position: Int) =
        screen.recyclerView.findViewHolderForAdapterPosition(position) as VideoFeedAdapter.VideoViewHolder

    private fun lc(id: String) =
        Uri.parse(videos().first { it.art_id == id }.video_source).getQueryParameter("lc")!!.toInt()

    /** A finger down and up at the view's centre, at offset ms after the first tap. */
    private fun tap(view: View, offset: Long) {
        val t = SystemClock.uptimeMillis() + offset
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Both events carry the same down time and point, so they form one gesture; the up comes
        // 10 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 500 rounds of 10 ms, about 5 seconds. The sleep gives background threads time, and
        // idle() runs what they posted to the main thread.
        for (i in 0 until 500) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("condition not met")
    }
}
