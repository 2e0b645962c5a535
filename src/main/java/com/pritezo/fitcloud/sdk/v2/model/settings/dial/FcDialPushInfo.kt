package com.pritezo.fitcloud.sdk.v2.model.settings.dial

/** Dial push info: UI number and serial, the current dial, the screen shape and the dial slots. */
class FcDialPushInfo(
    val uiNum: Int,
    val uiSerial: String,
    val currentDialNum: Int,
    val shape: FcShape,
    val dialSpaces: List<FcDialSpace>,
) {
    override fun toString(): String = "FcDialPushInfo(ui=$uiNum/$uiSerial, current=$currentDialNum, shape=$shape, spaces=${dialSpaces.size})"
}
