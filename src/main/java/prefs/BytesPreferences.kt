package prefs

import android.content.SharedPreferences
import android.util.Base64

/** Byte arrays kept in SharedPreferences as Base64 strings; a missing key reads as null. */
fun SharedPreferences.getBytes(key: String): ByteArray? {
    val text = getString(key, null) ?: return null
    return try {
        Base64.decode(text, Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/** Stores [bytes] under [key]; null removes the key. */
fun SharedPreferences.Editor.setBytes(key: String, bytes: ByteArray?): SharedPreferences.Editor {
    return if (bytes == null) remove(key) else putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP))
}
