package app.log

import android.util.Log
import com.galmetia.network.App
import j.a.a.a.a.b
import org.apache.log4j.BasicConfigurator
import org.apache.log4j.Level

class LogFileConfig {

    companion object {
        val instance = LogFileConfig()
    }

    fun configure() {
        val logDirectory = App.instance.getExternalFilesDir(null)
        val logFilePath: String

        logFilePath = "${logDirectory?.absolutePath}/hh.log"

        // Adds log4j's console appender to the root logger before the file settings below are
        // applied.
        BasicConfigurator.configure()
        val logConfig = b()
        logConfig.a(logFilePath);
        logConfig.b("%d - [%c] - %p : %m%n");
        logConfig.a(1024 * 1024);
        logConfig.a(Level.DEBUG);
        try {
            logConfig.a()
        } catch (e: Exception) {
            Log.d("[LogUtils]", "conf log fail."+e+","+Log.getStackTraceString(e))
        }
    }
}
