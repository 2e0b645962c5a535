/*
 * Builds and parses the payloads of FcProtocolPacket for auth, device settings, sport status, dial
 * info, health data, production assist info and game records. Encoders append fields to a
 * ByteArrayOutputStream or a fixed-size array, with multi-byte values big-endian, and wrap the
 * bytes under one command and key constant. Decoders read keyData, check its length first and
 * throw FcFormatException when it is null or too short. The private pack helper and parseTime are
 * the two halves of the packed local time, so a change to its bit layout has to be made in both.
 */
package com.pritezo.fitcloud.sdk.v2.protocol

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataResult
import com.pritezo.fitcloud.sdk.v2.model.production.FcAssistInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherForecast
import com.pritezo.fitcloud.sdk.v2.model.settings.FcWeatherToday
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialPushInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialSpace
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import com.pritezo.fitcloud.sdk.v2.model.special.FcExerciseGoal
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Builders and parsers of the packets whose layout is shared by several features.
 *
 * Time stamps travel in two forms:
 * - packed local time, 4 bytes BE: `year-2000:6 | month:4 | day:5 | hour:5 | minute:6 | second:6`
 *   ([encodeTimestamp], [parseTime], [parseTimestamp], [timestampAt]);
 * - second level, 4 bytes BE: seconds since the epoch ([encodeTimestampSecondLevel]).
 */
object AuthPackets {

    /**
     * Each auth request key is followed by its reply key (bind 0x01 then 0x02, login 0x03 then
     * 0x04); requestAuth and responseAuth pick between them with the same bind flag.
     */
    const val CMD_AUTH: Byte = 0x03
    const val KEY_BIND: Byte = 0x01
    const val KEY_BIND_RESPONSE: Byte = 0x02
    const val KEY_LOGIN: Byte = 0x03
    const val KEY_LOGIN_RESPONSE: Byte = 0x04

    const val CMD_SETTINGS: Byte = 0x02
    const val KEY_SET_TIME: Byte = 0x01
    const val KEY_SET_ALARMS: Byte = 0x02
    const val KEY_SDK_FUNCTION: Byte = 0x06
    const val KEY_SET_SCHEDULES: Byte = 0x6A
    const val KEY_SET_WEATHER: Byte = 0x7A
    /**
     * Keys above 0x7F need toByte() because Kotlin's Byte is signed: 0x98 is stored as -104 but
     * goes on the wire as the same bit pattern.
     */
    const val KEY_SET_EXERCISE_GOAL: Byte = 0x98.toByte()
    const val KEY_SET_HABITS: Byte = 0xA3.toByte()

    const val CMD_SPORT: Byte = 0x05
    const val KEY_SPORT_REAL_TIME_STATUS: Byte = 0x47

    /** Functions the SDK takes part in, sent once per connection (bit 0: app handles notifications). */
    const val SDK_FUNCTIONS = 0x01

    // ---- auth ----

    /** `[codeLen][code][userId]`, UTF-8; bind and login differ only by key. */
    @JvmStatic
    fun requestAuth(bind: Boolean, code: String?, userId: String): FcProtocolPacket {
        // A null code is sent as an empty one, giving a length byte of 0 and no code bytes.
        val codeBytes = (code ?: "").toByteArray(Charsets.UTF_8)
        val userBytes = userId.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        out.write(codeBytes.size and 0xFF)
        out.write(codeBytes, 0, minOf(codeBytes.size, 255))
        // The user id has no length prefix; it runs from after the code to the end of the payload.
        out.write(userBytes, 0, userBytes.size)
        return FcProtocolPacket(CMD_AUTH, if (bind) KEY_BIND else KEY_LOGIN, out.toByteArray())
    }

    /** The reply an auth request waits for (matched by command and key). */
    @JvmStatic
    fun responseAuth(bind: Boolean): FcProtocolPacket {
        // Carries no data; it only gives the command and key the reply must match.
        return FcProtocolPacket(CMD_AUTH, if (bind) KEY_BIND_RESPONSE else KEY_LOGIN_RESPONSE)
    }

