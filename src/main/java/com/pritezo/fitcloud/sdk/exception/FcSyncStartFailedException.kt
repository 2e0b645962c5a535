package com.pritezo.fitcloud.sdk.exception

/** The device refused to start a sync; [reason] is its start flag byte. */
class FcSyncStartFailedException(val reason: Int) : FcException("Sync start failed:$reason")
