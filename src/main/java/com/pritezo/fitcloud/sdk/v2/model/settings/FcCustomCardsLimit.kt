package com.pritezo.fitcloud.sdk.v2.model.settings

/** How many custom cards the watch holds and the longest content (bytes) it takes. */
class FcCustomCardsLimit(val maxCount: Int, val contentLimit: Int, val ids: List<Int> = emptyList())
