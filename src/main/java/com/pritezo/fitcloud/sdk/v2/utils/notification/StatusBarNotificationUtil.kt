package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.app.Notification
import android.os.Bundle
import android.os.Parcelable

/**
 * Extracts the text shown for a notification from its extras.
 *
 * The keys given to [parserNotification] are indices of [KEYS]:
 * 0 text, 2 title, 8 big title, 10 big text, 11 latest message (messaging style),
 * 20 conversation title, 22 latest text line (inbox style).
 */
object StatusBarNotificationUtil {

    private const val KEY_MESSAGES = 11
    private const val KEY_TEXT_LINES = 22

    private val KEYS = mapOf(
        0 to Notification.EXTRA_TEXT,
        2 to Notification.EXTRA_TITLE,
        8 to Notification.EXTRA_TITLE_BIG,
        10 to Notification.EXTRA_BIG_TEXT,
        KEY_MESSAGES to Notification.EXTRA_MESSAGES,
        20 to Notification.EXTRA_CONVERSATION_TITLE,
        KEY_TEXT_LINES to Notification.EXTRA_TEXT_LINES,
    )

    private val WECHAT_COUNT_PREFIX = Regex("^\\[\\d+条]")

    private fun isGroupSummary(notification: Notification): Boolean {
        return notification.flags and Notification.FLAG_GROUP_SUMMARY != 0
    }

    /**
     * The value of one key. For messages and text lines this is the latest entry; with
     * [withSender] a message is prefixed by its sender and [separator].
     */
    private fun valueOf(extras: Bundle, key: Int, withSender: Boolean, separator: String?): String? {
        val name = KEYS[key] ?: return null
        return when (key) {
            KEY_MESSAGES -> {
                @Suppress("DEPRECATION")
                val messages: Array<Parcelable>? = extras.getParcelableArray(name)
                val last = messages?.lastOrNull() as? Bundle ?: return null
                val text = last.getCharSequence("text")?.toString()
                if (text.isNullOrEmpty()) return null
                val sender = last.getCharSequence("sender")?.toString()
                if (withSender && !sender.isNullOrEmpty()) sender + (separator ?: ": ") + text else text
            }
            KEY_TEXT_LINES -> extras.getCharSequenceArray(name)?.lastOrNull { !it.isNullOrEmpty() }?.toString()
            else -> extras.getCharSequence(name)?.toString()
        }
    }

    /**
     * @param titleKey key of the title put before the content, 0 for none
     * @param contentKeys keys tried in order; the first non-empty value is the content
     * @param withSender prefix the latest message with its sender
     * @param separator between title (or sender) and content; null: a new line
     */
    fun parserNotification(notification: Notification, titleKey: Int, contentKeys: IntArray,
                           withSender: Boolean, separator: String?): String? {
        val extras = notification.extras ?: return notification.tickerText?.toString()
        var content: String? = null
        for (key in contentKeys) {
            val value = valueOf(extras, key, withSender, separator)
            if (!value.isNullOrEmpty()) {
                content = value
                break
            }
        }
        if (content.isNullOrEmpty()) {
            content = notification.tickerText?.toString()
        }
        if (content.isNullOrEmpty()) return null
        if (titleKey != 0) {
            val title = valueOf(extras, titleKey, false, null)
            if (!title.isNullOrEmpty() && !content.startsWith(title)) {
                return title + (separator ?: "\n") + content
            }
        }
        return content
    }

    /**
     * WhatsApp posts a group summary ("n new messages") besides the conversation: it is skipped.
     */
    fun parserWhatsApp(notification: Notification): String? {
        if (isGroupSummary(notification)) return null
        return parserNotification(notification, 2, intArrayOf(KEY_MESSAGES, 0), false, ": ")
    }

    /**
     * QQ-like apps put "sender:content" in the ticker text.
     */
    fun parserQQWeChat(notification: Notification): String? {
        val ticker = notification.tickerText?.toString()
        if (!ticker.isNullOrEmpty()) return ticker
        return parserNotification(notification, 2, intArrayOf(0), false, ": ")
    }

    /**
     * WeChat prefixes the text with the unread count ("[2条]"), which is removed.
     */
    fun parserWeChat(notification: Notification): String? {
        val extras = notification.extras
        val text = extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        if (text.isNullOrEmpty()) return notification.tickerText?.toString()
        val body = text.replaceFirst(WECHAT_COUNT_PREFIX, "").trim()
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        return if (title.isNullOrEmpty() || body.startsWith(title)) body else "$title: $body"
    }

    /**
     * Gmail: the sender is the title, the big text holds subject and body.
     */
    fun parserGmail(notification: Notification): String? {
        if (isGroupSummary(notification)) return null
        return parserNotification(notification, 2, intArrayOf(10, 0, KEY_TEXT_LINES), false, null)
    }
}
