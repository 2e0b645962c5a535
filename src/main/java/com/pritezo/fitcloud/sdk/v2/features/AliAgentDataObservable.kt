package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.io.ByteArrayOutputStream

/**
 * Joins the AliAgent chunks the watch sends back into whole messages. Each chunk carries the
 * header used by `setAliAgentData`: `[total][index 0..][totalSize:2 BE][chunkSize:2 BE][bytes]`.
 * A chunk with index 0 starts a new message; the message is emitted once the chunk with index
 * total-1 arrived. Chunks that are too short or out of order drop the partial message.
 */
internal class AliAgentDataObservable(private val source: Observable<FcProtocolPacket>) : Observable<ByteArray>() {

    override fun subscribeActual(observer: Observer<in ByteArray>) {
        source.subscribe(Joiner(observer))
    }

    private class Joiner(private val downstream: Observer<in ByteArray>) : Observer<FcProtocolPacket> {
        private var buffer: ByteArrayOutputStream? = null
        private var nextIndex = 0

        override fun onSubscribe(d: Disposable) = downstream.onSubscribe(d)

        override fun onNext(packet: FcProtocolPacket) {
            val data = packet.keyData
            if (data == null || data.size < 6) {
                buffer = null
                return
            }
            val total = data[0].toInt() and 0xFF
            val index = data[1].toInt() and 0xFF
            val totalSize = ((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF)
            val chunkSize = minOf(((data[4].toInt() and 0xFF) shl 8) or (data[5].toInt() and 0xFF), data.size - 6)
            if (index == 0) {
                buffer = ByteArrayOutputStream(totalSize)
                nextIndex = 0
            }
            val out = buffer
            if (out == null || index != nextIndex) {
                buffer = null
                return
            }
            out.write(data, 6, chunkSize)
            nextIndex++
            if (index + 1 >= total) {
                buffer = null
                downstream.onNext(out.toByteArray())
            }
        }

        override fun onError(e: Throwable) = downstream.onError(e)

        override fun onComplete() = downstream.onComplete()
    }
}
