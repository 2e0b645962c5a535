/*
 * Reads fields from the 1024-byte header at the start of an OTA file image, and splits the image
 * into header and payload. Each field is decoded little-endian from a fixed byte offset, so
 * callers must pass the whole file bytes rather than the payload.
 */
package com.pritezo.fitcloud.sdk.v2.ota

import android.content.Context
import android.net.Uri

import com.pritezo.fitcloud.sdk.v2.utils.ByteUtils

object OtaFileParser {
    fun readFileType(ota: ByteArray): Int {
        return ByteUtils.bytes2IntLittle(ByteUtils.subBytes(ota, 12, 4))
    }

    fun readStorageAddr(ota: ByteArray): Int {
        return ByteUtils.byteToShortLittle(ByteUtils.subBytes(ota, 20, 4)).toInt()
    }

    /**
     * Returns null when the content resolver yields no stream. Otherwise it reads the whole file
     * into memory, and use closes the stream afterwards.
     */
    fun readFileBytes(uri: Uri, context: Context): ByteArray? {
        return context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }

    /**
     * 读取头文件指定的本文件长度（包含头文件的1024字节）
     */
    fun readTotalLength(ota: ByteArray): Int {
        return ByteUtils.bytes2IntLittle(ByteUtils.subBytes(ota, 16, 4))
    }

    /**
     * 获取 该OTA 文件 item 的 总大小
     */
    fun readSize(ota: ByteArray): Int {
        return ByteUtils.bytes2IntLittle(ByteUtils.subBytes(ota, 24, 4))
    }

    /**
     * 获取当前Ota文件name的长度
     */
    fun readNameLength(ota: ByteArray): Int {
        return ByteUtils.byteToShortLittle(ByteUtils.subBytes(ota, 10, 2)).toInt()
    }

    /**
     * 获取flags
     */
    fun readFlags(ota: ByteArray): Int {
        return ByteUtils.byteToShortLittle(ByteUtils.subBytes(ota, 28, 2)).toInt()
    }

    fun readReservedLength(ota: ByteArray): Int {
        return ByteUtils.byteToShortLittle(ByteUtils.subBytes(ota, 30, 2)).toInt()
    }

    fun readVersion(ota: ByteArray): Short {
        return ByteUtils.byteToShortLittle(ByteUtils.subBytes(ota, 16, 2))
    }

    fun getPayload(ota: ByteArray): ByteArray {
        // Everything after the first 1024 bytes; for example, a 5000-byte file gives a 3976-byte
        // payload.
        return ByteUtils.subBytes(ota, 1024, ota.size - 1024)
    }

    fun getHeaderBlock(ota: ByteArray): ByteArray {
        // The first 1024 bytes, which hold every field the read methods decode.
        return ByteUtils.subBytes(ota, 0, 1024)
    }
}
