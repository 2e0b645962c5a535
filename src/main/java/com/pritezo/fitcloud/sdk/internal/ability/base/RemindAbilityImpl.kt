/*
 * Reads and writes reminders on the device in one of two modes, chosen by whether deviceInfo
 * reports feature 536. With the feature, each reminder is encoded into its own packet layout and
 * sent with command 0xDA. Custom reminders are deleted with 0xDF and read back through
 * GetRemindsOperation. Type and field support come from featureState masks. Without the feature,
 * only sedentary and drink-water reminders exist, and they map onto ConfigFeature's sedentary and
 * drink-water configs. The companion maps reminder types to one-byte wire codes, with custom ids
 * offset by 100.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base

import app.bluetooth.BitUtils
import app.bluetooth.Optional
import app.timerange.TimeRangeConfig
import com.pritezo.fitcloud.sdk.apis.ability.base.FcRemindAbility
import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.impl.operation.GetRemindsOperation
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender.sendPacket
import com.pritezo.fitcloud.sdk.model.FcRemind
import com.pritezo.fitcloud.sdk.v2.features.ConfigFeature
import com.pritezo.fitcloud.sdk.v2.model.config.FcDrinkWaterConfig
import com.pritezo.fitcloud.sdk.v2.model.config.FcSedentaryConfig
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import util.LengthLimits

internal class RemindAbilityImpl(
        private val connector: FcConnectorImpl,
        private val configFeature: ConfigFeature,
) : FcRemindAbility {

    override fun addOrUpdateRemind(vararg reminds: FcRemind): Completable {
        // The feature check runs once per call, not once per reminder, so every reminder in the
        // call uses the same layout.
        val isOptimize = configFeature.deviceInfo.isSupportFeature(536)
        // Each reminder becomes its own Completable. flatMapCompletable merges them rather than
        // concatenating, so the writes are not chained one after another. Any single failure fails
        // the whole result.
        return Observable.fromIterable(reminds.toList())
                .flatMapCompletable { remind ->
                    if (isOptimize) {
                        //Convert name
                        val nameBytes = remind.name.toByteArray()
                        // `toByteArray` encodes in UTF-8. The value returned by LengthLimits.limit
                        // is both the length byte written and the number of bytes copied.
                        val nameLength = LengthLimits.limit(nameBytes.size, 30)

                        val noteBytes = remind.note.toByteArray()
                        val noteLength = LengthLimits.limit(noteBytes.size, 60)

                        val timesCount = remind.times.size
                        // The 18 fixed bytes are the type code, a 2-byte length and 15 setting
                        // bytes ending with the times count. After them come 2 bytes per time, a
                        // name length byte and the name, then a note length byte and the note. For
                        // example, 2 times, a 5-byte name and an empty note give 18+4+1+5+1+0 = 29
                        // bytes.
                        val packet = ByteArray(18 + timesCount * 2 + 1 + nameLength + 1 + noteLength)
                        var p = 0
                        packet[p++] = toCode(remind.type).toByte()
                        // The big-endian length excludes the type byte and the two length bytes. A
                        // 29-byte packet stores 26, as 0x00 0x1A.
                        packet[p++] = (packet.size - 3).ushr(8).toByte()
                        packet[p++] = (packet.size - 3).and(0xff).toByte()
                        packet[p++] = (if (remind.isEnabled) 1 else 0).toByte()
                        packet[p++] = remind.repeat.toByte()
                        packet[p++] = (if (remind.mode == FcRemind.Mode.TIMES) 1 else 0).toByte()
                        // Every 16-bit value is written high byte first. Only bits 0–15 survive
                        // the conversion to bytes.
                        packet[p++] = remind.start.ushr(8).toByte()
                        packet[p++] = remind.start.and(0xff).toByte()
                        packet[p++] = remind.end.ushr(8).toByte()
                        packet[p++] = remind.end.and(0xff).toByte()
                        packet[p++] = remind.interval.ushr(8).toByte()
                        packet[p++] = remind.interval.and(0xff).toByte()
                        packet[p++] = (if (remind.dnd.isEnabled) 1 else 0).toByte()
                        packet[p++] = remind.dnd.start.ushr(8).toByte()
                        packet[p++] = remind.dnd.start.and(0xff).toByte()
                        packet[p++] = remind.dnd.end.ushr(8).toByte()
                        packet[p++] = remind.dnd.end.and(0xff).toByte()
                        // The times count takes a single byte, so counts above 255 wrap in this
                        // field while still occupying 2 bytes each.
                        packet[p++] = timesCount.toByte()
                        for (i in 0 until timesCount) {
                            packet[p++] = remind.times[i].ushr(8).toByte()
                            packet[p++] = remind.times[i].and(0xff).toByte()
                        }
                        packet[p++] = nameLength.toByte()
                        System.arraycopy(nameBytes, 0, packet, p, nameLength)
                        p += nameLength
                        packet[p++] = noteLength.toByte()
                        System.arraycopy(noteBytes, 0, packet, p, noteLength)
                        // The note is the last field, so `p` is not advanced after copying it.
                        sendPacket(0x02, 0xDA.toByte(), packet, connector)
                    } else {
                        // Without feature 536, reminders of any other type complete silently and
                        // nothing is sent for them.
                        when (remind.type) {
                            FcRemind.Type.Sedentary -> writeSedentaryRemind(remind)
                            FcRemind.Type.DrinkWater -> writeDrinkWaterRemind(remind)
                            else -> Completable.complete()
                        }
                    }
                }
    }

    override fun deleteRemind(vararg types: FcRemind.Type.Custom): Completable {
        if (configFeature.deviceInfo.isUnSupportFeature(536)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // The payload is 0x01, then the count, then one code per type. An empty call sends [0x01,
        // 0x00]. toCode runs here, before any Completable exists, so an out-of-range custom id
        // throws directly from deleteRemind.
        val typesData = ByteArray(2 + types.size)
        var p = 0
        typesData[p++] = 0x01
        typesData[p++] = types.size.toByte() //Count
        for (type in types) {
            typesData[p++] = toCode(type).toByte()
        }
        return sendPacket(0x02, 0xDF.toByte(), typesData, connector)
    }

    override fun getCustomRemindMaxNumber(): Int {
        // The feature state's offset is the custom reminder limit. isSupportType treats custom
        // reminders as supported only when this is above 0.
        return configFeature.featureState().offset
    }

    override fun isSupportField(type: Class<out FcRemind.Type>, field: Int): Boolean {
        // Only subclasses identify a concrete type, so passing the base class itself is rejected.
        if (type == FcRemind.Type::class.java) {
            throw IllegalArgumentException("Must be FcRemind.Type sub class")
        }
        return if (configFeature.deviceInfo.isSupportFeature(536)) {
            // With feature 536, each type reads its own featureState mask, and `field` is a bit
            // index: field 3 checks mask bit 0b1000. A null mask, or an unknown class, means
            // unsupported.
            val fieldBits = when (type) {
                FcRemind.Type.Sedentary::class.java -> {
                    configFeature.featureState().flag
                }
                FcRemind.Type.DrinkWater::class.java -> {
                    configFeature.featureState().limit
                }
                FcRemind.Type.TakeMedicine::class.java -> {
                    configFeature.featureState().ratio
                }
                FcRemind.Type.Custom::class.java -> {
                    configFeature.featureState().index
                }
                else -> null
            }
            if (fieldBits != null) {
                BitUtils.hasBits(fieldBits, 1 shl field)
            } else {
                false
            }
        } else {
            // Without the feature a fixed table applies. Sedentary supports fields 1 and 5, plus
            // field 2 only with feature 275. DrinkWater supports fields 1 and 2.
            when (type) {
                FcRemind.Type.Sedentary::class.java -> {
                    val isSupportSedentaryDndDetail = configFeature.deviceInfo.isSupportFeature(275)
                    when (field) {
                        1,
                        5,
                        -> true
                        2 -> isSupportSedentaryDndDetail
                        else -> false
                    }
                }
                FcRemind.Type.DrinkWater::class.java -> {
                    when (field) {
                        1,
                        2,
                        -> true
                        else -> false
                    }
                }
                else -> false
            }
        }
    }

    override fun isSupportType(type: Class<out FcRemind.Type>): Boolean {
        if (type == FcRemind.Type::class.java) {
            throw IllegalArgumentException("Must be FcRemind.Type sub class")
        }
        return if (configFeature.deviceInfo.isSupportFeature(536)) {
            // A type is available when its featureState mask is present. For custom reminders, the
            // custom limit must be above zero.
            when (type) {
                FcRemind.Type.Sedentary::class.java -> {
                    configFeature.featureState().flag != null
                }
                FcRemind.Type.DrinkWater::class.java -> {
                    configFeature.featureState().limit != null
                }
                FcRemind.Type.TakeMedicine::class.java -> {
                    configFeature.featureState().ratio != null
                }
                FcRemind.Type.Custom::class.java -> {
                    configFeature.featureState().offset > 0
                }
                else -> false
            }
        } else {
            when (type) {
                FcRemind.Type.Sedentary::class.java -> {
                    true
                }
                FcRemind.Type.DrinkWater::class.java -> {
                    true
                }
                else -> false
            }
        }
    }

    override fun requestRemind(type: FcRemind.Type): Single<Optional<FcRemind>> {
        return if (configFeature.deviceInfo.isSupportFeature(536)) {
            // Unsupported types answer an empty Optional immediately, without a device request.
            if (isSupportType(type.javaClass)) {
                // All reminders are fetched, and RemindTypeFilter keeps the first one equal to
                // `type`.
                requestReminds()
                        .map(RemindTypeFilter(type))
            } else {
                Single.just(Optional(null))
            }
        } else {
            // Without feature 536, nothing is read from the device. The reminder is rebuilt from
            // the locally held ConfigFeature config.
            Single.just(
                    when (type) {
                        FcRemind.Type.Sedentary -> {
                            Optional(createDefaultSedentaryRemind())
                        }
                        FcRemind.Type.DrinkWater -> {
                            Optional(createDefaultDrinkWaterRemind())
                        }
                        else -> {
                            Optional(null)
                        }
                    }
            )
        }
    }

    override fun requestReminds(): Single<List<FcRemind>> {
        return if (configFeature.deviceInfo.isSupportFeature(536)) {
            // singleOrError fails the Single if the operation emits no item or more than one.
            connector.operation(GetRemindsOperation()).singleOrError()
        } else {
            Single.just(listOf(createDefaultSedentaryRemind(), createDefaultDrinkWaterRemind()))
        }
    }

    private fun createDefaultSedentaryRemind(): FcRemind {
        val config = configFeature.sedentaryConfig
        return FcRemind(FcRemind.Type.Sedentary).apply {
            isEnabled = config.isEnabled
            // Only the DND enabled flag comes from the config. Its bounds are fixed at 12*60 to
            // 14*60, which is 720 to 840.
            dnd = TimeRangeConfig(config.isDNDEnabled, 12 * 60, 14 * 60)
            start = config.start
            end = config.end
            interval = config.interval
        }
    }

    /**
     * No DND range is set here, so the reminder keeps FcRemind's own default.
     */
    private fun createDefaultDrinkWaterRemind(): FcRemind {
        val config = configFeature.drinkWaterConfig
        return FcRemind(FcRemind.Type.DrinkWater).apply {
            isEnabled = config.isEnabled
            start = config.start
            end = config.end
            interval = config.interval
        }
    }

    /**
     * Only the enabled flag, start, end, interval and DND enabled flag carry over. Times, repeat,
     * mode, name, note and DND bounds are dropped in this mode.
     */
    private fun writeSedentaryRemind(remind: FcRemind): Completable {
        val config: FcSedentaryConfig = FcSedentaryConfig.Builder()
                .setEnabled(remind.isEnabled)
                .setStart(remind.start)
                .setEnd(remind.end)
                .setInterval(remind.interval)
                .setDNDEnabled(remind.dnd.isEnabled)
                .create()
        return configFeature.setSedentaryConfig(config)
    }

    private fun writeDrinkWaterRemind(remind: FcRemind): Completable {
        val config: FcDrinkWaterConfig = FcDrinkWaterConfig.Builder()
                .setEnabled(remind.isEnabled)
                .setStart(remind.start)
                .setEnd(remind.end)
                .setInterval(remind.interval)
                .create()
        return configFeature.setDrinkWaterConfig(config)
    }

    /**
     * Picks the first remind of the given type from the requested reminds
     */
    private class RemindTypeFilter(
            private val type: FcRemind.Type
    ) : Function<List<FcRemind>, Optional<FcRemind>> {

        override fun apply(reminds: List<FcRemind>): Optional<FcRemind> {
            return findFirstOfType(reminds)
        }

        /**
         * Linear scan that stops at the first reminder whose type equals `type`. With no match, it
         * returns an Optional holding null.
         */
        private fun findFirstOfType(reminds: List<FcRemind>): Optional<FcRemind> {
            var find: FcRemind? = null
            for (remind in reminds) {
                if (remind.type == type) {
                    find = remind
                    break
                }
            }
            return Optional(find)
        }
    }

    companion object {
        /**
         * These are the one-byte type codes sent on the wire. Custom reminders start at
         * CUSTOM_TYPE_BASE.
         */
        const val TYPE_SEDENTARY = 0
        const val TYPE_DRINK_WATER = 1
        const val TYPE_TAKE_MEDICINE = 2
        const val CUSTOM_TYPE_BASE = 100

        /**
         * Inverse of toCode: 103 gives Custom(3), while 50 gives null because it is neither fixed
         * nor at least 100.
         */
        fun fromCode(code: Int): FcRemind.Type? {
            return when (code) {
                TYPE_SEDENTARY -> FcRemind.Type.Sedentary
                TYPE_DRINK_WATER -> FcRemind.Type.DrinkWater
                TYPE_TAKE_MEDICINE -> FcRemind.Type.TakeMedicine
                else -> {
                    if (code >= CUSTOM_TYPE_BASE) {
                        FcRemind.Type.Custom(code - CUSTOM_TYPE_BASE)
                    } else {
                        null
                    }
                }
            }
        }

        fun toCode(type: FcRemind.Type): Int {
            return when (type) {
                FcRemind.Type.Sedentary -> TYPE_SEDENTARY
                FcRemind.Type.DrinkWater -> TYPE_DRINK_WATER
                FcRemind.Type.TakeMedicine -> TYPE_TAKE_MEDICINE
                is FcRemind.Type.Custom -> {
                    // Custom ids are offset by 100 and must stay within one unsigned byte. That
                    // allows ids 0..155, while id 200 would give 300 and throw.
                    val id = type.id + CUSTOM_TYPE_BASE
                    if (id in CUSTOM_TYPE_BASE..255) {
                        id
                    } else {
                        throw IllegalArgumentException("FcRemind.Type.Custom id must in [0,155]")
                    }
                }
            }
        }
    }
}
