/*
 * Carries operations and packets over one BLE link. queue wraps each operation in a
 * priority-ordered Entry, and a single worker thread takes the entries one by one, running each
 * until its FcReleaseSemaphore is released. Protocol operations reach the link through
 * protocolQueue, whose sends go to sendPayload, which frames the payload, writes it in MTU-sized
 * batches via sendRaw and blocks for the matching ACK. Notifications flow the other way through
 * onNotify, which reassembles L1 packets, routes ACK/NAK headers to ackSubject and hands data
 * payloads to onPayload for CRC check, reply and parsing. terminate sets the shared terminated
 * field that stops the worker, rejects new work and fails the subjects.
 */
package com.pritezo.fitcloud.sdk.internal.connection

import ble.connection.BleConnection
import com.polidea.rxandroidble3.exceptions.BleException
import com.pritezo.fitcloud.sdk.internal.ThreadProvider
import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.operation.FcOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.RawProtocolChannel
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import com.pritezo.fitcloud.sdk.util.CRCUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import logging.Logger

/**
 * The Fc link over the main write/notify characteristics.
 *
 * L1 (link) packet: an 8-byte header then the L2 payload, cut into writes of at most
 * `mtuMaxBatchSize` bytes:
 * ```
 * [0] 0xAB magic
 * [1] flags: bit4 ACK, bit5 NAK (error), low nibble version (0)
 * [2..3] payload length (BE)
 * [4..5] CRC16 of the payload (BE, [CRCUtils.bdCrc16])
 * [6..7] sequence number (BE)
 * ```
 * Every data packet is answered by an ACK (or NAK on a CRC error) carrying its sequence number and
 * no payload; the sender resends up to [MAX_RETRY] times when no ACK comes within [ACK_TIMEOUT_MS].
 * L2 payload = [FcProtocolPacket.toBytes]. Operations run one at a time, by priority.
 */
