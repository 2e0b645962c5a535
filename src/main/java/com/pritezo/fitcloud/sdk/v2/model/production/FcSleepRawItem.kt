package com.pritezo.fitcloud.sdk.v2.model.production

/** A raw sleep sample of the production test: time (ms) and the motion value. */
class FcSleepRawItem(val timestamp: Long, val value: Int)
