package com.pritezo.fitcloud.sdk.v2.model.message

/**
 * One message from the device: [type] names it (e.g. 41 config changed, 91 battery, 10001 classic
 * MAC address), [data] carries its value when it has one.
 */
class FcMessageInfo @JvmOverloads constructor(
    val type: Int,
    val data: Any? = null,
) {
    override fun toString(): String = "FcMessageInfo(type=$type, data=$data)"
}
