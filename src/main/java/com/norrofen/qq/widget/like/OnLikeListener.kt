/*
 * Two callbacks that report a LikeView turning liked or unliked.
 */
package com.norrofen.qq.widget.like

import com.norrofen.qq.widget.LikeView

interface OnLikeListener {
    fun liked(view: LikeView)
    fun unLiked(view: LikeView)
}
