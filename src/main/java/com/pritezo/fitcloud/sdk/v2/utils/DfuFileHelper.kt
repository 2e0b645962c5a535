/*
 * Builds an update file by copying the bundled header.bin asset and then one or more content URIs
 * into one output file, then patching length fields at fixed offsets. Each create method picks or
 * makes the output file and calls mergeHeaderFile. It throws CancellationException if the
 * Disposable was disposed, and only then calls writeHeaders with its own two-byte value.
 * writeHeaders must come last because it needs the merged length and overwrites bytes the merge
 * already wrote.
 */
package com.pritezo.fitcloud.sdk.v2.utils

import android.content.Context
import android.net.Uri
import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.v2.utils.dial.DialWriter
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import logging.Logger

object DfuFileHelper {

    private fun writeHeaders(dfu: File, epoLength: Long, length: ByteArray) {
        // Opening in rw mode lets fixed offsets be overwritten in place without truncating the
        // merged data.
        RandomAccessFile(dfu, "rw").use {
            it.seek(50)
            // For a merged length of 8000, this writes 9024 at offsets 50 and 66 and 8000 at
            // offset 520, and the two-byte value goes to offsets 61 and 516.
            val ghl = ByteUtils2.intToBytes((epoLength + 1024).toInt(), false)
            it.write(ghl) //ghlLength
            it.seek(66)
            it.write(ghl) // dataLength
            Logger.log("Write OTA header length:%s", ByteUtils2.bytesToHexCompact(ghl))
            it.seek(61)
            it.write(length)
            it.seek(516)
            it.write(length)
            val abl = ByteUtils2.intToBytes(epoLength.toInt(), false)
            it.seek(520)
            it.write(abl)
            Logger.log("Write MP header length:%s", ByteUtils2.bytesToHexCompact(abl))
            // Runs on the same open file after every header field has been patched.
            DialWriter.check_crc16(it)
        }
    }

    /**
     * @param epoUris all epo file uris
     * */
    @Throws(IOException::class, CancellationException::class)
    fun createEpoDfuFile(context: Context, epoUris: List<Uri>, result: File? = null, disposable: Disposable? = null): File {
        val file = result ?: Util.generateCacheBinFile(context)
        // A null from the cache helper, or an existing file that cannot be deleted, stops the
        // build before anything is written.
        if (file == null || file.exists() && !file.delete()) {
            throw IOException("create result file fail")
        }
        val length = mergeHeaderFile(context, epoUris, file, disposable)
        // mergeHeaderFile only leaves its loop when disposed and does not throw, so this check
        // keeps headers from being written onto a partly merged file.
        if (disposable?.isDisposed == true) {
            throw CancellationException()
        }
        writeHeaders(file, length, byteArrayOf(0xE9.toByte(), 0x27))
        return file
    }

    @Throws(IOException::class, CancellationException::class)
    fun createLogoDfuFile(context: Context, logoFile: File, result: File? = null, disposable: Disposable? = null): File {
        val file = result ?: Util.generateCacheBinFile(context)
        if (file == null || file.exists() && !file.delete()) {
            throw IOException("create result file fail")
        }
        // Same flow as createEpoDfuFile, with the single file turned into a file URI.
        val length = mergeHeaderFile(context, listOf(Uri.fromFile(logoFile)), file, disposable)
        if (disposable?.isDisposed == true) {
            throw CancellationException()
        }
        writeHeaders(file, length, byteArrayOf(0xBF.toByte(), 0x27))
        return file
    }

    /**
     * @return total length of the merged source files, excluding header.bin
     * */
    @Throws(IOException::class)
    fun mergeHeaderFile(context: Context, sourceUris: List<Uri>, outputFile: File, disposable: Disposable? = null): Long {
        // Copies in 4 KB chunks, and outputStream truncates any existing content of outputFile.
        val writeBuffer = ByteArray(1024 * 4)
        var length = 0L
        outputFile.outputStream().use { fos ->
            var headLength = 0L
            context.assets.open("header.bin").use {
                var header: Int
                while (it.read(writeBuffer).also { header = it } != -1) {
                    // Header bytes are counted only for the log and are not part of the returned
                    // length.
                    headLength += header.toLong()
                    fos.write(writeBuffer, 0, header)
                }
            }
            Logger.log("merge header.bin length:%d", headLength)
            for (fileUri in sourceUris) {
                // Disposal is checked only between sources, so a source already being copied is
                // finished first.
                if (disposable?.isDisposed == true) {
                    Logger.log("merge canceled")
                    break
                }
                // If the resolver gives no stream, the whole merge fails instead of skipping that
                // source.
                val input = context.contentResolver.openInputStream(fileUri) ?: throw IOException()
                input.use {
                    var bt: Int
                    while (it.read(writeBuffer).also { bt = it } != -1) {
                        length += bt.toLong()
                        fos.write(writeBuffer, 0, bt)
                    }
                }
            }
            fos.flush()
            Logger.log("merge files length:%d", length)
        }
        return length
    }
}
