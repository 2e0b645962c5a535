package com.pritezo.fitcloud.sdk.internal.operation

/** Priority of an operation in the queue: higher runs first, same priority keeps queue order. */
class FcPriority private constructor(val priority: Int) {

    override fun toString(): String = "FcPriority($priority)"

    companion object {
        @JvmStatic
        val HIGH = FcPriority(100)

        @JvmStatic
        val NORMAL = FcPriority(50)

        @JvmStatic
        val LOW = FcPriority(0)
    }
}
