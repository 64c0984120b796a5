/*
 * Keeps one ExoPlayer per category and records which page view owns it, so all pages of a category
 * share one player. A player is built on the first get for its category and lives until release.
 * release also drops the category's owner, so the next get builds a fresh player.
 */
package com.norrofen.qq.widget.video.exo

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.norrofen.qq.widget.video.exo.view.FullScreenPlayerView

/** One looping player per list category, lent to the view of the page that plays. */
object PageListPlayManager {
    private val players = HashMap<String, ExoPlayer>()
    private val owners = HashMap<String, FullScreenPlayerView>()

    @JvmStatic
    fun get(context: Context, category: String): ExoPlayer = players.getOrPut(category) {
        // Built on the application context so a cached player holds no activity; REPEAT_MODE_ONE
        // loops the current item.
        ExoPlayer.Builder(context.applicationContext).build().apply { repeatMode = Player.REPEAT_MODE_ONE }
    }

    /** The view the category's player shows in; setting another one moves the player there. */
    @JvmStatic
    fun owner(category: String): FullScreenPlayerView? = owners[category]

    @JvmStatic
    fun setOwner(category: String, view: FullScreenPlayerView) {
        owners[category] = view
    }

    @JvmStatic
    fun release(category: String) {
        owners.remove(category)
        players.remove(category)?.release()
    }
}
