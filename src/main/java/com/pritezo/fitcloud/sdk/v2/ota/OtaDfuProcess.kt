/*
 * Runs a firmware upgrade through an OtaManager session and exposes it as an observable of
 * progress values. Results from the session's result subject become progress, completion or
 * failure in ProgressConsumer. Meanwhile, the upgrade stream itself is resubscribed by
 * RetryHandler after disconnections. Both paths end the same emitter, which is why failures go
 * through tryOnError. The session is shared state: once release has run, later upgrades do
 * nothing.
 */
package com.pritezo.fitcloud.sdk.v2.ota

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context

import androidx.core.net.toUri

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.exception.FcDfuException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.v2.dfu.DfuUpgrader
import com.pritezo.wearkit.base.download.Progress

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import org.reactivestreams.Publisher

import logging.Logger

import java.io.File
import java.util.concurrent.TimeUnit

internal class OtaDfuProcess(
    private val context: Context,
    connector: FcConnectorImpl,
) : DfuUpgrader {

    /**
     * Nullable so that release can drop it, and every use goes through a safe call.
     */
    private var session: OtaManager? = OtaManager(connector)

    override fun release() {
        session?.release()
        // After this, the body of upgradeFirmware is skipped, so the observable it returns never
        // emits or terminates.
        session = null
    }

    @SuppressLint("CheckResult")
    override fun upgradeFirmware(
        file: File,
        device: BluetoothDevice,
        keepConnection: Boolean,
    ): Observable<Progress<Boolean>> {
        // Anything thrown in this block, such as the !! failing when no stream can be opened for
        // the file, is delivered to the subscriber as onError by Observable.create.
        return Observable.create<Progress<Boolean>> { emitter ->
            session?.let {
                // The result consumer is attached before upgrade is called, so it is already
                // listening when results start to arrive.
                it.renewResultSubject()?.subscribe(ProgressConsumer(emitter))

                it.upgrade(OtaFile().apply {
                    data = OtaFileParser.readFileBytes(file.toUri(), context)!!
                })
                    ?.retryWhen(RetryHandler(emitter))
                    ?.doOnError(ErrorLogger)
                    ?.subscribe()
            }
        }
    }

    private class ProgressConsumer(private val emitter: ObservableEmitter<Progress<Boolean>>) :
        Consumer<FcResultData> {
        override fun accept(t: FcResultData) {
            handleResult(t)
        }

        private fun handleResult(result: FcResultData) {
            Logger.tag(TAG).d("${result.ackType.name}(${result.ackType.value})")
            // NONE is ignored, and progress updates pass through unchanged. Success emits a final
            // 100 marked true and completes. Every other ack type fails the stream with that
            // type's code and name.
            when (result.ackType) {
                FcACKTypeInfo.OTA_UPGRADE_NONE -> {

                }
                FcACKTypeInfo.OTA_UPGRADE_ING -> {
                    emitter.onNext(Progress(result.progress))
                }
                FcACKTypeInfo.OTA_UPGRADE_SUCCESS -> {
                    emitter.onNext(Progress(100, true))
                    emitter.onComplete()
                }
                else -> {
                    // tryOnError is used because RetryHandler may already have terminated the same
                    // emitter.
                    emitter.tryOnError(FcDfuException.otaError(result.ackType.value, result.ackType.name))
                }
            }
        }
    }

    private inner class RetryHandler(
        private val emitter: ObservableEmitter<Progress<Boolean>>
    ) : Function<Flowable<Throwable>, Publisher<*>> {
        override fun apply(errors: Flowable<Throwable>): Publisher<*> {
            return buildRetry(errors)
        }

        /**
         * onErrorComplete turns the Flowable.error returned by RetryFunction into completion. As a
         * result, retryWhen completes the upgrade stream instead of rethrowing, and the failure
         * reaches the caller only through the emitter.
         */
        private fun buildRetry(errors: Flowable<Throwable>): Publisher<*> {
            // Pairs each incoming error with a count from 0 to 12, so at most 13 errors are ever
            // examined.
            return errors.zipWith(Flowable.range(0, 13), ErrorCountZipper)
                .flatMap(RetryFunction(emitter))
                .onErrorComplete()
        }

        private inner class RetryFunction(
            private val emitter: ObservableEmitter<Progress<Boolean>>
        ) : Function<Pair<Throwable, Int>, Publisher<Long>> {

            override fun apply(pair: Pair<Throwable, Int>): Publisher<Long> {
                return retryOrFail(pair)
            }

            private fun retryOrFail(pair: Pair<Throwable, Int>): Publisher<Long> {
                val (error, retryCount) = pair
                Logger.tag(TAG).i("error = $error  retryCount = $retryCount")
                return when {
                    // Example: disconnects with counts 0 through 11 each refresh the connection
                    // and retry, giving up to 12 retries. The thirteenth disconnect arrives with
                    // count 12 and falls through to failure.
                    error is BleDisconnectedException && retryCount < 12 -> {
                        session?.refreshConnection()
                        // The timer's single emission after 5 seconds is what makes retryWhen
                        // resubscribe to the upgrade.
                        Flowable.timer(5000, TimeUnit.MILLISECONDS)
                        // 连接断开且重试次数未达上限：刷新连接，延时后重试
                    }
                    else -> {
                        val (code, msg) = when {
                            // Count 12 maps to OTA_UNKNOWN for any error type, while earlier
                            // non-disconnect errors map to OTA_ACK_OTHER_ERROR.
                            retryCount >= 12 -> FcACKTypeInfo.OTA_UNKNOWN.let { it.value to it.name }
                            else -> FcACKTypeInfo.OTA_ACK_OTHER_ERROR.let { it.value to it.name }
                        }
                        emitter.tryOnError(FcDfuException.otaError(code, msg))
                        Flowable.error(error)
                        // 不满足重试条件：通知失败并结束重试
                    }
                }
            }
        }
    }

    /**
     * Keeps each error together with its position so that RetryFunction can decide on both.
     */
    private object ErrorCountZipper :
        BiFunction<Throwable, Int, Pair<Throwable, Int>> {
        override fun apply(error: Throwable, count: Int): Pair<Throwable, Int> {
            return zipErrorWithCount(error, count)
        }

        private fun zipErrorWithCount(error: Throwable, count: Int): Pair<Throwable, Int> {
            return Pair(error, count)
        }
    }

    /**
     * Only logs the error and does not alter the stream.
     */
    private object ErrorLogger :
        Consumer<Throwable> {

        override fun accept(error: Throwable) {
            logError(error)
        }

        private fun logError(error: Throwable) {
            Logger.tag(TAG).e(error)
        }
    }

    companion object {
        /**
         * Shared tag for every log line in this class and its nested handlers.
         */
        const val TAG = "Fc#OtaDfuProcess"
    }
}
