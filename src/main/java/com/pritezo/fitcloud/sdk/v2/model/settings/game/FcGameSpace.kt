package com.pritezo.fitcloud.sdk.v2.model.settings.game

/** Space of one game on the device: game type, space size in bytes, bin flag, skin count. */
class FcGameSpace(val gameType: Int, val spaceSize: Int, val binFlag: Byte, val skinNum: Int)
