/*
 * Turns each live cricket match into one byte item for GroupEncoder, passing it 0xB6 and 1. Fields
 * are written in the order the device parses them.
 */
package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketLiveMatch
import java.io.ByteArrayOutputStream

/** Item: `[matchId:8][team1][team2][runs1:2][wickets1][overs1][runs2:2][wickets2][overs2][status]`. */
class CricketLiveMatchEncoder(matches: List<FcCricketLiveMatch>?) :
    GroupEncoder<FcCricketLiveMatch>(matches, 0xB6, 1) {

    override fun encodeItem(out: ByteArrayOutputStream, item: FcCricketLiveMatch) {
        writeInt(out, item.matchId, 8)
        writeText(out, item.team1)
        writeText(out, item.team2)
        writeInt(out, item.team1Runs.toLong(), 2)
        out.write(item.team1Wickets)
        // Both overs fields pass an extra 16 to writeText, unlike names and status.
        writeText(out, item.team1Overs, 16)
        writeInt(out, item.team2Runs.toLong(), 2)
        out.write(item.team2Wickets)
        writeText(out, item.team2Overs, 16)
        writeText(out, item.status)
    }
}
