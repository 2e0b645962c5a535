/*
 * Carries one transfer status event, with an optional payload and, for STATUS_ERROR, its cause.
 */
package com.pritezo.fitcloud.sdk.v2.features

class FcResultData(val opusData: ByteArray?, val status: Int, val throwable: Throwable? = null) {
    companion object {
        const val STATUS_START = 0

        //传输中
        const val STATUS_TRANSFER = 1

        //传输结束
        const val STATUS_END = 2

        const val STATUS_ERROR = -1
    }
}
