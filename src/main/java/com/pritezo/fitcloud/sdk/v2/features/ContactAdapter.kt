/*
 * Holds one decoded item: its type byte and its payload bytes.
 */
package com.pritezo.fitcloud.sdk.v2.features

internal class ContactAdapter(val type: Byte, val data: ByteArray)
