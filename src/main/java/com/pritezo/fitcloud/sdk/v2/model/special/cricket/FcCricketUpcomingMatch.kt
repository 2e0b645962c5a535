package com.pritezo.fitcloud.sdk.v2.model.special.cricket

/** A coming cricket match: teams, start time (ms) and venue. */
class FcCricketUpcomingMatch(
    val matchId: Long,
    val team1: String,
    val team2: String,
    val startTime: Long,
    val venue: String?,
)
