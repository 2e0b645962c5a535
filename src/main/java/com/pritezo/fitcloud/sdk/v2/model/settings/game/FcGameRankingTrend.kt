/*
 * Carries one game's ranking: its game type, its rank, and a trend meant to hold DOWN, UNCHANGED
 * or UP from Trend.
 */
package com.pritezo.fitcloud.sdk.v2.model.settings.game

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class FcGameRankingTrend(
    /**
     * Game type
     */
    val gameType: Int,

    /**
     * Game rank
     */
    val ranking: Int,

    /**
     * Ranking change
     */
    @Trend
    val trend: Int,
) {
    /**
     * BINARY retention keeps Trend out of reflection, so it only marks intended values and any Int
     * is still accepted as the trend.
     */
    @Retention(AnnotationRetention.BINARY)
    annotation class Trend {
        companion object {
            /**
             * 0: down
             */
            const val DOWN = 0

            /**
             * 1: unchanged
             */
            const val UNCHANGED = 1

            /**
             * 2: up
             */
            const val UP = 2
        }
    }
}
