/*
 * Reads and writes the device's contact list and its emergency contacts. Feature 271 gates the
 * regular list and feature 538 gates reading emergency contacts; when the device reports a feature
 * unsupported, the call fails with FcUnSupportFeatureException. Both list-writing methods share
 * nextSetAllowedTime. Each completed write sets it ahead by 20 ms per contact, and the next write
 * first waits out what remains, for at most 2 s. Emergency contacts use a flat byte layout that is
 * parsed on read and built on write: an enabled flag, a count, and then each contact's
 * length-prefixed name and number.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base

import com.pritezo.fitcloud.sdk.apis.ability.base.FcContactsAbility
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.adapter.FcGroupNoResponseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import com.pritezo.fitcloud.sdk.internal.sendForResponse
import com.pritezo.fitcloud.sdk.v2.features.ConfigFeature
import com.pritezo.fitcloud.sdk.v2.model.config.isUnSupportFeature
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContacts
import com.pritezo.fitcloud.sdk.v2.model.settings.FcContactsEmergency
import com.pritezo.fitcloud.sdk.v2.model.settings.FcIndexProgress
import com.pritezo.fitcloud.sdk.v2.operation.RequestContactsOperation
import com.pritezo.fitcloud.sdk.v2.operation.SetContactsOperation
import com.pritezo.fitcloud.sdk.v2.protocol.ProtocolPackets
import com.pritezo.fitcloud.sdk.v2.protocol.group.ContactsEncoder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import logging.Logger
import java.util.ArrayList
import java.util.concurrent.TimeUnit

internal class ContactsAbilityImpl(
    private val connector: FcConnectorImpl,
    private val configFeature: ConfigFeature,
) : FcContactsAbility {

    // Time until which the device is still busy with the previously written contacts
    private var nextSetAllowedTime: Long = 0

    override fun getContactsMaxNumber(): Int {
        return configFeature.featureState().distance(configFeature.deviceInfo)
    }

    override fun requestContacts(): Single<List<FcContacts>> {
        if (configFeature.deviceInfo.isUnSupportFeature(271)) {
            return UnsupportedSingles.errorSingle("error(FcUnSupportFeatureException())")
        }
        // singleOrError needs the operation to emit exactly one list. An empty stream or a second
        // item fails the Single.
        return connector.operation(RequestContactsOperation()).singleOrError()
    }

    override fun requestContactsEmergency(): Single<FcContactsEmergency> {
        if (configFeature.deviceInfo.isUnSupportFeature(538)) {
            return UnsupportedSingles.errorSingle("error(FcUnSupportFeatureException())")
        }
        return sendForResponse(
            connector,
            FcProtocolPacket(2, -40),
            FcProtocolPacket(2, -39),
        ).map(ContactsEmergencyMapper)
    }

    private object ContactsEmergencyMapper : Function<FcProtocolPacket, FcContactsEmergency> {
        override fun apply(t: FcProtocolPacket): FcContactsEmergency {
            return parseContactsEmergency(t)
        }

        private fun parseContactsEmergency(packet: FcProtocolPacket): FcContactsEmergency {
            val data = packet.keyData
            if (data == null || data.size < 2) {
                throw FcFormatException(packet)
            }
            val enabled = data[0].toInt() == 0x01
            // Masking reads the count as unsigned, in the range 0..255.
            val count = data[1].toInt() and 0xFF
            // A count of zero yields a null list, not an empty one.
            val contactsList: ArrayList<FcContacts>? = if (count > 0) {
                val contactsList = arrayListOf<FcContacts>()
                var index = 2
                // Reads exactly count entries. For example, [1, 1, 3, 'A', 'n', 'n', 2, '1', '2']
                // gives enabled with one contact, "Ann" and "12". If the payload is shorter than
                // its length bytes claim, an index exception is thrown and fails the Single.
                while (contactsList.size < count) {
                    val nameLength = data[index++].toInt() and 0xFF
                    val name = String(data, index, nameLength)
                    index += nameLength
                    val numberLength = data[index++].toInt() and 0xFF
                    val number = String(data, index, numberLength)
                    index += numberLength
                    contactsList.add(FcContacts(name, number))
                }
                contactsList
            } else {
                null
            }
            return FcContactsEmergency(enabled, contactsList)
        }
    }

    override fun setContacts(contacts: List<FcContacts>?): Completable {
        if (configFeature.deviceInfo.isUnSupportFeature(271)) {
            return UnsupportedCompletables.errorCompletable("error(FcUnSupportFeatureException())")
        }
        // The whole list is encoded into one packet group. ignoreElements waits only for the
        // operation to complete.
        val operation = FcGroupNoResponseOperation(ProtocolPackets.setContacts(contacts))
        val completable = connector.operation(operation).ignoreElements()
        // The delay is computed when the method is called, not when the result is subscribed. For
        // example, a 50-contact write that finished at T sets the mark to T+1000, so a call at
        // T+300 waits 700 ms. A 200-contact write would give 4000 ms, which is capped to 2000.
        val delay = (nextSetAllowedTime - System.currentTimeMillis()).coerceAtMost(2000L)
        Logger.log("setContacts delay:$delay")
        return (if (delay > 0) {
            Completable.timer(delay, TimeUnit.MILLISECONDS).andThen(completable)
        } else {
            completable
        }).doOnComplete {
            // The mark moves only on successful completion, so a failed write leaves the previous
            // value. A null list counts as zero contacts.
            nextSetAllowedTime = System.currentTimeMillis() + (contacts?.size ?: 0) * 20
        }
    }

    override fun setContactsProgress(contacts: List<FcContacts>?): Observable<FcIndexProgress> {
        if (configFeature.deviceInfo.isUnSupportFeature(271)) {
            return Observable.error(FcUnSupportFeatureException())
        }
        val commands = ContactsEncoder(
            contacts,
            configFeature.deviceInfo.isSupportFeature(525)
        ).encode()
        val observable = connector.operation(SetContactsOperation(commands))
        val delay = (nextSetAllowedTime - System.currentTimeMillis()).coerceAtMost(2000L)
        Logger.log("setContacts delay:$delay")
        return (if (delay > 0) {
            Completable.timer(delay, TimeUnit.MILLISECONDS).andThen(observable)
        } else {
            observable
        }).doOnComplete {
            nextSetAllowedTime = System.currentTimeMillis() + (contacts?.size ?: 0) * 20
        }
    }

    override fun setContactsEmergency(emergency: FcContactsEmergency): Completable {
        var data: ByteArray
        val contactsArray = emergency.list?.map { encodeContact(it) }
        // A null or empty list both encode to the two bytes [flag, 0].
        if (contactsArray != null && contactsArray.isNotEmpty()) {
            val contactsSize = contactsArray.sumOf { it.size }
            data = ByteArray(2 + contactsSize)
            data[0] = (if (emergency.isEnabled) 0x01 else 0x00).toByte()
            // The count is stored in one byte, so 256 contacts would be written as 0.
            data[1] = (contactsArray.size).toByte()

            var index = 2
            contactsArray.forEach {
                System.arraycopy(it, 0, data, index, it.size)
                index += it.size
            }
        } else {
            data = byteArrayOf((if (emergency.isEnabled) 0x01 else 0x00).toByte(), 0x00)
        }
        // The encoded bytes go out as packet (2, -41).
        return PacketSender.sendPacket(2, -41, data, connector)
    }

    /**
     * Each contact becomes a length byte and the UTF-8 name, cut to 32 bytes, followed by a length
     * byte and the number, cut to 20 bytes. For example, "Ann" and "12" become [3, 'A', 'n', 'n',
     * 2, '1', '2']. Cutting by bytes can split a multi-byte character.
     */
    private fun encodeContact(data: FcContacts): ByteArray {
        val nameData = data.name.toByteArray()
        val nameLength = nameData.size.coerceAtMost(32)
        val numberData = data.number.toByteArray()
        val numberLength = numberData.size.coerceAtMost(20)
        val msgData = ByteArray(1 + nameLength + 1 + numberLength)
        var offset = 0
        msgData[offset] = nameLength.toByte()
        offset += 1
        System.arraycopy(nameData, 0, msgData, offset, nameLength)
        offset += nameLength
        msgData[offset] = numberLength.toByte()
        offset += 1
        System.arraycopy(numberData, 0, msgData, offset, numberLength)
        return msgData
    }
}
