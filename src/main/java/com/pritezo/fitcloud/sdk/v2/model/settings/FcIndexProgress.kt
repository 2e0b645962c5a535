package com.pritezo.fitcloud.sdk.v2.model.settings

/** Progress of a multi-item transfer: item [index] of [total], [progress] 0..100 within it. */
class FcIndexProgress(val index: Int, val total: Int, val progress: Int) {
    override fun toString(): String = "FcIndexProgress(index=$index, total=$total, progress=$progress)"
}
