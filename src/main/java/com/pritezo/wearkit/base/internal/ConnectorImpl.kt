/*
 * Drives one BLE link to a chosen device through RxAndroidBle and reports progress as a state
 * stream and an error stream. setConnectionConfig or connect starts establishConnection, setUp
 * brings up GATT and builds the connection object, and runPreConnected runs the registered
 * operations before the state becomes CONNECTED. Failures go through onConnectionError, which
 * tears the link down, publishes a ConnectionError and may schedule a timed retry that calls
 * connect again. The device, the connection and the two disposables are shared across Rx threads;
 * connect and tearDown synchronize on the instance, and every state change goes through setState.
 */
package com.pritezo.wearkit.base.internal

import android.bluetooth.BluetoothDevice
import ble.connection.BleConnection
import ble.connection.ConnectionError
import ble.connection.ConnectionException
import ble.connection.Connector
import ble.connection.DisconnectedReason
import com.polidea.rxandroidble3.NotificationSetupMode
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.RxBleDevice
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.polidea.rxandroidble3.exceptions.BleException
import com.pritezo.wearkit.base.connector.AutoReconnectMode
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import logging.Logger

/**
 * The connector's state machine:
 * NO_DEVICE → (device set) CONNECTING → GATT connected, services found, main notify set up, MTU
 * asked → connection object built → PRE_CONNECTED (pre-connected operations run in order) →
 * CONNECTED. Any failure tears the link down to DISCONNECTED, reports a [ConnectionError] and,
 * when auto reconnect is allowed, retries with a growing delay. Bluetooth off → BLUETOOTH_DISABLED;
 * Bluetooth back on reconnects.
 */
