package com.pritezo.fitcloud.sdk.v2.model.special.cricket

/** A running cricket match: both teams with runs/wickets/overs, and a short status line. */
class FcCricketLiveMatch(
    val matchId: Long,
    val team1: String,
    val team2: String,
    val team1Runs: Int,
    val team1Wickets: Int,
    val team1Overs: String?,
    val team2Runs: Int,
    val team2Wickets: Int,
    val team2Overs: String?,
    val status: String?,
)
