package com.pritezo.fitcloud.sdk.v2.operation

/** GG user card: title, message and the tags (link + title) shown under it. */
class GgUserData(
    val name: String?,
    val description: String?,
    val tags: List<GgUserTag>,
) {
    class GgUserTag(val url: String?, val title: String?)
}
