/*
 * Streams Opus audio from a BLE device. startOpusTransfer finds the service, checks that the write
 * characteristic exists, enables notifications on the notify characteristic and writes the start
 * command. Each notification packet is split into frames, and each frame's payload is queued in
 * opusQueue for a consumer to take. Status events go out through resultSubject, and finishSubject
 * ends the notification stream. stopOpusTransfer sends the stop command, completes resultSubject
 * and fires finishSubject; it relies on rxBleConnection, which startOpusTransfer sets, so start
 * must run first.
 */
package com.pritezo.fitcloud.sdk.v2.features

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.polidea.rxandroidble3.NotificationSetupMode
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.internal.connection.FcConnection
import com.polidea.rxandroidble3.RxBleDeviceServices as DeviceServices
import ble.connection.Connector
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import logging.Logger

class FcOpusFeature internal constructor(private val connector: Connector<FcConnection>) {

    /**
     * Set by startOpusTransfer and dereferenced with !! in sendCommand, so sending a command
     * before a start throws NullPointerException.
     */
    private var rxBleConnection: RxBleConnection? = null

    /**
     * Fired only by stopOpusTransfer; the notification chain stops on it through takeUntil, and it
     * never errors or completes.
     */
    private val finishSubject = PublishSubject.create<Unit>()

    /**
     * A BehaviorSubject, so a new observer first receives the latest status; stopOpusTransfer
     * completes it.
     */
    private var resultSubject: BehaviorSubject<FcResultData> = BehaviorSubject.create()

    /**
     * Holds one payload per parsed frame; its default capacity is Integer.MAX_VALUE, so put
     * effectively never blocks.
     */
    val opusQueue = LinkedBlockingQueue<ByteArray>()

    internal fun onDataReceived(value: ByteArray) {
        // A frame header is 5 bytes: two magic bytes, a type byte and a two-byte length.
        if (value.size < 5) {
            //无效数据包
            return
        }

        parseFrames(value)
    }

    private fun parseFrames(data: ByteArray) {
        var offset = 0

        // 遍历多个帧
        while (offset < data.size - 5) {
            // 确认帧开头
            if (data[offset] != MAGIC_HIGH || data[offset + 1] != MAGIC_LOW || data[offset + 2] != FRAME_TYPE_DATA) {
                // Parsing stops at the first position that is not a data-frame header, and the
                // rest of the packet is dropped.
                break
            }

            // The length is big-endian in bytes 3 and 4, for example 0x01 0x40 gives 256 + 64 =
            // 320 payload bytes.
            val fLen = (data[offset + 3].toInt() and 0XFF shl 8) or (data[offset + 4].toInt() and 0XFF)
            val start = offset + 5
            val end = start + fLen
            // A frame that claims more bytes than remain is discarded along with anything after
            // it.
            if (end > data.size) {
                break
            }
            val opusData = data.copyOfRange(start, end)

            opusQueue.put(opusData)

            // Example: a 12-byte packet with fLen 4 yields bytes 5 to 8, then offset becomes 9,
            // and 9 < 12 - 5 fails, so the loop ends.
            offset += fLen + 5
        }

    }

    /**
     * 接收完成回调，此函数永远不会收到错误 回调，因为无论是否发生错误，该 Observable都不会关闭，使用时需要注意该逻辑
     */
    fun observeFinish(): Observable<Unit> {
        return finishSubject
    }

    /**
     * 结果返回
     */
    fun observerResult(): Observable<FcResultData> {
        return resultSubject
    }

    fun startOpusTransfer(): Completable {
        // Without a connection, onErrorComplete turns the error into a normal completion.
        val connection = connector.getConnection() ?: return Completable.error(BleDisconnectedException()).onErrorComplete()
        rxBleConnection = connection.rxBleConnection

        // Chain: discover services, get the service, pick the notify characteristic, set up
        // notifications, then send the start command.
        return rxBleConnection!!.discoverServices()
            .flatMap(ServiceFinder)
            .map(CharacteristicFinder)
            .flatMapObservable(NotificationSetupFunction(connection, this))
            .flatMapCompletable {
                // 订阅成功后，在这里发送一条命令，让设备开始接收数据
                sendCommand(BLE_COMMAND_START).doOnComplete {
                    // Emitted after the start write, even if that write failed, because
                    // sendCommand turns write errors into completion.
                    resultSubject.onNext(FcResultData(null, FcResultData.STATUS_START))
                }
            }
            .doOnError(TransferErrorLogger)
            .onErrorComplete()
    }

    fun stopOpusTransfer() {
        // Fire-and-forget; a failed write is only logged.
        sendCommand(BLE_COMMAND_STOP).subscribe()
        resultSubject.onComplete()
        // Triggers takeUntil, which ends the notification setup stream.
        finishSubject.onNext(Unit)
    }

