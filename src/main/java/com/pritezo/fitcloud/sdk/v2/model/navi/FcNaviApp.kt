package com.pritezo.fitcloud.sdk.v2.model.navi

/** Navigation app running on the phone. */
enum class FcNaviApp {
    BAI_DU,
    GAO_DE,
}
