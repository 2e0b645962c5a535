/*
 * Reports and reads the device's sport state. Support is judged from the device project string,
 * live changes come from connector messages, and a one-off read sends a request packet and maps
 * the reply.
 */
package com.pritezo.fitcloud.sdk.internal.ability.data

import com.pritezo.fitcloud.sdk.apis.ability.data.FcSportAbility
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.adapter.FcSingleResponseOperation
import com.pritezo.fitcloud.sdk.internal.executeSingleResponse
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

internal class SportAbility(
    private val connector: FcConnectorImpl
) : FcSportAbility {

    override fun isSupportSportState(): Boolean {
        return connector.configFeature().deviceInfo.project == "000000008004"
    }

    override fun observeSportState(): Observable<Int> {
        // Message type 10007 carries sport state changes
        return connector.observeMessage()
            .filter { it.type == 10007 }
            .map { it.data as? Int ?: 0 }
    }

    override fun requestSportState(): Single<Int> {
        return executeSingleResponse(
            connector,
            FcSingleResponseOperation(
                FcProtocolPacket(2, -23),
                FcProtocolPacket(2, -22)
            )
        ).map { response ->
            val keyData = response.keyData
            // The state is the third key byte read unsigned, so a byte of -1 gives 255; missing
            // key data or fewer than three bytes gives 0.
            if (keyData != null && keyData.size >= 3) {
                keyData[2].toInt().and(0xFF)
            } else {
                0
            }
        }
    }
}
