package com.pritezo.fitcloud.sdk.v2.model.settings

/** How many medal types the device supports, and the medals earned. */
class FcMedalAndSupport(val supportCount: Int, val medals: List<FcMedal>)
