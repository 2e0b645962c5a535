/*
 * Turns an image read from a content Uri into palette-indexed frames that fit a target shape,
 * after shrinking that shape by a scale factor. `parse` routes GIFs to `parseGif` and all other
 * images to `parseBitmap`. Both first read only the image bounds to choose a power-of-two sample
 * size, then decode and scale each frame with CENTER_INSIDE. Each frame then goes through
 * `paletteDataFromBitmap`, which builds a color table with androidx Palette and maps every pixel
 * to its nearest entry. Bitmaps are recycled as soon as their palette data is built.
 */
package com.pritezo.fitcloud.sdk.v2.utils.palette

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import com.pritezo.fitcloud.sdk.v2.utils.Util
import androidx.palette.graphics.Palette
import pl.droidsonroids.gif.GifDecoder
import pl.droidsonroids.gif.GifOptions
import pl.droidsonroids.gif.InputSource
import java.io.BufferedInputStream
import java.io.IOException
import java.util.ArrayList

object PaletteParser {
    /**
     * Doubles the sample size while both halved dimensions still reach the request, giving a power
     * of two. Example: 1000x800 into 200x200 gives halves 500x400, steps 1→2→4, and stops at 4
     * because 125 < 200. It returns 1 when the image already fits.
     */
    private fun calculateSampleSize(
        originalWidth: Int,
        originalHeight: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 1
        if (originalWidth > reqWidth || originalHeight > reqHeight) {
            val halfWidth: Int = originalWidth / 2
            val halfHeight: Int = originalHeight / 2
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * A bounds-only decode allocates no pixels; it only fills outWidth and outHeight, which stay
     * -1 when the stream cannot be decoded.
     */
    private fun decodeSampleSize(context: Context, uri: Uri, shape: FcShape): Int {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(uri).use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, options)
        }
        if (options.outWidth == -1 || options.outHeight == -1) {
            throw IllegalArgumentException("bitmap size error")
        }
        return calculateSampleSize(
            options.outWidth,
            options.outHeight,
            shape.width,
            shape.height
        )
    }

    /**
     * Squared RGB distance, ignoring alpha, so it is used only for comparison. Example: (10,20,30)
     * against (13,24,30) gives 9+16+0 = 25.
     */
    private fun colorDistance(color1: Int, color2: Int): Int {
        val r1: Int = Color.red(color1)
        val g1: Int = Color.green(color1)
        val b1: Int = Color.blue(color1)
        val r2: Int = Color.red(color2)
        val g2: Int = Color.green(color2)
        val b2: Int = Color.blue(color2)
        val rmean = r2 - r1
        val g = g2 - g1
        val b = b2 - b1
        return b * b + g * g + rmean * rmean
    }

    private fun scaleShape(shape: FcShape, scale: Float): FcShape {
        return FcShape(
            shape.shape,
            (shape.height * scale).toInt(),
            (shape.width * scale).toInt(),
            (shape.corners * scale).toInt()
        )
    }

