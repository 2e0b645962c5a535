/*
 * Exposes a device's special features over the connector as Rx streams, each method building
 * protocol packets or encoded groups and handing them to the connector. Methods gated by a feature
 * number check the device info held by configFeature first and return an error completable before
 * sending anything. Group-based setters run encoder output through one no-response group
 * operation. Query methods send a request and parse the reply's keyData through the private mapper
 * objects at the bottom. Peripheral requests arrive on the connector's message stream and are
 * filtered out of it.
 */
package com.pritezo.fitcloud.sdk.v2.features

import app.bluetooth.ByteUtils2
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.ability.base.PacketSender
import com.pritezo.fitcloud.sdk.internal.ability.base.UnsupportedCompletables
import com.pritezo.fitcloud.sdk.internal.adapter.FcGroupNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralData
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralRequest
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralResponse
import com.pritezo.fitcloud.sdk.v2.model.special.FcPhotovoltaicStation
import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketLiveMatch
import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketMatchResult
import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketUpcomingMatch
import com.pritezo.fitcloud.sdk.v2.operation.GgUserData
import com.pritezo.fitcloud.sdk.v2.operation.SetGgUserDataOperation
import com.pritezo.fitcloud.sdk.v2.protocol.group.CricketLiveMatchEncoder
import com.pritezo.fitcloud.sdk.v2.protocol.group.CricketMatchResultEncoder
import com.pritezo.fitcloud.sdk.v2.protocol.group.CricketUpcomingMatchEncoder
import com.pritezo.fitcloud.sdk.v2.protocol.group.PhotovoltaicStationEncoder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import org.json.JSONException
import org.json.JSONObject