internal class ConnectorImpl<T : BleConnection>(
    private val builder: Connector.ConnectorBuilder<T>,
) : Connector<T> {

    companion object {
        /**
         * Passed to requestMtu. If the request fails, 23 is assumed. The batch size is the MTU
         * minus 3 with a floor of 20, so 247 gives 244 and 23 gives 20.
         */
        const val MTU = 247
        /**
         * Indexed by attempt: attempt 0 waits 2 s, attempt 1 waits 5 s, and attempt 4 and every
         * later attempt wait 60 s.
         */
        private val RETRY_DELAYS_MS = longArrayOf(2_000, 5_000, 10_000, 30_000, 60_000)
    }

    private val tag = builder.tagPrefix + (builder.tag ?: "Connector")
    /**
     * Starts at NO_DEVICE and replays the latest state to each new subscriber.
     */
    private val stateSubject = BehaviorSubject.createDefault(ConnectorState.NO_DEVICE)
    /**
     * Delivers errors only to current subscribers; earlier errors are not replayed.
     */
    private val errorSubject = PublishSubject.create<ConnectionError>()
    /**
     * Copy-on-write, so a registration from any thread leaves the snapshot taken by
     * runPreConnected untouched.
     */
    private val preConnectedOperations = CopyOnWriteArrayList<Connector.PreConnectedOperation<T>>()
    private val disposables = CompositeDisposable()

    @Volatile
    private var rxBleDevice: RxBleDevice? = null

    @Volatile
    private var connection: T? = null

    @Volatile
    private var connectionDisposable: Disposable? = null

    @Volatile
    private var retryDisposable: Disposable? = null

    @Volatile
    private var disconnectedReason: DisconnectedReason = DisconnectedReason.Idle

    /**
     * Fixed from builder.autoReconnect at construction until setAutoReconnectMode replaces it.
     */
    @Volatile
    private var autoReconnectMode: AutoReconnectMode =
        if (builder.autoReconnect) AutoReconnectMode.ALWAYS else AutoReconnectMode.DISABLED

    /**
     * Count of failed tries since the last success or reset; it indexes RETRY_DELAYS_MS and is
     * reported in each ConnectionError.
     */
    @Volatile
    private var attempt = 0

    /**
     * Wall-clock time in ms of the pending retry, or 0 when none is pending.
     */
    @Volatile
    private var nextRetryTime = 0L

    init {
        // skip(1) ignores the first value the helper emits. Bluetooth off tears the link down and,
        // if a device is set, marks BLUETOOTH_DISABLED; Bluetooth on reconnects only from
        // BLUETOOTH_DISABLED.
        disposables.add(builder.bluetoothHelper.observeBluetoothState().skip(1).subscribe { enabled ->
            if (!enabled) {
                Logger.tag(tag).info("bluetooth off")
                tearDown(DisconnectedReason.BluetoothOff)
                if (rxBleDevice != null) setState(ConnectorState.BLUETOOTH_DISABLED)
            } else if (rxBleDevice != null && getState() == ConnectorState.BLUETOOTH_DISABLED) {
                Logger.tag(tag).info("bluetooth on, reconnect")
                connect()
            }
        })
    }

    override fun observeState(): Observable<ConnectorState> = stateSubject.distinctUntilChanged()

    override fun observeErrors(): Observable<ConnectionError> = errorSubject

    override fun getState(): ConnectorState = stateSubject.value ?: ConnectorState.NO_DEVICE

    override fun getDisconnectedReason(): DisconnectedReason = disconnectedReason

    override fun getDevice(): BluetoothDevice? = rxBleDevice?.bluetoothDevice

    override fun getConnection(): T? = connection

    override fun setDeviceMacAddress(mac: String) {
        // Upper-cased so that the same address in either case maps to the same device.
        setConnectionConfig(builder.rxBleClient.getBleDevice(mac.uppercase()))
    }

    override fun setDevice(device: BluetoothDevice) {
        setDeviceMacAddress(device.address)
    }

    override fun setConnectionConfig(config: RxBleDevice) {
        val current = rxBleDevice
        // If it is the same device and the state is CONNECTING, PRE_CONNECTED, CONNECTED or
        // BLUETOOTH_DISABLED, the call does nothing and the existing link is kept.
        if (current != null && current.macAddress.equals(config.macAddress, true) &&
            getState() != ConnectorState.DISCONNECTED && getState() != ConnectorState.NO_DEVICE
        ) {
            return
        }
        // Otherwise any old link is closed with reason Idle, the retry count is reset, and a new
        // connection starts.
        tearDown(DisconnectedReason.Idle)
        rxBleDevice = config
        attempt = 0
        connect()
    }

    override fun setAutoReconnectMode(mode: AutoReconnectMode) {
        autoReconnectMode = mode
    }

    override fun registerPreConnectedOperation(operation: Connector.PreConnectedOperation<T>) {
        preConnectedOperations.add(operation)
    }

    @Synchronized
    override fun connect() {
        val device = rxBleDevice
        if (device == null) {
            setState(ConnectorState.NO_DEVICE)
            return
        }
        if (!builder.bluetoothHelper.isBluetoothEnabled) {
            setState(ConnectorState.BLUETOOTH_DISABLED)
            return
        }
        // While a connection subscription is still live, the call returns early, so retries,
        // Bluetooth-on and repeated calls don't open a second link.
        if (connectionDisposable?.isDisposed == false) return
        // A direct connect replaces any pending retry timer.
        retryDisposable?.dispose()
        nextRetryTime = 0
        setState(ConnectorState.CONNECTING)
        Logger.tag(tag).info("connect %s attempt:%d", device.macAddress, attempt)
        // Uses autoConnect false. The success path never completes, because setUp ends in never();
        // errors from either the link or setUp go to onConnectionError.
        connectionDisposable = device.establishConnection(false)
            .flatMap { rxConnection -> setUp(device, rxConnection) }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { onConnectionError(it) })
    }

    /** GATT bring-up, connection object, pre-connected operations; stays open until disposed. */
    private fun setUp(device: RxBleDevice, rxConnection: RxBleConnection): Observable<Any> {
        // A failed discovery or a missing main service becomes a ConnectionException with
        // REASON_SERVICE.
        return rxConnection.discoverServices()
            .flatMap { services -> services.getService(builder.mainServiceUUID) }
            .onErrorResumeNext { Single_error(ConnectionException(ConnectionException.REASON_SERVICE, null, it)) }
            .flatMapObservable { service ->
                val write = service.getCharacteristic(builder.mainWriteUUID)
                val notify = service.getCharacteristic(builder.mainNotifyUUID)
                if (write == null || notify == null) {
                    return@flatMapObservable Observable.error<Any>(
                        ConnectionException(ConnectionException.REASON_SERVICE, "main characteristics not found")
                    )
                }
                rxConnection.setupNotification(notify, NotificationSetupMode.DEFAULT)
                    .flatMap { notifyObservable ->
                        val mtu = rxConnection.requestMtu(MTU)
                            .onErrorReturnItem(23)
                            .blockingGet()
                        val params = BleConnection.ConnectionParams(rxConnection, device.macAddress)
                        params.mainWriteCharacteristic = write
                        // share() lets every consumer of the connection object reuse one
                        // notification subscription.
                        params.mainNotifyObservable = notifyObservable.share()
                        params.mtuMaxBatchSize = maxOf(20, mtu - 3)
                        val created = builder.connectionFactory.create(params)
                        // Published before the pre-connected operations run, so getConnection
                        // already returns it during PRE_CONNECTED.
                        connection = created
                        setState(ConnectorState.PRE_CONNECTED)
                        runPreConnected(created)
                            .doOnComplete {
                                // On success the retry count and the reason are reset and the
                                // state becomes CONNECTED. never() then keeps the stream, and with
                                // it the GATT link, open until it is disposed.
                                attempt = 0
                                disconnectedReason = DisconnectedReason.Unspecified
                                setState(ConnectorState.CONNECTED)
                            }
                            .andThen(Observable.never<Any>())
                    }
            }
    }

    private fun runPreConnected(created: T): Completable {
        // A snapshot, so operations registered during the run take effect from the next
        // connection.
        val operations = preConnectedOperations.toList()
        if (operations.isEmpty()) return Completable.complete()
        // Each operation is deferred, so it starts only after the previous one completes. The
        // first failure stops the chain and is wrapped with REASON_PRE_CONNECTED.
        return Completable.concat(operations.map { op ->
            Completable.defer { op.execute(this, created) }
        }).onErrorResumeNext {
            Completable.error(ConnectionException(ConnectionException.REASON_PRE_CONNECTED, null, it))
        }
    }

    private fun onConnectionError(throwable: Throwable) {
        Logger.tag(tag).warn(throwable, "connection error")
        // A ConnectionException keeps its own reason, a GATT drop is wrapped with
        // REASON_DISCONNECTED, and anything else is an unknown error.
        val reason = when (throwable) {
            is ConnectionException -> DisconnectedReason.Interrupted(throwable)
            is BleDisconnectedException -> DisconnectedReason.Interrupted(
                ConnectionException(ConnectionException.REASON_DISCONNECTED, null, throwable)
            )
            else -> DisconnectedReason.ErrorUnknown(throwable)
        }
        // The teardown happens first, so isAutoReconnectAllowed checks the new disconnectedReason.
        tearDown(reason)
        val recoverable = builder.bluetoothHelper.isBluetoothEnabled && isAutoReconnectAllowed()
        errorSubject.onNext(
            ConnectionError(throwable, attempt, recoverable, throwable as? Exception)
        )
        // Bluetooth off takes priority over retrying; the Bluetooth-on handler in init reconnects
        // later.
        if (!builder.bluetoothHelper.isBluetoothEnabled) {
            setState(ConnectorState.BLUETOOTH_DISABLED)
        } else if (recoverable && rxBleDevice != null) {
            scheduleRetry()
        }
    }

    /**
     * FOREGROUND allows a retry only while the process lifecycle observer is active, and the
     * disconnect reason can veto any mode.
     */
    private fun isAutoReconnectAllowed(): Boolean {
        return when (autoReconnectMode) {
            AutoReconnectMode.DISABLED -> false
            AutoReconnectMode.ALWAYS -> true
            AutoReconnectMode.FOREGROUND -> builder.processLifecycleObserver.isActive
        } && disconnectedReason.isAutoReconnectAllowed()
    }

    private fun scheduleRetry() {
        // For example, attempt 1 gives a 5 s delay and the count becomes 2; attempts beyond the
        // table reuse the last entry.
        val delay = RETRY_DELAYS_MS[minOf(attempt, RETRY_DELAYS_MS.size - 1)]
        attempt++
        nextRetryTime = System.currentTimeMillis() + delay
        retryDisposable?.dispose()
        // When the timer fires it calls connect; a later schedule or a tearDown disposes a timer
        // that is still pending.
        retryDisposable = Completable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribe { connect() }
    }

    /** Closes the link (if any) and goes DISCONNECTED, keeping the target device. */
    @Synchronized
    private fun tearDown(reason: DisconnectedReason) {
        disconnectedReason = reason
        retryDisposable?.dispose()
        // Disposing the subscription drops the GATT link, and clearing the field lets the next
        // connect start again.
        connectionDisposable?.dispose()
        connectionDisposable = null
        // Cleared before release, so getConnection returns null while the old object shuts down
        // with a disconnect exception.
        connection?.let {
            connection = null
            it.release(bleDisconnectException())
        }
        // Without a device, or from NO_DEVICE, the state is left unchanged.
        if (rxBleDevice != null && getState() != ConnectorState.NO_DEVICE) {
            setState(ConnectorState.DISCONNECTED)
        }
    }

    override fun disconnect(reason: DisconnectedReason.ActiveDisconnect) {
        Logger.tag(tag).info("disconnect %s", reason)
        tearDown(reason)
        nextRetryTime = 0
        // A retry is scheduled only if the caller's reason allows it and the current mode and
        // reason allow it too.
        if (reason.isAllowAutoReconnect() && isAutoReconnectAllowed()) {
            scheduleRetry()
        }
    }

    override fun close() {
        tearDown(DisconnectedReason.Idle)
        nextRetryTime = 0
        // tearDown above may briefly report DISCONNECTED before the state becomes NO_DEVICE.
        rxBleDevice = null
        setState(ConnectorState.NO_DEVICE)
    }

    override fun release() {
        close()
        preConnectedOperations.clear()
        // Also drops the Bluetooth-state subscription, so Bluetooth changes no longer reach this
        // connector.
        disposables.clear()
    }

    override fun bleDisconnectException(): BleException {
        // Uses an empty address when no device is set.
        return BleDisconnectedException(rxBleDevice?.macAddress ?: "", BleDisconnectedException.UNKNOWN_STATUS)
    }

    override fun reconnect() {
        tearDown(DisconnectedReason.Idle)
        // Closing the live link first means connect is not skipped by its live-subscription check.
        attempt = 0
        connect()
    }

    override fun getNextRetryTime(): Long {
        val left = nextRetryTime - System.currentTimeMillis()
        // Returns the ms left until the scheduled retry, or 0 when no retry is scheduled or the
        // time has already passed.
        return if (nextRetryTime == 0L || left < 0) 0 else left
    }

    private fun setState(state: ConnectorState) {
        // Repeated states are dropped here, so only real changes are logged and emitted.
        if (stateSubject.value != state) {
            Logger.tag(tag).info("state:%s", state)
            stateSubject.onNext(state)
        }
    }

    /**
     * Typed Single.error helper used by setUp's onErrorResumeNext.
     */
    @Suppress("FunctionName")
    private fun <R : Any> Single_error(t: Throwable) = io.reactivex.rxjava3.core.Single.error<R>(t)
}
