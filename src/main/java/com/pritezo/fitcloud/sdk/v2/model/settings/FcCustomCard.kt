package com.pritezo.fitcloud.sdk.v2.model.settings

/** A custom text card shown on the watch, in slot [id]. */
class FcCustomCard(val id: Int, val title: String, val content: String)
