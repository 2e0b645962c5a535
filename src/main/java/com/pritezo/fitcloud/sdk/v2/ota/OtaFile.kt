package com.pritezo.fitcloud.sdk.v2.ota

/** The image an OTA run sends: the whole file as read. */
class OtaFile {
    var data: ByteArray? = null
}
