/*
 * Implements FcSDK as a holder of shared objects. The RxBleClient is taken from the builder or
 * created at construction, while the Bluetooth helper, scanner and connector are built on first
 * access and reused. Every ability getter goes through the connector, so the first call to any of
 * them creates it along with the helper. release frees the helper only if this class created it,
 * and the connector only if it exists.
 */
package com.pritezo.fitcloud.sdk.internal

import android.app.Application
import app.state.BluetoothHelper
import app.state.StatusProvider
import com.polidea.rxandroidble3.RxBleClient
import com.pritezo.fitcloud.sdk.apis.ability.base.FcBatteryAbility
import com.pritezo.fitcloud.sdk.apis.ability.base.FcContactsAbility
import com.pritezo.fitcloud.sdk.apis.ability.base.FcNotificationAbility
import com.pritezo.fitcloud.sdk.apis.ability.base.FcRemindAbility
import com.pritezo.fitcloud.sdk.apis.ability.config.FcFunctionAbility
import com.pritezo.fitcloud.sdk.apis.ability.data.FcSportAbility
import com.pritezo.fitcloud.sdk.scanner.FcScanner
import com.pritezo.fitcloud.sdk.v2.FcConnector
import com.pritezo.fitcloud.sdk.v2.FcSDK
import logging.Logger
import kotlin.LazyThreadSafetyMode

internal class FcSdkImpl(builder: FcSDK.Builder) : FcSDK {

    init {
        val log = "FcSDK_v3.0.1-beta06"
        Logger.setSdkVersion(log)
    }

    override val application: Application = builder.application

    override val rxBleClient: RxBleClient = builder.rxBleClient ?: RxBleClient.create(application)

    override val processLifecycleObserver: StatusProvider = builder.processLifecycleObserver

    // Only a helper created here is remembered, so release() never touches one supplied by the builder
    private val bluetoothHelperLazy: Lazy<BluetoothHelper> = lazy {
        // The default lazy mode synchronizes, so concurrent first accesses build at most one
        // helper.
        builder.bluetoothHelper ?: BluetoothHelper.create(application, "Fc#").also {
            bluetoothHelperInstance = it
        }
    }
    private var bluetoothHelperInstance: BluetoothHelper? = null

    /**
     * NONE mode does no locking, so a first access from two threads at once may build two
     * scanners.
     */
    private val scannerLazy = lazy(LazyThreadSafetyMode.NONE) {
        FcScannerImpl(rxBleClient, processLifecycleObserver, bluetoothHelperLazy.value)
    }

    private val connectorLazy = lazy {
        // Building the connector also forces the Bluetooth helper and passes on the builder's
        // features and test settings.
        FcConnectorImpl(
            application,
            rxBleClient,
            processLifecycleObserver,
            bluetoothHelperLazy.value,
            builder.builtInFeatures,
            builder.testStrictMode,
            builder.testDeviceNameRegex
        ).also { connectorInstance = it }
    }

    private var connectorInstance: FcConnectorImpl? = null

    override fun getBatteryAbility(): FcBatteryAbility {
        return connectorLazy.value.getBatteryAbility()
    }

    override fun getContactsAbility(): FcContactsAbility {
        return connectorLazy.value.getContactsAbility()
    }

    /**
     * The function ability comes from the connector's config ability, and the sport ability below
     * comes from its data ability.
     */
    override fun getFunctionAbility(): FcFunctionAbility {
        return connectorLazy.value.getConfigAbility()
    }

    override fun getNotificationAbility(): FcNotificationAbility {
        return connectorLazy.value.getNotificationAbility()
    }

    override fun getRemindAbility(): FcRemindAbility {
        return connectorLazy.value.getRemindAbility()
    }

    override fun getSportAbility(): FcSportAbility {
        return connectorLazy.value.getDataAbility()
    }

    /**
     * Exposes the concrete FcConnectorImpl type, where connector exposes only the interface.
     */
    val connectorInternal get() = connectorLazy.value

    override val bluetoothHelper: BluetoothHelper get() = bluetoothHelperLazy.value

    override val connector: FcConnector get() = connectorLazy.value

    override val scanner: FcScanner get() = scannerLazy.value

    /**
     * No lazy value is forced here, so calling release before any access does nothing. The lazies
     * keep their values afterwards, so later getters return the same released objects.
     */
    override fun release() {
        bluetoothHelperInstance?.release()
        connectorInstance?.releaseAll()
    }
}
