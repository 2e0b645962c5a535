/*
 * Turns each upcoming cricket match into one byte item for GroupEncoder, passing it 0xB5 and 3.
 */
package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketUpcomingMatch
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import java.io.ByteArrayOutputStream

/** Item: `[matchId:8][team1][team2][start:4 packed][venue]`. */
class CricketUpcomingMatchEncoder(matches: List<FcCricketUpcomingMatch>?) :
    GroupEncoder<FcCricketUpcomingMatch>(matches, 0xB5, 3) {

    override fun encodeItem(out: ByteArrayOutputStream, item: FcCricketUpcomingMatch) {
        writeInt(out, item.matchId, 8)
        writeText(out, item.team1)
        writeText(out, item.team2)
        // The start goes out as 4-byte packed local time, between the team names and the venue.
        out.write(AuthPackets.encodeTimestamp(item.startTime), 0, 4)
        writeText(out, item.venue)
    }
}
