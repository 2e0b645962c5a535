/*
 * Holds the decoded fields of one OTA item header, and reserved defaults to five zero bytes.
 */
package com.pritezo.fitcloud.sdk.v2.ota

data class OtaItemHeader(
    val itemLen: Int,
    val fileType: Int,
    val packType: String,
    val index: Int,
    val offset: Int,
    val size: Int,
    val storageAddr: Int,
    val version: Int,
    val nameLen: Int,
    val reserved: ByteArray = byteArrayOf(0, 0, 0, 0, 0),
    val name: String,
)
