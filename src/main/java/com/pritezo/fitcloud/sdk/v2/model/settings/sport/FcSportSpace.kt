package com.pritezo.fitcloud.sdk.v2.model.settings.sport

/** A sport UI slot: sport type, whether the app may replace it, and its bin flag. */
class FcSportSpace(val sportType: Int, val isEditable: Boolean, val binFlag: Byte)
