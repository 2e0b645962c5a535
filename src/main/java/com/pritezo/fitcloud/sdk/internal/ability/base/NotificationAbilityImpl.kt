/*
 * Turns app and phone notifications into message packets and sends them to the device without
 * waiting for a reply. Both send methods follow the same path: text is chosen up front, the packet
 * is built by PacketFactory on the computation scheduler when the Completable is subscribed, and
 * sendNoResponse delivers it through the connector. The device flags that decide text layout and
 * compat mode are read from ConfigFeature. isSupportNotification prefers the feature state's extra
 * key bytes and uses deviceInfo only when those bytes are absent.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base

import app.bluetooth.BitUtils
import com.pritezo.fitcloud.sdk.apis.ability.base.FcNotificationAbility
import com.pritezo.fitcloud.sdk.internal.FcConnectorImpl
import com.pritezo.fitcloud.sdk.internal.sendNoResponse
import com.pritezo.fitcloud.sdk.v2.features.ConfigFeature
import com.pritezo.fitcloud.sdk.v2.features.PacketFactory
import com.pritezo.fitcloud.sdk.v2.model.message.FcAppType
import com.pritezo.fitcloud.sdk.v2.model.message.FcMessageInfo
import com.pritezo.fitcloud.sdk.v2.model.message.FcTelephonyType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

internal class NotificationAbilityImpl(
        private val connector: FcConnectorImpl,
        private val configFeature: ConfigFeature,
) : FcNotificationAbility {

    /**
     * When the feature state carries extra key bytes, support is the bit at `type` read through
     * BitUtils.getBitAt with the last byte index. Otherwise the answer comes from deviceInfo.
     */
    override fun isSupportNotification(type: Int): Boolean {
        val keyData = configFeature.featureState().getExtra()
        return if (keyData == null) {
            configFeature.deviceInfo.isSupportNotification(type)
        } else {
            BitUtils.getBitAt(keyData, keyData.size - 1, type)
        }
    }

    override fun sendAppNotification(
            @FcAppType type: Int,
            title: String?,
            content: String?,
            subtitle: String?
    ): Completable {
        var finalTitle: String? = null
        var finalContent: String? = null
        // Separate-field layout applies to type 4 or when feature 543 is reported. The title
        // passes through unchanged and content falls back to subtitle. With title "A", content ""
        // and subtitle "S", the device gets title "A" and content "S". With an empty title,
        // subtitle wins over content.
        val isSupportFields = type == 4 || configFeature.deviceInfo.isSupportFeature(543)
        if (isSupportFields) {
            finalTitle = title
            finalContent = if (title.isNullOrEmpty()) {
                if (subtitle.isNullOrEmpty()) content else subtitle
            } else {
                if (content.isNullOrEmpty()) subtitle else content
            }
        } else {
            // Single-field layout puts everything into content. Title "A" with content "B" gives
            // "A:B". If either one is empty, a non-empty subtitle is used. Otherwise the non-empty
            // one is used, so title "A" with empty content and subtitle gives "A".
            finalContent = if (title.isNullOrEmpty() || content.isNullOrEmpty()) {
                if (subtitle.isNullOrEmpty()) {
                    if (title.isNullOrEmpty()) {
                        content
                    } else {
                        title
                    }
                } else {
                    subtitle
                }
            } else {
                "$title:$content"
            }
        }

        // Nothing to display, so the call completes without sending any packet.
        if (finalTitle.isNullOrEmpty() && finalContent.isNullOrEmpty()) {
            return Completable.complete()
        }
        // Feature 267 is read lazily, at subscription, so a device info update made between the
        // call and the subscription is still honoured.
        return Single.fromCallable {
            val isCompatMode = configFeature.deviceInfo.isSupportFeature(267)
            PacketFactory.createMessagePacket(type, finalTitle, finalContent, isCompatMode)
        }
                .subscribeOn(Schedulers.computation())
                .flatMapCompletable { sendNoResponse(connector, it) }
    }

    override fun sendTelephonyNotification(
            @FcTelephonyType type: Int,
            phoneNumber: String,
            contactName: String?
    ): Completable {
        return Single.fromCallable {
            val isCompatMode = configFeature.deviceInfo.isSupportFeature(267)
            // The contact name is preferred over the number, and the content field is always null
            // for calls.
            PacketFactory.createMessagePacket(type, if (contactName.isNullOrEmpty()) phoneNumber else contactName, null, isCompatMode)
        }
                .subscribeOn(Schedulers.computation())
                .flatMapCompletable { sendNoResponse(connector, it) }
                .doOnComplete {
                    // This extra message info goes out only after the packet send completes
                    // successfully, and only for telephony type 1.
                    if (type == 1) {
                        connector.sendMessageInfo(FcMessageInfo(23))
                    }
                }
    }
}
