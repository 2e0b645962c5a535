package com.pritezo.fitcloud.sdk.v2.features

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** True when the array is null or has no bytes; a false result smart-casts the array to non-null. */
@OptIn(ExperimentalContracts::class)
fun ByteArray?.isNullOrEmpty(): Boolean {
    contract {
        returns(false) implies (this@isNullOrEmpty != null)
    }
    return this == null || this.isEmpty()
}
