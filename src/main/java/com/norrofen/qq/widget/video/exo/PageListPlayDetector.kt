/*
 * Picks which registered page view plays in a paging RecyclerView. Whenever the list comes to
 * rest, the view inside the wholly visible row is activated and the one before it is paused. A
 * ScrollSmallVideoEvent then goes out on the default EventBus. Views register and unregister as
 * they bind and unbind. onPause and onResume act only on the current page.
 */
package com.norrofen.qq.widget.video.exo

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.core.event.ScrollSmallVideoEvent
import com.norrofen.qq.widget.video.exo.view.FullScreenPlayerView
import org.greenrobot.eventbus.EventBus

/**
 * Plays the page that is wholly in view once the list rests and stops the one before; the grid of
 * typeId is told the position (ScrollSmallVideoEvent).
 */
class PageListPlayDetector(activity: Activity, private val recyclerView: RecyclerView, private val typeId: String) {
    private val targets = ArrayList<FullScreenPlayerView>()
    /**
     * The active view is kept through onPause so that onResume can restart it.
     */
    private var playing: FullScreenPlayerView? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) autoPlay()
            }
        })
    }

    fun addTarget(target: FullScreenPlayerView) {
        targets.add(target)
        // Posted so the check runs after the new view is attached; it acts only at rest, leaving
        // mid-scroll cases to the idle callback.
        recyclerView.post { if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) autoPlay() }
    }

    fun removeTarget(target: FullScreenPlayerView) {
        targets.remove(target)
        // Pausing before forgetting the view keeps a removed page from playing on.
        if (playing === target) {
            target.inActive()
            playing = null
        }
    }

    private fun autoPlay() {
        // Needs a LinearLayoutManager. While no row is wholly visible this is NO_POSITION, no
        // holder is found and nothing changes; the same happens when the visible row holds no
        // registered view.
        val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val item = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: return
        val target = targets.firstOrNull { recyclerView.findContainingItemView(it) === item } ?: return
        // Settling again on the same page neither restarts it nor posts the event twice.
        if (target === playing) return
        playing?.inActive()
        playing = target
        target.onActive()
        EventBus.getDefault().post(ScrollSmallVideoEvent(typeId, position))
    }

    fun onPause() {
        playing?.inActive()
    }

    fun onResume() {
        playing?.onActive()
    }
}
