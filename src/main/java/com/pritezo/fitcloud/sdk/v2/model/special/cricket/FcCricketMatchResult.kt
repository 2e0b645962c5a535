package com.pritezo.fitcloud.sdk.v2.model.special.cricket

/** A finished cricket match: teams, final scores, the result line and the end time (ms). */
class FcCricketMatchResult(
    val matchId: Long,
    val team1: String,
    val team2: String,
    val team1Score: String?,
    val team2Score: String?,
    val result: String?,
    val timestamp: Long,
)