internal class SpecialFeatureImpl(
    private val connector: FcConnectorImpl,
    private val configFeature: FcConfigFeature,
) : FcSpecialFeature {

    /**
     * Each subscriber gets connector messages narrowed to type 10002 carrying FcPeripheralRequest
     * data; the filter's type check is what lets the extractor cast without failing.
     */
    override fun observerPeripheralRequest(): Observable<FcPeripheralRequest> {
        return connector
            .observeMessage()
            .filter(PeripheralRequestFilter)
            .map(PeripheralRequestExtractor)
    }

    override fun setCricketLiveMatches(matches: List<FcCricketLiveMatch>?): Completable {
        // Returns before any encoding or sending when the device info marks feature 514 as
        // unsupported, so no packets reach a device without it.
        if (configFeature.deviceInfo.isUnSupportFeature(514)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        // Each encoded item contributes its packet to a single group operation; the emitted
        // elements are discarded, so callers only see completion or error.
        return CricketLiveMatchEncoder(matches)
            .encode()
            .map { it.packet }
            .let { FcGroupNoResponseOperation(it) }
            .let { connector.operation(it) }
            .ignoreElements()
    }

    /**
     * Feature-gated like the other cricket setters, using the same feature number 514.
     */
    override fun setCricketMatchesOrders(orderedMatchIds: List<Long>?): Completable {
        if (configFeature.deviceInfo.isUnSupportFeature(514)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        // Fixed 18-byte payload: bytes 0–7 hold the first id, byte 8 is 1, bytes 9–16 hold the
        // second id, byte 17 is 2. Only the first two ids are read; a null list or a missing entry
        // writes 0L, so a one-element list [42] leaves bytes 9–16 as the encoding of 0.
        val value = ByteArray(18)
        ByteUtils2.longToBytes(orderedMatchIds?.getOrNull(0) ?: 0L, true)
            .let { System.arraycopy(it, 0, value, 0, 8) }
        value[8] = 1
        ByteUtils2.longToBytes(orderedMatchIds?.getOrNull(1) ?: 0L, true)
            .let { System.arraycopy(it, 0, value, 9, 8) }
        value[17] = 2
        // The payload goes out through PacketSender with the same 2 and -72 values on every call.
        return PacketSender.sendPacket(
            2,
            -72,
            value,
            connector
        )
    }

    override fun setCricketMatchesResults(matches: List<FcCricketMatchResult>?): Completable {
        if (configFeature.deviceInfo.isUnSupportFeature(514)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return CricketMatchResultEncoder(matches)
            .encode()
            .map { it.packet }
            .let { FcGroupNoResponseOperation(it) }
            .let { connector.operation(it) }
            .ignoreElements()
    }

    override fun setCricketUpcomingMatches(matches: List<FcCricketUpcomingMatch>?): Completable {
        if (configFeature.deviceInfo.isUnSupportFeature(514)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return CricketUpcomingMatchEncoder(matches)
            .encode()
            .map { it.packet }
            .let { FcGroupNoResponseOperation(it) }
            .let { connector.operation(it) }
            .ignoreElements()
    }

    override fun setCustomAdvertising(values: ByteArray): Completable {
        // The size check throws IllegalArgumentException when the method is called, not through
        // the returned Completable, so callers must pass exactly 6 bytes.
        require(values.size == 6) { "values must be length 6" }
        return PacketSender.sendPacket(
            2,
            93,
            values,
            connector
        )
    }

    /**
     * Same path as the cricket setters, but gated on feature number 512.
     */
    override fun setPhotovoltaicStations(stations: List<FcPhotovoltaicStation>?): Completable {
        if (configFeature.deviceInfo.isUnSupportFeature(512)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        return PhotovoltaicStationEncoder(stations)
            .encode()
            .map { it.packet }
            .let { FcGroupNoResponseOperation(it) }
            .let { connector.operation(it) }
            .ignoreElements()
    }

    /**
     * The boolean and index arguments are not read; the same empty-payload packet is sent on every
     * call.
     */
    override fun deleteNotification(enabled: Boolean, index: Int): Completable {
        return PacketSender.sendPacket(
            2,
            -117,
            ByteArray(0),
            connector
        )
    }

    override fun dismissNotification(): Completable {
        return connector.sendNoResponse(
            FcProtocolPacket(
                2,
                -116,
            )
        )
    }

    /**
     * Sends the request packet and maps the reply with SnStringMapper, so a malformed reply
     * surfaces as FcFormatException through the Single.
     */
    override fun getDeviceSnInfo(): Single<String> {
        return connector
            .sendForResponse(
                FcProtocolPacket(2, -35),
                FcProtocolPacket(2, -34),
            )
            .map(SnStringMapper)
    }

    /**
     * Uses the same length-prefixed string parsing as the serial-number query, through
     * VersionStringMapper.
     */
    override fun getLieShengVersion(): Single<String> {
        return connector
            .sendForResponse(
                FcProtocolPacket(2, -43),
                FcProtocolPacket(2, -42),
            )
            .map(VersionStringMapper)
    }

    override fun setGgUserData(json: String): Single<Int> {
        // JSONObject parsing and getString run when the method is called; a missing key or bad
        // JSON throws JSONException, which is turned into Single.error instead of escaping the
        // call.
        return try {
            val jsonObj = JSONObject(json)
            val jsTitle = jsonObj.getString("title")
            val jsMsg = jsonObj.getString("msg")
            val jsTagArray = jsonObj.getJSONArray("")
            val tagList = ArrayList<GgUserData.GgUserTag>(jsTagArray.length())
            for (i in 0 until jsTagArray.length()) {
                jsTagArray.getJSONObject(i).run {
                    val url = getString("tagUrl")
                    val title = getString("tagTitle")
                    // A tag is dropped only when both its URL and title are empty; a tag with just
                    // one of them is kept.
                    if (url.isNullOrEmpty() && title.isNullOrEmpty()) {
                        //ignore
                    } else {
                        tagList.add(GgUserData.GgUserTag(url, title))
                    }
                }
            }
            val data = GgUserData(
                name = jsTitle,
                description = jsMsg,
                tags = tagList,
            )
            // singleOrError makes the result fail if the operation completes without emitting
            // exactly one value.
            SetGgUserDataOperation(data)
                .let { connector.operation(it) }
                .singleOrError()
        } catch (e: JSONException) {
            Single.error(e)
        }
    }

    override fun setGgUserInfo(json: String): Single<Int> {
        return try {
            val jsonObj = JSONObject(json)
            val jsName = jsonObj.getString("name")
            val jsOrgName = jsonObj.getString("eorgName")
            // An empty string contributes no bytes and a zero length; non-empty strings are
            // encoded as UTF-8 by toByteArray.
            val nameRaw = if (jsName.isNullOrEmpty()) null else jsName.toByteArray()
            val orgNameRaw = if (jsOrgName.isNullOrEmpty()) null else jsOrgName.toByteArray()
            val nameLen = nameRaw?.size ?: 0
            val orgNameLen = orgNameRaw?.size ?: 0
            // Layout is [nameLen, orgLen, name bytes, org bytes]; for name "Ann" and org "XY" the
            // array is 7 bytes: 3, 2, then the three name bytes, then the two org bytes.
            val packetBytes = ByteArray(2 + nameLen + orgNameLen)
            packetBytes[0] = nameLen.toByte()
            packetBytes[1] = orgNameLen.toByte()
            if (nameRaw != null && nameLen > 0) {
                System.arraycopy(nameRaw, 0, packetBytes, 2, nameLen)
            }
            if (orgNameRaw != null && orgNameLen > 0) {
                // The org bytes start right after the name bytes, at offset 2 + nameLen, so the
                // two copies never overlap.
                System.arraycopy(orgNameRaw, 0, packetBytes, 2 + nameLen, orgNameLen)
            }

            // The reply's first keyData byte is returned as an unsigned int through
            // UnsignedByteMapper.
            connector
                .sendForResponse(
                    FcProtocolPacket(8, 1, packetBytes),
                    FcProtocolPacket(8, 2),
                )
                .map(UnsignedByteMapper)
        } catch (e: JSONException) {
            Single.error(e)
        }
    }

    override fun setPeripheralData(data: FcPeripheralData): Completable {
        return connector.sendNoResponse(
            FcProtocolPacket(
                7,
                10,
                data.toBytes()
            )
        )
    }

    override fun setPeripheralResponse(response: FcPeripheralResponse): Completable {
        // The payload is a single byte from responseType; toByte keeps only its low 8 bits.
        return connector.sendNoResponse(
            FcProtocolPacket(
                7,
                9,
                byteArrayOf(response.responseType.toByte())
            )
        )
    }

    /**
     * Like deleteNotification, the arguments are not read and the payload is empty.
     */
    override fun setVibration(enabled: Boolean, index: Int): Completable {
        return PacketSender.sendPacket(
            2,
            -118,
            byteArrayOf(),
            connector
        )
    }

    private object PeripheralRequestFilter : Predicate<FcMessageInfo> {
        override fun test(t: FcMessageInfo): Boolean {
            return t.type == 10002 && t.data is FcPeripheralRequest
        }
    }

    private object PeripheralRequestExtractor : Function<FcMessageInfo, FcPeripheralRequest> {
        override fun apply(t: FcMessageInfo): FcPeripheralRequest {
            return t.data as FcPeripheralRequest
        }
    }

    /**
     * Reads a length-prefixed string: byte 0 is an unsigned length and the next len bytes are
     * decoded as UTF-8. For keyData [3, a, b, c, x] the result is "abc" and the trailing byte is
     * ignored.
     */
    private object SnStringMapper : Function<FcProtocolPacket, String> {
        override fun apply(t: FcProtocolPacket): String {
            val data = t.keyData
            if (data.isNullOrEmpty()) {
                throw FcFormatException(t)
            }
            val len = data[0].toUByte().toInt()
            // Rejects a length the data cannot hold: len 5 with only 4 bytes gives 6 > 4 and
            // throws FcFormatException rather than reading past the end.
            if (len + 1 > data.size) {
                throw FcFormatException(t)
            }
            return data.copyOfRange(1, 1 + len).decodeToString()
        }
    }

    /**
     * Identical parsing to SnStringMapper, kept as a separate object for the version query.
     */
    private object VersionStringMapper : Function<FcProtocolPacket, String> {
        override fun apply(t: FcProtocolPacket): String {
            val data = t.keyData
            if (data.isNullOrEmpty()) {
                throw FcFormatException(t)
            }
            val len = data[0].toUByte().toInt()
            if (len + 1 > data.size) {
                throw FcFormatException(t)
            }
            return data.copyOfRange(1, 1 + len).decodeToString()
        }
    }

    /**
     * Treats the first keyData byte as unsigned, so a raw byte of -1 maps to 255; empty or null
     * keyData throws FcFormatException.
     */
    private object UnsignedByteMapper : Function<FcProtocolPacket, Int> {
        override fun apply(packet: FcProtocolPacket): Int {
            val keyData = packet.keyData
            if (keyData.isNullOrEmpty()) {
                throw FcFormatException(packet)
            }
            return keyData[0].toUByte().toInt()
        }
    }
}
