/*
 * Holds one protocol packet together with its group id and index.
 */
package com.pritezo.fitcloud.sdk.v2.protocol.group

import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket

class GroupPacketInfo(val packet: FcProtocolPacket,
                      val groupId: Int,
                      val index: Int)
