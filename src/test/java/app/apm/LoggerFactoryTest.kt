package app.apm

import android.app.Application
import i.c.c.a.c.config.ApplicationInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoggerFactoryTest {
    @Test
    fun initGivesTheLogContextThatAppInfoLookupsFallBackTo() {
        val app: Application = RuntimeEnvironment.getApplication()
        LoggerFactory.init(app)

        assertEquals(app, LoggerFactory.logContext.applicationContext)
        // With no context of its own, ApplicationInfoProvider reads the package through logContext.
        assertEquals(app.packageName, ApplicationInfoProvider().packageName2)
    }
}
