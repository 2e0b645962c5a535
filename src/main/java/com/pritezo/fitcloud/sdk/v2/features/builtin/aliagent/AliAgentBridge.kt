/*
 * Links an AliAgentSdk instance to a BLE connection so the SDK can exchange bytes with the device.
 * startConnection registers a message callback with the SDK and subscribes to the notify
 * characteristic. Once notifications are set up, it initialises the SDK's channel and passes each
 * notified packet to the receiver callback the SDK supplied. Bytes the SDK asks to send are
 * written to the write characteristic. The isStarted flag gates both directions, and stop tears
 * everything down.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin.aliagent

import app.bluetooth.ByteUtils2
import com.alibaba.aliagentsdk.AliAgentSdk
import com.alibaba.aliagentsdk.callback.BtMsgCallback
import com.alibaba.aliagentsdk.callback.IBtReceiverCallback
import com.alibaba.aliagentsdk.callback.OnBtInitStateListener
import com.polidea.rxandroidble3.NotificationSetupMode
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.connection.FcConnection
import com.pritezo.fitcloud.sdk.v2.features.builtin.aliagent.AliAgentFeature.CharacteristicPair
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger
import java.util.UUID

/**
 * A bridge for Ali agent sdk
 */
internal class AliAgentBridge(
        private val connector: FcConnectorImpl,
        private val aliAgent: AliAgentSdk
) {

    companion object {
        const val TAG = "Fc#AliAgentNew"

        val serviceUuid: UUID = UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212")
        val writeUuid: UUID = UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb")
        val notifyUuid: UUID = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Volatile so that changes made by startConnection and stop are seen by SDK callbacks running
     * on other threads.
     */
    @Volatile
    private var isStarted = false

    @Volatile
    private var receiverCallback: IBtReceiverCallback? = null

    /**
     * Read by writeBytes. While this is null, every send fails with BleDisconnectedException.
     */
    private var connection: FcConnection? = null
    private var dataSubscription: Disposable? = null

    private fun initBtMsg(btMsg: String?) {
        Logger.tag(TAG).d("initBtMsg:%s", btMsg)
        // Runs the init on the main thread and waits until it has been called
        Completable.fromAction {
            // Both listener outcomes are only logged, so a failed init does not stop notified data
            // from being forwarded.
            aliAgent.initBtMsg(btMsg, object : OnBtInitStateListener {
                override fun onSuccess() {
                    Logger.tag(TAG).i("initBtMsg onSuccess")
                }

                override fun onFail() {
                    Logger.tag(TAG).i("initBtMsg fail")
                }
            })
        }.subscribeOn(AndroidSchedulers.mainThread()).blockingSubscribe()
    }

    fun startConnection(connection: FcConnection, result: CharacteristicPair, btMsg: String?) {
        isStarted = true
        this.connection = connection
        aliAgent.setBtMsgCallback(btMsgCallback)

        // The outer observable emits the notification stream once setup completes. switchMap runs
        // the blocking init at that point, so the SDK is initialised only after notifications are
        // enabled. An error is logged by ErrorLogConsumer and ends the subscription without
        // calling stop.
        dataSubscription = connection.rxBleConnection
                .setupNotification(result.notifyCharacteristic, NotificationSetupMode.DEFAULT)
                .switchMap {
                    initBtMsg(btMsg)
                    it
                }
                .subscribe(
                        {
                            Logger.tag(TAG).d("Upload Ali callback:%s, data:%s", receiverCallback, ByteUtils2.bytesToHexSpaced(it))
                            try {
                                // If the SDK has not yet supplied a receiver, the packet is logged
                                // and dropped. Exceptions from the SDK are caught so that one bad
                                // packet does not end the subscription.
                                receiverCallback?.onReceicerData(it)
                            } catch (e: Exception) {
                                Logger.tag(TAG).w(e)
                            }
                        },
                        ErrorLogConsumer
                )
    }

    private class SendErrorConsumer : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            logError(it)
        }

        private fun logError(it: Throwable) {
            Logger.tag(TAG).w(it)
        }
    }

    private fun writeBytes(bytes: ByteArray): Completable {
        val connection = connection
        if (connection == null) {
            return Completable.error(BleDisconnectedException())
        } else {
            // With mtuMaxBatchSize 20, a 20-byte payload goes out as a single write. A 50-byte
            // payload becomes a long write sent in batches of 20, 20 and 10 bytes.
            return if (bytes.size <= connection.mtuMaxBatchSize) {
                connection.rxBleConnection.writeCharacteristic(writeUuid, bytes).ignoreElement()
            } else {
                connection.rxBleConnection.createNewLongWriteBuilder().apply {
                    this.setBytes(bytes)
                    this.setCharacteristicUuid(writeUuid)
                    this.setMaxBatchSize(connection.mtuMaxBatchSize)
                }.build()
                        .ignoreElements()
            }
        }
    }

    private val btMsgCallback: BtMsgCallback = object : BtMsgCallback {

        override fun setReceivedCallBack(callback: IBtReceiverCallback) {
            // A receiver offered before start or after stop is ignored.
            if (!isStarted) return
            receiverCallback = callback
        }

        override fun toSend(bytes: ByteArray) {
            Logger.tag(TAG).d("Receive Ali isStarted:%b, data:%s", isStarted, ByteUtils2.bytesToHexSpaced(bytes))
            if (!isStarted) return
            // Each send is subscribed on its own. Failures are only logged, and the SDK is not
            // told about them.
            writeBytes(bytes)
                    .subscribe({}, SendErrorConsumer())
        }
    }

    fun stop() {
        // Repeated calls, including those through release, do nothing after the first.
        if (!isStarted) return
        isStarted = false

        connection = null
        receiverCallback = null
        // Disposing ends the notification stream before the SDK channel is closed, so no further
        // data reaches the SDK.
        dataSubscription?.dispose()
        aliAgent.closeBtMsg()
    }

    fun release() {
        stop()
    }

    private object ErrorLogConsumer : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            logError(it)
        }

        private fun logError(it: Throwable) {
            Logger.tag(TAG).w(it)
        }
    }
}
