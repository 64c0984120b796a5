/*
 * Keeps the liked flag and its icon in step through setLiked, the only place the icon changes.
 */
package com.norrofen.qq.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.norrofen.qq.R
import com.norrofen.qq.widget.like.OnLikeListener

/** A heart: a tap toggles it and tells the listener liked or unLiked. */
class LikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var liked = false
    private var listener: OnLikeListener? = null

    init {
        setLiked(false)
        setOnClickListener {
            // The flag flips before the listener runs, so liked() sees isLiked() as true. Calling
            // setLiked from code never notifies the listener.
            setLiked(!liked)
            if (liked) listener?.liked(this) else listener?.unLiked(this)
        }
    }

    fun setLiked(liked: Boolean) {
        this.liked = liked
        setImageResource(if (liked) R.drawable.ic_like_selected else R.drawable.ic_like_normal)
    }

    fun isLiked() = liked

    fun setOnLikeListener(listener: OnLikeListener?) {
        this.listener = listener
    }
}
