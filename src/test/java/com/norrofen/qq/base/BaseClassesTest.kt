/*
 * Checks three base behaviours through small subclasses: BaseFragment's lazy load inside a
 * ViewPager, MyApplication's per-category cache of the last request, and BaseActivity's reward
 * popup and back handling. Page counts onLazyLoadData calls and clears its first-load flag when
 * its view is destroyed, so a rebuilt view loads again. Screen fills BaseActivity's abstract hooks
 * with a platform layout and no work.
 */
package com.norrofen.qq.base

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.norrofen.qq.R
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.CacheArtTypeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseClassesTest {
    class Page : BaseFragment() {
        var loads = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: android.os.Bundle?) =
            FrameLayout(inflater.context)

        override fun onLazyLoadData() {
            loads++
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Clearing the flag after super lets a rebuilt view load again; without it page 0
            // would stay at 1 instead of reaching 2 below.
            setFirstLoadData(false)
        }
    }

    class Screen : BaseActivity() {
        /**
         * A platform layout, so the screen needs no layout of its own.
         */
        override fun onInflaterLayout() = android.R.layout.simple_list_item_1
        override fun onInitView() {}
        override fun onInitData() {}
    }

    @Test
    fun pagerPageLoadsOnceWhenShownAndAgainAfterItsViewIsRecreated() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pages = List(3) { Page() }
        val pager = ViewPager(activity)
        // FragmentPagerAdapter tags its fragments with the container id, so the pager needs an id
        // before it gets an adapter.
        pager.id = View.generateViewId()
        activity.setContentView(pager)
        pager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager) {
            override fun getCount() = pages.size
            override fun getItem(position: Int): Fragment = pages[position]
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The pager also creates the neighbouring page 1, but only the page in view loads.
        assertEquals(listOf(1, 0, 0), pages.map { it.loads })
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1, 0), pages.map { it.loads })
        pager.setCurrentItem(2, false) // page 0 leaves the pager's window: its view goes
        pager.setCurrentItem(0, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Page 0 loads again on its new view, page 2 loads when first shown, and page 1, whose
        // view was kept, stays at 1.
        assertEquals(listOf(2, 1, 1), pages.map { it.loads })
    }

    @Test
    fun lastReqCacheKeepsReturnsAndDropsACategory() {
        // Only art_type is set on the entry that lookups must find.
        val seeded = CacheArtTypeBean()
        seeded.art_type = "3"
        MyApplication.cacheArtType = mutableListOf(seeded)
        assertEquals(seeded, MyApplication.getCacheArtTypeById("3"))
        MyApplication.addCacheArtTypeById("7", "f1", "t1")
        // A second add for the same id wins: the lookup returns f2 and t2.
        MyApplication.addCacheArtTypeById("7", "f2", "t2")
        val kept = MyApplication.getCacheArtTypeById("7")!!
        assertEquals(listOf("7", "f2", "t2"), listOf(kept.art_type, kept.filter_id, kept.req_time))
        MyApplication.removeCacheArtTypeById("7")
        assertNull(MyApplication.getCacheArtTypeById("7"))
        // Removing "7" leaves the other category in place.
        assertEquals(seeded, MyApplication.getCacheArtTypeById("3"))
    }

    @Test
    fun backPressClosesTheScreenAndRewardPopupShowsForOnePointOneSeconds() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        // The popup is added through the main looper and found by its "rewardView" tag.
        screen.addJifeiView("+10")
        shadowOf(Looper.getMainLooper()).idle()
        val popup = content.findViewWithTag<View>("rewardView")
        assertEquals("+10", popup.findViewById<TextView>(R.id.tvReward).text.toString())
        // After 1100 ms of main-looper time the popup is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertNull(content.findViewWithTag<View>("rewardView"))

        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
