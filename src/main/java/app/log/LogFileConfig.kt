/*
 * Points log4j at an hh.log file in the app's external files directory and writes DEBUG and above
 * with a fixed line pattern. A failed setup is only reported to Android's Log, so the app keeps
 * running without the file appender.
 */
package app.log

import android.util.Log
import com.galmetia.network.App
import de.mindpipe.android.logging.log4j.LogConfigurator
import org.apache.log4j.BasicConfigurator
import org.apache.log4j.Level

class LogFileConfig {

    companion object {
        val instance = LogFileConfig()

        fun configure() = instance.configure()
    }

    fun configure() {
        val logDirectory = App.instance.getExternalFilesDir(null)
        val logFilePath: String

        logFilePath = "${logDirectory?.absolutePath}/hh.log"

        BasicConfigurator.configure()
        val logConfig = LogConfigurator()
        logConfig.setFileName(logFilePath);
        logConfig.setFilePattern("%d - [%c] - %p : %m%n");
        // 1024 * 1024 bytes, so each file is capped at 1 MiB.
        logConfig.setMaxFileSize(1024 * 1024);
        logConfig.setRootLevel(Level.DEBUG);
        try {
            logConfig.configure()
        } catch (e: Exception) {
            Log.d("[LogUtils]", "conf log fail."+e+","+Log.getStackTraceString(e))
        }
    }
}
