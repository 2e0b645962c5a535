/*
 * Turns each finished cricket match into one byte item for GroupEncoder, passing it 0xB7 and 2,
 * with fields in wire order.
 */
package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketMatchResult
import com.pritezo.fitcloud.sdk.v2.protocol.AuthPackets
import java.io.ByteArrayOutputStream

/** Item: `[matchId:8][team1][team2][score1][score2][result][time:4 packed]`. */
class CricketMatchResultEncoder(matches: List<FcCricketMatchResult>?) :
    GroupEncoder<FcCricketMatchResult>(matches, 0xB7, 2) {

    override fun encodeItem(out: ByteArrayOutputStream, item: FcCricketMatchResult) {
        writeInt(out, item.matchId, 8)
        writeText(out, item.team1)
        writeText(out, item.team2)
        writeText(out, item.team1Score, 32)
        writeText(out, item.team2Score, 32)
        writeText(out, item.result)
        // The time is the 4-byte packed local time from encodeTimestamp, not seconds.
        out.write(AuthPackets.encodeTimestamp(item.timestamp), 0, 4)
    }
}
