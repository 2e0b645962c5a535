package com.pritezo.fitcloud.sdk.v2.utils.dial

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import com.pritezo.fitcloud.sdk.v2.utils.Util

/**
 * Draws the images of a custom dial: the background the watch shows, and the preview the app
 * shows (background with the style layer on top), both cut to the screen shape.
 */
object DialDrawer {

    enum class ScaleType(val imageScaleType: ImageView.ScaleType) {
        CENTER_CROP(ImageView.ScaleType.CENTER_CROP),
        CENTER_INSIDE(ImageView.ScaleType.CENTER_INSIDE),
        FIT_XY(ImageView.ScaleType.FIT_XY),
    }

    /** Where the style layer (time, date...) sits on the dial. */
    enum class Position { TOP, BOTTOM, LEFT, RIGHT, CENTER }

    /** Corner radius in px for a corner level: 8 px per level. */
    private fun cornerRadius(shape: FcShape): Float = shape.corners * 8f

    /** Clears everything outside the screen outline (circle, or rectangle with rounded corners). */
    private fun clipToShape(bitmap: Bitmap, shape: FcShape) {
        val radius = cornerRadius(shape)
        if (!shape.isCircle && radius <= 0f) return
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val outline = Path()
        if (shape.isCircle) {
            outline.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
        } else {
            outline.addRoundRect(RectF(0f, 0f, w, h), radius, radius, Path.Direction.CW)
        }
        outline.fillType = Path.FillType.INVERSE_WINDING
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        Canvas(bitmap).drawPath(outline, paint)
    }

    private fun fit(source: Bitmap, width: Int, height: Int, scaleType: ScaleType): Bitmap {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val scaled = Util.scaleBitmap(source, scaleType.imageScaleType, width, height)
        val left = (width - scaled.width) / 2
        val top = (height - scaled.height) / 2
        Canvas(result).drawBitmap(scaled, left.toFloat(), top.toFloat(), Paint(Paint.FILTER_BITMAP_FLAG))
        if (scaled != source) scaled.recycle()
        return result
    }

    /**
     * The background the watch shows: [background] fitted to the screen size of [shape] and cut
     * to its outline.
     */
    @JvmStatic
    fun createDialBackground(background: Bitmap, shape: FcShape, scaleType: ScaleType): Bitmap {
        val result = fit(background, shape.width, shape.height, scaleType)
        clipToShape(result, shape)
        return result
    }

    /**
     * The preview: [background] fitted to [width]×[height], [cover] (the style layer) drawn at
     * [position] scaled to the width (TOP/BOTTOM/CENTER) or height (LEFT/RIGHT), cut to the shape
     * outline, then shrunk so it is at most [maxWidth] wide.
     */
    @JvmStatic
    fun createDialPreview(background: Bitmap, cover: Bitmap?, shape: FcShape, scaleType: ScaleType,
                          position: Position, maxWidth: Int, width: Int, height: Int): Bitmap {
        val w = if (width > 0) width else shape.width
        val h = if (height > 0) height else shape.height
        var result = fit(background, w, h, scaleType)
        if (cover != null && cover.width > 0 && cover.height > 0) {
            val canvas = Canvas(result)
            val dst: Rect = when (position) {
                Position.LEFT, Position.RIGHT -> {
                    val cw = cover.width * h / cover.height
                    val left = if (position == Position.LEFT) 0 else w - cw
                    Rect(left, 0, left + cw, h)
                }
                else -> {
                    val ch = cover.height * w / cover.width
                    val top = when (position) {
                        Position.TOP -> 0
                        Position.BOTTOM -> h - ch
                        else -> (h - ch) / 2
                    }
                    Rect(0, top, w, top + ch)
                }
            }
            canvas.drawBitmap(cover, null, dst, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG))
        }
        clipToShape(result, shape)
        if (maxWidth in 1 until w) {
            val scaled = Bitmap.createScaledBitmap(result, maxWidth, maxOf(1, h * maxWidth / w), true)
            if (scaled != result) result.recycle()
            result = scaled
        }
        return result
    }
}
