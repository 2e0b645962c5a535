/*
 * Keeps a BLE wearable's configuration in sync between the device, an in-memory cache and
 * SharedPreferences. refresh() runs this object through the connector as a request (cmd 2, key
 * 32). The reply (key 33) passes through receiveCompose into onPacket, where applyConfigs splits
 * it into entries and stores each changed one in configCache, persisting it when its bit is set in
 * cacheFlags and emitting its key on changeSubject. Getters build models from configCache, and
 * observers turn emissions for one key into fresh models. Setters check device support, send the
 * protocol bytes and, on completion, apply the new bytes locally so readers see them without
 * another refresh.
 */
package com.pritezo.fitcloud.sdk.v2.features

import android.content.SharedPreferences
import bits.hasBits
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.adapter.FcAbsResponseOperation
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender
import com.pritezo.fitcloud.sdk.internal.ability.base.UnsupportedCompletables
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.model.PowerLevels
import com.pritezo.fitcloud.sdk.v2.model.config.FcBloodPressureAlarmConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcBloodPressureConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcDNDConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import com.pritezo.fitcloud.sdk.v2.model.config.FcDrinkWaterConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcExtensionConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcFunctionConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcHandWashingReminderConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcHealthMonitorConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcHeartRateAlarmConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcIsolateMonitorConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcNotificationConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcPageConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcProtectionReminderConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcScreenVibrateConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcSedentaryConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcTurnWristLightingConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcWomenHealthConfig
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import prefs.getBytes
import prefs.setBytes
import logging.Logger
import app.retry.ObservableRetryWithDelay

/**
 * Config feature implement.
 *
 * Keep the code can write and read from device and local cache.
 */
