package com.pritezo.fitcloud.sdk.v2.model.settings.gps

import android.net.Uri

/** GPS assistance (EPO) files the app can push: their time, the current time (ms) and the files. */
class FcGpsEpoInfo(val epoTime: Long, val currentTime: Long, val epoUris: List<Uri>) {
    override fun toString(): String = "FcGpsEpoInfo(epoTime=$epoTime, currentTime=$currentTime, files=${epoUris.size})"
}
