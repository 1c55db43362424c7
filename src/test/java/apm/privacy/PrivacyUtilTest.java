/*
 * Checks that recording privacy agreement starts the log services only while monitoring is enabled
 * in the logger configuration.
 */
package apm.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.apm.LogContext;
import app.apm.LoggerFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUtilTest {

    @Test
    public void agreementReachesBothLogProcessesOnlyWhileMonitoring() {
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.logContext = new LogContext(app);
        LoggerFactory.monitorConfig.monitorItemEnabled = false;
        PrivacyUtil.setAgreed(app, true);
        // With monitoring off, setAgreed must start no service, so the first read of the
        // started-service queue is null.
        assertNull(shadowOf(app).getNextStartedService());

        LoggerFactory.monitorConfig.monitorItemEnabled = true;
        PrivacyUtil.setAgreed(app, true);
        // Started services are queued in call order, so the push-process service is expected first
        // and the tools-process one second.
        Intent push = shadowOf(app).getNextStartedService();
        Intent tools = shadowOf(app).getNextStartedService();
        assertEquals("com.alipay.mobile.common.logging.process.LogServiceInPushProcess", push.getComponent().getClassName());
        assertEquals("com.alipay.mobile.common.logging.process.LogServiceInToolsProcess", tools.getComponent().getClassName());
        // Only the tools-process intent is checked for the action and extras, which carry the
        // agreement as the string "true".
        assertEquals(app.getPackageName() + ".monitor.action.UPDATE_LOG_CONTEXT", tools.getAction());
        assertEquals("agreed_terms_of_service", tools.getStringExtra("type"));
        assertEquals("true", tools.getStringExtra("value"));
    }
}
