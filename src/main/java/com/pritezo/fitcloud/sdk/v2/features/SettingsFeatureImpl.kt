/*
 * Implements the device-settings API by turning each call into protocol packets that go out
 * through the connector. Most methods first check a feature flag in configFeature.deviceInfo. If
 * the flag is missing, they return an FcUnSupportFeatureException error without touching the
 * connector. Request methods pair a request packet with its expected response packet and map the
 * reply through a parser. Setters pack their arguments into a byte buffer and send it without
 * awaiting a reply. Contacts, battery, audio bonding and GPS hot start are handed to other
 * abilities or features. The only mutable state is the cached weather key data and the custom-card
 * content limit, and the weather cache is reset on every reconnect until release() is called.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2 as ByteUtils
import app.bluetooth.Optional
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.internal.executeSingleResponse
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender
import com.pritezo.fitcloud.sdk.internal.adapter.FcGroupNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.adapter.FcSingleResponseOperation
import com.pritezo.fitcloud.sdk.internal.operation.FcPriority
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.features.builtin.GpsHotStartFeature
import com.pritezo.fitcloud.sdk.v2.model.PowerLevels
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataResult
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlbumShape
import com.pritezo.fitcloud.sdk.v2.model.settings.FcBatteryStatus
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts
import com.pritezo.fitcloud.sdk.v2.model.settings.FcCustomCard
import com.pritezo.fitcloud.sdk.v2.model.settings.FcCustomCardsLimit
import com.pritezo.fitcloud.sdk.v2.model.settings.FcGSensorData
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit
import com.pritezo.fitcloud.sdk.v2.model.settings.FcIndexProgress
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedal
import com.pritezo.fitcloud.sdk.v2.model.settings.FcMedalAndSupport
import com.pritezo.fitcloud.sdk.v2.model.settings.FcPowerSaveMode
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule
import com.pritezo.fitcloud.sdk.v2.model.settings.FcUiInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherForecast
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherHour
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherToday
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialPushInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcLcdShape
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameRankingTrend
import com.pritezo.fitcloud.sdk.v2.model.settings.game.FcGameSpace
import com.pritezo.fitcloud.sdk.v2.model.settings.gps.FcGpsTimeInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.sport.FcSportSpace
import com.pritezo.fitcloud.sdk.v2.model.special.FcExerciseGoal
import com.pritezo.fitcloud.sdk.v2.operation.GSensorOperation
import com.pritezo.fitcloud.sdk.v2.operation.GetCustomCardsLimitOperation
import com.pritezo.fitcloud.sdk.v2.operation.GetHabitsOperation
import com.pritezo.fitcloud.sdk.v2.operation.SetTimeOperation
import com.pritezo.fitcloud.sdk.v2.operation.SetTimeOperation2
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import com.pritezo.wearkit.base.connector.ConnectorState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import util.LengthLimits
import java.nio.charset.StandardCharsets
import java.util.Objects
import kotlin.math.ceil

/**
 * Holds three collaborators. The connector carries all packet traffic. configFeature supplies
 * feature flags and counts. builtInFeatures is optional, and when it is null each GPS hot-start
 * method either falls back to a default or throws, as shown in that method.
 */
