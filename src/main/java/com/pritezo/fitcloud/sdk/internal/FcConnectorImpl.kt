/*
 * Adapts a generic BLE `Connector` to the `FcConnector` API and owns the features and abilities
 * built on top of it. Construction builds the connector around a connection factory and creates
 * the features, which share this object, one `ConfigFeature` and one preferences file. It then
 * registers the operations to run on each new connection: auth first, then either config alone in
 * production-test mode or an SDK-function packet, user info, config and an optional time sync.
 * Received protocol packets flow from a subject shared with the connection factory, are parsed by
 * `MessageFeature`, and are republished on `messageInfoSubject`. Requests go through
 * `operation()`, which refuses work while disconnected or during OTA. `releaseAll()` tears
 * everything down.
 */
package com.pritezo.fitcloud.sdk.internal

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Environment
import android.service.notification.NotificationListenerService
import ble.connection.ConnectionError
import ble.connection.Connector
import ble.connection.DisconnectedReason
import app.bluetooth.Optional
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.RxBleDevice
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.polidea.rxandroidble3.exceptions.BleException
import com.pritezo.fitcloud.sdk.connector.FcDisconnectedReason
import com.pritezo.fitcloud.sdk.exception.FcAuthException
import com.pritezo.fitcloud.sdk.exception.FcDeviceBusyException
import com.pritezo.fitcloud.sdk.internal.adapter.FcNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcProtocolOperation
import com.pritezo.fitcloud.sdk.internal.ability.base.BatteryAbilityImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.ContactsAbilityImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.NotificationAbilityImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.RemindAbilityImpl
import com.pritezo.fitcloud.sdk.internal.ability.config.FunctionConfigAbility
import com.pritezo.fitcloud.sdk.internal.ability.data.SportAbility
import com.pritezo.fitcloud.sdk.internal.connection.FcConnection
import com.pritezo.fitcloud.sdk.internal.connection.FcConnectionFactory
import com.pritezo.fitcloud.sdk.internal.operation.FcOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.FcConnector
import com.pritezo.fitcloud.sdk.v2.FcSDK
import com.pritezo.fitcloud.sdk.v2.dfu.FcDfuManager
import com.pritezo.fitcloud.sdk.v2.features.AckQueue as BondFeature
import com.pritezo.fitcloud.sdk.v2.features.ConfigFeature
import com.pritezo.fitcloud.sdk.v2.features.FcBuiltInFeatures
import com.pritezo.fitcloud.sdk.v2.features.FcConfigFeature
import com.pritezo.fitcloud.sdk.v2.features.FcDataFeature
import com.pritezo.fitcloud.sdk.v2.features.FcMessageFeature
import com.pritezo.fitcloud.sdk.v2.features.FcNaviFeature
import com.pritezo.fitcloud.sdk.v2.features.FcOpusFeature
import com.pritezo.fitcloud.sdk.v2.features.FcProductionFeature
import com.pritezo.fitcloud.sdk.v2.features.FcProductionFeatureImpl
import com.pritezo.fitcloud.sdk.v2.features.FcSensorGameFeature
import com.pritezo.fitcloud.sdk.v2.features.FcSettingsFeature
import com.pritezo.fitcloud.sdk.v2.features.FcSpecialFeature
import com.pritezo.fitcloud.sdk.v2.features.FcSportSyncFeature
import com.pritezo.fitcloud.sdk.v2.features.MessageFeature
import com.pritezo.fitcloud.sdk.v2.features.NaviFeatureImpl
import com.pritezo.fitcloud.sdk.v2.features.PacketFactory
import com.pritezo.fitcloud.sdk.v2.features.SensorGameFeatureImpl
import com.pritezo.fitcloud.sdk.v2.features.SettingsFeatureImpl
import com.pritezo.fitcloud.sdk.v2.features.SpecialFeatureImpl
import com.pritezo.fitcloud.sdk.v2.features.builtin.GpsHotStartFeature
import com.pritezo.fitcloud.sdk.v2.features.builtin.LanguageSyncFeature
import com.pritezo.fitcloud.sdk.v2.features.builtin.MediaMusicFeature
import com.pritezo.fitcloud.sdk.v2.features.builtin.TelephonyControlFeature
import com.pritezo.fitcloud.sdk.v2.features.builtin.aliagent.AliAgentFeature
import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo
import com.pritezo.fitcloud.sdk.v2.operation.AuthOperation
import com.pritezo.fitcloud.sdk.v2.operation.SetTimeOperation
import com.pritezo.fitcloud.sdk.v2.operation.UserInfoOperation
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import com.pritezo.fitcloud.sdk.v2.utils.notification.AbsTelephonyControl
import com.pritezo.wearkit.base.connector.AuthMode
import com.pritezo.wearkit.base.connector.AutoReconnectMode
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import logging.Logger
import org.reactivestreams.Publisher
import app.retry.ErrorHandlerFactory
import app.retry.ObservableRetryWithDelay
import app.retry.RetryWithDelay
import app.state.BluetoothHelper
import app.state.StatusProvider

/**
 * [FcConnector] implementation.
 */
