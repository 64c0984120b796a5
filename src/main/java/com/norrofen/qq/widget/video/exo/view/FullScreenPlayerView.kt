/*
 * One page of a paging video list. When activated, it takes its category's shared player from
 * PageListPlayManager, points it at its own TextureView and URL, and hides the cover. Ownership
 * governs the rest: only the owner may pause the player, and a view that lost ownership
 * re-prepares from the start. bindData must run before onActive so that the category and URL are
 * set.
 */
package com.norrofen.qq.widget.video.exo.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.MediaItem
import com.norrofen.qq.widget.video.exo.PageListPlayManager

/** A video page: the cover picture until it plays, then its category's player on a TextureView. */
class FullScreenPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val texture = TextureView(context)
    private val cover = ImageView(context)
    private var category = ""
    private var url = ""

    init {
        addView(texture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        // Added after the texture, so it draws on top and hides the texture until playback starts.
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** widthPx x heightPx is the video's size; the cover is cropped to the page. */
    fun bindData(category: String, widthPx: Int, heightPx: Int, coverUrl: String, videoUrl: String) {
        // This reads the category from before the rebind, so a recycled view that owned a player
        // pauses it before switching.
        if (PageListPlayManager.owner(this.category) === this) inActive()
        this.category = category
        url = videoUrl
        cover.visibility = VISIBLE
        Glide.with(context).load(coverUrl).override(widthPx, heightPx).into(cover)
    }

    fun onActive() {
        val player = PageListPlayManager.get(context, category)
        // Re-prepares when another view took the player or the player holds a different URL.
        // Otherwise, as when the same page resumes after onPause, it continues where it stopped.
        if (PageListPlayManager.owner(category) !== this
            || player.currentMediaItem?.localConfiguration?.uri?.toString() != url) {
            PageListPlayManager.setOwner(category, this)
            player.setVideoTextureView(texture)
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
        player.playWhenReady = true
        cover.visibility = GONE
    }

    fun inActive() {
        // A view that is not the owner does nothing, so a stale page cannot pause a player that
        // another page now drives.
        if (PageListPlayManager.owner(category) === this) PageListPlayManager.get(context, category).playWhenReady = false
    }

    /**
     * Reports the requested state, so it is true even while the player is buffering.
     */
    fun isPlaying() = PageListPlayManager.owner(category) === this && PageListPlayManager.get(context, category).playWhenReady
}
