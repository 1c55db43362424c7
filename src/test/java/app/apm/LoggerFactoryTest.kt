/*
 * Checks logger setup, that the APM timer keeps working after a failing task, and the
 * sensor-listener dump when no listener is registered.
 */
package app.apm

import android.app.Application
import apm.timer.ApmTimer
import app.guard.util.SensorListenerScanner
import apm.config.ApplicationInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoggerFactoryTest {
    @Test
    fun initGivesTheLogContextThatAppInfoLookupsFallBackTo() {
        val app: Application = RuntimeEnvironment.getApplication()
        LoggerFactory.init(app)

        // The log context must hold the very Application passed to init.
        assertEquals(app, LoggerFactory.logContext.applicationContext)
        // With no context of its own, ApplicationInfoProvider reads the package through logContext.
        assertEquals(app.packageName, ApplicationInfoProvider().getPackageName())
    }

    @Test
    fun apmTimerRunsLaterTasksAfterOneThrows() {
        val ran = CountDownLatch(1)
        // The first posted task throws. The latch reaches zero only if the timer still runs the
        // second task, and await returns false once five seconds pass.
        ApmTimer.getInstance().post { throw IllegalStateException("task failed") }
        ApmTimer.getInstance().post { ran.countDown() }
        assertTrue(ran.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun sensorListenerDumpIsTheProcessNameAndListenerClasses() {
        // No sensor listener is registered here, so the dump is the process name alone.
        assertEquals(LoggerFactory.infoProvider.processName, SensorListenerScanner.dumpSensorListeners())
    }
}
