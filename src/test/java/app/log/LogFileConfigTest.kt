/*
 * Checks that, after configure, a warning and an error logged through the app's log helpers land
 * in hh.log in the external files directory, each with its tag and level.
 */
package app.log

import com.galmetia.network.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogFileConfigTest {
    @Test
    fun logUtilsWritesThroughLog4jToTheConfiguredFile() {
        LogFileConfig.configure()
        LogUtils.logWarn("LogFileConfigTest", "one line for the file")
        LogUtils.instance.error("and one under the app's tag")

        val text = File(App.instance.getExternalFilesDir(null), "hh.log").readText()
        assertTrue(text, text.contains("- [HuanHuan] - WARN : [LogFileConfigTest]: one line for the file"))
        // Logged through instance with no tag given, the error carries the app's own tag in the
        // brackets too.
        assertTrue(text, text.contains("- [HuanHuan] - ERROR : [HuanHuan]: and one under the app's tag"))
    }
}