    private object ServiceFinder : Function<DeviceServices, SingleSource<out BluetoothGattService>> {
        override fun apply(ble: DeviceServices): SingleSource<out BluetoothGattService> {
            return ble.getService(SERVICE_UUID)
        }
    }

    private object CharacteristicFinder : Function<BluetoothGattService, BluetoothGattCharacteristic> {
        override fun apply(service: BluetoothGattService): BluetoothGattCharacteristic {
            // The write characteristic is only checked here; sendCommand later writes to it by
            // UUID.
            if (service.getCharacteristic(WRITE_CHARACTERISTIC_UUID) == null)
                throw BleCharacteristicNotFoundException(WRITE_CHARACTERISTIC_UUID)
            return service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID) ?: throw BleCharacteristicNotFoundException(NOTIFY_CHARACTERISTIC_UUID)
        }
    }

    private class NotificationSetupFunction(private val connection: FcConnection, private val feature: FcOpusFeature) : Function<BluetoothGattCharacteristic, ObservableSource<out Disposable>> {
        override fun apply(characteristic: BluetoothGattCharacteristic): ObservableSource<out Disposable> {
            return enableNotifications(characteristic)
        }

        private fun enableNotifications(characteristic: BluetoothGattCharacteristic): ObservableSource<out Disposable> {
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            // Each inner Observable of notification bytes is subscribed to at once by the map, so
            // the outer stream carries that Disposable.
            return connection.rxBleConnection.setupNotification(characteristic, NotificationSetupMode.COMPAT)
                .map(NotificationTimeoutFunction(feature))
                //直到调用 finishSubject OnNext 才停止
                .takeUntil(feature.finishSubject)
        }

        private class NotificationTimeoutFunction(private val feature: FcOpusFeature) : Function<Observable<ByteArray>, Disposable> {
            override fun apply(bytesObservable: Observable<ByteArray>): Disposable {
                return subscribeWithTimeout(bytesObservable)
            }

            private fun subscribeWithTimeout(bytesObservable: Observable<ByteArray>): Disposable {
                return bytesObservable
                    .timeout(5L, TimeUnit.SECONDS)
                    .subscribe(NotificationDataConsumer(feature), NotificationErrorConsumer(feature))
            }

            private class NotificationDataConsumer(private val feature: FcOpusFeature) : Consumer<ByteArray> {
                override fun accept(bytes: ByteArray) {
                    onData(bytes)
                }

                private fun onData(bytes: ByteArray) {
                    feature.onDataReceived(bytes)
                }
            }

            private class NotificationErrorConsumer(private val feature: FcOpusFeature) : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    handleError(e)
                }


                private fun handleError(e: Throwable) {
                    Logger.tag(TAG).error(e)
                    // A timeout counts as the normal end: the device is told to stop and
                    // STATUS_END is emitted, while any other error emits STATUS_ERROR with its
                    // cause.
                    if (e is TimeoutException) {
                        feature.sendCommand(BLE_COMMAND_STOP).subscribe()
                        feature.resultSubject.onNext(FcResultData(null, FcResultData.STATUS_END))
                    } else {
                        feature.resultSubject.onNext(FcResultData(null, FcResultData.STATUS_ERROR, e))
                    }
                }
            }
        }
    }

    private fun sendCommand(command: Byte): Completable {
        // Writes one command byte; write errors are logged and turned into completion, so the
        // result never errors.
        return rxBleConnection!!.writeCharacteristic(WRITE_CHARACTERISTIC_UUID, byteArrayOf(command)).ignoreElement().doOnError(ReplyErrorLogger).onErrorComplete()
    }

    private object ReplyErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            Logger.tag(TAG).errorWithMessage(e, "failed to sendReplyInfo")
        }
    }

    private object TransferErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            Logger.tag(TAG).error(e)
        }
    }

    companion object {
        const val TAG: String = "Fc#OpusFeature"

        private val SERVICE_UUID: UUID = UUID.fromString("0000aa55-3c17-d293-8e48-14fe2e4da212")
        private val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
        private val NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000aa02-0000-1000-8000-00805f9b34fb")


        /**
         * A data frame starts with 0x55, 0xAA, then type 0x01.
         */
        const val MAGIC_HIGH = 0x55.toByte()
        const val MAGIC_LOW = 0xAA.toByte()
        const val FRAME_TYPE_DATA = 0x01.toByte()
        /**
         * One-byte commands written to the write characteristic.
         */
        const val BLE_COMMAND_START = 1.toByte()
        const val BLE_COMMAND_STOP = 2.toByte()
    }
}
