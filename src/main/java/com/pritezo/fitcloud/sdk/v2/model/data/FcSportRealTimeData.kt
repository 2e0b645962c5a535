package com.pritezo.fitcloud.sdk.v2.model.data

/** Real-time sport values of session [sportTimeId]: duration (s), heart rate, distance (m). */
class FcSportRealTimeData(val sportTimeId: Int, val duration: Int, val heartRate: Int, val distance: Int) {
    override fun toString(): String = "FcSportRealTimeData(sportTimeId=$sportTimeId, duration=$duration, hr=$heartRate, distance=$distance)"
}
