package com.pritezo.fitcloud.sdk.v2.utils.dial

import android.graphics.Bitmap
import com.pritezo.fitcloud.sdk.util.CRCUtils
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import io.reactivex.rxjava3.disposables.Disposable
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import logging.Logger

/**
 * Writes a custom dial file: the style's template bin with the user's background and preview
 * appended as image blocks.
 *
 * Layout used (all numbers little-endian): the first [HEADER_SIZE] bytes are the header of the
 * template; the background block offset goes to [OFFSET_BACKGROUND] and the preview block offset
 * to [OFFSET_PREVIEW] (4 bytes each); each block is `[width:2][height:2][RGB565 pixels]`.
 * Finally [check_crc16] stores the CRC16 of everything after the header.
 */
class DialWriter(
    private val templateFile: File,
    private val background: Bitmap,
    private val preview: Bitmap,
    private val position: DialDrawer.Position,
    private val shape: FcShape,
) {
    private var copyFile: File? = null
    private var autoScalePreview = false
    private var autoScaleBackground = false

    /** The file written; by default `<template name>_custom.bin` next to the template. */
    fun setCopyFile(file: File?) {
        copyFile = file
    }

    /** Fit the preview to half the screen width of the shape before writing. */
    fun setAutoScalePreview(autoScale: Boolean) {
        autoScalePreview = autoScale
    }

    /** Fit the background to the screen size of the shape before writing. */
    fun setAutoScaleBackground(autoScale: Boolean) {
        autoScaleBackground = autoScale
    }

    private fun checkCancel(disposable: Disposable?) {
        if (disposable?.isDisposed == true) throw CancellationException()
    }

    /**
     * Writes the file; [disposable] (may be null) is checked between the steps and a disposed
     * one stops with [CancellationException].
     */
    @Throws(IOException::class, CancellationException::class)
    fun execute(disposable: Disposable?): File {
        if (!templateFile.isFile) throw IOException("template not found: $templateFile")
        val out = copyFile ?: File(templateFile.parentFile, templateFile.nameWithoutExtension + "_custom.bin")
        if (out.exists() && !out.delete()) throw IOException("delete $out fail")
        out.parentFile?.mkdirs()
        templateFile.copyTo(out, overwrite = true)
        if (out.length() < HEADER_SIZE) throw IOException("template too short")
        checkCancel(disposable)

        val bg = if (autoScaleBackground) DialDrawer.createDialBackground(background, shape, DialDrawer.ScaleType.CENTER_CROP) else background
        val pv = if (autoScalePreview) {
            DialDrawer.createDialPreview(preview, null, shape, DialDrawer.ScaleType.CENTER_CROP, position,
                maxOf(1, shape.width / 2), shape.width, shape.height)
        } else preview
        try {
            val bgOffset = out.length()
            appendImage(out, bg)
            checkCancel(disposable)
            val pvOffset = out.length()
            appendImage(out, pv)
            checkCancel(disposable)
            RandomAccessFile(out, "rw").use {
                it.seek(OFFSET_BACKGROUND.toLong())
                it.write(le32(bgOffset))
                it.seek(OFFSET_PREVIEW.toLong())
                it.write(le32(pvOffset))
                check_crc16(it)
            }
        } finally {
            if (bg != background) bg.recycle()
            if (pv != preview) pv.recycle()
        }
        Logger.log("dial written:%s size:%d", out.absolutePath, out.length())
        return out
    }

    private fun appendImage(file: File, bitmap: Bitmap) {
        BufferedOutputStream(FileOutputStream(file, true)).use { os ->
            val w = bitmap.width
            val h = bitmap.height
            os.write(byteArrayOf(w.toByte(), (w shr 8).toByte(), h.toByte(), (h shr 8).toByte()))
            val row = IntArray(w)
            val bytes = ByteArray(w * 2)
            for (y in 0 until h) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1)
                for (x in 0 until w) {
                    val c = row[x]
                    val rgb565 = ((c shr 8) and 0xF800) or ((c shr 5) and 0x07E0) or ((c shr 3) and 0x001F)
                    bytes[x * 2] = rgb565.toByte()
                    bytes[x * 2 + 1] = (rgb565 shr 8).toByte()
                }
                os.write(bytes)
            }
        }
    }

    companion object {
        const val HEADER_SIZE = 1024
        const val OFFSET_CRC = 70
        const val OFFSET_BACKGROUND = 72
        const val OFFSET_PREVIEW = 76

        private fun le32(value: Long): ByteArray =
            byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())

        /**
         * Stores the CRC16 ([CRCUtils.bdCrc16]) of all bytes after the [HEADER_SIZE]-byte header,
         * little-endian at [OFFSET_CRC]. Call it after every other header field is written.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun check_crc16(file: RandomAccessFile) {
            var crc = 0
            val buffer = ByteArray(8192)
            file.seek(HEADER_SIZE.toLong())
            var read = file.read(buffer)
            while (read > 0) {
                for (i in 0 until read) {
                    crc = CRCUtils.updateCrc(crc, buffer[i])
                }
                read = file.read(buffer)
            }
            file.seek(OFFSET_CRC.toLong())
            file.write(byteArrayOf(crc.toByte(), (crc shr 8).toByte()))
        }
    }
}
