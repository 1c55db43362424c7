package app.client.main

import app.log.LogUtils

/**
 * The app's uncaught-exception handler (App.onCreate sets it outside PRO builds): logs the crash
 * through LogUtils.logCrash, then hands it on to the handler that was set before.
 */
class CrashHandler(private val prev: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        LogUtils.instance.logCrash(thread, e)
        prev?.uncaughtException(thread, e)
    }
}
