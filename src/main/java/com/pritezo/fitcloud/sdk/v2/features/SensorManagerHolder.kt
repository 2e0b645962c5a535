/*
 * Reads a byte array as type-length-value items, advancing a shared position cursor with each
 * read.
 */
package com.pritezo.fitcloud.sdk.v2.features

internal class SensorManagerHolder(val data: ByteArray) {

    var position = 0

    /**
     * The item is consumed even when its type doesn't match, so each call moves on.
     */
    fun find(type: Byte): ContactAdapter? {
        val item = readItem()
        return if (item?.type == type) item else null
    }

    fun readItem(): ContactAdapter? {
        if (position >= data.size) {
            return null
        }
        val type = data[position++]
        if (position >= data.size) {
            return null
        }
        val length = data[position++].toInt() and 0xff
        var item: ContactAdapter? = null
        // A zero length or an overrunning payload gives null, but position still advances past it.
        if (length > 0 && data.size >= position + length) {
            item = ContactAdapter(type, ByteArray(length).apply {
                System.arraycopy(data, position, this, 0, length)
            })
        }
        position += length
        return item
    }
}
