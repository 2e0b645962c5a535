package com.pritezo.fitcloud.sdk.v2.features

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.v2.model.special.FcExerciseGoal
import com.pritezo.fitcloud.sdk.v2.protocol.exerciseGoal
import io.reactivex.rxjava3.functions.Function

object ExerciseGoalParser : Function<FcProtocolPacket, FcExerciseGoal> {

    override fun apply(packet: FcProtocolPacket): FcExerciseGoal {
        // All decoding is in the exerciseGoal extension; this object adapts it to an RxJava
        // Function.
        return packet.exerciseGoal
    }
}
