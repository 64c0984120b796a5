/*
 * Replaces the default divider drawable with a 1px solid light-grey shape.
 */
package com.norrofen.qq.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.DividerItemDecoration

/** A thin grey line between the rows of a list. */
class MyDividerItemDecoration(context: Context?, orientation: Int) : DividerItemDecoration(context!!, orientation) {
    init {
        setDrawable(GradientDrawable().apply { setColor(0xFFEEEEEE.toInt()); setSize(1, 1) })
    }
}
