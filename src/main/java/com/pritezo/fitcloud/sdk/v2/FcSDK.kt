/*
 * Defines the SDK entry point: a Builder gathers the Application and StatusProvider plus optional
 * test, BLE client, helper and feature settings, and build passes the builder itself to FcSdkImpl.
 * The built instance exposes the BLE client, connector, scanner, ability getters and release,
 * while the companion holds constants and process-wide flags.
 */
package com.pritezo.fitcloud.sdk.v2

import android.app.Application
import app.state.BluetoothHelper
import app.state.StatusProvider
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.exceptions.BleException
import com.pritezo.fitcloud.sdk.apis.ability.base.FcBatteryAbility
import com.pritezo.fitcloud.sdk.apis.ability.base.FcContactsAbility
import com.pritezo.fitcloud.sdk.apis.ability.base.FcNotificationAbility
import com.pritezo.fitcloud.sdk.apis.ability.base.FcRemindAbility
import com.pritezo.fitcloud.sdk.apis.ability.config.FcFunctionAbility
import com.pritezo.fitcloud.sdk.apis.ability.data.FcSportAbility
import com.pritezo.fitcloud.sdk.exception.FcException
import com.pritezo.fitcloud.sdk.internal.FcSdkImpl
import com.pritezo.fitcloud.sdk.scanner.FcScanner
import com.pritezo.fitcloud.sdk.v2.features.FcBuiltInFeatures
import java.util.concurrent.TimeoutException

interface FcSDK {

    class Builder(
        internal val application: Application, internal val processLifecycleObserver: StatusProvider
    ) {

        /**
         * Default: false
         */
        internal var testStrictMode = false

        /**
         * Optional fields stay null until set; setTestDeviceNameRegex also accepts null to clear
         * the regex.
         */
        internal var testDeviceNameRegex: String? = null

        internal var rxBleClient: RxBleClient? = null

        internal var bluetoothHelper: BluetoothHelper? = null

        internal var builtInFeatures: FcBuiltInFeatures? = null

        /**
         * Each setter stores its value and returns the same Builder, so calls chain as
         * Builder(app, provider).setRxBleClient(client).build().
         */
        fun setRxBleClient(rxBleClient: RxBleClient): Builder {
            this.rxBleClient = rxBleClient
            return this
        }

        fun setTestDeviceNameRegex(testDeviceNameRegex: String?): Builder {
            this.testDeviceNameRegex = testDeviceNameRegex
            return this
        }

        fun setTestStrictMode(testStrictMode: Boolean): Builder {
            this.testStrictMode = testStrictMode
            return this
        }

        /**
         * @see BluetoothHelper
         */
        fun setBluetoothHelper(helper: BluetoothHelper): Builder {
            this.bluetoothHelper = helper
            return this
        }

        fun setBuiltInFeatures(features: FcBuiltInFeatures): Builder {
            this.builtInFeatures = features
            return this
        }

        /**
         * Each call builds a new FcSdkImpl from the current fields, so two builds share the same
         * client, helper and features objects.
         */
        fun build(): FcSDK {
            return FcSdkImpl(this)
        }
    }

    val application: Application

    val rxBleClient: RxBleClient

    val connector: FcConnector

    val scanner: FcScanner

    fun getFunctionAbility(): FcFunctionAbility

    fun getBatteryAbility(): FcBatteryAbility

    fun getContactsAbility(): FcContactsAbility

    fun getNotificationAbility(): FcNotificationAbility

    fun getRemindAbility(): FcRemindAbility

    fun getSportAbility(): FcSportAbility

    val processLifecycleObserver: StatusProvider

    val bluetoothHelper: BluetoothHelper

    fun release()

    companion object {
        const val COMPANY_ID_1 = 0x5448
        const val COMPANY_ID_2 = 0x4254
        const val COMPANY_ID_3 = 0x5A54

        // These @JvmStatic vars live in the companion, so each is one process-wide value shared by
        // all SDK instances and reached from Java through static accessors.
        @JvmStatic
        var ECG_PRODUCTION_TEST: Boolean = false

        @JvmStatic
        var UPGRADE_PRODUCTION_TEST: Boolean = false

        @JvmStatic
        var WEARKIT_COMPAT = false

        @JvmStatic
        var OTA_IGNORE_BATTERY = false


        @JvmStatic
        var OTA_IGNORE_LOG = false


        // A new set of Class objects is built on each call; membership is exact, so a subclass of
        // BleException is not contained and a caller needs isInstance checks to match it.
        @JvmStatic
        fun rxJavaPluginsIgnoreExceptions(): Set<Class<out Throwable>> = setOf(
            BleException::class.java,
            FcException::class.java,
            TimeoutException::class.java,
            InterruptedException::class.java
        )

    }
}
