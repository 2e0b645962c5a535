package com.pritezo.wearkit.base.download

/**
 * Carries a percent that is -1 when the total is unknown; the downloaded file comes only with 100.
 */
class Progress<D>(val percent: Int, val data: D? = null) {
    companion object
}
