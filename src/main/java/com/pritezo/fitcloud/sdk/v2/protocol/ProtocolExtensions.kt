package com.pritezo.fitcloud.sdk.v2.protocol

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.config.FcDeviceInfo
import com.pritezo.fitcloud.sdk.v2.model.data.FcGameData
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcDialPushInfo
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import com.pritezo.fitcloud.sdk.v2.model.special.FcExerciseGoal
import java.util.Calendar

/** Alarms of an alarm list reply (layout in [AuthPackets.encodeAlarms]). */
val FcProtocolPacket.alarms: List<FcAlarm>
    get() = AuthPackets.readAlarms(this, false) { FcAlarm(it) }

/** Schedules of a schedule list reply (layout in [AuthPackets.encodeSchedules]). */
val FcProtocolPacket.schedules: List<FcSchedule>
    get() = AuthPackets.readAlarms(this, true) { FcSchedule(it) }

/** Exercise goal of a goal reply (layout in [AuthPackets.encodeExerciseGoal]). */
val FcProtocolPacket.exerciseGoal: FcExerciseGoal
    get() = AuthPackets.decodeExerciseGoal(this)

fun FcProtocolPacket.getDialPushInfo(shape: FcShape?, deviceInfo: FcDeviceInfo): FcDialPushInfo =
    AuthPackets.decodeDialPushInfo(this, shape, deviceInfo)

/** 12-byte game record at [offset]. */
fun ByteArray.getGameData(offset: Int, calendar: Calendar): FcGameData =
    AuthPackets.decodeGameData(this, offset, calendar)

/** Packed time stamp at [offset], in ms. */
fun ByteArray.timestampAt(offset: Int, calendar: Calendar): Long =
    AuthPackets.parseTime(this, offset, calendar)
