/*
 * Sends every message to one shared log4j logger as "[tag]: message". The companion aliases and
 * the untagged instance methods, which use the tag "HuanHuan", all end in the four level methods.
 * Those methods drop the message in the release build of the pro flavor. logCrash writes a
 * thread's stack trace at error level without that check and returns the text it wrote.
 */
package app.log

import com.aihuanhuan.network.BuildConfig
import org.apache.log4j.Logger
import java.io.PrintWriter
import java.io.StringWriter

class LogUtils {

    companion object {
        val instance = LogUtils()
        /**
         * One logger serves every tag; the tag lives only in the message text, so log4j sees all
         * calls under the same category.
         */
        private val logger = Logger.getLogger("HuanHuan")

        fun logDebug(tag: String, msg: String) = instance.logDebug(tag, msg)
        fun logInfo(tag: String, msg: String) = instance.logInfo(tag, msg)
        fun logWarn(tag: String, msg: String) = instance.logWarn(tag, msg)
        fun logError(tag: String, msg: String) = instance.logError(tag, msg)
        @JvmStatic fun d(tag: String, msg: String) = instance.logDebug(tag, msg)
        @JvmStatic fun w(tag: String, msg: String) = instance.logWarn(tag, msg)
        @JvmStatic fun e(tag: String, msg: String) = instance.logError(tag, msg)
        fun debug(tag: String, msg: String) = instance.logDebug(tag, msg)
        fun info(tag: String, msg: String) = instance.logInfo(tag, msg)
        fun warn(tag: String, msg: String) = instance.logWarn(tag, msg)
        fun error(tag: String, msg: String) = instance.logError(tag, msg)
        /**
         * Goes through the untagged debug, so the message gets the "HuanHuan" tag.
         */
        fun log(msg: String) = instance.debug(msg)
    }

    fun debug(msg: String) {
        logDebug("HuanHuan", msg)
    }

    fun info(msg: String) {
        logInfo("HuanHuan", msg)
    }

    fun error(msg: String) {
        logError("HuanHuan", msg)
    }

    fun warn(msg: String) {
        logWarn("HuanHuan", msg)
    }

    fun debug(tag: String, msg: String) = logDebug(tag, msg)

    fun error(tag: String, msg: String) = logError(tag, msg)

    fun log(tag: String, msg: String) = logDebug(tag, msg)

    // logging is off only for the release build of the pro flavor
    fun logDebug(tag: String, msg: String) {
        // For example, a debug build of pro or a release build of any other flavor still logs.
        if(!(BuildConfig.BUILD_TYPE == "release" && (BuildConfig.FLAVOR == "pro"))) {
            logger.debug(format(tag, msg))
        }
    }
    
    fun logInfo(tag: String, msg: String) {
        if(!(BuildConfig.BUILD_TYPE == "release" && (BuildConfig.FLAVOR == "pro"))) {
            logger.info(format(tag, msg))
        }
    }

    fun logError(tag: String, msg: String) {
        if(!(BuildConfig.BUILD_TYPE == "release" && (BuildConfig.FLAVOR == "pro"))) {
            logger.error(format(tag, msg))
        }
    }

    fun logWarn(tag: String, msg: String) {
        if(!(BuildConfig.BUILD_TYPE == "release" && (BuildConfig.FLAVOR == "pro"))) {
            logger.warn(format(tag, msg))
        }
    }

    fun logCrash(thread: Thread, exception: Throwable): String {
        // For thread id 12 named main this is "GN crash: tid = 12 (main)".
        var crashLog: String = String.format("GN crash: tid = %s (%s)", thread.id, thread.name)

        try {
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            exception.printStackTrace(printWriter)
            // The header is used as format's tag, giving "[GN crash: tid = 12 (main)]: " followed
            // by the full trace.
            crashLog = format(crashLog, writer.toString())
        } catch (e: Exception) {
            crashLog = format(crashLog, "error writing stacktrace...")
        }

        logger.error(crashLog)
        return crashLog
    }

    private fun format(tag: String, msg: String): String {
        return String.format("[%s]: %s", tag, msg)
    }
}
