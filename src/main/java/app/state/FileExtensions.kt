package app.state

import java.io.File
import java.security.MessageDigest

/**
 * True when a file can be created in this directory (tried with a probe file, which is removed).
 */
fun File.checkWritable(): Boolean {
    if (!isDirectory || !canWrite()) return false
    val probe = File(this, ".write_probe_" + System.nanoTime())
    return try {
        probe.createNewFile() && probe.delete()
    } catch (e: Exception) {
        false
    }
}

/**
 * A file base name derived from this text (a url): its md5 in lower-case hex, so the same url
 * always maps to the same file and any characters are safe.
 */
fun String.toFileBaseName(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { String.format("%02x", it.toInt() and 0xFF) }
}