internal class FcConnectorImpl(
    application: Application,
    rxBleClient: RxBleClient,
    processLifecycleObserver: StatusProvider,
    bluetoothHelper: BluetoothHelper,
    builtInFeatures: FcBuiltInFeatures?,
    autoReconnect: Boolean,
    tag: String?,
) : FcConnector {

    companion object {
        private const val TAG = "Fc#Connector"

        const val FLAG_NONE = 0
        const val FLAG_SET = 1
        /**
         * Passed to the connection factory together with the scheduler and the packet subject, so
         * every connection the factory builds uses this length.
         */
        const val PACKET_LENGTH = 188
    }

    private val application: Application
    private val bluetoothHelper: BluetoothHelper
    /**
     * Shared with `connectionManager`, so the same subject instance carries received packets to
     * `observerProtocolPacket()`. As a `PublishSubject` it has no replay: a subscriber sees only
     * packets that arrive after it subscribes.
     */
    private val receiveProtocolPacketSubject: PublishSubject<FcProtocolPacket> = PublishSubject.create()
    /**
     * Fed both by packets parsed in `init` and by `sendMessageInfo()`, and exposed by
     * `observeMessage()`. It does not replay, so late subscribers miss earlier messages.
     */
    private val messageInfoSubject: PublishSubject<FcMessageInfo> = PublishSubject.create()
    /**
     * One instance is shared by the connection factory and by `observerProtocolPacket()` through
     * its `computeScheduler`. It is released in `releaseAll()`.
     */
    private val scheduler: BleMsgManager = BleMsgManager()
    private val connectionManager: FcConnectionFactory = FcConnectionFactory(
        scheduler,
        PACKET_LENGTH,
        receiveProtocolPacketSubject,
    )
    /**
     * Every connection-level call in this class delegates to this object. Service and
     * characteristic UUIDs, the auto-reconnect flag and the log tag are fixed here at construction
     * and cannot change afterwards.
     */
    internal val connector: Connector<FcConnection> = Connector.ConnectorBuilder(
        application,
        rxBleClient,
        processLifecycleObserver,
        bluetoothHelper,
        connectionManager,
    )
        .setServiceUUID(UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212"))
        .setCharacteristicUUIDs(
            UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb")
        )
        .setAutoReconnect(autoReconnect)
        .setTag(tag)
        .setTagPrefix("Fc#")
        .build()

    /**
     * A single preferences file shared by `ConfigFeature`, `GpsHotStartFeature`, the bond feature
     * and `AuthOperation`. Its name depends on `FcSDK.WEARKIT_COMPAT`, so flipping that flag
     * points all of them at a different store.
     */
    private val preferences: SharedPreferences
    internal val configFeature: ConfigFeature
    /**
     * Backs all of the bond overrides, `getClassicDevice()` and `setAutoCreateBondClassic()`, and
     * is released in `releaseAll()`.
     */
    internal val bondFeature: BondFeature
    private val settingsFeatureImpl: SettingsFeatureImpl
    /**
     * Each lazy feature below is created on its first `.value`. `LazyThreadSafetyMode.NONE` does
     * no locking, so that first access should not race across threads.
     */
    private val messageFeatureLazy: Lazy<PacketFactory>
    private val dataFeatureLazy: Lazy<FcSportSyncFeature>
    private val specialFeatureImplLazy: Lazy<SpecialFeatureImpl>
    private val productionFeatureImplLazy: Lazy<FcProductionFeatureImpl>
    /**
     * `lateinit`: it is assigned only when the built-in features carry a non-empty sensor game API
     * key. Under Kotlin's `lateinit` rule, reading it before that throws.
     */
    private lateinit var sensorGameFeature: FcSensorGameFeature
    private val naviFeatureImplLazy: Lazy<NaviFeatureImpl>
    internal val batteryAbility: BatteryAbilityImpl
    internal val remindAbility: RemindAbilityImpl
    internal val contactsAbility: ContactsAbilityImpl
    internal val notificationAbility: NotificationAbilityImpl
    private val configAbility: FunctionConfigAbility
    private val dataAbility: SportAbility
    private val authOperation: AuthOperation
    private val userInfoOperation: UserInfoOperation
    /**
     * Non-null only when a GPS hot start provider was supplied. It is also handed to
     * `SettingsFeatureImpl`, which therefore receives null in the other case.
     */
    private val gpsHotStartFeature: GpsHotStartFeature?
    private val dataFeatureHelper: MessageFeature
    /**
     * Subscription that parses incoming packets into messages; disposed in `releaseAll()`.
     */
    private val protocolPacketDisposable: Disposable

    @Volatile
    private var otaInProgress = false

    //feature
    private var autoLanguageFeature: LanguageSyncFeature? = null
    /**
     * Each optional feature below stays null unless `builtInFeatures` enables it. That is why
     * every use and every release goes through `?.`.
     */
    private var mediaControlFeature: MediaMusicFeature? = null
    private var telephonyControlFeature: AbsTelephonyControl<*>? = null
    private var aliAgentFeature: AliAgentFeature? = null
    /**
     * Registered only outside production-test modes and only when time sync is on; unregistered in
     * `releaseAll()`.
     */
    private var timeSetReceiver: BroadcastReceiver? = null

    /**
     * Holds the pending chain that pushes changed user info once the link is connected. Each new
     * change disposes the previous chain so only the latest values are applied, and `close()`
     * disposes it as well.
     */
    private var applyUserInfoDisposable: Disposable? = null

    init {
        this.application = application
        this.bluetoothHelper = bluetoothHelper

        // The file name is chosen by `FcSDK.WEARKIT_COMPAT`; `MODE_PRIVATE` keeps the file to this
        // app.
        preferences = application.getSharedPreferences(
            if (FcSDK.WEARKIT_COMPAT) "sp_wk_fc_sdk" else "fc_internal_storage", Context.MODE_PRIVATE
        )

        // With no built-in features the cache flags default to 0.
        configFeature = ConfigFeature(this, preferences, builtInFeatures?.cacheFlags ?: 0)

        // All four abilities share the same `configFeature` instance as the features built later.
        batteryAbility = BatteryAbilityImpl(this, configFeature)
        remindAbility = RemindAbilityImpl(this, configFeature)
        contactsAbility = ContactsAbilityImpl(this, configFeature)
        notificationAbility = NotificationAbilityImpl(this, configFeature)
        configAbility = FunctionConfigAbility(configFeature)
        dataAbility = SportAbility(this)

        val gpsHotStartProvider = builtInFeatures?.gpsHotStartProvider
        gpsHotStartFeature = if (gpsHotStartProvider != null) {
            GpsHotStartFeature(application, this, preferences, gpsHotStartProvider)
        } else {
            null
        }

        // Receives the system adapter from `bluetoothHelper` and the shared preferences file.
        bondFeature = BondFeature(
            this,
            configFeature,
            application,
            bluetoothHelper.adapter,
            preferences,
        )
        settingsFeatureImpl = SettingsFeatureImpl(this, configFeature, gpsHotStartFeature)
        messageFeatureLazy = lazy(LazyThreadSafetyMode.NONE) { PacketFactory(this, configFeature) }
        // `autoSetTime` defaults to true when `builtInFeatures` is null. This matches the
        // time-sync registration condition below.
        dataFeatureLazy =
            lazy(LazyThreadSafetyMode.NONE) {
                FcSportSyncFeature(
                    this,
                    configFeature,
                    processLifecycleObserver,
                    builtInFeatures?.autoSetTime ?: true
                )
            }
        specialFeatureImplLazy =
            lazy(LazyThreadSafetyMode.NONE) { SpecialFeatureImpl(this, configFeature) }
        // Creating the production feature also forces creation of the data feature it depends on.
        productionFeatureImplLazy = lazy(LazyThreadSafetyMode.NONE) {
            FcProductionFeatureImpl(this, configFeature, dataFeatureLazy.value)
        }
        naviFeatureImplLazy = lazy(LazyThreadSafetyMode.NONE) { NaviFeatureImpl(this) }

        // Keeps the auth mode, code, user id and token, and persists them through the shared
        // preferences.
        authOperation = AuthOperation(preferences)
        userInfoOperation = UserInfoOperation()

        dataFeatureHelper = MessageFeature(this)
        // Packets are delivered on `scheduler.computeScheduler`. `parseMessage()` may return null
        // for packets it does not turn into a message, and those are dropped. An error on the
        // stream still ends this subscription, after which nothing more is parsed.
        protocolPacketDisposable = observerProtocolPacket()
            .subscribe(
                { protocolPacket ->
                    dataFeatureHelper.parseMessage(protocolPacket)?.let {
                        messageInfoSubject.onNext(it)
                    }
                },
                IgnoreErrorConsumer
            )

        //Auto Language
        if (builtInFeatures != null && builtInFeatures.autoSetLanguage) {
            autoLanguageFeature = LanguageSyncFeature(application, this, settingsFeatureImpl)
        }
        //Media Control
        if (builtInFeatures != null && (builtInFeatures.mediaControl || builtInFeatures.musicControl)) {
            mediaControlFeature = MediaMusicFeature(
                application,
                this@FcConnectorImpl,
                messageFeatureLazy.value,
                builtInFeatures.mediaControl,
                builtInFeatures.musicControl
            )
        }
        //Telephony Control
        if (builtInFeatures != null && builtInFeatures.telephonyControl) {
            telephonyControlFeature = TelephonyControlFeature(application, this)
        }
        //Sensor Game
        if (builtInFeatures != null) {
            val sensorGameApiKey = builtInFeatures.sensorGameApiKey
            if (!sensorGameApiKey.isNullOrEmpty()) {
                sensorGameFeature =
                    SensorGameFeatureImpl(application, sensorGameApiKey, settingsFeatureImpl)
            }
        }
        //AliAgent
        if (builtInFeatures != null) {
            if (builtInFeatures.aliAgent) {
                aliAgentFeature = AliAgentFeature(application, this, configFeature)
            }
        }

        //Pre Connected Operation
        val retryPolicy = AuthRetryPolicy()
        // Auth is registered first, ahead of every other pre-connected operation.
        connector.registerPreConnectedOperation(ProtocolPreConnectedOperation(authOperation, retryPolicy))
        // In either production-test mode, only auth and config are registered: no user info,
        // SDK-function packet or time sync.
        if (FcSDK.ECG_PRODUCTION_TEST || FcSDK.UPGRADE_PRODUCTION_TEST) {
            connector.registerPreConnectedOperation(ProtocolPreConnectedOperation(configFeature,
                retryPolicy))
        } else {
            // A fire-and-forget packet built by `AuthPackets.setSdkFunction()`, sent through
            // `FcNoResponseOperation` with the same retry policy.
            connector.registerPreConnectedOperation(ProtocolPreConnectedOperation(
                operation = FcNoResponseOperation(AuthPackets.setSdkFunction()),
                retryPolicy = retryPolicy
            ))
            connector.registerPreConnectedOperation(ProtocolPreConnectedOperation(userInfoOperation, retryPolicy))
            connector.registerPreConnectedOperation(ProtocolPreConnectedOperation(configFeature,
                retryPolicy))

            if (builtInFeatures == null || builtInFeatures.autoSetTime) {
                // Time sync is registered without a retry policy, so a failure is not retried by
                // `execute()`.
                connector.registerPreConnectedOperation(ProtocolPreConnectedOperation(operation = SetTimeOperation()))
                // On any time, date or time zone change, the watch time is resent through
                // `operation()`. If there is no connection or an OTA is running, `operation()`
                // errors and `onErrorComplete` swallows that error. The subscription is not kept.
                timeSetReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        operation(SetTimeOperation())
                            .ignoreElements()
                            .onErrorComplete()
                            .subscribe()
                    }
                }
                // The filter covers `ACTION_TIME_CHANGED`, `ACTION_DATE_CHANGED` and
                // `ACTION_TIMEZONE_CHANGED`.
                application.registerReceiver(timeSetReceiver!!, IntentFilter(Intent.ACTION_TIME_CHANGED).apply {
                    addAction(Intent.ACTION_DATE_CHANGED)
                    addAction(Intent.ACTION_TIMEZONE_CHANGED)
                })
            }
        }
    }

    /**
     * The state, error, device and disconnect-exception accessors below simply delegate to
     * `connector`.
     */
    override fun observerConnectorState(): Observable<ConnectorState> {
        return connector.observeState()
    }

    override fun observerConnectorError(): Observable<ConnectionError> {
        return connector.observeErrors()
    }

    override fun getConnectorState(): ConnectorState {
        return connector.getState()
    }

    override fun getDevice(): BluetoothDevice? {
        return connector.getDevice()
    }

    override fun bleDisconnectException(): BleException {
        return connector.bleDisconnectException()
    }

    /**
     * With a null file, the app's external downloads directory is used. Android's
     * `getExternalFilesDir` may itself return null when shared storage is unavailable.
     */
    override fun newDfuManager(enabled: Boolean, file: File?): FcDfuManager {
        return FcDfuManager(
            application,
            bluetoothHelper,
            this,
            enabled,
            file ?: application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        )
    }

    override fun isOtaIng(): Boolean {
        return otaInProgress
    }

    /**
     * While true, `operation()` rejects every request with `FcDeviceBusyException(REASON_OTA)`.
     * Pre-connected operations call the connection directly, so they are not blocked.
     */
    fun setIsOtaIng(status: Boolean) {
        Logger.tag(TAG).info("setIsOtaIng:$status")
        otaInProgress = status
    }

    /**
     * The connection is checked before the OTA flag, so a missing connection yields the disconnect
     * exception even during OTA. Both checks run when this method is called, not when the returned
     * `Observable` is subscribed.
     */
    fun <T : Any> operation(operation: FcOperation<T>): Observable<T> {
        val connection = connector.getConnection() ?: return Observable.error(connector.bleDisconnectException())
        return if (otaInProgress) {
            Observable.error(FcDeviceBusyException(FcDeviceBusyException.REASON_OTA))
        } else {
            connection.operation(operation)
        }
    }

    /**
     * Returns null when there is no live connection.
     */
    fun getConnection(): FcConnection? {
        return connector.getConnection()
    }

    fun getApplication(): Application {
        return application
    }

    /**
     * Disconnects temporarily so that a firmware upgrade can take over the device.
     */
    fun disconnectForDfu() {
        // Custom type 1 is what `getDisconnectedReason()` maps to `DISCONNECT_DFU`; `disconnect()`
        // uses 0 instead.
        connector.disconnect(DisconnectedReason.ActiveDisconnect(false, 1))
    }

    override fun getDeviceToken(): String? {
        return authOperation.token
    }

    /**
     * `updateAuth` and `updateUserInfo` report whether their stored values changed, and
     * `UPGRADE_PRODUCTION_TEST` forces both results to false. A changed auth while at least
     * `PRE_CONNECTED` triggers `connector.connect()`. Changed user info is sent once the state
     * reaches `CONNECTED`. The address is set last.
     */
    override fun connect(
        address: String,
        authMode: AuthMode,
        authCode: String?,
        userId: String,
        sex: Boolean, age: Int, height: Float, weight: Float
    ) {
        Logger.tag(TAG)
            .info(
                "connect address:%s userId:%s mode:%s sex:%b age:%d height:%f weight:%f",
                address, userId, authMode, sex, age, height, weight
            )
        val authChanged = authOperation.updateAuth(authMode, authCode, userId)
                && !FcSDK.UPGRADE_PRODUCTION_TEST
        Logger.tag(TAG).info("authChanged:%b", authChanged)
        // Acts only when already at or past `PRE_CONNECTED`; before that, nothing extra is
        // triggered here.
        if (authChanged && connector.getState() >= ConnectorState.PRE_CONNECTED) {
            connector.connect()
        }
        val userInfoChanged = userInfoOperation.updateUserInfo(sex, age, height, weight) && !FcSDK.UPGRADE_PRODUCTION_TEST
        // Read again after a possible `connector.connect()`, so the wait below starts from the
        // state that call left behind.
        val state2 = connector.getState()
        Logger.tag(TAG).info("userInfoChanged:%b state:%s", userInfoChanged, state2)
        if (userInfoChanged && state2 >= ConnectorState.PRE_CONNECTED) {
            applyUserInfoDisposable?.dispose()
            // `startWithItem` makes an already `CONNECTED` state match at once. Example: `state2`
            // = `PRE_CONNECTED`, then `CONNECTED` arrives within 30 s, and user info is sent with
            // retries. If the state first drops below `PRE_CONNECTED`, the filter throws. That
            // failure, or the 30 s timeout, ends in the error log.
            applyUserInfoDisposable = connector.observeState()
                .startWithItem(state2)
                .filter(ConnectedStateFilter)
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .flatMapCompletable(ApplyUserInfoFunction(this))
                .doOnSubscribe { Logger.tag(TAG).info("applyUserInfo start") }
                .doOnDispose { Logger.tag(TAG).info("applyUserInfo cancel") }
                .subscribe(
                    { Logger.tag(TAG).info("applyUserInfo success") },
                    { Logger.tag(TAG).error(it, "applyUserInfo error") }
                )
        }
        connector.setDeviceMacAddress(address)
    }

    /**
     * Same flow as the `authMode` overload, except that `bindOrLogin` true means `BIND`, false
     * means `LOGIN`, and no auth code is passed.
     */
    override fun connect(address: String, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float) {
        Logger.tag(TAG)
            .info(
                "connect address:%s userId:%s bindOrLogin:%b sex:%b age:%d height:%f weight:%f",
                address, userId, bindOrLogin, sex, age, height, weight
            )
        val authMode = if (bindOrLogin) AuthMode.BIND else AuthMode.LOGIN
        val authChanged = authOperation.updateAuth(authMode, null, userId)
                && !FcSDK.UPGRADE_PRODUCTION_TEST
        Logger.tag(TAG).info("authChanged:%b", authChanged)
        if (authChanged && connector.getState() >= ConnectorState.PRE_CONNECTED) {
            connector.connect()
        }
        val userInfoChanged = userInfoOperation.updateUserInfo(sex, age, height, weight) && !FcSDK.UPGRADE_PRODUCTION_TEST
        val state2 = connector.getState()
        Logger.tag(TAG).info("userInfoChanged:%b state:%s", userInfoChanged, state2)
        if (userInfoChanged && state2 >= ConnectorState.PRE_CONNECTED) {
            applyUserInfoDisposable?.dispose()
            applyUserInfoDisposable = connector.observeState()
                .startWithItem(state2)
                .filter(ConnectedStateFilter)
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .flatMapCompletable(ApplyUserInfoFunction(this))
                .doOnSubscribe { Logger.tag(TAG).info("applyUserInfo start") }
                .doOnDispose { Logger.tag(TAG).info("applyUserInfo cancel") }
                .subscribe(
                    { Logger.tag(TAG).info("applyUserInfo success") },
                    { Logger.tag(TAG).error(it, "applyUserInfo error") }
                )
        }
        connector.setDeviceMacAddress(address)
    }

    /**
     * Same flow again, but the target is given as a `BluetoothDevice`, set through `setDevice`.
     */
    override fun connect(device: BluetoothDevice, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float) {
        Logger.tag(TAG)
            .info(
                "connect address:%s userId:%s bindOrLogin:%b sex:%b age:%d height:%f weight:%f",
                device.address, userId, bindOrLogin, sex, age, height, weight
            )
        val authMode = if (bindOrLogin) AuthMode.BIND else AuthMode.LOGIN
        val authChanged = authOperation.updateAuth(authMode, null, userId)
                && !FcSDK.UPGRADE_PRODUCTION_TEST
        Logger.tag(TAG).info("authChanged:%b", authChanged)
        if (authChanged && connector.getState() >= ConnectorState.PRE_CONNECTED) {
            connector.connect()
        }
        val userInfoChanged = userInfoOperation.updateUserInfo(sex, age, height, weight) && !FcSDK.UPGRADE_PRODUCTION_TEST
        val state2 = connector.getState()
        Logger.tag(TAG).info("userInfoChanged:%b state:%s", userInfoChanged, state2)
        if (userInfoChanged && state2 >= ConnectorState.PRE_CONNECTED) {
            applyUserInfoDisposable?.dispose()
            applyUserInfoDisposable = connector.observeState()
                .startWithItem(state2)
                .filter(ConnectedStateFilter)
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .flatMapCompletable(ApplyUserInfoFunction(this))
                .doOnSubscribe { Logger.tag(TAG).info("applyUserInfo start") }
                .doOnDispose { Logger.tag(TAG).info("applyUserInfo cancel") }
                .subscribe(
                    { Logger.tag(TAG).info("applyUserInfo success") },
                    { Logger.tag(TAG).error(it, "applyUserInfo error") }
                )
        }
        // Set only after auth and user info are updated, so a connection started from here uses
        // the new values.
        connector.setDevice(device)
    }

    /**
     * Same flow for an `RxBleDevice`, which is handed over through `setConnectionConfig`.
     */
    override fun connect(device: RxBleDevice, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float) {
        Logger.tag(TAG)
            .info(
                "connect address:%s userId:%s bindOrLogin:%b sex:%b age:%d height:%f weight:%f",
                device.macAddress, userId, bindOrLogin, sex, age, height, weight
            )
        val authMode = if (bindOrLogin) AuthMode.BIND else AuthMode.LOGIN
        val authChanged = authOperation.updateAuth(authMode, null, userId)
                && !FcSDK.UPGRADE_PRODUCTION_TEST
        Logger.tag(TAG).info("authChanged:%b", authChanged)
        if (authChanged && connector.getState() >= ConnectorState.PRE_CONNECTED) {
            connector.connect()
        }
        val userInfoChanged = userInfoOperation.updateUserInfo(sex, age, height, weight) && !FcSDK.UPGRADE_PRODUCTION_TEST
        val state2 = connector.getState()
        Logger.tag(TAG).info("userInfoChanged:%b state:%s", userInfoChanged, state2)
        if (userInfoChanged && state2 >= ConnectorState.PRE_CONNECTED) {
            applyUserInfoDisposable?.dispose()
            applyUserInfoDisposable = connector.observeState()
                .startWithItem(state2)
                .filter(ConnectedStateFilter)
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .flatMapCompletable(ApplyUserInfoFunction(this))
                .doOnSubscribe { Logger.tag(TAG).info("applyUserInfo start") }
                .doOnDispose { Logger.tag(TAG).info("applyUserInfo cancel") }
                .subscribe(
                    { Logger.tag(TAG).info("applyUserInfo success") },
                    { Logger.tag(TAG).error(it, "applyUserInfo error") }
                )
        }
        connector.setConnectionConfig(device)
    }

    override fun reconnect() {
        connector.reconnect()
    }

    override fun disconnect() {
        // Custom type 0 maps to `DISCONNECT_TEMPORARY` in `getDisconnectedReason()`.
        connector.disconnect(DisconnectedReason.ActiveDisconnect(true, 0))
    }

    /**
     * Also cancels any pending user-info push, so it cannot fire on a later connection.
     */
    override fun close() {
        connector.close()
        applyUserInfoDisposable?.dispose()
    }

    override fun isBindOrLogin(): Boolean {
        return authOperation.isAuthorized
    }

    override fun setAutoReconnectMode(mode: AutoReconnectMode) {
        connector.setAutoReconnectMode(mode)
    }

    /**
     * Hot stream with no replay, carrying both parsed packets and messages injected through
     * `sendMessageInfo()`.
     */
    fun observeMessage(): Observable<FcMessageInfo> {
        return messageInfoSubject
    }

    /**
     * Injected messages reach the same subscribers as messages parsed from packets.
     */
    fun sendMessageInfo(message: FcMessageInfo) {
        messageInfoSubject.onNext(message)
    }

    /**
     * Maps connector reasons onto SDK codes. For `Interrupted`, it looks at the cause of the
     * wrapped error. Example: a cause of `FcAuthException` with reason 1 gives
     * `AUTH_LOGIN_FAILED`, and any other reason gives `AUTH_BIND_FAILED`. A null or non-auth cause
     * gives `ERROR_UNKNOWN`.
     */
    override fun getDisconnectedReason(): FcDisconnectedReason {
        return when (val reason = connector.getDisconnectedReason()) {
            DisconnectedReason.Timeout -> FcDisconnectedReason.INIT_STATE
            DisconnectedReason.BluetoothOff -> FcDisconnectedReason.BT_DISABLED
            DisconnectedReason.Idle -> FcDisconnectedReason.ACTIVE_CLOSE
            is DisconnectedReason.ActiveDisconnect -> {
                if (reason.getCustomType() == 1) FcDisconnectedReason.DISCONNECT_DFU else FcDisconnectedReason.DISCONNECT_TEMPORARY
            }
            is DisconnectedReason.Interrupted -> {
                when (val cause = reason.getCause().cause) {
                    is FcAuthException -> if (cause.reason == 1) FcDisconnectedReason.AUTH_LOGIN_FAILED else FcDisconnectedReason.AUTH_BIND_FAILED
                    else -> FcDisconnectedReason.ERROR_UNKNOWN
                }
            }
            else -> FcDisconnectedReason.ERROR_UNKNOWN
        }
    }

    override fun getNextRetryTime(): Long {
        return connector.getNextRetryTime()
    }

    /**
     * Each call builds a new `observeOn` chain over the shared subject, so every subscriber gets
     * packets on `computeScheduler`.
     */
    fun observerProtocolPacket(): Observable<FcProtocolPacket> {
        return receiveProtocolPacketSubject.observeOn(scheduler.computeScheduler)
    }

    /**
     * Adds to the same connector that holds the built-in operations registered in `init`.
     */
    override fun registerPreConnectedOperation(operation: Connector.PreConnectedOperation<in FcConnection>) {
        connector.registerPreConnectedOperation(operation)
    }

    override fun getDeviceCanBond(): BluetoothDevice? {
        return bondFeature.getConnectedDevice()
    }

    override fun createBond(): Single<Optional<BluetoothDevice>> {
        return bondFeature.bondDevice()
    }

    override fun removeBond(): Single<Optional<BluetoothDevice>> {
        return bondFeature.unbindDevice()
    }

    override fun observeDeviceCanBond(): Observable<Optional<BluetoothDevice>> {
        return bondFeature.observeDevice()
    }

    /**
     * The same `autoBond` flag is also written by `setAutoCreateBondClassic()`.
     */
    override fun isAutoCreateBond(): Boolean {
        return bondFeature.autoBond
    }

    override fun setAutoCreateBond(enable: Boolean) {
        bondFeature.autoBond = enable
    }

    fun getBondFeature(): BondFeature {
        return bondFeature
    }

    /**
     * The lazy getters below create their feature on first call and return the same instance after
     * that.
     */
    fun getMessageFeatureLazy(): PacketFactory {
        return messageFeatureLazy.value
    }

    fun getDataFeatureLazy(): FcSportSyncFeature {
        return dataFeatureLazy.value
    }

    fun getSpecialFeatureImplLazy(): SpecialFeatureImpl {
        return specialFeatureImplLazy.value
    }

    fun getProductionFeatureImplLazy(): FcProductionFeatureImpl {
        return productionFeatureImplLazy.value
    }

    fun getNaviFeatureImplLazy(): NaviFeatureImpl {
        return naviFeatureImplLazy.value
    }

    fun getBatteryAbility(): BatteryAbilityImpl {
        return batteryAbility
    }

    fun getRemindAbility(): RemindAbilityImpl {
        return remindAbility
    }

    fun getContactsAbility(): ContactsAbilityImpl {
        return contactsAbility
    }

    fun getNotificationAbility(): NotificationAbilityImpl {
        return notificationAbility
    }

    fun getConfigAbility(): FunctionConfigAbility {
        return configAbility
    }

    fun getDataAbility(): SportAbility {
        return dataAbility
    }

    override fun configFeature(): FcConfigFeature {
        return configFeature
    }

    override fun dataFeature(): FcDataFeature {
        return dataFeatureLazy.value
    }

    override fun messageFeature(): FcMessageFeature {
        return messageFeatureLazy.value
    }

    override fun naviFeature(): FcNaviFeature {
        return naviFeatureImplLazy.value
    }

    override fun settingsFeature(): FcSettingsFeature {
        return settingsFeatureImpl
    }

    override fun specialFeature(): FcSpecialFeature {
        return specialFeatureImplLazy.value
    }

    override fun productionFeature(): FcProductionFeature {
        return productionFeatureImplLazy.value
    }

    /**
     * Only valid when `init` assigned `sensorGameFeature`, that is, when a non-empty API key was
     * supplied.
     */
    override fun sensorGameFeature(): FcSensorGameFeature {
        return sensorGameFeature
    }

    /**
     * A new `FcOpusFeature` is built around `connector` on every call, so callers get separate
     * instances.
     */
    override fun fcOpusFeature(): FcOpusFeature {
        return FcOpusFeature(connector)
    }

    /**
     * The media and telephony hooks below do nothing when the matching feature was not enabled.
     */
    override fun mediaControlExitSilentMode() {
        mediaControlFeature?.exitSilentMode()
    }

    override fun musicControlNotificationListenerService(service: NotificationListenerService?) {
        mediaControlFeature?.bindNotificationService(service)
    }

    override fun telephonyControlPhoneStatePermission() {
        telephonyControlFeature?.checkInitialize()
    }

    override fun updateMediaPlayBack() {
        mediaControlFeature?.syncMediaState()
    }

    /**
     * The stored values are updated whether or not they changed. The single send through
     * `operation()` has no retry, unlike the automatic push. Because `operation()` runs right
     * away, the connection and OTA checks happen at call time.
     */
    override fun setUserInfo(sex: Boolean, age: Int, height: Float, weight: Float): Completable {
        userInfoOperation.updateUserInfo(sex, age, height, weight)
        return operation(userInfoOperation).ignoreElements()
    }

    /**
     * `close()` runs first, cancelling the pending user-info push before features are released.
     * The receiver, scheduler, packet subscription and all enabled features follow, and
     * `connector.release()` comes last.
     */
    fun releaseAll() {
        close()
        timeSetReceiver?.let { application.unregisterReceiver(it) }
        bondFeature.release()
        scheduler.release()
        protocolPacketDisposable.dispose()
        settingsFeatureImpl.release()
        autoLanguageFeature?.release()
        mediaControlFeature?.release()
        telephonyControlFeature?.release()
        aliAgentFeature?.release()
        gpsHotStartFeature?.release()
        configFeature.release()
        connector.release()
    }

    /**
     * Performs the same auth and user-info update as the `connect` overloads, without setting a
     * device. It then calls `retry` synchronously, whether or not anything changed.
     */
    fun updateAuthAndUserInfo(
        authMode: AuthMode,
        authCode: String?,
        userId: String,
        sex: Boolean, age: Int, height: Float, weight: Float,
        retry: () -> Unit
    ) {
        //Update auth
        val authChanged = authOperation.updateAuth(authMode, authCode, userId)
                && !FcSDK.UPGRADE_PRODUCTION_TEST
        Logger.tag(TAG).info("authChanged:%b", authChanged)
        if (authChanged && connector.getState() >= ConnectorState.PRE_CONNECTED) {
            connector.connect()
        }
        //Update userInfo
        val userInfoChanged = userInfoOperation.updateUserInfo(sex, age, height, weight) && !FcSDK.UPGRADE_PRODUCTION_TEST
        val state2 = connector.getState()
        Logger.tag(TAG).info("userInfoChanged:%b state:%s", userInfoChanged, state2)
        if (userInfoChanged && state2 >= ConnectorState.PRE_CONNECTED) {
            applyUserInfoDisposable?.dispose()
            applyUserInfoDisposable = connector.observeState()
                .startWithItem(state2)
                .filter(ConnectedStateFilter)
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .flatMapCompletable(ApplyUserInfoFunction(this))
                .doOnSubscribe { Logger.tag(TAG).info("applyUserInfo start") }
                .doOnDispose { Logger.tag(TAG).info("applyUserInfo cancel") }
                .subscribe(
                    { Logger.tag(TAG).info("applyUserInfo success") },
                    { Logger.tag(TAG).error(it, "applyUserInfo error") }
                )
        }
        retry()
    }

    /**
     * Returns the same device as `getDeviceCanBond()`.
     */
    override fun getClassicDevice(): BluetoothDevice? {
        return bondFeature.getConnectedDevice()
    }

    /**
     * Uses the identity hash of the current connection object, so the value changes whenever a new
     * connection object replaces the old one. It is 0 when there is no connection.
     */
    override fun getConnectionId(): Int {
        return connector.getConnection()?.hashCode() ?: 0
    }

    override fun setAutoCreateBondClassic(autoCreateBond: Boolean) {
        bondFeature.autoBond = autoCreateBond
    }

    /**
     * Passes 3, 3000L and a predicate that is false only for `FcAuthException`, so an auth
     * rejection is treated differently from other failures.
     */
    private class AuthRetryPolicy : ErrorHandlerFactory {
        override fun create(): Function<Flowable<Throwable>, Publisher<*>> {
            return RetryWithDelay(
                3,
                3000L,
                { throwable -> throwable !is FcAuthException })
        }
    }

    /**
     * Runs its protocol operation straight on the given connection, bypassing
     * `FcConnectorImpl.operation()` and its OTA check. Emitted values are discarded. When a policy
     * is present, `retryWhen` gets a fresh handler from `create()` on each `execute`.
     */
    class ProtocolPreConnectedOperation(
        private val operation: FcProtocolOperation<*>,
        private val retryPolicy: ErrorHandlerFactory? = null
    ) : Connector.PreConnectedOperation<FcConnection> {

        override fun execute(connector: Connector<out FcConnection>, connection: FcConnection): Completable {
            val completable = connection.operation(operation)
                .ignoreElements()
            return if (retryPolicy != null) {
                completable.retryWhen(retryPolicy.create())
            } else completable
        }
    }

    /**
     * Passing an error consumer keeps RxJava from routing packet-stream errors to
     * `RxJavaPlugins.onError` as undelivered errors.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // Errors of the packet stream are ignored.
        }
    }

    /**
     * Relies on the enum order of `ConnectorState`. Below `PRE_CONNECTED` it throws, so the
     * waiting chain fails. `PRE_CONNECTED` returns false, so the chain keeps waiting. `CONNECTED`
     * returns true.
     */
    private object ConnectedStateFilter : Predicate<ConnectorState> {
        override fun test(state: ConnectorState): Boolean {
            if (state < ConnectorState.PRE_CONNECTED) {
                throw IllegalStateException()
            }
            return state == ConnectorState.CONNECTED
        }
    }

    /**
     * Ignores the state it receives and sends the connector's current user info through
     * `operation()`, so the OTA and disconnect checks apply to it.
     */
    private class ApplyUserInfoFunction(val connector: FcConnectorImpl) :
        Function<ConnectorState, CompletableSource> {
        /**
         * False for `BleDisconnectedException`, so a dropped link is treated differently from
         * other send errors by the retry handler.
         */
        object NotBleDisconnectedPredicate : Predicate<Throwable> {
            override fun test(it: Throwable): Boolean {
                return it !is BleDisconnectedException
            }
        }

        override fun apply(connectorState: ConnectorState): CompletableSource {
            // `ObservableRetryWithDelay` gets 3, 1000L and the predicate above; the completion
            // signal alone is what the caller's chain waits on.
            return connector.operation(connector.userInfoOperation)
                .retryWhen(ObservableRetryWithDelay(3, 1000L, NotBleDisconnectedPredicate))
                .ignoreElements()
        }
    }

    /**
     * Declared `protected fun finalize()` so the JVM calls it on garbage collection. It only logs
     * the hash code, which can show when an old instance is collected.
     */
    protected fun finalize() {
        Logger.tag(TAG).info("finalize %d", hashCode())
    }
}
