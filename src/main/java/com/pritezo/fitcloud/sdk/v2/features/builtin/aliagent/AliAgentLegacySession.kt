/*
 * Carries the agent SDK's Bluetooth message channel over the Fc protocol through the settings
 * feature. start registers btMsgCallback, subscribes to incoming agent data and initializes the
 * agent with the device name. stop undoes these steps and closes the agent channel. Outgoing bytes
 * flow from the agent's toSend to setAliAgentData, while incoming data goes to the receiver the
 * agent registered through setReceivedCallBack. isStarted gates both directions, and start and
 * stop each return early when already in their target state.
 */
package com.pritezo.fitcloud.sdk.v2.features.builtin.aliagent

import com.alibaba.aliagentsdk.AliAgentSdk
import com.alibaba.aliagentsdk.callback.BtMsgCallback
import com.alibaba.aliagentsdk.callback.IBtReceiverCallback
import com.alibaba.aliagentsdk.callback.OnBtInitStateListener
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger

/**
 * Ali agent for devices without the dedicated GATT service: the agent's bytes travel inside the
 * Fc protocol, out through `setAliAgentData` (chunked `(0x02, 0x9D)` packets) and back through
 * `observerAliAgentData` (`(0x02, 0x9E)` chunks joined into whole messages).
 */
internal class AliAgentLegacySession(
    private val connector: FcConnectorImpl,
    private val aliAgent: AliAgentSdk,
) {

    /**
     * This is volatile because the agent's callbacks and the data subscription may read it on
     * threads other than the ones calling start and stop.
     */
    @Volatile
    private var isStarted = false

    @Volatile
    private var receiverCallback: IBtReceiverCallback? = null

    private var dataSubscription: Disposable? = null

    private val btMsgCallback: BtMsgCallback = object : BtMsgCallback {
        override fun setReceivedCallBack(callback: IBtReceiverCallback) {
            // Registrations that arrive while stopped are ignored, so no receiver is kept after
            // stop.
            if (!isStarted) return
            receiverCallback = callback
        }

        override fun toSend(bytes: ByteArray) {
            if (!isStarted) return
            // This is fire and forget: each outgoing block is its own subscription, and a failure
            // is only logged.
            connector.settingsFeature().setAliAgentData(bytes)
                .subscribe({}, { Logger.tag(TAG).w(it) })
        }
    }

    fun start() {
        if (isStarted) return
        isStarted = true
        aliAgent.setBtMsgCallback(btMsgCallback)
        dataSubscription = connector.settingsFeature().observerAliAgentData()
            .subscribe({ data ->
                try {
                    // Data that arrives before the agent has registered a receiver is dropped.
                    // Exceptions from the receiver are caught here so they do not end the
                    // subscription.
                    receiverCallback?.onReceicerData(data)
                } catch (e: Exception) {
                    Logger.tag(TAG).w(e)
                }
            }, { Logger.tag(TAG).w(it) })
        // This runs after the callback and the subscription are in place. The name is null when
        // the connector has no device, and both outcomes are only logged.
        aliAgent.initBtMsg(connector.connector.getDevice()?.name, object : OnBtInitStateListener {
            override fun onSuccess() {
                Logger.tag(TAG).i("initBtMsg onSuccess")
            }

            override fun onFail() {
                Logger.tag(TAG).i("initBtMsg fail")
            }
        })
    }

    fun stop() {
        if (!isStarted) return
        isStarted = false
        // Clearing the receiver and disposing the subscription stop the handoff of incoming data;
        // after a new start, the agent must register a receiver again.
        receiverCallback = null
        dataSubscription?.dispose()
        dataSubscription = null
        aliAgent.closeBtMsg()
    }

    fun release() {
        stop()
    }

    companion object {
        const val TAG = "Fc#AliAgentLegacy"
    }
}
