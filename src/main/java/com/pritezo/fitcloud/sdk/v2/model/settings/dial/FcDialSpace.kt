package com.pritezo.fitcloud.sdk.v2.model.settings.dial

/** One dial slot: its number, the bin flag to push to, the space size in bytes and the dial installed. */
class FcDialSpace(val dialNum: Int, val binFlag: Byte, val spaceSize: Int, val dialType: Int = 0)