internal class FcConnectionImpl(
    private val threadProvider: ThreadProvider,
    private val connectionType: Int,
    private val receiveProtocolPacketSubject: PublishSubject<FcProtocolPacket>,
    params: BleConnection.ConnectionParams,
) : FcConnection(params), RawProtocolChannel {

    companion object {
        private const val TAG = "Fc#Connection"
        const val MAGIC: Byte = 0xAB.toByte()
        const val HEADER_LENGTH = 8
        const val FLAG_ACK = 0x10
        const val FLAG_NAK = 0x20
        const val ACK_TIMEOUT_MS = 2000L
        const val MAX_RETRY = 3

        @JvmStatic
        fun buildHeader(flags: Int, payload: ByteArray?, sequence: Int): ByteArray {
            val length = payload?.size ?: 0
            // A null payload (ACK/NAK) gets length 0 and CRC 0.
            val crc = if (payload == null) 0 else CRCUtils.bdCrc16(payload, payload.size)
            return byteArrayOf(
                MAGIC, flags.toByte(),
                (length shr 8).toByte(), length.toByte(),
                (crc shr 8).toByte(), crc.toByte(),
                (sequence shr 8).toByte(), sequence.toByte(),
            )
        }

        /** Whole L1 packet (header + payload). */
        @JvmStatic
        fun buildL1(flags: Int, payload: ByteArray?, sequence: Int): ByteArray {
            val header = buildHeader(flags, payload, sequence)
            // ACK and NAK packets are the 8-byte header alone.
            return if (payload == null) header else header + payload
        }
    }

    /**
     * Queue entry ordered first by operation.compareTo, then by arrival order, so among equal
     * priorities the entry queued earlier is taken first. With FcBaseOperation's compareTo, HIGH
     * (100) against NORMAL (50) gives 50.compareTo(100) = -1, so the HIGH entry sorts first in the
     * PriorityBlockingQueue.
     */
    private class Entry<T : Any>(
        val operation: FcOperation<T>,
        val emitter: ObservableEmitter<T>,
        val order: Long,
    ) : Comparable<Entry<*>> {
        override fun compareTo(other: Entry<*>): Int {
            val byPriority = operation.compareTo(other.operation)
            return if (byPriority != 0) byPriority else order.compareTo(other.order)
        }
    }

    /**
     * Next L1 sequence number; sendPayload keeps only its low 16 bits, so after 65536 packets the
     * counter is 65536 and the packet goes out as 0.
     */
    private val sequence = AtomicInteger(0)
    /**
     * Arrival counter that gives each Entry its tie-breaking order.
     */
    private val order = AtomicLong(0)
    private val pending = PriorityBlockingQueue<Entry<*>>()
    /**
     * ACK/NAK headers found by onNotify, published for the sendPayload call waiting on that
     * sequence.
     */
    private val ackSubject = PublishSubject.create<IntArray>() // [sequence, flags]
    /**
     * Packets for operations on this connection; unlike the shared receiveProtocolPacketSubject,
     * it is terminated with an error by terminate.
     */
    private val localPacketSubject = PublishSubject.create<FcProtocolPacket>()
    private val rawSubject = PublishSubject.create<ByteArray>()
    /**
     * State of the one incoming data packet being reassembled, touched only inside the
     * synchronized onNotify; expectedLength -1 means the next bytes must be a header.
     */
    private val reassembly = ByteArrayOutputStream()
    private var expectedLength = -1
    private var incomingHeader: ByteArray? = null

    /**
     * Set once by terminate and never cleared; once set, queue fails new subscribers, the worker
     * stops and sendPayload and sendRaw throw it.
     */
    @Volatile
    private var terminated: BleException? = null

    /**
     * When true, onPayload also publishes each CRC-checked payload on rawSubject.
     */
    @Volatile
    private var receiveRawData = false

    private val protocolQueue = object : FcProtocolQueue {
        override fun getDeviceMacAddress(): String = this@FcConnectionImpl.deviceMacAddress

        // Blocks the calling thread until the packet is ACKed, or until sendPayload gives up by
        // throwing.
        override fun sendProtocolPacket(packet: FcProtocolPacket, semaphore: FcReleaseSemaphore) {
            sendPayload(packet.toBytes(), semaphore)
        }

        // true sends an ACK, false a NAK; either way packetNumber is the sequence and no payload
        // follows.
        override fun sendAckPacketAsync(protocolId: Boolean, packetNumber: Int): Completable {
            return sendRawAsync(buildL1(if (protocolId) FLAG_ACK else FLAG_NAK, null, packetNumber))
        }

        override fun receiveProtocolPacket(): Observable<FcProtocolPacket> = localPacketSubject

        // Injects a packet after delay ms on the IO scheduler as if it had arrived, without CRC
        // check, ACK or raw copy.
        override fun mockReceive(packet: FcProtocolPacket, delay: Long) {
            threadProvider.ioScheduler.scheduleDirect({ dispatch(packet) }, delay, TimeUnit.MILLISECONDS)
        }

        override fun setReceiveRawData(receive: Boolean) {
            receiveRawData = receive
        }

        override fun getReceiveRawData(): Boolean = receiveRawData

        override fun receiveProtocolRaw(): Observable<ByteArray> = rawSubject

        override fun terminate(exception: BleException) {
            this@FcConnectionImpl.terminate(exception)
        }
    }

    /**
     * Declared after the queue and state fields so they already exist when the started thread
     * enters loop; as a daemon it does not keep the JVM alive.
     */
    private val worker = Thread({ loop() }, "Fc-operation-$connectionType").apply {
        isDaemon = true
        start()
    }

    /**
     * Every notification goes to onNotify; a notify error ends the connection, wrapped in a
     * BleException when it is not one.
     */
    private val notifyDisposable: Disposable = notifyObservable.subscribe(
        { onNotify(it) },
        { release(if (it is BleException) it else BleException("Notify error", it)) }
    )

    fun getProtocolQueue(): FcProtocolQueue = protocolQueue

    override fun <T : Any> operation(operation: FcOperation<T>): Observable<T> = queue(operation)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> queue(operation: FcOperation<T>): Observable<T> {
        // Nothing is queued until the Observable is subscribed; each subscription adds its own
        // Entry, and on a terminated connection it fails at once with the stored exception.
        return Observable.create<Any> { emitter ->
            val error = terminated
            if (error != null) {
                emitter.tryOnError(error)
            } else {
                pending.add(Entry(operation as FcOperation<Any>, emitter, order.getAndIncrement()))
            }
        } as Observable<T>
    }

    /**
     * Runs on the worker thread until terminated is set or the thread is interrupted, then fails
     * every entry still pending with the terminate exception.
     */
    private fun loop() {
        while (terminated == null) {
            val entry = try {
                pending.take()
            } catch (e: InterruptedException) {
                break
            }
            @Suppress("UNCHECKED_CAST")
            runEntry(entry as Entry<Any>)
        }
        val error = terminated ?: BleException("Connection released")
        while (true) {
            val entry = pending.poll() ?: break
            entry.emitter.tryOnError(error)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> runEntry(entry: Entry<T>) {
        if (entry.emitter.isDisposed) return
        val semaphore = FcReleaseSemaphore()
        val operation = entry.operation
        // Protocol operations get protectedRun with this connection's protocolQueue; other
        // operations supply their own Observable from run.
        val source: Observable<T> = if (operation is FcProtocolOperation<*>) {
            val protocolOperation = operation as FcProtocolOperation<T>
            Observable.create { emitter -> protocolOperation.protectedRun(emitter, semaphore, protocolQueue) }
        } else {
            operation.run(semaphore)
        }
        // Completion or error releases the semaphore, which frees the worker for the next entry.
        val disposable = source.subscribe(
            { entry.emitter.onNext(it) },
            { semaphore.release(); entry.emitter.tryOnError(it) },
            { semaphore.release(); entry.emitter.onComplete() },
        )
        // Disposing the caller's subscription cancels the source and releases the semaphore, so
        // the queue does not stay held by an abandoned operation.
        entry.emitter.setCancellable {
            disposable.dispose()
            semaphore.release()
        }
        try {
            // Blocks the worker until the operation releases the semaphore, which keeps operations
            // strictly one at a time; terminate interrupts this wait and the running source is
            // then disposed.
            semaphore.awaitRelease()
        } catch (e: InterruptedException) {
            disposable.dispose()
        }
    }

    /** Sends one L2 payload as an L1 packet and waits for its ACK. */
    @Throws(Exception::class)
    private fun sendPayload(payload: ByteArray, semaphore: FcReleaseSemaphore?) {
        terminated?.let { throw it }
        val seq = sequence.getAndIncrement() and 0xFFFF
        val bytes = buildL1(0, payload, seq)
        var attempt = 0
        while (true) {
            // A new ACK listener per attempt, subscribed at once by toFuture before the bytes are
            // written, because ackSubject does not replay and a fast ACK would be lost.
            val ack = ackSubject.filter { it[0] == seq }
                .firstOrError()
                .timeout(ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .toFuture()
            sendRaw(bytes)
            // A timeout or an error from a terminated ackSubject both count as no ACK.
            val result = try {
                ack.get()
            } catch (e: Exception) {
                null
            }
            // Only an ACK without the NAK bit ends the send; a NAK or a missing ACK leads to
            // another attempt.
            if (result != null && result[1] and FLAG_NAK == 0) return
            terminated?.let { throw it }
            // Stops resending once the operation has been cancelled or has finished.
            if (semaphore != null && semaphore.isReleased()) throw InterruptedException("Operation released")
            // With MAX_RETRY 3 the packet is written at most three times, so the call can wait
            // about 3 × 2000 ms before the TimeoutException.
            attempt++
            if (attempt >= MAX_RETRY) throw TimeoutException("No ack for packet $seq")
            Logger.tag(TAG).warn("resend packet %d (%d)", seq, attempt)
        }
    }

    override fun sendRaw(value: ByteArray) {
        terminated?.let { throw it }
        // Uses 20-byte writes when mtuMaxBatchSize is not positive: a 58-byte packet goes out as
        // 20, 20 and 18 bytes, each write awaited before the next.
        val batch = if (mtuMaxBatchSize > 0) mtuMaxBatchSize else 20
        var offset = 0
        while (offset < value.size) {
            val end = minOf(value.size, offset + batch)
            rxBleConnection.writeCharacteristic(writeCharacteristic.uuid, value.copyOfRange(offset, end)).blockingGet()
            offset = end
        }
    }

    override fun sendRawAsync(value: ByteArray): Completable {
        // Runs the blocking writes on the IO scheduler instead of the calling thread.
        return Completable.fromAction { sendRaw(value) }.subscribeOn(threadProvider.ioScheduler)
    }

    override fun receiveRaw(): Observable<ByteArray> = rawSubject

    @Synchronized
    private fun onNotify(value: ByteArray) {
        var data = value
        while (data.isNotEmpty()) {
            if (expectedLength < 0) {
                if (data[0] != MAGIC || data.size < HEADER_LENGTH) {
                    Logger.tag(TAG).warn("drop bytes without header:%d", data.size)
                    return
                }
                val header = data.copyOfRange(0, HEADER_LENGTH)
                val flags = header[1].toInt() and 0xFF
                val length = ((header[2].toInt() and 0xFF) shl 8) or (header[3].toInt() and 0xFF)
                val seq = ((header[6].toInt() and 0xFF) shl 8) or (header[7].toInt() and 0xFF)
                data = data.copyOfRange(HEADER_LENGTH, data.size)
                // The length field of an ACK/NAK header is ignored and parsing continues with the
                // bytes after it.
                if (flags and (FLAG_ACK or FLAG_NAK) != 0) {
                    ackSubject.onNext(intArrayOf(seq, flags))
                    continue
                }
                incomingHeader = header
                expectedLength = length
                reassembly.reset()
            }
            // Copies only what the open packet still lacks and leaves the rest in data for the
            // next header: length 30 with 12 bytes held and a 25-byte chunk gives take 18 and
            // leaves 7.
            val take = minOf(expectedLength - reassembly.size(), data.size)
            reassembly.write(data, 0, take)
            data = data.copyOfRange(take, data.size)
            if (reassembly.size() >= expectedLength) {
                // The state is cleared before onPayload runs, so the next packet starts clean.
                val header = incomingHeader!!
                val payload = reassembly.toByteArray()
                expectedLength = -1
                incomingHeader = null
                reassembly.reset()
                onPayload(header, payload)
            }
        }
    }

    /**
     * Each complete data packet is answered, with an ACK when its CRC matches and a NAK otherwise;
     * errors while sending the reply are ignored, and a payload that fails the CRC is neither
     * published nor parsed.
     */
    private fun onPayload(header: ByteArray, payload: ByteArray) {
        val seq = ((header[6].toInt() and 0xFF) shl 8) or (header[7].toInt() and 0xFF)
        val crc = ((header[4].toInt() and 0xFF) shl 8) or (header[5].toInt() and 0xFF)
        val ok = CRCUtils.bdCrc16(payload, payload.size) == crc
        protocolQueue.sendAckPacketAsync(ok, seq).onErrorComplete().subscribe()
        if (!ok) {
            Logger.tag(TAG).warn("crc error, packet %d", seq)
            return
        }
        if (receiveRawData) rawSubject.onNext(payload)
        // One payload can yield several packets, one per frame, dispatched in order.
        FcProtocolPacket.parse(payload).forEach { dispatch(it) }
    }

    /**
     * Published to both the connection-local subject and the shared one passed to the constructor.
     */
    private fun dispatch(packet: FcProtocolPacket) {
        localPacketSubject.onNext(packet)
        receiveProtocolPacketSubject.onNext(packet)
    }

    /**
     * terminated is set first so the loop, queue and sendPayload see it; the interrupt wakes the
     * worker from take or awaitRelease, and erroring the subjects fails receivers and any pending
     * ACK wait. Later calls return at once.
     */
    fun terminate(exception: BleException) {
        if (terminated != null) return
        terminated = exception
        notifyDisposable.dispose()
        worker.interrupt()
        localPacketSubject.onError(exception)
        rawSubject.onError(exception)
        ackSubject.onError(exception)
    }

    override fun release(exception: BleException) {
        terminate(exception)
    }
}
