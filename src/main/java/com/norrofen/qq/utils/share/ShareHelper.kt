/*
 * Collects the poster settings through chained setters, then share() has Glide load the background
 * at width by height and draws onto a new bitmap of that size. The QR code is encoded at its
 * rectangle's size and stretched into it, and the user code is drawn with codeY as its top edge.
 * Any exception while drawing turns into a failed callback, so share reports exactly one result
 * per completed load.
 */
package com.norrofen.qq.utils.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** Builds the share poster: the background picture, a QR code and the user code drawn at their places. */
class ShareHelper private constructor(private val activity: Activity) {
    private var bgUrl = ""
    /**
     * width and height stay 0 until setBackground; they size both the Glide request and the poster
     * bitmap.
     */
    private var width = 0
    private var height = 0
    private var qrContent = ""
    private val qrRect = Rect()
    private var code = ""
    private var codeSize = 0
    private var codeColor = "#000000"
    private var codeX = 0
    private var codeY = 0

    fun setBackground(url: String, width: Int, height: Int) = apply { bgUrl = url; this.width = width; this.height = height }

    fun setQrCode(content: String, x: Int, y: Int, width: Int, height: Int) = apply {
        qrContent = content
        // Rect takes right and bottom, so x=40, y=60, width=200, height=200 gives (40, 60, 240,
        // 260).
        qrRect.set(x, y, x + width, y + height)
    }

    fun setUserCode(code: String, fontSize: Int, color: String, x: Int, y: Int) = apply {
        this.code = code; codeSize = fontSize; codeColor = color; codeX = x; codeY = y
    }

    /** Calls back on the main thread once the background has loaded. */
    fun share(callback: ShareCallback) {
        Glide.with(activity).asBitmap().load(bgUrl).into(object : CustomTarget<Bitmap>(width, height) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The return inside catch leaves after the failed callback, so success is never
                // reported as well.
                val poster = try { draw(resource) } catch (e: Exception) { return callback.callBack(false, null, e.toString()) }
                callback.callBack(true, poster, null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) = callback.callBack(false, null, "背景图加载失败")

            // Nothing keeps a reference to the loaded bitmap, so clearing needs no work.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun draw(bg: Bitmap): Bitmap {
        val poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(poster)
        // A null source rect draws the whole background, scaled to fill the poster.
        canvas.drawBitmap(bg, null, Rect(0, 0, width, height), null)
        val m = QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, qrRect.width(), qrRect.height())
        // Index it maps to column it % width and row it / width; with a width of 200, index 450 is
        // column 50, row 2.
        val pixels = IntArray(m.width * m.height) { if (m.get(it % m.width, it / m.width)) Color.BLACK else Color.WHITE }
        canvas.drawBitmap(Bitmap.createBitmap(pixels, m.width, m.height, Bitmap.Config.ARGB_8888), null, qrRect, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = codeSize.toFloat(); color = Color.parseColor(codeColor) }
        // ascent() is negative, so subtracting it moves the baseline down: codeY 100 with ascent
        // -28 puts the baseline at 128, making codeY the top of the text.
        canvas.drawText(code, codeX.toFloat(), codeY - paint.ascent(), paint)
        return poster
    }

    companion object {
        /**
         * JvmStatic lets Java callers write ShareHelper.create(activity).
         */
        @JvmStatic
        fun create(activity: Activity) = ShareHelper(activity)
    }
}