    /**
     * Decodes in two stages: coarse power-of-two subsampling at decode time, then an exact
     * CENTER_INSIDE scale to the shape bounds.
     */
    private fun decodeScaledBitmap(context: Context, uri: Uri, shape: FcShape): Bitmap {
        val sampleSize = decodeSampleSize(context, uri, shape)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val raw = context.contentResolver.openInputStream(uri).use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, options)
        } ?: throw IOException("decodeBitmap result null")
        val scaled = Util.scaleBitmap(
            raw,
            ImageView.ScaleType.CENTER_INSIDE,
            shape.width,
            shape.height
        )
        // The scaler may hand back the same bitmap; raw is recycled only when it is a separate
        // copy.
        if (raw != scaled) {
            raw.recycle()
        }
        return scaled
    }

    /**
     * Produces a single-frame ImageData that keeps the default frame delay.
     */
    private fun parseBitmap(context: Context, uri: Uri, shape: FcShape): ImageData {
        val scaled = decodeScaledBitmap(context, uri, shape)
        val data = paletteDataFromBitmap(scaled)
        val imageData = ImageData(scaled.width, scaled.height, listOf(data))
        scaled.recycle()
        return imageData
    }

    private fun parseGif(context: Context, uri: Uri, shape: FcShape): ImageData {
        val sampleSize = decodeSampleSize(context, uri, shape)
        val options = GifOptions()
        options.setInSampleSize(sampleSize)
        val stream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("decodeGif result null")
        // The stream is wrapped in a BufferedInputStream whenever mark is unsupported, so the
        // decoder source always gets a markable stream.
        stream.use { inputStream ->
            val inStream = if (inputStream.markSupported()) {
                inputStream
            } else BufferedInputStream(inputStream)
            val decoder = GifDecoder(InputSource.InputStreamSource(inStream), options)
            val frameCount = decoder.numberOfFrames
            if (frameCount <= 0) {
                throw IllegalArgumentException("gif frame error")
            }
            val palettes = ArrayList<PaletteData>()
            val w: Int = decoder.width
            val h: Int = decoder.height
            for (i in 0 until frameCount) {
                // Each frame is drawn into a fresh full-size ARGB bitmap, scaled, converted to
                // palette data, and then freed.
                val raw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                decoder.seekToFrame(i, raw)
                val scaled = Util.scaleBitmap(
                    raw,
                    ImageView.ScaleType.CENTER_INSIDE,
                    shape.width,
                    shape.height
                )
                if (raw != scaled) {
                    raw.recycle()
                }
                palettes.add(paletteDataFromBitmap(scaled))
                scaled.recycle()
            }
            // The average delay per frame. Example: a 1000 ms GIF with 10 frames gives 100.
            val frameDelay = decoder.duration / frameCount
            decoder.recycle()
            // The output size is computed from the decoder dimensions because every scaled frame
            // has already been recycled.
            val size = Util.getScaledBitmapSize(
                w, h,
                ImageView.ScaleType.CENTER_INSIDE,
                shape.width, shape.height
            )
            return ImageData(size.first, size.second, palettes, frameDelay)
        }
    }

    /**
     * The palette holds at least 16 entries; slots beyond the swatches found stay 0. At most 256
     * swatches are requested, so an index fits in 8 bits. Indexes 128–255 are stored as negative
     * bytes, so a reader must mask with 0xFF to get them back.
     */
    fun paletteDataFromBitmap(bitmap: Bitmap): PaletteData {
        //Step1 Read palette
        val optionalPalette = Palette.from(bitmap).maximumColorCount(256).clearFilters().generate()
        val paletteSize = optionalPalette.swatches.size.coerceAtLeast(16)
        val paletteData = IntArray(paletteSize)
        for (i in 0 until paletteSize) {
            paletteData[i] = optionalPalette.swatches.getOrNull(i)?.rgb ?: 0
        }
        //Step2 Read each point color, compare distance, return the most similar color Index
        val colors = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(colors, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val indexes = ByteArray(colors.size)
        // Every pixel gets an index, because any distance is at most 3·255², well below
        // Int.MAX_VALUE. The strict `<` keeps the first palette entry among equal distances.
        for (i in colors.indices) {
            var d = Int.MAX_VALUE
            for (j in 0 until paletteSize) {
                val dists = colorDistance(colors[i], paletteData[j])
                if (dists < d) {
                    d = dists
                    indexes[i] = j.toByte()
                }
            }
        }
        return PaletteData(paletteData, indexes)
    }

    @Throws(IOException::class, IllegalArgumentException::class)
    fun parse(context: Context, uri: Uri, shape: FcShape, scale: Float = 0.5f): ImageData {
        val isGif: Boolean = Util.isGif(context, uri)
        val ss = scaleShape(shape, scale)
        return if (isGif) {
            parseGif(context, uri, ss)
        } else {
            parseBitmap(context, uri, ss)
        }
    }
}
