/*
 * Runs device authentication as a protocol operation: a login or bind request goes out on the
 * protocol queue, and the matching response packet decides success or an error. updateAuth stores
 * the user id, code and requested mode and decides whether the next run counts as a first
 * authentication. protectedRun uses that state to pick the effective mode, and doAuth builds the
 * Rx chain; only a completed run clears the code and the first-auth flag. In AUTO mode a rejected
 * login falls back to bind, and a per-device token is kept in SharedPreferences.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import android.content.SharedPreferences
import com.pritezo.fitcloud.sdk.exception.FcAuthException
import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcQueueSimpleEmitterWrapper
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.protocol.serialization.FcProtocolQueue
import com.pritezo.fitcloud.sdk.internal.semaphore.FcReleaseSemaphore
import com.pritezo.fitcloud.sdk.v2.FcSDK
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import com.pritezo.wearkit.base.connector.AuthMode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import logging.Logger
import java.util.concurrent.TimeUnit

internal class AuthOperation(
    private val preferences: SharedPreferences
) : FcProtocolOperation<Unit>() {

    /**
     * 登录被拒绝时抛出，Auto模式下转为执行Bind
     */
    class LoginRejectedException : RuntimeException()

    /**
     * Set by updateAuth and read when the request packets are built in doLoginAuth and doBindAuth.
     */
    private var userId: String = ""
    private var code: String? = null
    private var mode: AuthMode = AuthMode.AUTO

    /**
     * Stays true until a run completes; while true the stored mode is used unchanged, afterwards a
     * non-AUTO mode is downgraded to LOGIN.
     */
    private var firstAuth = true

    /**
     * A successful bind sets this to true and a successful login sets it to false.
     */
    @Volatile
    private var authorized = true

    val isAuthorized: Boolean
        get() = authorized

    /**
     * Set only after a successful response; volatile so other threads read the latest value.
     */
    @Volatile
    var token: String? = null
        private set

    fun updateAuth(mode: AuthMode, code: String?, userId: String): Boolean =
        synchronized(this) {
            Logger.tag(TAG).logFormat("apply firstAuth:%b userId:%s mode:%s", firstAuth, userId, mode)
            // Trace with the same user: stored BIND still pending and new BIND gives true != true,
            // so no reset. After that bind completed, a new BIND gives true != false, so the next
            // run binds again. A new LOGIN over a pending BIND gives false != true, which also
            // resets.
            val needReset = this.userId != userId || (mode == AuthMode.BIND != (firstAuth && this.mode == AuthMode.BIND))
            this.userId = userId
            this.mode = mode
            this.code = code
            if (needReset) firstAuth = true
            needReset
        }

    override fun protectedRun(
        emitter: ObservableEmitter<Unit>,
        releaseSemaphore: FcReleaseSemaphore,
        fcProtocolQueue: FcProtocolQueue
    ) {
        // Test branch: sends a mock request and completes without waiting for a response; the
        // semaphore is released on both success and failure.
        if (FcSDK.ECG_PRODUCTION_TEST) {
            try {
                val requestAuth = AuthPackets.mockRequestAuth()
                fcProtocolQueue.sendProtocolPacket(requestAuth, releaseSemaphore)
                releaseSemaphore.release()
                emitter.onComplete()
            } catch (e: Exception) {
                releaseSemaphore.release()
                emitter.tryOnError(e)
            }
        } else {
            // For example, if firstAuth is true the stored mode is used; if it is false, BIND
            // becomes LOGIN and AUTO stays AUTO.
            val mode: AuthMode = synchronized(this) { if (firstAuth) this.mode else if (this.mode != AuthMode.AUTO) AuthMode.LOGIN else this.mode }
            doAuth(emitter, releaseSemaphore, fcProtocolQueue, mode)
        }
    }

    private fun doAuth(
        emitter: ObservableEmitter<Unit>,
        releaseSemaphore: FcReleaseSemaphore,
        queue: FcProtocolQueue,
        mode: AuthMode,
    ) {
        val emitterWrapper = FcQueueSimpleEmitterWrapper(emitter, releaseSemaphore)
        val authExecutor = when (mode) {
            AuthMode.LOGIN -> {
                doLoginAuth(queue, releaseSemaphore, false)
            }
            AuthMode.BIND -> {
                doBindAuth(queue, releaseSemaphore)
            }
            else -> {
                // Auto模式：先尝试登录，登录被拒绝时执行Bind
                doLoginAuth(queue, releaseSemaphore, true)
                    .doOnError { error -> Logger.tag(TAG).logThrowable(error) }
                    .onErrorResumeNext { error ->
                        when (error) {
                            is LoginRejectedException -> {
                                // The fallback bind reuses the same code and userId that the
                                // rejected login sent.
                                doBindAuth(queue, releaseSemaphore)
                            }
                            else -> throw IllegalStateException(error.toString())
                        }
                    }
            }
        }
        // onAuthFinished runs only on completion, so a failed run keeps firstAuth and code for the
        // next attempt.
        authExecutor
            .doOnComplete { onAuthFinished() }
            .subscribe(emitterWrapper)
    }

    private fun onAuthFinished() {
        // Later runs therefore send a null code unless updateAuth supplies a new one.
        code = null
        synchronized(this) {
            if (firstAuth) firstAuth = false
        }
    }

    /**
     * Reuses a stored token; a missing or empty entry creates a new one.
     */
    private fun getOrCreateToken(address: String): String {
        val key = address.replace(":", "")
        val newTokenVal: String? = preferences.getString(TOKEN_PREFIX + key, "")
        return if (newTokenVal.isNullOrEmpty()) {
            createToken(address)
        } else {
            newTokenVal
        }
    }

    private fun createToken(address: String): String {
        val key = address.replace(":", "")
        // The current epoch milliseconds in base 36; for example 1000 ms gives "rs" (27·36 + 28).
        val tokenVal = System.currentTimeMillis().toString(36)
        // apply() writes asynchronously, so the token is returned before it is persisted.
        preferences.edit().putString(TOKEN_PREFIX + key, tokenVal).apply()
        return tokenVal
    }

    /**
     * 发送绑定请求，等待绑定响应
     */
    private fun doBindAuth(
        queue: FcProtocolQueue,
        semaphore: FcReleaseSemaphore
    ): Observable<Unit> {
        Logger.tag(TAG).logMessage("doBindAuth")
        val request = AuthPackets.requestAuth(true, code, userId)
        val response = AuthPackets.responseAuth(true)
        // The request is sent when the chain is subscribed, and the response stream is watched
        // only after the send completes. The first matching packet must arrive within 15 seconds,
        // or the chain fails with a timeout.
        return queue.receiveProtocolPacket()
            .filter { it.match(response) }
            .firstOrError()
            .timeout(15, TimeUnit.SECONDS)
            .toObservable()
            .map { receive ->
                when (AuthPackets.parseResult(receive)) {
                    RESULT_SUCCESS -> {
                        authorized = true
                        // Bind always creates and stores a fresh token, overwriting any earlier
                        // one for this address.
                        token = createToken(queue.deviceMacAddress)
                        Logger.tag(TAG).logFormat("Auth bind:%s", token)
                    }
                    // Each known failure code is wrapped in FcAuthException with that code, and
                    // any other code becomes -1.
                    RESULT_REJECTED -> throw FcAuthException(RESULT_REJECTED)
                    RESULT_EXPIRED -> throw FcAuthException(RESULT_EXPIRED)
                    RESULT_DENIED -> throw FcAuthException(RESULT_DENIED)
                    else -> throw FcAuthException(-1)
                }
            }.delaySubscription(Observable.create { emitter: ObservableEmitter<Unit> ->
                sendPacketForBind(queue, request, semaphore, emitter)
            })
    }

    /**
     * 发送登录请求，等待登录响应
     */
    private fun doLoginAuth(
        queue: FcProtocolQueue,
        semaphore: FcReleaseSemaphore,
        throwOnRejected: Boolean
    ): Observable<Unit> {
        Logger.tag(TAG).logMessage("doLoginAuth:$throwOnRejected")
        val request = AuthPackets.requestAuth(false, code, userId)
        val response = AuthPackets.responseAuth(false)
        return queue.receiveProtocolPacket()
            .filter { it.match(response) }
            .firstOrError()
            .timeout(15, TimeUnit.SECONDS)
            .toObservable()
            .map { receive: FcProtocolPacket? ->
                when (AuthPackets.parseResult(receive!!)) {
                    RESULT_SUCCESS -> {
                        authorized = false
                        // Login keeps the existing token for this device if one is stored.
                        token = getOrCreateToken(queue.deviceMacAddress)
                        Logger.tag(TAG).logFormat("Auth login:%s", token)
                    }
                    // Under AUTO this raises LoginRejectedException so that doAuth switches to
                    // bind; otherwise the caller gets FcAuthException(RESULT_FAILED).
                    RESULT_FAILED -> {
                        if (throwOnRejected) {
                            throw LoginRejectedException()
                        } else {
                            throw FcAuthException(RESULT_FAILED)
                        }
                    }
                    else -> throw FcAuthException(-1)
                }
            }
            .delaySubscription(
                Observable.create { emitter: ObservableEmitter<Unit> ->
                    sendPacketForLogin(queue, request, semaphore, emitter)
                }
            )
    }

    companion object {
        const val TAG = "Fc#AuthOperation"

        /**
         * Combined with the MAC address without colons, for example "AA:BB" becomes "token2_AABB".
         */
        const val TOKEN_PREFIX = "token2_"

        /**
         * Result bytes returned by parseResult; bind maps 0, 2, 3 and 5, while login distinguishes
         * only 0 and 1.
         */
        const val RESULT_SUCCESS: Byte = 0x00
        const val RESULT_FAILED: Byte = 0x01
        const val RESULT_REJECTED: Byte = 0x02
        const val RESULT_EXPIRED: Byte = 0x03
        const val RESULT_DENIED: Byte = 0x05

        /**
         * 发送绑定请求
         */
        private fun sendPacketForBind(
            queue: FcProtocolQueue,
            send: FcProtocolPacket,
            releaseSemaphore: FcReleaseSemaphore,
            emitter: ObservableEmitter<Unit>
        ) {
            // Completing the emitter after the send is what lets delaySubscription start listening
            // for the response.
            queue.sendProtocolPacket(send, releaseSemaphore)
            emitter.onComplete()
        }

        /**
         * 发送登录请求
         */
        private fun sendPacketForLogin(
            queue: FcProtocolQueue,
            send: FcProtocolPacket,
            releaseSemaphore: FcReleaseSemaphore,
            emitter: ObservableEmitter<Unit>
        ) {
            queue.sendProtocolPacket(send, releaseSemaphore)
            emitter.onComplete()
        }
    }
}
