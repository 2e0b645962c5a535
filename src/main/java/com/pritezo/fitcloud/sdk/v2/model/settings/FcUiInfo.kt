package com.pritezo.fitcloud.sdk.v2.model.settings

/** UI layout info: main page index, byte offset of the UI list, quick view bit map. */
class FcUiInfo(val mainDeviceIndex: Int, val byteOffset: Int, val quickViewBitMap: Int)
