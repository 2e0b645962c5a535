package com.pritezo.fitcloud.sdk.v2.model.navi

/** Kind of route being navigated. */
enum class FcNaviType {
    BIKE,
    ELECTRIC,
    WALK,
}
