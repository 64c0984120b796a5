/*
 * Every touch on the layout goes through one GestureDetector, which turns it into at most two
 * optional callbacks. Listeners can be set at any time; until one is set, its gesture does
 * nothing.
 */
package com.norrofen.qq.widget.like

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/** A touch layer over the video: one tap calls the pause listener, a double tap the like listener. */
class LikeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var onPause: (() -> Unit)? = null
    private var onLike: (() -> Unit)? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event lets onTouchEvent claim the gesture, so the detector
        // sees the rest of it; with false, no tap would ever be recognised.
        override fun onDown(e: MotionEvent) = true

        // This runs only after the double-tap timeout passes without a second tap, so a double tap
        // never pauses as well.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onPause?.invoke()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onLike?.invoke()
            return true
        }
    })

    fun setOnPauseListener(listener: () -> Unit) {
        onPause = listener
    }

    fun setOnLikeListener(listener: () -> Unit) {
        onLike = listener
    }

    override fun onTouchEvent(event: MotionEvent) = detector.onTouchEvent(event)
}
