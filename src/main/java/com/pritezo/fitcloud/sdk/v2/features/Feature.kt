package com.pritezo.fitcloud.sdk.v2.features

/** A feature the connector owns and releases together with itself. */
interface Feature {
    fun release()
}
