package com.pritezo.fitcloud.sdk.internal.protocol

/**
 * L2 packet: command id, key id and optional key data.
 *
 * On the wire it is one [ProtocolMessage] whose type is [cmdId], holding one [ProtocolFrame]
 * whose type is [keyId] and whose payload is [keyData]: `[cmd][ver][key][len:2 BE][keyData]`.
 */
class FcProtocolPacket @JvmOverloads constructor(
    val cmdId: Byte,
    val keyId: Byte,
    val keyData: ByteArray? = null,
) {
    @JvmOverloads
    constructor(cmdId: Int, keyId: Int, keyData: ByteArray? = null) : this(cmdId.toByte(), keyId.toByte(), keyData)

    /** Same command and key (the payload is not compared). */
    fun match(other: FcProtocolPacket?): Boolean {
        return other != null && cmdId == other.cmdId && keyId == other.keyId
    }

    fun match(cmdId: Int, keyId: Int): Boolean {
        return this.cmdId == cmdId.toByte() && this.keyId == keyId.toByte()
    }

    /** L2 bytes of this packet. */
    fun toBytes(): ByteArray {
        return ProtocolMessage.build(cmdId, ProtocolFrame.build(keyId, keyData))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FcProtocolPacket) return false
        return cmdId == other.cmdId && keyId == other.keyId &&
            (keyData?.contentEquals(other.keyData ?: return false) ?: (other.keyData == null))
    }

    override fun hashCode(): Int {
        return (cmdId.toInt() * 31 + keyId.toInt()) * 31 + (keyData?.contentHashCode() ?: 0)
    }

    override fun toString(): String {
        val data = keyData?.joinToString("") { String.format("%02X", it) } ?: "null"
        return String.format("FcProtocolPacket[cmd:0x%02X key:0x%02X data:%s]", cmdId, keyId, data)
    }

    companion object {
        /**
         * Parses the L2 bytes of one message: every frame becomes one packet with the message's
         * command id.
         */
        @JvmStatic
        fun parse(bytes: ByteArray): List<FcProtocolPacket> {
            val message = ProtocolMessage.parse(bytes) ?: return emptyList()
            return message.frames.map { FcProtocolPacket(message.type, it.type, it.payload) }
        }
    }
}