    /** Login without a user, for production test benches that need no real auth. */
    @JvmStatic
    fun mockRequestAuth(): FcProtocolPacket = requestAuth(false, null, "")

    /** Result byte of an auth reply; an empty reply counts as failed (0x01). */
    @JvmStatic
    fun parseResult(packet: FcProtocolPacket): Byte {
        val data = packet.keyData
        return if (data == null || data.isEmpty()) 0x01 else data[0]
    }

    /**
     * Sends the SDK_FUNCTIONS bits as a single data byte under the settings command.
     */
    @JvmStatic
    fun setSdkFunction(): FcProtocolPacket =
        FcProtocolPacket(CMD_SETTINGS, KEY_SDK_FUNCTION, byteArrayOf(SDK_FUNCTIONS.toByte()))

    // ---- time ----

    /** Time payload: packed local time then the zone offset in quarter hours (signed). [month] is 0-based. */
    @JvmStatic
    fun buildSetTimePacket(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): ByteArray {
        // The caller passes a 0-based month, as Calendar.MONTH does, while pack needs 1..12.
        val packed = pack(year, month + 1, day, hour, minute, second)
        // The zone offset at this instant, so daylight saving is included, counted in quarter
        // hours: UTC+5:30 is 19800000 ms, giving 22; UTC-3 gives -12, sent as the signed byte
        // 0xF4.
        val offsetQuarters = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000)
        return byteArrayOf(
            (packed shr 24).toByte(), (packed shr 16).toByte(), (packed shr 8).toByte(), packed.toByte(),
            offsetQuarters.toByte(),
        )
    }

    /**
     * Each field is masked to its width before shifting so an out-of-range value cannot spill into
     * its neighbour; the year keeps 6 bits, so 2000..2063 round-trip. Example 2024-03-15 10:30:45:
     * 24 shl 26, 3 shl 22, 15 shl 17, 10 shl 12, 30 shl 6 and 45 combine to 0x60DEA7AD.
     */
    private fun pack(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Int {
        return (((year - 2000) and 0x3F) shl 26) or ((month and 0x0F) shl 22) or ((day and 0x1F) shl 17) or
            ((hour and 0x1F) shl 12) or ((minute and 0x3F) shl 6) or (second and 0x3F)
    }

    @JvmStatic
    fun encodeTimestamp(timestamp: Long): ByteArray {
        // A new GregorianCalendar uses the default time zone, so the device receives local
        // wall-clock fields, not UTC.
        val c = GregorianCalendar()
        c.timeInMillis = timestamp
        val packed = pack(
            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
        )
        // The same 4 big-endian bytes that start buildSetTimePacket's payload, without the zone
        // byte.
        return byteArrayOf((packed shr 24).toByte(), (packed shr 16).toByte(), (packed shr 8).toByte(), packed.toByte())
    }

    /** Packed local time at [offset] → ms; [calendar] is reused for the conversion. */
    @JvmStatic
    fun parseTime(bytes: ByteArray, offset: Int, calendar: Calendar): Long {
        // Checked up front so a short buffer fails with the offset and size in the message.
        if (bytes.size < offset + 4) throw IndexOutOfBoundsException("time at $offset of ${bytes.size}")
        val packed = ((bytes[offset].toInt() and 0xFF) shl 24) or ((bytes[offset + 1].toInt() and 0xFF) shl 16) or
            ((bytes[offset + 2].toInt() and 0xFF) shl 8) or (bytes[offset + 3].toInt() and 0xFF)
        // Clears every field first so milliseconds and fields left from the calendar's previous
        // use do not leak in; the result always has 0 ms.
        calendar.clear()
        // The year is taken with ushr because from 2032 on the year field sets the sign bit; the
        // month goes back to 0-based for Calendar, and the fields are read in the calendar's own
        // time zone.
        calendar.set(
            2000 + ((packed ushr 26) and 0x3F), ((packed shr 22) and 0x0F) - 1, (packed shr 17) and 0x1F,
            (packed shr 12) and 0x1F, (packed shr 6) and 0x3F, packed and 0x3F
        )
        return calendar.timeInMillis
    }

    /**
     * Same packed local-time format as parseTime, not seconds since the epoch.
     */
    @JvmStatic
    fun parseTimestamp(bytes: ByteArray, offset: Int, calendar: Calendar): Long = parseTime(bytes, offset, calendar)

    @JvmStatic
    fun encodeTimestampSecondLevel(timestamp: Long): ByteArray {
        // Milliseconds are truncated to whole seconds and only the low 32 bits are written,
        // big-endian.
        val seconds = timestamp / 1000
        return byteArrayOf((seconds shr 24).toByte(), (seconds shr 16).toByte(), (seconds shr 8).toByte(), seconds.toByte())
    }

    /**
     * The calendar is not used; the 4 bytes are read as an unsigned big-endian second count and
     * scaled back to ms.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun decodeTimestampSecondLevel(bytes: ByteArray, offset: Int, calendar: Calendar): Long {
        val seconds = ((bytes[offset].toLong() and 0xFF) shl 24) or ((bytes[offset + 1].toLong() and 0xFF) shl 16) or
            ((bytes[offset + 2].toLong() and 0xFF) shl 8) or (bytes[offset + 3].toLong() and 0xFF)
        return seconds * 1000
    }

    // ---- alarms / schedules / habits ----

    /**
     * Alarm entry: `[id][enabled][year-2000][month][day][hour][minute][repeat][labelLen][label]`;
     * a schedule adds `[type]` after enabled. Packet data: `[count][entries]`.
     */
    @JvmStatic
    fun encodeAlarms(list: List<FcAlarm>?): FcProtocolPacket {
        val out = ByteArrayOutputStream()
        val items = list ?: emptyList()
        // The count is one byte, since ByteArrayOutputStream.write(int) keeps only the low 8 bits;
        // a null list sends count 0.
        out.write(items.size)
        items.forEach { writeAlarm(out, it, null) }
        return FcProtocolPacket(CMD_SETTINGS, KEY_SET_ALARMS, out.toByteArray())
    }

    @JvmStatic
    fun encodeSchedules(list: List<FcSchedule>?): FcProtocolPacket {
        val out = ByteArrayOutputStream()
        val items = list ?: emptyList()
        out.write(items.size)
        // Passing the schedule's type makes writeAlarm insert the extra type byte after the
        // enabled flag.
        items.forEach { writeAlarm(out, it, it.type) }
        return FcProtocolPacket(CMD_SETTINGS, KEY_SET_SCHEDULES, out.toByteArray())
    }

    /**
     * Each numeric field goes out as one byte; write(int) drops all but the low 8 bits.
     */
    private fun writeAlarm(out: ByteArrayOutputStream, alarm: FcAlarm, type: Int?) {
        out.write(alarm.id)
        out.write(if (alarm.isEnabled) 1 else 0)
        if (type != null) out.write(type)
        // Years before 2000 are clamped to 0 rather than wrapping.
        out.write(maxOf(0, alarm.year - 2000))
        out.write(alarm.month)
        out.write(alarm.day)
        out.write(alarm.hour)
        out.write(alarm.minute)
        out.write(alarm.repeat)
        val label = (alarm.label ?: "").toByteArray(Charsets.UTF_8)
        // Labels are cut to 255 bytes so their length fits the one-byte prefix.
        val len = minOf(label.size, 255)
        out.write(len)
        out.write(label, 0, len)
    }

    /**
     * Shared by the alarms and schedules extension properties; create receives the entry's id byte
     * and supplies the object to fill.
     */
    internal fun <T : FcAlarm> readAlarms(packet: FcProtocolPacket, withType: Boolean, create: (Int) -> T): List<T> {
        val data = packet.keyData ?: throw FcFormatException(packet)
        // A null payload is a format error, but an empty one means no entries.
        if (data.isEmpty()) return emptyList()
        val count = data[0].toInt() and 0xFF
        val result = ArrayList<T>(count)
        var i = 1
        // Bytes per entry before the label: id, enabled, optional type, year, month, day, hour,
        // minute, repeat and the label length, so 9 or 10.
        val fixed = if (withType) 10 else 9
        repeat(count) {
            // Checked before reading so a truncated entry throws FcFormatException instead of an
            // index error.
            if (i + fixed > data.size) throw FcFormatException(packet)
            val alarm = create(data[i].toInt() and 0xFF)
            alarm.isEnabled = data[i + 1].toInt() == 1
            var j = i + 2
            // The type byte is consumed only for schedules, shifting the date fields by one.
            if (withType && alarm is FcSchedule) alarm.type = data[j++].toInt() and 0xFF
            alarm.year = 2000 + (data[j].toInt() and 0xFF)
            alarm.month = data[j + 1].toInt() and 0xFF
            alarm.day = data[j + 2].toInt() and 0xFF
            alarm.hour = data[j + 3].toInt() and 0xFF
            alarm.minute = data[j + 4].toInt() and 0xFF
            alarm.repeat = data[j + 5].toInt() and 0xFF
            val len = data[j + 6].toInt() and 0xFF
            j += 7
            if (j + len > data.size) throw FcFormatException(packet)
            alarm.label = String(data, j, len, Charsets.UTF_8)
            // Example: one alarm labelled "Hi" is 12 bytes; i starts at 1, j is 3 at the year, the
            // length 2 sits at index 9, j becomes 10, the label is 10..11 and i moves to 12, the
            // end.
            i = j + len
            result.add(alarm)
        }
        return result
    }

    /**
     * One packet per habit: `[total][index][id][enabled][time:2][duration:2][repeat]`, then
     * `[nameLen][name]` when the device takes names ([withName]). No habit: one packet `[0]`.
     */
    @JvmStatic
    fun encodeHabits(habits: List<FcHabit>?, withName: Boolean): List<FcProtocolPacket> {
        val items = habits ?: emptyList()
        // An empty or null list still sends one packet, so the device gets a total of zero habits.
        if (items.isEmpty()) return listOf(FcProtocolPacket(CMD_SETTINGS, KEY_SET_HABITS, byteArrayOf(0)))
        // Every packet repeats the total; the index counts from 0 here.
        return items.mapIndexed { index, habit ->
            val out = ByteArrayOutputStream()
            out.write(items.size)
            out.write(index)
            out.write(habit.id)
            out.write(if (habit.isEnabled) 1 else 0)
            // Time and duration go out as two bytes big-endian: the high byte first, then write
            // keeps the low byte.
            out.write(habit.time shr 8); out.write(habit.time)
            out.write(habit.duration shr 8); out.write(habit.duration)
            out.write(habit.repeat)
            // Names are added only when the device takes them; otherwise the packet ends after
            // repeat.
            if (withName) {
                val name = (habit.name ?: "").toByteArray(Charsets.UTF_8)
                val len = minOf(name.size, 255)
                out.write(len)
                out.write(name, 0, len)
            }
            FcProtocolPacket(CMD_SETTINGS, KEY_SET_HABITS, out.toByteArray())
        }
    }

    // ---- exercise goal ----

    /** `[step:4][distance:4][calorie:4][duration:2][time:4 packed]`. */
    @JvmStatic
    fun encodeExerciseGoal(goal: FcExerciseGoal): FcProtocolPacket {
        // 18 bytes: three 4-byte ints, a 2-byte duration and a 4-byte packed time.
        val out = ByteArray(18)
        putInt(out, 0, goal.step)
        putInt(out, 4, goal.distance)
        putInt(out, 8, goal.calorie)
        out[12] = (goal.duration shr 8).toByte(); out[13] = goal.duration.toByte()
        // A timestamp of 0 or less is replaced by the current time.
        System.arraycopy(encodeTimestamp(if (goal.timestamp > 0) goal.timestamp else System.currentTimeMillis()), 0, out, 14, 4)
        return FcProtocolPacket(CMD_SETTINGS, KEY_SET_EXERCISE_GOAL, out)
    }

    internal fun decodeExerciseGoal(packet: FcProtocolPacket): FcExerciseGoal {
        val data = packet.keyData
        // 14 bytes cover step, distance, calorie and duration; the time is optional and is 0 when
        // the reply stops before byte 18.
        if (data == null || data.size < 14) throw FcFormatException(packet)
        val time = if (data.size >= 18) parseTime(data, 14, GregorianCalendar()) else 0L
        // The constructor takes the time before the duration, the reverse of the wire order.
        return FcExerciseGoal(getInt(data, 0), getInt(data, 4), getInt(data, 8), time, u16(data, 12))
    }

    // ---- weather ----

    /** A code above what the device knows is sent as 0 (unknown). */
    @JvmStatic
    fun encodeWeatherCode(code: Int, maxCode: Int): Int = if (code < 0 || code > maxCode) 0 else code

    /**
     * `[time:4][cityLen][city]([cityCode:4] if supported)[todayCode][low][high][current]
     * [pressure:2][wind][visibility:2][humidity][uv][count]{[code][low][high]}`; temperatures are
     * signed bytes.
     */
    @JvmStatic
    fun encodeWeather(
        city: String,
        cityCode: Long,
        today: FcWeatherToday,
        forecasts: List<FcWeatherForecast>?,
        withCityCode: Boolean,
        maxWeatherCode: Int,
    ): FcProtocolPacket {
        val out = ByteArrayOutputStream()
        // The packet's time is the moment of sending, in packed local time.
        out.write(encodeTimestamp(System.currentTimeMillis()))
        val name = city.toByteArray(Charsets.UTF_8)
        // The city name is capped at 64 bytes.
        val len = minOf(name.size, 64)
        out.write(len)
        out.write(name, 0, len)
        // The 4-byte city code is written only for devices that support it, so every later field
        // moves 4 bytes on when it is present.
        if (withCityCode) {
            out.write((cityCode shr 24).toInt()); out.write((cityCode shr 16).toInt())
            out.write((cityCode shr 8).toInt()); out.write(cityCode.toInt())
        }
        // Codes outside 0..maxWeatherCode become 0; with maxWeatherCode 20, a code of 25 or -1 is
        // sent as 0.
        out.write(encodeWeatherCode(today.weatherCode, maxWeatherCode))
        // Temperatures go out as their low 8 bits, so -5 becomes 0xFB, which is -5 as a signed
        // byte.
        out.write(today.lowTemperature)
        out.write(today.highTemperature)
        out.write(today.currentTemperature)
        // Pressure and visibility are 2 bytes big-endian; the other today fields are one byte
        // each.
        out.write(today.pressure shr 8); out.write(today.pressure)
        out.write(today.windForce)
        out.write(today.visibility shr 8); out.write(today.visibility)
        out.write(today.humidity)
        out.write(today.ultraviolet)
        val days = forecasts ?: emptyList()
        // The forecast count is one byte and each day adds three bytes.
        out.write(days.size)
        days.forEach {
            out.write(encodeWeatherCode(it.weatherCode, maxWeatherCode))
            out.write(it.lowTemperature)
            out.write(it.highTemperature)
        }
        return FcProtocolPacket(CMD_SETTINGS, KEY_SET_WEATHER, out.toByteArray())
    }

    // ---- sport ----

    /** `[sportTimeId:4 seconds][sportType][state][extra]`. */
    @JvmStatic
    fun getSportRealTimeStatusPacket(sportTimeId: Int, sportType: Int, state: Int, extra: Int): FcProtocolPacket {
        // 7 bytes: the 4-byte big-endian sportTimeId, then type, state and extra, each cut to its
        // low byte.
        val out = ByteArray(7)
        putInt(out, 0, sportTimeId)
        out[4] = sportType.toByte()
        out[5] = state.toByte()
        out[6] = extra.toByte()
        return FcProtocolPacket(CMD_SPORT, KEY_SPORT_REAL_TIME_STATUS, out)
    }

    // ---- dial ----

    /**
     * Dial push info reply: `[uiNum:2][serialLen][serial][currentDial][count]{[dialNum][binFlag][size:4][dialType]}`.
     * Without a screen [shape] a 240×240 rectangle is assumed.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun decodeDialPushInfo(packet: FcProtocolPacket, shape: FcShape?, deviceInfo: FcDeviceInfo): FcDialPushInfo {
        val data = packet.keyData
        // 5 bytes is the least a reply with an empty serial can be: uiNum, serial length, current
        // dial and count.
        if (data == null || data.size < 5) throw FcFormatException(packet)
        val uiNum = u16(data, 0)
        val serialLen = data[2].toInt() and 0xFF
        var i = 3
        // The +2 makes sure the current-dial and count bytes after the serial exist.
        if (i + serialLen + 2 > data.size) throw FcFormatException(packet)
        val serial = String(data, i, serialLen, Charsets.US_ASCII)
        i += serialLen
        val current = data[i++].toInt() and 0xFF
        val count = data[i++].toInt() and 0xFF
        val spaces = ArrayList<FcDialSpace>(count)
        repeat(count) {
            // Each dial space is 7 bytes: number, bin flag kept as a raw byte, 4-byte big-endian
            // size and type.
            if (i + 7 > data.size) throw FcFormatException(packet)
            spaces.add(FcDialSpace(data[i].toInt() and 0xFF, data[i + 1], getInt(data, i + 2), data[i + 6].toInt() and 0xFF))
            i += 7
        }
        // deviceInfo is not read; a missing shape becomes a 240×240 rectangle.
        return FcDialPushInfo(uiNum, serial, current, shape ?: FcShape.createRectangle(240, 240, 0), spaces)
    }

    // ---- health ----

    /** `[time:4 packed][hr][spo2][systolic][diastolic][respiratory][temperature:2][pressure]`. */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun decodeHealthData(packet: FcProtocolPacket, deviceInfo: FcDeviceInfo): FcHealthDataResult {
        val data = packet.keyData
        // 9 bytes cover the time and the five one-byte readings; temperature and pressure are read
        // only when the reply is long enough, otherwise they are 0.
        if (data == null || data.size < 9) throw FcFormatException(packet)
        val time = parseTime(data, 0, GregorianCalendar())
        return FcHealthDataResult(
            time,
            data[4].toInt() and 0xFF,
            data[5].toInt() and 0xFF,
            data[6].toInt() and 0xFF,
            data[7].toInt() and 0xFF,
            data[8].toInt() and 0xFF,
            if (data.size >= 11) u16(data, 9) else 0,
            if (data.size >= 12) data[11].toInt() and 0xFF else 0,
        )
    }

    // ---- production ----

    @JvmStatic
    fun parseAssistInfo(packet: FcProtocolPacket): FcAssistInfo {
        val data = packet.keyData
        if (data == null || data.size < 2) throw FcFormatException(packet)
        // Each pair of bytes is one big-endian unsigned value; an odd trailing byte is ignored, so
        // 5 bytes give 2 values.
        return FcAssistInfo(IntArray(data.size / 2) { u16(data, it * 2) })
    }

    // ---- games ----

    /** Game record of 12 bytes: `[type][level][score:4][duration:2][time:4 packed]`. */
    internal fun decodeGameData(bytes: ByteArray, offset: Int, calendar: Calendar): FcGameData {
        // The constructor order differs from the wire: type at 0, duration from 6, score from 2,
        // level at 1 and time from 8.
        return FcGameData(
            bytes[offset].toInt() and 0xFF,
            u16(bytes, offset + 6),
            getInt(bytes, offset + 2),
            bytes[offset + 1].toInt() and 0xFF,
            parseTime(bytes, offset + 8, calendar),
        )
    }

    // ---- helpers ----

    private fun putInt(out: ByteArray, index: Int, value: Int) {
        // Big-endian, most significant byte first, the counterpart of getInt.
        out[index] = (value shr 24).toByte()
        out[index + 1] = (value shr 16).toByte()
        out[index + 2] = (value shr 8).toByte()
        out[index + 3] = value.toByte()
    }

    /**
     * Values of 2^31 and above come back negative, since the result is a signed Int.
     */
    private fun getInt(data: ByteArray, index: Int): Int {
        return ((data[index].toInt() and 0xFF) shl 24) or ((data[index + 1].toInt() and 0xFF) shl 16) or
            ((data[index + 2].toInt() and 0xFF) shl 8) or (data[index + 3].toInt() and 0xFF)
    }

    /**
     * Unsigned, so the result is always 0..65535.
     */
    private fun u16(data: ByteArray, index: Int): Int =
        ((data[index].toInt() and 0xFF) shl 8) or (data[index + 1].toInt() and 0xFF)
}
