/*
 * Adds scaling on top of the colour transition: the selected title at 1, the others at 0.75, with
 * values in between during a swipe.
 */
package com.norrofen.qq.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** A category title in the normal or selected colour, full size when selected and smaller otherwise. */
class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    /**
     * The scale of an unselected title; every interpolation below runs between this and 1.
     */
    private val minScale = 0.75f

    private fun scale(s: Float) {
        scaleX = s
        scaleY = s
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scale(1f)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        scale(minScale)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // enterPercent 0 gives 0.75, 0.5 gives 0.875 and 1 gives 1.
        scale(minScale + (1f - minScale) * enterPercent)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // This runs the opposite way: leavePercent 0 gives 1, 0.5 gives 0.875 and 1 gives 0.75, so
        // the entering and leaving titles cross at the same scale.
        scale(1f - (1f - minScale) * leavePercent)
    }
}
