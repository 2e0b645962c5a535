package com.pritezo.fitcloud.sdk.v2.model.message

/** The watch asks the phone to send an SMS: recipient name/number and text. */
class FcSendSms(val name: String, val text: String) {
    override fun toString(): String = "FcSendSms(name=$name, text=$text)"
}
