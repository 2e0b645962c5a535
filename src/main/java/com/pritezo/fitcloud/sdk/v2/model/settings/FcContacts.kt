package com.pritezo.fitcloud.sdk.v2.model.settings

/** A contact pushed to the device. */
data class FcContacts(val name: String, val number: String)
