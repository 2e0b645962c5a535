package com.pritezo.fitcloud.sdk.v2.model.settings

import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape

/** Shapes of the three album image slots. */
class FcAlbumShape(val shape1: FcShape, val shape2: FcShape, val shape3: FcShape)
