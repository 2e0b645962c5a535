/*
 * Downloads a URL into a file over OkHttp. The call is tied to the emitter so it can be cancelled.
 * A successful body goes to saveStream through an Md5Emitter. Non-2xx replies and replies without
 * a body fail with code 3, and thrown exceptions fail with code -1.
 */
package com.pritezo.wearkit.base.download

import io.reactivex.rxjava3.core.ObservableEmitter
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * [FileDownloader] over OkHttp, chosen by [FileDownloader.create] when OkHttp is on the class path.
 * [timeout] (ms) applies to connect and read.
 */
internal class OkHttpFileDownloader(directory: File?, timeout: Long) : FileDownloader(directory, timeout) {

    /**
     * Created on the first download and then reused by every later call of this instance, always
     * with the constructor's timeout.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .build()
    }

    override fun doDownload(emitter: ObservableEmitter<Progress<File>>, file: File, url: String, md5: String?) {
        val call = client.newCall(Request.Builder().url(url).build())
        // Set before the blocking execute, so disposing the stream cancels the request partway
        // through.
        emitter.setCancellable { call.cancel() }
        try {
            call.execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    emitter.tryOnError(FileDownloadException(3, "http ${response.code()}", httpCode = response.code()))
                    return
                }
                body.byteStream().use { input ->
                    saveStream(Md5Emitter(emitter, md5), input, file, body.contentLength())
                }
            }
        } catch (e: Exception) {
            // A cancel caused by disposal also ends up here as an exception, and the isDisposed
            // check keeps that case from being reported as a failure.
            if (!emitter.isDisposed) emitter.tryOnError(FileDownloadException(-1, e.message, e))
        }
    }
}
