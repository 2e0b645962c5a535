package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.internal.adapter.FcAbsResponseOperation
import com.pritezo.fitcloud.sdk.internal.protocol.FcProtocolPacket
import kotlin.math.roundToInt

/**
 * Sends the user's body data, `(0x02, 0x05)` `[sex: 1 male][age][height cm][weight 0.1 kg:2]`,
 * no reply. The values are kept between connections; [updateUserInfo] tells whether they changed.
 */
internal class UserInfoOperation : FcAbsResponseOperation<Unit>() {

    @Volatile
    private var sex = true

    @Volatile
    private var age = 20

    @Volatile
    private var height = 170f

    @Volatile
    private var weight = 60f

    private var initialized = false

    /** Stores the values; true when they differ from the stored ones (or none were stored). */
    @Synchronized
    fun updateUserInfo(sex: Boolean, age: Int, height: Float, weight: Float): Boolean {
        val changed = !initialized || this.sex != sex || this.age != age || this.height != height || this.weight != weight
        this.sex = sex
        this.age = age
        this.height = height
        this.weight = weight
        initialized = true
        return changed
    }

    override fun getSend(): FcProtocolPacket {
        val w = (weight * 10).roundToInt().coerceIn(0, 0xFFFF)
        return FcProtocolPacket(
            0x02, KEY_USER_INFO,
            byteArrayOf(
                (if (sex) 1 else 0).toByte(),
                age.coerceIn(0, 255).toByte(),
                height.roundToInt().coerceIn(0, 255).toByte(),
                (w shr 8).toByte(), w.toByte(),
            )
        )
    }

    override fun getReceive(): FcProtocolPacket? = null

    companion object {
        const val KEY_USER_INFO = 0x05
    }
}