internal class SettingsFeatureImpl(
    private val connector: FcConnectorImpl,
    private val configFeature: ConfigFeature,
    private val builtInFeatures: GpsHotStartFeature?,
) : FcSettingsFeature, Feature {

    companion object {
        const val logTag = "Fc#Settings"
    }

    @Volatile
    private var weatherBytes: ByteArray? = null
    /**
     * Kept so release() can dispose the connector-state subscription made in init.
     */
    private val connectorStateSubscription: Disposable

    /**
     * Each time the connector reports CONNECTED, the weather cache is cleared. The first
     * setWeather after every connection is therefore sent even if it matches what was sent before.
     */
    init {
        connectorStateSubscription =
            connector.observerConnectorState().subscribe {
                if (it == ConnectorState.CONNECTED) {
                    weatherBytes = null
                }
            }
    }

    // Default content limit until the device reports its own
    private var customCardContentLimit = 241

    /**
     * Both maximums are read from configFeature's feature state on every call, so they follow
     * whatever that state currently reports rather than a value cached here.
     */
    override fun getAlarmMaxSize(): Int =
        configFeature.featureState().interval

    override fun getScheduleMaxSize(): Int =
        configFeature.featureState().count

    override fun getContactsMaxSize(): Int =
        connector.contactsAbility.contactsMaxNumber

    override fun isAudioDeviceSupport(): Boolean =
        connector.bondFeature.configFeature.deviceInfo.isSupportFeature(271)

    override fun isAudioDeviceAutoBond(): Boolean =
        connector.bondFeature.autoBond

    /**
     * Only changes the flag on bondFeature; no packet is sent.
     */
    override fun setAudioDeviceAutoBond(value: Boolean) {
        connector.bondFeature.autoBond = value
    }

    override fun getAudioDeviceAddress(): String? =
        connector.bondFeature.getConnectedAddress()

    override fun observerAudioDeviceSupport(): Observable<Boolean> =
        connector.bondFeature.observeAudioSupport()

    override fun observerAudioDeviceAddress(): Observable<Optional<String>> =
        connector.bondFeature.observeAddress()

    /**
     * The value emitted by unbindDevice is dropped; callers see only completion or the error.
     */
    override fun unbindAudioDevice(): Completable =
        connector.bondFeature.unbindDevice().ignoreElement()

    /**
     * Objects.requireNonNull throws NullPointerException with this message at call time, not
     * inside the returned Observable, when no GPS hot-start feature was supplied.
     */
    override fun observerGpsHotStartUpdateState(): Observable<Int> {
        val provider = Objects.requireNonNull(builtInFeatures, "Not settings FcBuiltInFeatures.gpsHotStartProvider")
        return provider!!.stateSubject
    }

    /**
     * Alarms are not gated by a feature flag. The reply to the paired request is parsed into the
     * alarm list.
     */
    override fun requestAlarms(): Single<List<FcAlarm>> =
        connector.sendForResponse(
            FcProtocolPacket(0x02, 0x03),
            FcProtocolPacket(0x02, 0x04),
        ).map { packet -> AlarmListParser.apply(packet) }

    /**
     * The unsupported check runs when the method is called, so an unsupported device gets an error
     * Single and nothing is sent.
     */
    override fun requestSchedules(): Single<List<FcSchedule>> {
        if (isUnSupportFeature(configFeature.deviceInfo, 282)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x6B),
            FcProtocolPacket(0x02, 0x6C),
        ).map { packet -> ScheduleListParser.apply(packet) }
    }

    /**
     * Without feature 518 the device is not asked, and callers always receive the fixed list 0
     * through 11.
     */
    override fun requestSupportScheduleTypes(): Single<List<Int>> {
        return if (configFeature.deviceInfo.isSupportFeature(518)) {
            connector.sendForResponse(
                FcProtocolPacket(0x02, 0xBC.toByte()),
                FcProtocolPacket(0x02, 0xBD.toByte()),
            ).map { packet -> KeyDataByteListParser.instance.apply(packet) }
        } else {
            Single.just(listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11))
        }
    }

    override fun setAlarms(list: List<FcAlarm>?): Completable {
        val packet = AuthPackets.encodeAlarms(list)
        return sendNoResponse(connector, packet)
    }

    override fun setSchedules(list: List<FcSchedule>?): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 282)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        val packet = AuthPackets.encodeSchedules(list)
        return sendNoResponse(connector, packet)
    }

    /**
     * The payload is one byte: 1 to allow, 0 to forbid.
     */
    override fun setAllowDeviceModifySchedule(allow: Boolean): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 282)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        return sendNoResponse(connector, FcProtocolPacket(0x02, 0x71, if (allow) byteArrayOf(0x01) else byteArrayOf(0x00)))
    }

    override fun requestContacts(): Single<List<FcContacts>> =
        connector.contactsAbility.requestContacts()

    override fun setContacts(list: List<FcContacts>?): Completable =
        connector.contactsAbility.setContacts(list)

    override fun setContactsProgress(list: List<FcContacts>?): Observable<FcIndexProgress> =
        connector.contactsAbility.setContactsProgress(list)

    /**
     * Takes two round trips. The dial push info reply is fetched first, then the LCD shape is
     * requested and both are combined by DialPushInfoMapper. If the shape request fails for any
     * reason, onErrorReturn decodes the dial info with a null shape so the caller still gets a
     * result. This includes the error Single that requestLcdShape returns when feature 290 is
     * absent. An error in the first request is not caught.
     */
    override fun requestDialPushInfo(): Single<FcDialPushInfo> {
        val deviceInfo = configFeature.deviceInfo
        if (isUnSupportFeature(deviceInfo, 263)) {
            return Single.error(FcUnSupportFeatureException())
        }

        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x52),
            FcProtocolPacket(0x02, 0x53),
        ).flatMap { dialPushInfoPacket ->
            requestLcdShape().map(DialPushInfoMapper(dialPushInfoPacket, deviceInfo)).onErrorReturn {
                AuthPackets.decodeDialPushInfo(dialPushInfoPacket, null, deviceInfo)
            }
        }
    }

    /**
     * Sport UI types and sport push info are both gated by feature 19.
     */
    override fun requestSupportSportUiTypes(): Single<IntArray> {
        if (isUnSupportFeature(configFeature.deviceInfo, 19)) {
            return Single.error(FcUnSupportFeatureException())
        }

        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x80.toByte()),
            FcProtocolPacket(0x02, 0x81.toByte()),
        ).map { packet -> KeyDataShortArrayParser.instance.apply(packet) }
    }

    override fun requestSportPushInfo(): Single<List<FcSportSpace>> {
        if (isUnSupportFeature(configFeature.deviceInfo, 19)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x82.toByte()),
            FcProtocolPacket(0x02, 0x83.toByte()),
        ).map { packet -> SportSpaceListParser.apply(packet) }
    }

    override fun requestGamePushInfo(): Single<List<FcGameSpace>> {
        if (isUnSupportFeature(configFeature.deviceInfo, 287)) {
            return Single.error(FcUnSupportFeatureException())
        }

        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x76),
            FcProtocolPacket(0x02, 0x77)
        ).map { packet -> GameSpaceListParser.apply(packet) }
    }

    /**
     * Has two protocol paths. With feature 293, the type byte is sent in the request and the reply
     * goes to GameDataListParser. Without it, a different request with no payload is sent, and the
     * type is given to FilteredGameDataParser instead of to the device. Feature 14 must be present
     * for either path.
     */
    override fun requestHighestGameRecords(type: Int): Single<List<FcGameData>> {
        if (isUnSupportFeature(configFeature.deviceInfo, 14)) {
            return Single.error(FcUnSupportFeatureException())
        }

        return if (configFeature.deviceInfo.isSupportFeature(293)) {
            connector.sendForResponse(
                FcProtocolPacket(0x02, 0x90.toByte(), byteArrayOf(type.toByte())),
                FcProtocolPacket(0x02, 0x91.toByte())
            ).map { packet -> GameDataListParser.apply(packet) }
        } else {

            connector.sendForResponse(
                FcProtocolPacket(0x02, 0x74),
                FcProtocolPacket(0x02, 0x75)
            ).map { packet -> FilteredGameDataParser(type).apply(packet) }
        }
    }

    /**
     * The unsupported check comes before the size check. An unsupported device therefore gets an
     * error Completable even for an oversized list. On a supported device, more than 60 trends
     * throws IllegalArgumentException at call time.
     */
    override fun setGameRankingTrends(trends: List<FcGameRankingTrend>): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 14)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        require(trends.size <= 60) { "list size must<=60" }

        // Layout is a count byte, then 4 bytes per trend: gameType as big-endian 16 bits, ranking,
        // trend. For example, two trends need 9 bytes, and a gameType of 0x0102 lands as 0x01,
        // 0x02 at indices 1 and 2.
        val buffer = ByteArray(1 + 4 * trends.size)
        buffer[0] = trends.size.toByte()
        trends.forEachIndexed { index, trend ->
            val offset = 4 * index
            buffer[1 + offset] = (trend.gameType shr 8 and 0xFF).toByte()
            buffer[2 + offset] = (trend.gameType and 0xFF).toByte()
            buffer[3 + offset] = trend.ranking.toByte()
            buffer[4 + offset] = trend.trend.toByte()
        }
        return PacketSender.sendPacket(0x02, 0x8F.toByte(), buffer, connector)
    }

    override fun requestSupportGameTypes(): Single<IntArray> {
        if (isUnSupportFeature(configFeature.deviceInfo, 14)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x72),
            FcProtocolPacket(0x02, 0x73)
        ).map { packet -> IntArrayParser.apply(packet) }
    }

    /**
     * Also called by requestDialPushInfo, where its unsupported error is absorbed instead of
     * reaching the caller.
     */
    override fun requestLcdShape(): Single<FcLcdShape> {
        if (isUnSupportFeature(configFeature.deviceInfo, 290)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x7D),
            FcProtocolPacket(0x02, 0x7E),
        ).map { packet -> LcdShapeParser.apply(packet) }
    }

    override fun requestAlbumShape(): Single<FcAlbumShape> {
        if (isUnSupportFeature(configFeature.deviceInfo, 526)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0xC2.toByte()),
            FcProtocolPacket(0x02, 0xC3.toByte()),
        ).map { packet -> AlbumShapeParser.apply(packet) }
    }

    /**
     * Null or empty data sends only the sort byte. Otherwise the buffer is the sort byte, the data
     * size as one byte, then the data. For example, sort 5 with three data bytes a, b, c gives [5,
     * 3, a, b, c].
     */
    override fun setDialComponent(sort: Int, data: ByteArray?): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 285)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        val keyData: ByteArray
        if (data == null || data.isEmpty()) {
            keyData = byteArrayOf(sort.toByte())
        } else {
            keyData = ByteArray(2 + data.size)
            keyData[0] = sort.toByte()
            keyData[1] = data.size.toByte()
            System.arraycopy(data, 0, keyData, 2, data.size)
        }
        return PacketSender.sendPacket(0x02, 0x70, keyData, connector)
    }

    /**
     * Feature 519 is passed to GetHabitsOperation here and to encodeHabits in setHabits, so
     * reading and writing use the same choice.
     */
    override fun requestHabits(): Single<List<FcHabit>> {
        if (isUnSupportFeature(configFeature.deviceInfo, 296)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.operation(GetHabitsOperation(configFeature.deviceInfo.isSupportFeature(519))).singleOrError()
    }

    override fun setHabits(habits: List<FcHabit>?): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 296)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // The encoder may produce several packets. They are sent as one group operation, and its
        // emitted elements are ignored so only completion or error remains.
        val packets = AuthPackets.encodeHabits(habits, configFeature.deviceInfo.isSupportFeature(519))
        return connector.operation(FcGroupNoResponseOperation(packets)).ignoreElements()
    }

    override fun requestMedals(): Single<FcMedalAndSupport> {
        if (isUnSupportFeature(configFeature.deviceInfo, 517)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0xB9.toByte()),
            FcProtocolPacket(0x02, 0xBA.toByte()),
        ).map { packet -> MedalAndSupportParser.apply(packet) }
    }

    /**
     * Layout is a count byte, then 6 bytes per medal: type, number, and the 4 bytes from
     * encodeTimestamp. A null list sends the single byte 0, and two medals give 13 bytes.
     */
    override fun setMedals(medals: List<FcMedal>?): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 517)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        val size = medals?.size ?: 0
        val buffer = ByteArray(1 + 6 * size)
        buffer[0] = size.toByte()
        medals?.let {
            for (i in medals.indices) {
                val medal = medals[i]
                buffer[1 + 6 * i + 0] = medal.type.toByte()
                buffer[1 + 6 * i + 1] = medal.number.toByte()
                val buffer2 = AuthPackets.encodeTimestamp(medal.timestamp)
                buffer[1 + 6 * i + 2] = buffer2[0]
                buffer[1 + 6 * i + 3] = buffer2[1]
                buffer[1 + 6 * i + 4] = buffer2[2]
                buffer[1 + 6 * i + 5] = buffer2[3]
            }
        }
        return PacketSender.sendPacket(0x02, 0xBB.toByte(), buffer, connector)
    }

    /**
     * The language byte is followed by three zero bytes to fill the 4-byte payload.
     */
    override fun setLanguage(language: Byte): Completable {
        return sendNoResponse(connector, FcProtocolPacket(0x02, 0x3A, byteArrayOf(language, 0, 0, 0)))
    }

    override fun requestLanguage(): Single<Byte> {
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0xA5.toByte()),
            FcProtocolPacket(0x02, 0xA6.toByte()),
        ).map { packet -> ByteParser.apply(packet) }
    }

    /**
     * On success, the device-reported content limit replaces customCardContentLimit, which
     * setCustomCards uses when sizing card content. Until this succeeds, the limit stays at 241.
     */
    override fun requestCustomCards(): Single<FcCustomCardsLimit> {
        if (isUnSupportFeature(configFeature.deviceInfo, 528)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.operation(GetCustomCardsLimitOperation()).singleOrError().doOnSuccess {
            customCardContentLimit = it.contentLimit
        }
    }

    /**
     * Each card becomes its own packet. flatMapCompletable subscribes to every card's send without
     * waiting for the previous one, so any ordering is left to the connector. The result completes
     * once all sends complete and fails on the first error. Passing no cards completes at once.
     */
    override fun setCustomCards(vararg cards: FcCustomCard): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 528)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        return Observable.fromIterable(cards.asList()).flatMapCompletable { card ->
            val buffer = card.title.toByteArray()
            val titleLensCorrect = LengthLimits.limit(buffer.size, 32)

            val buffer2 = card.content.toByteArray()
            // customCardContentLimit is read when this lambda runs at subscription, so a
            // requestCustomCards finishing between this call and subscribing still takes effect.
            val contentLensMax = LengthLimits.limit(buffer2.size, customCardContentLimit)

            // Layout is the id byte, the title length byte, the title bytes, the content length as
            // big-endian 16 bits, then the content bytes. For example, with titleLensCorrect 2 and
            // contentLensMax 5 the buffer is 11 bytes, and the content length sits at indices 4
            // and 5.
            val totalLens = 1 + 1 + titleLensCorrect + 2 + contentLensMax
            val buffer3 = ByteArray(totalLens)
            buffer3[0] = card.id.toByte()
            buffer3[1] = titleLensCorrect.toByte()
            System.arraycopy(buffer, 0, buffer3, 1 + 1, titleLensCorrect)
            buffer3[1 + 1 + titleLensCorrect + 0] = (contentLensMax shr 8 and 0xFF).toByte()
            buffer3[1 + 1 + titleLensCorrect + 1] = (contentLensMax and 0xFF).toByte()
            System.arraycopy(buffer2, 0, buffer3, 1 + 1 + titleLensCorrect + 2, contentLensMax)
            PacketSender.sendPacket(0x02, 0xC6.toByte(), buffer3, connector)
        }
    }

    /**
     * Delete and sort share packet 0xC7 and differ only in the first byte: 2 for delete, 1 for
     * sort. The count follows, then one byte per id. Deleting ids 3 and 7 sends [2, 2, 3, 7].
     */
    override fun deleteCustomCards(vararg ids: Int): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 528)) {
            return Completable.error(FcUnSupportFeatureException())
        }

        val data = ByteArray(2 + ids.size)
        data[0] = 0x02
        data[1] = ids.size.toByte()

        ids.forEachIndexed { index, id ->
            data[2 + index] = id.toByte()
        }
        return PacketSender.sendPacket(0x02, 0xC7.toByte(), data, connector)
    }

    /**
     * Same layout as deleteCustomCards with leading byte 1. The ids are sent in the order given.
     */
    override fun sortCustomCards(vararg ids: Int): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 528)) {
            return Completable.error(FcUnSupportFeatureException())
        }

        val data = ByteArray(2 + ids.size)
        data[0] = 0x01
        data[1] = ids.size.toByte()

        ids.forEachIndexed { index, id ->
            data[2 + index] = id.toByte()
        }
        return PacketSender.sendPacket(0x02, 0xC7.toByte(), data, connector)
    }

    /**
     * Takes one of three paths. A simulated device yields an empty list. Feature 301 means the
     * device is asked and the reply is parsed against deviceInfo. Otherwise the list is assembled
     * locally from individual feature flags.
     */
    override fun requestSupportQrCodes(): Single<List<Int>> {
        val deviceInfo = configFeature.deviceInfo

        return if (deviceInfo.isSimulated) {
            Single.just(listOf())
        } else if (deviceInfo.isSupportFeature(301)) {
            connector.sendForResponse(
                FcProtocolPacket(0x02, 0xA0.toByte()),
                FcProtocolPacket(0x02, 0xA1.toByte()),
            ).map { packet -> SupportedFeatureListParser(deviceInfo).apply(packet) }
        } else {
            // Codes are appended in a fixed flag order. A device with features 291 and 513 only
            // gets [1, 2, 3, 4, 144, 145].
            val supportQrCodes = mutableListOf<Int>()
            deviceInfo.let {
                if (it.isSupportFeature(291)) {
                    supportQrCodes += setOf(1, 2, 3, 4)
                }
                if (it.isSupportFeature(292)) {
                    supportQrCodes += setOf(33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43)
                }
                if (it.isSupportFeature(297)) {
                    supportQrCodes += setOf(5, 6, 7, 8, 44, 45, 46)
                }
                if (it.isSupportFeature(295)) {
                    supportQrCodes += setOf(128)
                }
                if (it.isSupportFeature(513)) {
                    supportQrCodes += setOf(144, 145)
                }
            }
            Single.just(supportQrCodes)
        }
    }

    /**
     * At most three labels are used; extra entries are ignored. A null list or a missing entry
     * becomes a zero length.
     */
    override fun setCustomLabels(list: List<String>?): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 300)) {
            return Completable.error(FcUnSupportFeatureException())
        }

        val labelBytes0 = (list?.getOrNull(0))?.toByteArray()
        val len0 = LengthLimits.limit(labelBytes0?.size ?: 0, 64)
        val labelBytes1 = (list?.getOrNull(1))?.toByteArray()
        val len1 = LengthLimits.limit(labelBytes1?.size ?: 0, 64)
        val labelBytes2 = (list?.getOrNull(2))?.toByteArray()
        val len2 = LengthLimits.limit(labelBytes2?.size ?: 0, 64)

        // Layout is three repeats of a length byte followed by that many label bytes. For example,
        // if len0 is 2 and the others are 0, keyData is [2, a, b, 0, 0].
        val keyData = ByteArray(1 + len0 + 1 + len1 + 1 + len2)
        keyData[0] = len0.toByte()
        // The offset advances only past bytes actually copied, so a zero-length label takes up
        // just its length byte.
        var offset = 1
        if (labelBytes0 != null && len0 > 0) {
            System.arraycopy(labelBytes0, 0, keyData, offset, len0)
            offset += len0
        }
        keyData[offset] = len1.toByte()
        offset += 1
        if (labelBytes1 != null && len1 > 0) {
            System.arraycopy(labelBytes1, 0, keyData, offset, len1)
            offset += len1
        }
        keyData[offset] = len2.toByte()
        offset += 1
        if (labelBytes2 != null && len2 > 0) {
            System.arraycopy(labelBytes2, 0, keyData, offset, len2)
        }
        return PacketSender.sendPacket(0x02, 0x9F.toByte(), keyData, connector)
    }

    override fun requestPowerSaveMode(): Single<FcPowerSaveMode> {
        if (isUnSupportFeature(configFeature.deviceInfo, 302)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0xA7.toByte()),
            FcProtocolPacket(0x02, 0xA8.toByte()),
        ).map { packet -> PowerSaveModeParser.apply(packet) }
    }

    /**
     * With feature 303 the payload is 5 bytes: the enabled flag, then the start and end values
     * from PowerLevels.encodeTime, each as big-endian 16 bits. Without it, only the enabled flag
     * is sent.
     */
    override fun setPowerSaveMode(mode: FcPowerSaveMode): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 302)) {
            return Completable.error(FcUnSupportFeatureException())
        }

        val buffer = if (configFeature.deviceInfo.isSupportFeature(303)) {
            ByteArray(1 + 2 + 2).also { data ->
                data[0] = (if (mode.isEnabled) 0x01 else 0x00).toByte()
                val start = PowerLevels.encodeTime(mode.start)
                data[1] = (start shr 8 and 0xFF).toByte()
                data[2] = (start and 0xFF).toByte()
                val end = PowerLevels.encodeTime(mode.end)
                data[3] = (end shr 8 and 0xFF).toByte()
                data[4] = (end and 0xFF).toByte()
            }
        } else {
            byteArrayOf(if (mode.isEnabled) 0x01 else 0x00)
        }

        return PacketSender.sendPacket(0x02, 0xA9.toByte(), buffer, connector)
    }

    /**
     * The stream comes straight from the connector operation, so its lifetime and emissions are
     * controlled there.
     */
    override fun openGSensorData(): Observable<FcGSensorData> {
        return connector.operation(GSensorOperation())
    }

    override fun requestExerciseGoal(): Single<FcExerciseGoal> {
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x99.toByte()),
            FcProtocolPacket(0x02, 0x9A.toByte()),
        ).map { packet -> ExerciseGoalParser.apply(packet) }
    }

    override fun requestUiInfo(): Single<FcUiInfo> {
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x43),
            FcProtocolPacket(0x02, 0x44),
        ).map { packet -> UiInfoParser.instance.apply(packet) }
    }

    override fun requestBattery(): Single<FcBatteryStatus> {
        return connector.batteryAbility.requestBattery()
    }

    /**
     * Encoding of the goal object is left to AuthPackets. The overload below builds its own
     * 12-byte payload instead.
     */
    override fun setExerciseGoal(goal: FcExerciseGoal): Completable {
        val packet: FcProtocolPacket = AuthPackets.encodeExerciseGoal(goal)
        return sendNoResponse(connector, packet)
    }

    /**
     * Step, distance and calorie each take 4 bytes from ByteUtils.intToBytes with the same flag,
     * at offsets 0, 4 and 8.
     */
    override fun setExerciseGoal(step: Int, distance: Int, calorie: Int): Completable {
        val b0 = ByteUtils.intToBytes(step, true)
        val b1 = ByteUtils.intToBytes(distance, true)
        val b2 = ByteUtils.intToBytes(calorie, true)
        val buffer = ByteArray(12)
        System.arraycopy(b0, 0, buffer, 0, 4)
        System.arraycopy(b1, 0, buffer, 4, 4)
        System.arraycopy(b2, 0, buffer, 8, 4)
        return PacketSender.sendPacket(0x02, 0x06, buffer, connector)
    }

    /**
     * Splits data into chunks of at most 381 bytes, each sent as its own packet in one group
     * operation. For 1000 bytes, totalNum is ceil(2.62) = 3, and the chunk sizes are 381, 381 and
     * 1000 - 2 * 381 = 238.
     */
    override fun setAliAgentData(data: ByteArray): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 299)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        val size = data.size
        val maxSendLen = 381
        val totalNum = ceil(size / maxSendLen.toFloat()).toInt()

        val packetList = mutableListOf<FcProtocolPacket>()
        repeat(totalNum) { index ->
            val sendSize = if (index == totalNum - 1) size - index * maxSendLen else maxSendLen
            // Each chunk header is the chunk count, the chunk index, the full data size as
            // big-endian 16 bits, and this chunk's size as big-endian 16 bits. The chunk bytes
            // follow.
            val buffer = ByteArray(1 + 1 + 2 + 2 + sendSize)
            buffer[0] = totalNum.toByte()
            buffer[1] = index.toByte()
            buffer[2] = (size shr 8 and 0xFF).toByte()
            buffer[3] = (size and 0xFF).toByte()
            buffer[4] = (sendSize shr 8 and 0xFF).toByte()
            buffer[5] = (sendSize and 0xFF).toByte()
            System.arraycopy(data, index * maxSendLen, buffer, 1 + 1 + 2 + 2, sendSize)
            packetList.add(FcProtocolPacket(0x02, 0x9D.toByte(), buffer))
        }

        return connector.operation(FcGroupNoResponseOperation(packetList)).ignoreElements()
    }

    /**
     * Incoming packets from the connector are filtered with IsKeyPacketPredicate, and the result
     * is wrapped in AliAgentDataObservable, which produces the emitted byte arrays.
     */
    override fun observerAliAgentData(): Observable<ByteArray> {
        val observable = connector.observerProtocolPacket()
            .filter(IsKeyPacketPredicate)
        return AliAgentDataObservable(observable)
    }

    /**
     * The password check runs before the feature check. A password that is not 6 bytes throws
     * IllegalArgumentException at call time even on an unsupported device. The payload is the lock
     * flag followed by the 6 password bytes.
     */
    override fun setLockScreen(lock: Boolean, password: ByteArray): Single<Boolean> {
        require(password.size == 6) { "password must be length 6" }
        if (isUnSupportFeature(configFeature.deviceInfo, 280)) {
            return Single.error(FcUnSupportFeatureException())
        }
        val buffer = ByteArray(1 + 6).also { data ->
            data[0] = (if (lock) 0x01 else 0x00).toByte()
            System.arraycopy(password, 0, data, 1, 6)
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x68, buffer),
            FcProtocolPacket(0x02, 0x69),
        ).map { packet -> KeyDataZeroStateParser.instance.apply(packet) }
    }

    /**
     * The payload is 11 bytes: the lock flag, the 6 password bytes, gameType as big-endian 16
     * bits, and activeDuration as big-endian 16 bits. As in setLockScreen, the password length is
     * checked before the feature.
     */
    override fun setLockGame(
        lock: Boolean,
        password: ByteArray,
        gameType: Int,
        activeDuration: Int
    ): Single<Boolean> {
        require(password.size == 6) { "password must be length 6" }
        if (isUnSupportFeature(configFeature.deviceInfo, 14)) {
            return Single.error(FcUnSupportFeatureException())
        }
        val buffer = ByteArray(1 + 6 + 2 + 2).also { data ->
            data[0] = (if (lock) 0x01 else 0x00).toByte()
            System.arraycopy(password, 0, data, 1, 6)
            data[1 + 6 + 0] = (gameType shr 8 and 0xFF).toByte()
            data[1 + 6 + 1] = (gameType and 0xFF).toByte()
            data[1 + 6 + 2 + 0] = (activeDuration shr 8 and 0xFF).toByte()
            data[1 + 6 + 2 + 1] = (activeDuration and 0xFF).toByte()
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x02, 0x8D.toByte(), buffer),
            FcProtocolPacket(0x02, 0x8E.toByte()),
        ).map { packet -> KeyDataZeroFlagParser.instance.apply(packet) }
    }

    /**
     * Types 128, 144 and 145 allow 347 bytes and every other type allows 274. The check uses the
     * UTF-8 byte count and returns an error Completable instead of throwing. For example, 300
     * bytes of content fail for type 1 but are sent for type 128.
     */
    override fun setQrCode(codeType: Int, content: String): Completable {
        val limitLength = if (codeType != 128 && codeType != 144 && codeType != 145) {
            274
        } else {
            347
        }

        val codeBytes = content.toByteArray(StandardCharsets.UTF_8)
        if (codeBytes.size > limitLength) {
            return Completable.error(IllegalArgumentException("Code length exceeds the limit of $limitLength"))
        }
        // Layout is the type byte, the content length as big-endian 16 bits, then the content
        // bytes.
        val buffer = ByteArray(1 + 2 + codeBytes.size).also { data ->
            data[0] = codeType.toByte()
            data[1] = (codeBytes.size shr 8 and 0xFF).toByte()
            data[2] = (codeBytes.size and 0xFF).toByte()
            System.arraycopy(codeBytes, 0, data, 1 + 2, codeBytes.size)
        }
        return PacketSender.sendPacket(0x02, 0x85.toByte(), buffer, connector)
    }

    /**
     * Unlike the other requests here, this one uses first byte 0x05. The reply is decoded with
     * deviceInfo.
     */
    override fun requestLatestHealthData(): Single<FcHealthDataResult> {
        if (isUnSupportFeature(configFeature.deviceInfo, 265)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return connector.sendForResponse(
            FcProtocolPacket(0x05, 0x42),
            FcProtocolPacket(0x05, 0x43),
        ).map { packet ->
            AuthPackets.decodeHealthData(packet, configFeature.deviceInfo)
        }
    }

    /**
     * The packet is built from the arguments, feature 276 and the current featureState().time. If
     * its key data equals the last successfully sent key data, nothing is sent. contentEquals
     * returns false when weatherBytes is null, so the first call after a reset always sends.
     */
    override fun setWeather(
        city: String, cityCode: Long,
        weatherToday: FcWeatherToday,
        forecasts: List<FcWeatherForecast>?
    ): Completable {
        val deviceInfo = configFeature.deviceInfo
        if (isUnSupportFeature(deviceInfo, 4)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        val packet = AuthPackets.encodeWeather(
            city, cityCode, weatherToday, forecasts,
            deviceInfo.isSupportFeature(276),
            configFeature.featureState().time,
        )
        return if (packet.keyData.contentEquals(weatherBytes)) {
            // Weather data unchanged since the last send, skip it
            Completable.complete()
        } else {
            // The cache is updated only after the send completes. A failed send leaves the
            // previous key data in place, so a retry with the same data is still sent.
            sendNoResponse(connector, packet).doOnComplete { saveWeatherKey(packet) }
        }
    }

    /**
     * Hourly data is appended only when it is non-empty and feature 545 is present. It is sent
     * after the daily send completes, including when the daily send was skipped as unchanged.
     * Hourly data is not deduplicated.
     */
    override fun setWeather(
        city: String, cityCode: Long,
        weatherToday: FcWeatherToday,
        futureDays: List<FcWeatherForecast>?,
        weatherHours: List<FcWeatherHour>?
    ): Completable {
        var completable = setWeather(city, cityCode, weatherToday, futureDays)
        if (weatherHours != null && weatherHours.isNotEmpty() && configFeature.deviceInfo.isSupportFeature(545)) {
            completable = completable.andThen(setWeatherHours(weatherHours))
        }
        return completable
    }

    /**
     * After the exception code is sent, the weather cache is cleared, so the next setWeather is
     * sent even if it matches the last weather sent.
     */
    override fun setWeatherException(code: Int): Completable {
        if (isUnSupportFeature(configFeature.deviceInfo, 279)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        return PacketSender.sendPacket(0x02, 0x67, byteArrayOf(code.toByte()), connector).doOnComplete {
            clearLastWeatherKey()
        }
    }

    /**
     * Time setting is handled inside the operation; only completion or error is passed on.
     */
    override fun setTime(): Completable {
        return connector.operation(SetTimeOperation()).ignoreElements()
    }

    override fun setTime(year: Int, weekday: Int, month: Int, day: Int, hour: Int, minute: Int): Completable {
        return connector.operation(SetTimeOperation2(year, weekday, month, day, hour, minute)).ignoreElements()
    }

    /**
     * Uses first byte 0x01. The reply is parsed into an Int by IntegerParser.
     */
    override fun requestEnterDfu(): Single<Int> {
        return connector.sendForResponse(
            FcProtocolPacket(0x01, 0x01),
            FcProtocolPacket(0x01, 0x02),
        ).map { packet -> IntegerParser.apply(packet) }
    }
    /**
     * Shutdown, reboot and reset each send a single packet with no payload and do not wait for a
     * reply.
     */
    override fun deviceShutdown(): Completable {
        return sendNoResponse(connector, FcProtocolPacket(0x02, 0x41))
    }


    override fun deviceReboot(): Completable {
        return sendNoResponse(connector, FcProtocolPacket(0x02, 0x42))
    }

    override fun deviceReset(): Completable {
        return sendNoResponse(connector, FcProtocolPacket(0x02, 0x40))
    }

    /**
     * All lover calls go through sendLoverPacket, differing only in sub key: 1 bind, 2 unbind, 3
     * message result, 4 memorial day, 5 message.
     */
    override fun bindLover(): Completable {
        return sendLoverPacket(0x01, null)
    }

    override fun unbindLover(): Completable {
        return sendLoverPacket(0x02, null)
    }

    override fun sendLoverMessage(): Completable {
        return sendLoverPacket(0x05, null)
    }

    override fun setLoveMemorialDay(year: Int, month: Int): Completable {
        return sendLoverPacket(0x04, byteArrayOf(year.toByte(), month.toByte()))
    }

    override fun sendMessageToLoverResult(receive: Boolean): Completable {
        return sendLoverPacket(0x03, byteArrayOf((if (receive) 0x01 else 0x00).toByte()))
    }

    override fun sendChatTextQuestion(text: String, isTranslation: Boolean): Completable {
        return sendChatText(0x00, text, isTranslation)
    }

    override fun sendChatTextAnswer(text: String, isTranslation: Boolean): Completable {
        return sendChatText(0x01, text, isTranslation)
    }

    /**
     * After this, the weather cache is no longer reset on reconnect.
     */
    override fun release() {
        connectorStateSubscription.dispose()
    }

    /**
     * Unlike the other requests, this one is run through executeSingleResponse with
     * FcPriority.HIGH. The reply is mapped to a Boolean by KeyFlagParser.
     */
    override fun unbindUser(): Single<Boolean> {
        return connector.executeSingleResponse(
            FcSingleResponseOperation(
                FcProtocolPacket(0x03, 0x15),
                FcProtocolPacket(0x03, 0x16),
                FcPriority.HIGH
            )
        ).map { packet -> KeyFlagParser.apply(packet) }
    }

    /**
     * Without the built-in GPS feature, this completes without sending anything.
     */
    override fun setGpsEpoUpgradeMode(autoUpgrade: Boolean): Completable {
        return builtInFeatures?.sendEpoSwitch(autoUpgrade) ?: Completable.complete()
    }

    /**
     * Without the built-in GPS feature, a default FcGpsTimeInfo is returned instead of an error.
     */
    override fun requestGpsHotStartTimeInfo(): Single<FcGpsTimeInfo> {
        return builtInFeatures?.requestGpsTimeInfo() ?: Single.just(FcGpsTimeInfo())
    }

    /**
     * Like observerGpsHotStartUpdateState, this throws NullPointerException at call time when
     * builtInFeatures is null.
     */
    override fun updateGpsHotStart(onlyWifi: Boolean): Completable {
        val provider = Objects.requireNonNull(builtInFeatures, "Not settings FcBuiltInFeatures.gpsHotStartProvider")
        return provider!!.update(onlyWifi)
    }

    /**
     * Layout is the sub key, the data length byte, then the data. bindLover sends [1, 0], and
     * setLoveMemorialDay sends [4, 2, year, month], each value cut to its low 8 bits by toByte.
     */
    private fun sendLoverPacket(subKey: Byte, data: ByteArray?): Completable {
        val dataSize = data?.size ?: 0
        val keyData = ByteArray(1 + 1 + dataSize)
        keyData[0] = subKey
        keyData[1] = dataSize.toByte()
        if (data != null) {
            System.arraycopy(data, 0, keyData, 1 + 1, dataSize)
        }
        return PacketSender.sendPacket(0x02, 0xE3.toByte(), keyData, connector)
    }

    /**
     * Layout is the sub key, the text byte length as big-endian 16 bits, the text bytes, and two
     * trailing bytes. For example, when dataSize is 2 for "hi" with translation, keyData is [0, 0,
     * 2, h, i, 0xCC, 0xCC].
     */
    private fun sendChatText(subKey: Byte, text: String, isTranslation: Boolean): Completable {
        val buffer = text.toByteArray()
        val dataSize = LengthLimits.limit(buffer.size, 382)
        // Two trailing bytes are reserved for the translation marker
        val keyData = ByteArray(1 + 2 + dataSize + 2)
        keyData[0] = subKey
        keyData[1] = (dataSize shr 8 and 0xFF).toByte()
        keyData[2] = (dataSize shr 0 and 0xFF).toByte()
        System.arraycopy(buffer, 0, keyData, 3, dataSize)

        // The loop body runs at most once because of the break, so it acts as an if. Without
        // translation, the two trailing bytes stay zero.
        while (isTranslation) {
            keyData[keyData.size - 2] = 0xCC.toByte()
            keyData[keyData.size - 1] = 0xCC.toByte()
            break
        }
        return PacketSender.sendPacket(0x02, 0xD2.toByte(), keyData, connector)
    }

    private fun saveWeatherKey(packet: FcProtocolPacket) {
        weatherBytes = packet.keyData
    }

    private fun clearLastWeatherKey() {
        weatherBytes = null
    }

    /**
     * Called only from setWeather after checking the list is non-empty; last() would throw on an
     * empty list. The header is the 4-byte timestamp of the last hour entry and a count byte. Each
     * hour then adds 6 bytes: weather code, temperature, wind force, ultraviolet, and visibility
     * as big-endian 16 bits. Three hours give 4 + 1 + 18 = 23 bytes.
     */
    private fun setWeatherHours(weatherHours: List<FcWeatherHour>): Completable {
        val size = weatherHours.size
        val buffer = ByteArray(4 + 1 + 6 * size).also { data ->
            val temp = AuthPackets.encodeTimestamp(weatherHours.last().timestamp)
            System.arraycopy(temp, 0, data, 0, 4)
            data[4] = size.toByte()
            weatherHours.forEachIndexed { index, futureHour ->
                val offset = 4 + 1 + 6 * index
                // The weather code is encoded with the current featureState().time, the same value
                // setWeather passes to encodeWeather.
                data[offset + 0] = AuthPackets.encodeWeatherCode(futureHour.weatherCode, configFeature.featureState().time).toByte()
                data[offset + 1] = futureHour.temperature.toByte()
                data[offset + 2] = futureHour.windForce.toByte()
                data[offset + 3] = futureHour.ultraviolet.toByte()
                data[offset + 4] = (futureHour.visibilityMeters shr 8 and 0xFF).toByte()
                data[offset + 5] = (futureHour.visibilityMeters and 0xFF).toByte()
            }
        }
        return PacketSender.sendPacket(0x02, 0xEB.toByte(), buffer, connector)
    }
}
