package com.pritezo.fitcloud.sdk.v2.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.widget.ImageView
import java.io.File
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Bitmap and file helpers of the SDK (dial/album images, DFU files).
 */
object Util {

    /**
     * The size a [width]×[height] image gets when it is fitted into [reqWidth]×[reqHeight]:
     * CENTER_INSIDE keeps the aspect and fits inside (never enlarges), CENTER_CROP keeps the
     * aspect and covers the box (the result is cropped to the box), FIT_XY (and the others)
     * take the box as is.
     */
    @JvmStatic
    fun getScaledBitmapSize(width: Int, height: Int, scaleType: ImageView.ScaleType,
                            reqWidth: Int, reqHeight: Int): Pair<Int, Int> {
        if (width <= 0 || height <= 0) return Pair(reqWidth, reqHeight)
        return when (scaleType) {
            ImageView.ScaleType.CENTER_INSIDE -> {
                val scale = min(1f, min(reqWidth.toFloat() / width, reqHeight.toFloat() / height))
                Pair(max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()))
            }
            ImageView.ScaleType.CENTER -> Pair(min(width, reqWidth), min(height, reqHeight))
            else -> Pair(reqWidth, reqHeight)
        }
    }

    /**
     * Scales [bitmap] as [getScaledBitmapSize] describes. Returns [bitmap] itself when the size
     * does not change, otherwise a new bitmap (the source is left to the caller).
     */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, scaleType: ImageView.ScaleType, reqWidth: Int, reqHeight: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val size = getScaledBitmapSize(w, h, scaleType, reqWidth, reqHeight)
        val dstW = size.first
        val dstH = size.second
        if (dstW == w && dstH == h && scaleType != ImageView.ScaleType.CENTER_CROP) {
            return bitmap
        }
        val result = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val matrix = Matrix()
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> {
                val scale = max(dstW.toFloat() / w, dstH.toFloat() / h)
                matrix.setScale(scale, scale)
                matrix.postTranslate((dstW - w * scale) / 2f, (dstH - h * scale) / 2f)
            }
            ImageView.ScaleType.CENTER -> {
                matrix.setTranslate((dstW - w) / 2f, (dstH - h) / 2f)
            }
            else -> matrix.setScale(dstW.toFloat() / w, dstH.toFloat() / h)
        }
        canvas.drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG))
        return result
    }

    /**
     * True when the content starts with the GIF signature "GIF8".
     */
    @JvmStatic
    @Throws(IOException::class)
    fun isGif(context: Context, uri: Uri): Boolean {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("open $uri fail")
        input.use {
            val head = ByteArray(4)
            var read = 0
            while (read < head.size) {
                val n = it.read(head, read, head.size - read)
                if (n <= 0) break
                read += n
            }
            return read == 4 && head[0] == 'G'.code.toByte() && head[1] == 'I'.code.toByte() &&
                head[2] == 'F'.code.toByte() && head[3] == '8'.code.toByte()
        }
    }

    /**
     * A new, not yet existing file name for a generated .bin in the app's cache directory,
     * or null when there is no cache directory.
     */
    @JvmStatic
    fun generateCacheBinFile(context: Context): File? {
        val dir = context.externalCacheDir ?: context.cacheDir ?: return null
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, "fc_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".bin")
    }
}
