/*
 * Every entry point funnels into write. Write drops verbose and debug output when debugMode is
 * false, formats the message, appends any stack trace and prefixes the SDK version on errors, then
 * prints through android.util.Log. Tree fixes its tag once per instance. The static forms take a
 * tag per call or use DEFAULT_TAG.
 */
package logging

import android.util.Log

/**
 * The project's one log front: `Logger.tag(TAG).info(...)` for tagged, formatted messages, and the
 * static `Logger.debug(tag, msg)` / `Logger.log(...)` forms the message layer uses.
 */
object Logger {

    private const val DEFAULT_TAG = "Logger"

    /**
     * Null until setSdkVersion is called, and null again if that call gets null. It is only added
     * to messages at ERROR priority or higher.
     */
    @Volatile
    private var sdkVersion: String? = null

    /** Set by the agent SDK: true when it runs without its cloud link. */
    @JvmField
    @Volatile
    var offline: Boolean = false

    /** Set by the agent SDK; when false, verbose and debug messages are dropped. */
    @JvmField
    @Volatile
    var debugMode: Boolean = true

    /**
     * Methods of the same level are aliases. log, logFormat and logMessage log at INFO, and
     * logThrowable logs at WARN rather than ERROR.
     */
    class Tree(val tag: String) {
        fun v(format: String?, vararg args: Any?) = write(Log.VERBOSE, tag, null, format, args)
        fun verbose(format: String?, vararg args: Any?) = write(Log.VERBOSE, tag, null, format, args)
        fun d(format: String?, vararg args: Any?) = write(Log.DEBUG, tag, null, format, args)
        fun debug(format: String?, vararg args: Any?) = write(Log.DEBUG, tag, null, format, args)
        fun i(format: String?, vararg args: Any?) = write(Log.INFO, tag, null, format, args)
        fun info(format: String?, vararg args: Any?) = write(Log.INFO, tag, null, format, args)
        fun log(format: String?, vararg args: Any?) = write(Log.INFO, tag, null, format, args)
        fun logFormat(format: String?, vararg args: Any?) = write(Log.INFO, tag, null, format, args)
        /**
         * Passing no args makes write skip String.format, so a message containing '%' is printed
         * unchanged.
         */
        fun logMessage(message: String?) = write(Log.INFO, tag, null, message, emptyArray())
        fun w(format: String?, vararg args: Any?) = write(Log.WARN, tag, null, format, args)
        fun warn(format: String?, vararg args: Any?) = write(Log.WARN, tag, null, format, args)
        fun w(t: Throwable?) = write(Log.WARN, tag, t, null, emptyArray())
        fun w(t: Throwable?, format: String?, vararg args: Any?) = write(Log.WARN, tag, t, format, args)
        fun warn(t: Throwable?, format: String?, vararg args: Any?) = write(Log.WARN, tag, t, format, args)
        fun e(format: String?, vararg args: Any?) = write(Log.ERROR, tag, null, format, args)
        fun error(format: String?, vararg args: Any?) = write(Log.ERROR, tag, null, format, args)
        fun e(t: Throwable?) = write(Log.ERROR, tag, t, null, emptyArray())
        fun error(t: Throwable?) = write(Log.ERROR, tag, t, null, emptyArray())
        fun e(t: Throwable?, format: String?, vararg args: Any?) = write(Log.ERROR, tag, t, format, args)
        fun error(t: Throwable?, format: String?, vararg args: Any?) = write(Log.ERROR, tag, t, format, args)
        fun logThrowable(t: Throwable?) = write(Log.WARN, tag, t, null, emptyArray())
        fun errorWithMessage(t: Throwable?, format: String?, vararg args: Any?) = write(Log.ERROR, tag, t, format, args)
    }

    /**
     * A null tag becomes DEFAULT_TAG.
     */
    @JvmStatic
    fun tag(tag: String?): Tree = Tree(tag ?: DEFAULT_TAG)

    @JvmStatic
    fun setSdkVersion(version: Any?) {
        sdkVersion = version?.toString()
    }

    /** `log(tag, message)` or `log(format, args...)` or `log(message)`. */
    @JvmStatic
    fun log(first: String?, vararg rest: Any?) {
        // With no rest, first is the message, not a tag. log("rssi %d", -60) formats with tag
        // "Logger". log("BLE", "connected", 3) has no '%' in "BLE", so it logs "connected 3" under
        // tag "BLE".
        if (rest.isEmpty()) {
            write(Log.INFO, DEFAULT_TAG, null, first, emptyArray())
        } else if (first != null && first.contains('%')) {
            write(Log.INFO, DEFAULT_TAG, null, first, rest)
        } else {
            write(Log.INFO, first ?: DEFAULT_TAG, null, rest.joinToString(" "), emptyArray())
        }
    }

    @JvmStatic fun d(tag: String?, message: Any?) = write(Log.DEBUG, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun debug(tag: String?, message: Any?) = write(Log.DEBUG, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun i(tag: String?, message: Any?) = write(Log.INFO, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun info(tag: String?, message: Any?) = write(Log.INFO, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun w(tag: String?, message: Any?) = write(Log.WARN, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun w(t: Throwable?, message: String?) = write(Log.WARN, DEFAULT_TAG, t, message, emptyArray())
    @JvmStatic fun e(tag: String?, message: Any?) = write(Log.ERROR, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun e(t: Throwable?, message: String?) = write(Log.ERROR, DEFAULT_TAG, t, message, emptyArray())
    @JvmStatic fun error(tag: String?, message: Any?) = write(Log.ERROR, tag ?: DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun error(t: Throwable?) = write(Log.ERROR, DEFAULT_TAG, t, null, emptyArray())
    @JvmStatic fun error(t: Throwable?, format: String?, vararg args: Any?) = write(Log.ERROR, DEFAULT_TAG, t, format, args)
    @JvmStatic fun print(message: Any?) = write(Log.DEBUG, DEFAULT_TAG, null, message?.toString(), emptyArray())
    @JvmStatic fun logError(t: Throwable?) = write(Log.ERROR, DEFAULT_TAG, t, null, emptyArray())

    private fun write(priority: Int, tag: String, t: Throwable?, format: String?, args: Array<out Any?>) {
        // VERBOSE (2) and DEBUG (3) are below INFO (4), so these are the only levels dropped when
        // debugMode is false.
        if (!debugMode && priority < Log.INFO) return
        // A null format gives an empty message, so a throwable alone prints just its stack trace.
        // A bad format such as "%d steps" with "x" throws, and the catch logs "%d steps x"
        // instead.
        var message = if (format == null) "" else if (args.isEmpty()) format else try {
            String.format(format, *args)
        } catch (e: Exception) {
            format + " " + args.joinToString(", ")
        }
        if (t != null) message = if (message.isEmpty()) Log.getStackTraceString(t) else message + "\n" + Log.getStackTraceString(t)
        // With a version set to 3, an error reads "[3] failed".
        sdkVersion?.let { if (priority >= Log.ERROR) message = "[$it] $message" }
        // Where android.util.Log throws a RuntimeException, e.g. in local JVM tests, the line goes
        // to standard out instead.
        try {
            Log.println(priority, tag, message)
        } catch (e: RuntimeException) {
            println("$tag: $message")
        }
    }
}
