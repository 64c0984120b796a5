/*
 * Clips drawing to the largest circle centred in the view, so a non-square view crops its longer
 * sides.
 */
package com.norrofen.qq.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/** An image shown in a circle (round avatars and floats). */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val circle = Path()

    override fun onDraw(canvas: Canvas) {
        // reset clears the previous circle; without it circles would pile up every frame and keep
        // old sizes after a resize.
        circle.reset()
        circle.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.clipPath(circle)
        super.onDraw(canvas)
    }
}
