/*
 * Downloads a URL to a file and reports progress through an RxJava Observable of Progress values.
 * `download` wraps a DownloadOnSubscribe that checks the target directory on each subscription. It
 * then either emits an already cached file or hands over to the transport-specific `doDownload`.
 * Subclasses are expected to pass the response body to `saveStream`. `saveStream` writes to a
 * temporary file, emits progress percentages, and renames the file before emitting 100 and
 * completing.
 */
package com.pritezo.wearkit.base.download

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import logging.Logger
import app.state.checkWritable
import app.state.toFileBaseName

abstract class FileDownloader(val directory: File?, val timeout: Long) {

    companion object DownloaderFactory {
        /**
         * Probes for OkHttp by reflection so it is an optional dependency. If loading the class
         * fails, this falls back to the URL-connection implementation.
         */
        fun create(directory: File?, timeout: Long): FileDownloader {
            try {
                Class.forName("okhttp3.OkHttpClient")
                return OkHttpFileDownloader(directory, timeout)
            } catch (ignored: Exception) {
            }
            return UrlConnectionFileDownloader(directory, timeout)
        }
    }

    /**
     * @param url file url
     * @param md5 check md5
     * @param force force download
     */
    fun download(url: String, md5: String?, force: Boolean): Observable<Progress<File>> {
        return Observable.create(DownloadOnSubscribe(url, md5, this, force))
    }

    private class DownloadOnSubscribe(
            private val url: String,
            private val md5: String?,
            private val downloader: FileDownloader,
            private val force: Boolean
    ) : ObservableOnSubscribe<Progress<File>> {
        /**
         * Each check ends the stream with its own code: 0 when there is no directory, 2 when the
         * directory cannot be created, and 1 when it is not writable.
         */
        override fun subscribe(emitter: ObservableEmitter<Progress<File>>) {
            Logger.log("start download:$url md5:$md5")
            val directory = downloader.directory
            if (directory == null) {
                emitter.tryOnError(FileDownloadException(0))
                return
            }
            if (!directory.exists() && !directory.mkdirs()) {
                emitter.tryOnError(FileDownloadException(2))
                return
            }
            if (!directory.checkWritable()) {
                emitter.tryOnError(FileDownloadException(1))
                return
            }
            val file = File(directory, downloader.getFileName(url))
            // A cached file is reused without a network request only when force is off, no md5 is
            // given, and the file is larger than 131072 bytes (128 KiB).
            if (!force && file.exists() && md5.isNullOrEmpty() && file.length() > 128 * 1024) {
                emitter.onNext(Progress(100, file))
                emitter.onComplete()
                return
            }
            downloader.doDownload(emitter, file, url, md5)
        }
    }

    protected abstract fun doDownload(emitter: ObservableEmitter<Progress<File>>, file: File, url: String, md5: String?)

    /**
     * Get file name according to url
     */
    protected fun getFileName(url: String): String {
        var suffix = suffix
        if (suffix == null) {
            val str = url.substring(url.lastIndexOf("/") + 1, url.length)
            val index = str.lastIndexOf(".")
            suffix = if (index != -1) {
                str.substring(index, str.length)
            } else ""
        }
        return "${url.toFileBaseName()}$suffix"
    }

    private var suffix: String? = null

    @Throws(IOException::class)
    protected fun saveStream(
            emitter: ObservableEmitter<Progress<File>>,
            inputStream: InputStream,
            file: File,
            total: Long
    ) {
        // Writing goes to a `.tmp` sibling file, so the final name appears only through the rename
        // once the copy has finished.
        val tmpFile = File("${file.absolutePath}.tmp")
        FileOutputStream(tmpFile).use { outputStream ->
            val tmp = ByteArray(4096)
            var length = inputStream.read(tmp)
            var cursor: Long = 0
            // The start value matches no real percentage, so the first chunk always emits.
            var percent = Int.MIN_VALUE
            while (length != -1) {
                if (emitter.isDisposed) return
                cursor += length
                // Example: with total 10000, a cursor of 4096 gives 40. A total of 0 turns into
                // infinity, which converts to Int.MAX_VALUE and is then capped at 99.
                var cursorPercent = (cursor.toFloat() / total.toFloat() * 100).toInt()
                if (cursorPercent < 0) {
                    // No valid total length
                    cursorPercent = -1
                } else if (cursorPercent >= 100) {
                    // Capped at 99; 100 is emitted once the file is renamed
                    cursorPercent = 99
                }
                // A value is emitted only when the percentage changes, which keeps per-chunk
                // emissions down.
                if (percent != cursorPercent) {
                    percent = cursorPercent
                    emitter.onNext(Progress(percent))
                }
                outputStream.write(tmp, 0, length)
                length = inputStream.read(tmp)
            }
            outputStream.flush()
            if (tmpFile.renameTo(file)) {
                emitter.onNext(Progress(100, file))
                emitter.onComplete()
            } else {
                emitter.tryOnError(FileDownloadException(message = "rename fail"))
            }
        }
    }
}
