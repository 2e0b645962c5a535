/*
 * Downloads a URL into a file over HttpURLConnection, with the same outcomes as the OkHttp
 * variant. A 2xx response is streamed through saveStream and an Md5Emitter, other status codes
 * fail with code 3, and exceptions fail with code -1.
 */
package com.pritezo.wearkit.base.download

import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * [FileDownloader] over [HttpURLConnection], used when OkHttp is not on the class path.
 * [timeout] (ms) applies to connect and read.
 */
internal class UrlConnectionFileDownloader(directory: File?, timeout: Long) : FileDownloader(directory, timeout) {

    override fun doDownload(emitter: ObservableEmitter<Progress<File>>, file: File, url: String, md5: String?) {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeout.toInt()
            connection.readTimeout = timeout.toInt()
            // Copied into a val so the cancel lambda holds a non-null reference; disposing the
            // stream then disconnects, which unblocks a pending read.
            val opened = connection
            emitter.setCancellable { opened.disconnect() }
            val code = connection.responseCode
            // For example, a 404 gives code 3 with httpCode 404, and the body is never read.
            if (code !in 200..299) {
                emitter.tryOnError(FileDownloadException(3, "http $code", httpCode = code))
                return
            }
            connection.inputStream.use { input ->
                saveStream(Md5Emitter(emitter, md5), input, file, connection.contentLengthLong)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) emitter.tryOnError(FileDownloadException(-1, e.message, e))
        } finally {
            // Runs on every path, including the early return after an http error, so the
            // connection is always released.
            connection?.disconnect()
        }
    }
}
