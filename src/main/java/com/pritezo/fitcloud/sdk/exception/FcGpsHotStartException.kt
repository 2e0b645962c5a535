package com.pritezo.fitcloud.sdk.exception

/** GPS hot start (EPO) update failed at step [errorCode]. */
class FcGpsHotStartException(val errorCode: Int) : FcException("Gps hot start failed:$errorCode")
