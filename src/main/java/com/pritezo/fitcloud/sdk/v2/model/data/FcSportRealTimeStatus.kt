package com.pritezo.fitcloud.sdk.v2.model.data

/** Real-time sport session state: the session id (start time in seconds) and the state/sport type byte. */
class FcSportRealTimeStatus(val sportTimeId: Int, val state: Int) {
    override fun toString(): String = "FcSportRealTimeStatus(sportTimeId=$sportTimeId, state=$state)"
}