internal class ConfigFeature(
    private val connector: FcConnectorImpl,
    private val preferences: SharedPreferences,
    @FcBuiltInFeatures.CacheFlag private val cacheFlags: Int,
) : FcAbsResponseOperation<Unit>(), FcConfigFeature, Feature {

    companion object {
        private const val TAG = "Fc#ConfigFeature"

        /**
         * KeyFactory joins this prefix with the decimal byte value, so key 20 is stored as
         * "config2_20" and key -48 as "config2_-48".
         */
        private const val CONFIG_KEY_PREFIX = "config2_"

        //Weather switch, kept in its own preference when the device lacks feature 279.
        private const val WEATHER_SWITCH_KEY = "weather_switch2"

        /**
         * Shared by every instance, so all of them use the same preference names for the same
         * keys.
         */
        private val keyFactory = KeyFactory()

        //cache flag bit of each config key
        private val cacheFlagBits = mapOf(
            20.toByte() to 1,
            23.toByte() to 2,
            26.toByte() to 4,
            36.toByte() to 8,
            39.toByte() to 16,
            42.toByte() to 32,
            48.toByte() to 64,
            45.toByte() to 128,
            72.toByte() to 256,
            75.toByte() to 512,
            78.toByte() to 1024,
            89.toByte() to 2048,
            92.toByte() to 4096,
            100.toByte() to 8192,
            122.toByte() to 16384,
        )
    }

    /**
     * Holds only the latest refresh; refresh() disposes it first, so a new call cancels a request
     * that is still running or retrying.
     */
    private var refreshDisposable: Disposable? = null

    /**
     * Assigned before the null check in onPacket, so a reply without data resets it to null;
     * getBytes() returns it as is.
     */
    private var keyData: ByteArray? = null //Raw data of the last full config reply.

    /**
     * Loaded from "config2_17" whatever cacheFlags is, because key 17 has no bit in cacheFlagBits;
     * applyConfigs replaces it and always stages a write when a reply carries different bytes.
     */
    private var deviceInfo = FcDeviceInfo(preferences.getBytes(keyFactory.keyOf(17)))
    /**
     * Keyed by protocol key byte, and a null value means no data; keys without a flag bit (e.g.
     * -48, -55 and the isolate types) only ever live here, in memory.
     */
    private val configCache = HashMap<Byte, ByteArray?>()
    /**
     * One instance updated in place from configCache[-55] after each full reply, so callers of
     * featureState() keep a live reference.
     */
    private val featureState = RemindFeatureConfig()

    /**
     * Only flagged keys are preloaded, and a cleared bit leaves its key absent, so its getter sees
     * null until the first reply.
     */
    init {
        //init cache
        if (cacheFlags != 0) {
            // For example, cacheFlags = 5 (bits 1 and 4) preloads keys 20 and 26 only.
            cacheFlagBits.forEach { (key, flag) ->
                if (cacheFlags.hasBits(flag)) {
                    configCache[key] = preferences.getBytes(keyFactory.keyOf(key))
                }
            }
        }
    }

    /**
     * A PublishSubject replays nothing, so an observer sees only keys that change after it
     * subscribes and must call the getter for the current value.
     */
    private val changeSubject = PublishSubject.create<Byte>()
    /**
     * Subscribed during construction, so every connector message of type 41 triggers a full
     * refresh until release() disposes it.
     */
    private val messageDisposable =
        connector.observeMessage()
            .filter { message -> message.type == 41 }
            .subscribe { refresh() }

    /**
     * Feeds each reply packet to onPacket; a replacement set through setReceiveCompose bypasses
     * onPacket and therefore stops cache updates.
     */
    private var receiveCompose: ObservableTransformer<FcProtocolPacket, Unit>? =
        ObservableTransformer { it.map(::onPacket) }

    override fun getReceiveCompose(): ObservableTransformer<FcProtocolPacket, Unit>? = receiveCompose

    override fun setReceiveCompose(compose: ObservableTransformer<FcProtocolPacket, Unit>?) {
        receiveCompose = compose
    }

    /**
     * Request and reply share cmd 2; onPacket rejects any packet whose key is not the 33 returned
     * by getReceive().
     */
    override fun getSend(): FcProtocolPacket {
        return FcProtocolPacket(2, 32, null)
    }

    override fun getReceive(): FcProtocolPacket {
        return FcProtocolPacket(2, 33, null)
    }

    /**
     * Null before the first reply and after a reply without data.
     */
    override fun getBytes(): ByteArray? {
        return keyData
    }

    override fun getDeviceInfo(): FcDeviceInfo {
        return deviceInfo
    }

    override fun observerAnyChanged(): Observable<Byte> {
        return changeSubject
    }

    /**
     * The supplier runs on each matching emission and reads the cache at that moment;
     * distinctUntilChanged drops a model that equals the previous one emitted.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun <T : Any> observeByType(type: Byte, crossinline supplier: () -> T): Observable<T> {
        return changeSubject
            .filter { message -> message == type }
            .map { supplier.invoke() }
            .distinctUntilChanged()
    }

    override fun observerDeviceInfo(): Observable<FcDeviceInfo> {
        return observeByType(17) { deviceInfo }
    }

    override fun observerNotificationConfig(): Observable<FcNotificationConfig> {
        return observeByType(20) { getNotificationConfig() }
    }

    override fun observerPageConfig(): Observable<FcPageConfig> {
        return observeByType(23) { getPageConfig() }
    }

    override fun observerFunctionConfig(): Observable<FcFunctionConfig> {
        return observeByType(26) { getFunctionConfig() }
    }

    override fun observerHealthMonitorConfig(): Observable<FcHealthMonitorConfig> {
        return observeByType(36) { getHealthMonitorConfig() }
    }

    override fun observerSedentaryConfig(): Observable<FcSedentaryConfig> {
        return observeByType(39) { getSedentaryConfig() }
    }

    override fun observerDrinkWaterConfig(): Observable<FcDrinkWaterConfig> {
        return observeByType(42) { getDrinkWaterConfig() }
    }

    override fun observerBloodPressureConfig(): Observable<FcBloodPressureConfig> {
        return observeByType(48) { getBloodPressureConfig() }
    }

    override fun observerTurnWristLightingConfig(): Observable<FcTurnWristLightingConfig> {
        return observeByType(45) { getTurnWristLightingConfig() }
    }

    override fun observerWomenHealthConfig(): Observable<FcWomenHealthConfig> {
        return observeByType(89) { getWomenHealthConfig() }
    }

    override fun observerExtensionConfig(): Observable<FcExtensionConfig> {
        // Key -48 has no flag bit, so the extension config is never persisted and starts empty
        // after each construction.
        return observeByType(-48) { getExtensionConfig() }
    }

    /**
     * Each type's value doubles as its cache key; these entries are filled by expanding the
     * combined key -51 in applyValue.
     */
    override fun observerIsolateMonitorConfig(type: FcIsolateMonitorConfig.Type): Observable<FcIsolateMonitorConfig> {
        return observeByType(type.value) { getIsolateMonitorConfig(type) }
    }

    override fun observerHeartRateAlarmConfig(): Observable<FcHeartRateAlarmConfig> {
        return observeByType(72) { getHeartRateAlarmConfig() }
    }

    override fun observerBloodPressureAlarmConfig(): Observable<FcBloodPressureAlarmConfig> {
        return observeByType(75) { getBloodPressureAlarmConfig() }
    }

    override fun observerDNDConfig(): Observable<FcDNDConfig> {
        return observeByType(78) { getDNDConfig() }
    }

    override fun observerProtectionReminderConfig(): Observable<FcProtectionReminderConfig> {
        return observeByType(92) { getProtectionReminderConfig() }
    }

    override fun observerHandWashingReminderConfig(): Observable<FcHandWashingReminderConfig> {
        return observeByType(100) { getHandWashingReminderConfig() }
    }

    override fun observerScreenVibrateConfig(): Observable<FcScreenVibrateConfig> {
        return observeByType(122) { getScreenVibrateConfig() }
    }

    /**
     * A new model is built on every call from cached bytes that may be null.
     */
    override fun getNotificationConfig(): FcNotificationConfig {
        return FcNotificationConfig(configCache[20])
    }

    override fun getPageConfig(): FcPageConfig {
        return FcPageConfig(configCache[23])
    }

    override fun getFunctionConfig(): FcFunctionConfig {
        return FcFunctionConfig(configCache[26])
    }

    override fun getHealthMonitorConfig(): FcHealthMonitorConfig {
        return FcHealthMonitorConfig(configCache[36])
    }

    override fun getSedentaryConfig(): FcSedentaryConfig {
        return FcSedentaryConfig(configCache[39])
    }

    override fun getDrinkWaterConfig(): FcDrinkWaterConfig {
        return FcDrinkWaterConfig(configCache[42])
    }

    override fun getBloodPressureConfig(): FcBloodPressureConfig {
        return FcBloodPressureConfig(configCache[48])
    }

    override fun getTurnWristLightingConfig(): FcTurnWristLightingConfig {
        return FcTurnWristLightingConfig(configCache[45])
    }

    override fun getWomenHealthConfig(): FcWomenHealthConfig {
        return FcWomenHealthConfig(configCache[89])
    }

    override fun getExtensionConfig(): FcExtensionConfig {
        return FcExtensionConfig(configCache[-48])
    }

    override fun getIsolateMonitorConfig(type: FcIsolateMonitorConfig.Type): FcIsolateMonitorConfig {
        return FcIsolateMonitorConfig(configCache[type.value])
    }

    override fun getHeartRateAlarmConfig(): FcHeartRateAlarmConfig {
        return FcHeartRateAlarmConfig(configCache[72])
    }

    override fun getBloodPressureAlarmConfig(): FcBloodPressureAlarmConfig {
        return FcBloodPressureAlarmConfig(configCache[75])
    }

    override fun getDNDConfig(): FcDNDConfig {
        return FcDNDConfig(configCache[78])
    }

    override fun getProtectionReminderConfig(): FcProtectionReminderConfig {
        return FcProtectionReminderConfig(configCache[92])
    }

    override fun getHandWashingReminderConfig(): FcHandWashingReminderConfig {
        return FcHandWashingReminderConfig(configCache[100])
    }

    override fun getScreenVibrateConfig(): FcScreenVibrateConfig {
        return FcScreenVibrateConfig(configCache[122])
    }

    fun featureState(): RemindFeatureConfig {
        return featureState
    }

    override fun setNotificationConfig(config: FcNotificationConfig): Completable {
        return sendConfig(20, config)
    }

    fun setPageConfig(config: FcPageConfig): Completable {
        return sendConfig(23, config)
    }

    /**
     * When the device lacks feature 279, flag 5 is kept in preferences so applyWeatherSwitch can
     * put it back into later replies; the preference is written before sending, so it changes even
     * if the send fails.
     */
    override fun setFunctionConfig(config: FcFunctionConfig): Completable {
        if (!deviceInfo.isSupportFeature(279)) {
            //keep the weather switch locally
            val weatherConfig = config.isFlagEnabled(5)
            val oldConfig = preferences.getBoolean(WEATHER_SWITCH_KEY, false)
            // Writes only on an actual change, which avoids a needless preference commit.
            if (weatherConfig != oldConfig) {
                preferences.edit().putBoolean(WEATHER_SWITCH_KEY, weatherConfig).apply()
            }
        }
        return sendConfig(26, config)
    }

    override fun setHealthMonitorConfig(config: FcHealthMonitorConfig): Completable {
        return sendConfig(36, config)
    }

    override fun setSedentaryConfig(config: FcSedentaryConfig): Completable {
        return sendConfig(39, config)
    }

    override fun setDrinkWaterConfig(config: FcDrinkWaterConfig): Completable {
        return sendConfig(42, config)
    }

    override fun setBloodPressureConfig(config: FcBloodPressureConfig): Completable {
        return sendConfig(48, config)
    }

    override fun setTurnWristLightingConfig(config: FcTurnWristLightingConfig): Completable {
        return sendConfig(45, config)
    }

    override fun setWomenHealthConfig(config: FcWomenHealthConfig): Completable {
        // Unsupported features fail at once without sending anything; the notification, page,
        // function, health, sedentary, drink-water, blood-pressure and wrist-lighting setters have
        // no such check.
        if (deviceInfo.isUnSupportFeature(11)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(89, config)
    }

    override fun setExtensionConfig(config: FcExtensionConfig): Completable {
        if (deviceInfo.isUnSupportFeature(533)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(-48, config)
    }

    override fun setHeartRateAlarmConfig(config: FcHeartRateAlarmConfig): Completable {
        if (deviceInfo.isUnSupportFeature(260)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(72, config)
    }

    override fun setBloodPressureAlarmConfig(config: FcBloodPressureAlarmConfig): Completable {
        if (deviceInfo.isUnSupportFeature(261)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(75, config)
    }

    override fun setIsolateMonitorConfig(
        type: FcIsolateMonitorConfig.Type,
        config: FcIsolateMonitorConfig
    ): Completable {
        if (deviceInfo.isUnSupportFeature(531)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }

        // Payload is framed as [type code, length, bytes]; for example, TEMPERATURE with a 3-byte
        // config becomes [4, 3, b0, b1, b2], the layout parseIsolateConfigs reads back.
        val configBytes = config.getProtocolBytes(deviceInfo)
        val bytes = ByteArray(configBytes.size + 2)
        bytes[0] = when (type) {
            FcIsolateMonitorConfig.Type.HEART_RATE -> 1
            FcIsolateMonitorConfig.Type.BLOOD_OXYGEN -> 2
            FcIsolateMonitorConfig.Type.BLOOD_PRESSURE -> 3
            FcIsolateMonitorConfig.Type.TEMPERATURE -> 4
            FcIsolateMonitorConfig.Type.PRESSURE -> 5
        }.toByte()
        bytes[1] = configBytes.size.toByte()
        System.arraycopy(configBytes, 0, bytes, 2, configBytes.size)

        // Sent with key -53; on completion the model bytes, not the framed protocol bytes, are
        // cached under type.value and written to preferences only if that value has a flag bit.
        return PacketSender.sendPacket(2, -53, bytes, connector).doOnComplete {
            applyValue(type.value, config.__getBytes())
        }
    }

    override fun setDNDConfig(config: FcDNDConfig): Completable {
        if (deviceInfo.isUnSupportFeature(264)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(78, config)
    }

    override fun setProtectionReminderConfig(config: FcProtectionReminderConfig): Completable {
        if (deviceInfo.isUnSupportFeature(273)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(92, config)
    }

    override fun setHandWashingReminderConfig(config: FcHandWashingReminderConfig): Completable {
        if (deviceInfo.isUnSupportFeature(277)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(100, config)
    }

    override fun setScreenVibrateConfig(config: FcScreenVibrateConfig): Completable {
        if (deviceInfo.isUnSupportFeature(17)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return sendConfig(122, config)
    }

    /**
     * Passes the retry helper 3 and 3000 ms and a predicate that is false for
     * BleDisconnectedException; the outcome is only logged, so callers learn of new data through
     * the observers.
     */
    override fun refresh() {
        refreshDisposable?.dispose()
        refreshDisposable = connector.operation(this)
            .retryWhen(ObservableRetryWithDelay(3, 3 * 1000L) { it !is BleDisconnectedException })
            .subscribe({ Logger.tag(TAG).info("refresh success") }, { Logger.tag(TAG).error(it, "refresh failed") })
    }

    /**
     * changeSubject is not completed, so existing observers stay subscribed, but type 41 messages
     * no longer cause refreshes.
     */
    override fun release() {
        messageDisposable.dispose()
        refreshDisposable?.dispose()
    }

    /**
     * Order matters: key 17 first, because later decoding uses deviceInfo, then eight fixed keys,
     * then whatever readItem yields until null. A missing mandatory key throws
     * IllegalStateException, which is caught, so later entries and the featureState update are
     * skipped while changes already applied remain.
     */
    private fun applyConfigs(editor: SharedPreferences.Editor, data: ByteArray): Boolean {
        var hasChanged = false
        val reader = SensorManagerHolder(data)
        try {
            //device info is mandatory and applied first, because other entries may depend on it.
            var entry = reader.find(17) ?: throw IllegalStateException()
            // On a difference the new info is stored, key 17 emitted and the bytes staged in the
            // editor, which onPacket applies because hasChanged becomes true.
            if (!deviceInfo.__getBytes().contentEquals(entry.data)) {
                deviceInfo = FcDeviceInfo(entry.data)
                hasChanged = hasChanged or true
                changeSubject.onNext(entry.type)
                editor.setBytes(keyFactory.keyOf(17), entry.data)
            }
            Logger.tag(TAG).info("_deviceInfo:%s", deviceInfo.toString())

            // The infix or evaluates both sides, so every entry is applied even after an earlier
            // change has been found.
            hasChanged = hasChanged or applyEntry(reader, 20, editor)
            hasChanged = hasChanged or applyEntry(reader, 23, editor)
            hasChanged = hasChanged or applyEntry(reader, 26, editor)
            hasChanged = hasChanged or applyEntry(reader, 36, editor)
            hasChanged = hasChanged or applyEntry(reader, 39, editor)
            hasChanged = hasChanged or applyEntry(reader, 42, editor)
            hasChanged = hasChanged or applyEntry(reader, 48, editor)
            hasChanged = hasChanged or applyEntry(reader, 45, editor)

            // Remaining entries, including -51 and -55, go through applyValue without the weather
            // handling used for key 26.
            while (true) {
                entry = reader.readItem() ?: break
                hasChanged = hasChanged or applyValue(entry.type, entry.data, editor)
            }

            // Runs after the loop, so it sees a -55 value from this reply if one was present.
            featureState.updateRaw(configCache[-55])
        } catch (e: IllegalStateException) {
            Logger.tag(TAG).w(e)
        }

        return hasChanged
    }

    /**
     * Returns whether the entry was persisted; key 26 first has the local weather flag merged in.
     */
    private fun applyEntry(reader: SensorManagerHolder, key: Byte, editor: SharedPreferences.Editor): Boolean {
        val entry = reader.find(key) ?: throw IllegalStateException()
        return if (key == 26.toByte()) {
            val data = applyWeatherSwitch(entry.data)
            applyValue(entry.type, data, editor)
        } else {
            applyValue(entry.type, entry.data, editor)
        }
    }

    //if current platform not support weather switch, apply weather switch from sp
    private fun applyWeatherSwitch(data: ByteArray): ByteArray {
        // For example, on a device without 279 whose stored switch is true, the reply's function
        // bytes are rebuilt with flag 5 enabled before comparison and caching.
        return if (!deviceInfo.isSupportFeature(279)) {
            val builder = FcFunctionConfig.Builder(data)
            builder.setFlagEnabled(
                5,
                preferences.getBoolean(WEATHER_SWITCH_KEY, false)
            )
            builder.create().__getBytes()
        } else {
            data
        }
    }

    /**
     * Returns true only when a changed value is written to preferences; an unflagged change is
     * still cached and emitted. Without an editor it opens and applies its own edit.
     */
    private fun applyValue(key: Byte, bytes: ByteArray?, editor: SharedPreferences.Editor? = null): Boolean {
        var hasChanged = false
        // Key -51 is never cached itself and is split into one entry per type.
        if (key == (-51).toByte()) {
            //isolate monitor data holds the configs of every type
            val isolateConfigs = parseIsolateConfigs(bytes)
            // Types absent from the blob get null, so a previously cached type is cleared and its
            // key emitted.
            FcIsolateMonitorConfig.Type.values().forEach {
                applyValue(it.value, isolateConfigs[it], editor)
            }
        } else {
            // The nullable contentEquals treats two nulls as equal, so null to null causes no
            // emission.
            if (!configCache[key].contentEquals(bytes)) {
                configCache[key] = bytes
                changeSubject.onNext(key)

                val flag = cacheFlagBits[key]
                if (flag != null && cacheFlags.hasBits(flag)) {
                    val edit = editor ?: preferences.edit()
                    edit.setBytes(keyFactory.keyOf(key), bytes).apply()
                    hasChanged = true
                }
            }
        }
        return hasChanged
    }

    /**
     * Reads records of [type, length, payload]. For example, [1, 2, a, b, 9, 1, c] yields
     * HEART_RATE→[a, b] and skips the unknown type 9 together with its payload. A length that runs
     * past the end stops parsing, and a final record is read only if at least 3 bytes remain.
     */
    private fun parseIsolateConfigs(bytes: ByteArray?): Map<FcIsolateMonitorConfig.Type, ByteArray> {
        bytes ?: return emptyMap()

        val map = HashMap<FcIsolateMonitorConfig.Type, ByteArray>()
        val size = bytes.size
        var index = 0
        while (index + 2 < size) {

            val type: FcIsolateMonitorConfig.Type? = when (bytes[index++].toUByte().toInt()) {
                1 -> FcIsolateMonitorConfig.Type.HEART_RATE
                2 -> FcIsolateMonitorConfig.Type.BLOOD_OXYGEN
                3 -> FcIsolateMonitorConfig.Type.BLOOD_PRESSURE
                4 -> FcIsolateMonitorConfig.Type.TEMPERATURE
                5 -> FcIsolateMonitorConfig.Type.PRESSURE
                else -> null
            }

            val len = bytes[index++].toUByte().toInt()
            if (index + len > size) {
                break
            }

            if (type != null) {
                val value = ByteArray(len)
                System.arraycopy(bytes, index, value, 0, len)
                map[type] = value
            }

            index += len
        }
        return map
    }

    /**
     * The key written into the packet is derived from the cache key: 122 becomes 123 and every
     * other key is lowered by 2, e.g. 20→18, 26→24 and -48→-50. After completion the model bytes
     * are cached under the original key.
     */
    private fun sendConfig(key: Byte, config: PowerLevels): Completable {
        val receiveKey: Byte = if (key == 122.toByte()) {
            (key + 1).toByte() //122 -> 123
        } else {
            (key - 2).toByte() //45 -> 43
        }
        val packet = FcProtocolPacket(
            2,
            receiveKey, config.getProtocolBytes(deviceInfo)
        )
        return sendNoResponse(connector, packet)
            .doOnComplete { applyValue(key, config.__getBytes()) }
    }

    /**
     * A packet other than cmd 2/key 33 throws, which surfaces as an error in the receive stream,
     * and the retry in refresh() applies to it.
     */
    private fun onPacket(packet: FcProtocolPacket) {
        if (packet.cmdId != 2.toByte() || packet.keyId != 33.toByte()) {
            throw IllegalArgumentException()
        }
        keyData = packet.keyData
        val data = packet.keyData ?: return
        val editor = preferences.edit()
        val startTime = System.currentTimeMillis()
        val hasChanged = applyConfigs(editor, data)
        // All staged writes are committed together, and only when something was persisted.
        if (hasChanged) {
            editor.apply()
        }
        val time = System.currentTimeMillis() - startTime
        Logger.tag(TAG).info("updateAll %d,%b", time, hasChanged)
    }

    /**
     * Maps a protocol key to its preference name.
     */
    private class KeyFactory {

        fun keyOf(cmd: Byte): String {
            return CONFIG_KEY_PREFIX + cmd
        }
    }
}
