package com.pritezo.fitcloud.sdk.v2.model.settings.dial

/** Screen of the device: display format and shape. */
class FcLcdShape(val displayFormat: Int, val shape: FcShape)
