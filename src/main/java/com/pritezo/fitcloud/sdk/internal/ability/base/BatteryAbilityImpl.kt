/*
 * Reports the watch battery as a one-shot request or as a shared stream. Requests send packet (2,
 * 27), take the (2, 28) reply and turn its first three payload bytes into an FcBatteryStatus. The
 * stream follows device info. When feature 537 is reported, it reads the battery once the
 * connection is up and then relays battery messages pushed by the device. Otherwise it polls while
 * connected. Ordinary errors are retried after 7.5 s, while a BleDisconnectedException either ends
 * the current polling run or waits for the next connected state.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.apis.ability.base.FcBatteryAbility
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.v2.features.ConfigFeature
import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.FcBatteryStatus
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

internal class BatteryAbilityImpl(
    private val connector: FcConnectorImpl,
    private val configFeature: ConfigFeature,
) : FcBatteryAbility {

    override fun isSupportObserve(): Boolean {
        return configFeature.deviceInfo.isSupportFeature(537)
    }

    private fun observeWithMessages(): Observable<FcBatteryStatus> {
        // concat subscribes to pushed messages only after the initial request succeeds, so a
        // battery message that arrives before that reply is not relayed. The request itself
        // retries without limit, so the messages part starts only once a reply arrives.
        return Observable.concat(
            requestBatteryWhenConnected().toObservable(),
            connector.messageFeature().observerMessage()
                .filter(BatteryMessagePredicate)
                .map(BatteryMessageMapper)
        )
    }

    private fun observeByPolling(): Observable<FcBatteryStatus> {
        return connector.connector.observeState()
            .startWithItem(connector.connector.getState())
            .filter(ConnectedPredicate)
            .switchMap {
                // The first poll fires after 1 s and then every 7.5 s. If a request is still
                // pending when the next tick arrives, switchMapSingle drops it and sends a new
                // one.
                Observable.interval(1000, 7500, TimeUnit.MILLISECONDS)
                    .switchMapSingle(PollBatteryFunction(this))
                    .retryWhen(RetryOnErrorFunction)
                    .onErrorComplete()
            }
    }

    private class PollBatteryFunction(private val ability: BatteryAbilityImpl) :
        Function<Long, SingleSource<out FcBatteryStatus>> {
        override fun apply(t: Long): SingleSource<out FcBatteryStatus> {
            return ability.requestBattery()
        }
    }

    private object BatteryMessagePredicate : Predicate<FcMessageInfo> {
        override fun test(t: FcMessageInfo): Boolean {
            // Only type-91 messages whose payload is already an FcBatteryStatus get through, so
            // the cast in BatteryMessageMapper cannot fail.
            return t.type == 91 && t.data is FcBatteryStatus
        }
    }

    private object ConnectedPredicate : Predicate<ConnectorState> {
        override fun test(t: ConnectorState): Boolean {
            return t == ConnectorState.CONNECTED
        }
    }

    private object BatteryMessageMapper : Function<FcMessageInfo, FcBatteryStatus> {
        override fun apply(t: FcMessageInfo): FcBatteryStatus {
            return t.data as FcBatteryStatus
        }
    }

    private object RetryOnErrorFunction : Function<Observable<Throwable>, ObservableSource<*>> {
        override fun apply(t: Observable<Throwable>): ObservableSource<*> {
            return t.flatMap(RetryDelayFunction)
        }

        private object RetryDelayFunction : Function<Throwable, ObservableSource<out Long>> {
            override fun apply(t: Throwable): ObservableSource<out Long> {
                return if (t is BleDisconnectedException) {
                    Observable.error(t)
                } else {
                    Observable.timer(7500, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * Starting with the current device info picks a mode right away. Each later device info update
     * tears down the running mode and starts the chosen one again. share() gives all subscribers
     * of observeBattery one upstream subscription, which starts with the first subscriber and is
     * disposed with the last.
     */
    private val batteryObservable: Observable<FcBatteryStatus> =
        configFeature.observerDeviceInfo().startWithItem(configFeature.deviceInfo).switchMap {
            if (it.isSupportFeature(537)) {
                observeWithMessages()
            } else {
                observeByPolling()
            }
        }.share()

    override fun observeBattery(): Observable<FcBatteryStatus> {
        return batteryObservable
    }

    private fun requestBatteryWhenConnected(): Single<FcBatteryStatus> {
        // Resolves with the first CONNECTED state, checking the current state before waiting on
        // changes. Because it is a cold Single, subscribing again re-reads the state.
        val singleConnectedState = connector.connector.observeState()
            .startWithItem(connector.connector.getState())
            .filter(ConnectedStatePredicate)
            .firstOrError()
        return singleConnectedState.flatMap {
            // After a disconnect it waits for the connection to come back by resubscribing
            // singleConnectedState. After any other error it waits 7.5 s. Either way the request
            // is retried without a limit.
            requestBattery().retryWhen(RetryOnDisconnectFunction(singleConnectedState))
        }
    }

    private class RetryOnDisconnectFunction(private val connectedState: Single<ConnectorState>) :
        Function<Flowable<Throwable>, Publisher<*>> {
        override fun apply(t: Flowable<Throwable>): Publisher<*> {
            return t.flatMapSingle(RetryDelaySingleFunction(connectedState))
        }

        private class RetryDelaySingleFunction(private val connectedState: Single<ConnectorState>) :
            Function<Throwable, SingleSource<out Any>> {
            override fun apply(t: Throwable): SingleSource<out Any> {
                return if (t is BleDisconnectedException) {
                    connectedState
                } else {
                    Single.timer(7500, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    private object ConnectedStatePredicate : Predicate<ConnectorState> {
        override fun test(t: ConnectorState): Boolean {
            return t == ConnectorState.CONNECTED
        }
    }

    override fun requestBattery(): Single<FcBatteryStatus> {
        val cmdGet = FcProtocolPacket(2, 27)
        val cmdResponse = FcProtocolPacket(2, 28)
        return sendForResponse(connector, cmdGet, cmdResponse).map(BatteryResponseMapper)
    }

    private object BatteryResponseMapper : Function<FcProtocolPacket, FcBatteryStatus> {
        override fun apply(t: FcProtocolPacket): FcBatteryStatus {
            return parseBatteryStatus(t)
        }

        private fun parseBatteryStatus(packet: FcProtocolPacket): FcBatteryStatus {
            val data = packet.keyData
            // The payload needs at least 3 bytes, and a missing or shorter one fails the Single
            // with FcFormatException. For example, [0x01, 0x50, 0x02] gives a first argument of
            // true, with 0x50 and 0x02 passed on unchanged.
            if (data == null || data.size < 3) throw FcFormatException(packet)
            return FcBatteryStatus(data[0].toInt() == 0x01, data[1], data[2])
        }
    }
}
