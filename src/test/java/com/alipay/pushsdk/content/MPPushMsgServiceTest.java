/*
 * Drives the app's push service through onHandleIntent and checks two paths. A registration intent
 * stores the push token, and a later channel-token update reaches a local RPC server as a binding
 * keyed by that token. A notification that is opened or dismissed reports events to the logger's
 * sink. setUp resets MPPushMsgService's static token fields and receiver flag, which otherwise
 * survive between tests, and builds a new service. tearDown removes the rpcGW override.
 */
package com.alipay.pushsdk.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galmetia.network.push.MyPushMsgService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.apm.ApmModule;
import app.apm.LoggerFactory;
import apm.callbacks.ResultListener;
import apm.config.MpaasPropertiesUtil;
import lib.core.push.channel.ChannelTokenManager;
import lib.core.push.model.ChannelType;
import lib.core.push.model.PushMessage;
import push.client.sdk.util.NotificationHelper;
import push.gateway.PushRpcServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MPPushMsgServiceTest {
    private Application app;
    private MyPushMsgService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static fields are cleared so a token or receiver left by an earlier test cannot
        // satisfy these assertions.
        MPPushMsgService.token = null;
        MPPushMsgService.channelToken = null;
        MPPushMsgService.receiverRegistered = false;
        service = Robolectric.buildService(MyPushMsgService.class).create().get();
    }

    @After
    public void tearDown() {
        // The override is removed so later tests read the real metadata value again.
        MpaasPropertiesUtil.metaDataCache.remove("rpcGW");
    }

    private Intent registrationId(String token) {
        // The action is the package name plus a fixed suffix, and the token travels in the
        // push_adtoken extra.
        Intent intent = new Intent(app.getPackageName() + ".push.action.REGISTRATION_ID");
        intent.putExtra("push_adtoken", token);
        return intent;
    }

    @Test
    public void keepsThePushTokenAndReportsTheChannelTokenOverRpc() throws Exception {
        // Port 0 lets the system pick a free port, and rpc.url() reports it. try-with-resources
        // closes the server even when an assertion fails.
        try (PushRpcServer rpc = new PushRpcServer(0)) {
            MpaasPropertiesUtil.metaDataCache.put("rpcGW", rpc.url());
            service.onHandleIntent(registrationId("T1"));
            assertEquals("T1", MyPushMsgService.Companion.getToken());

            // Robolectric records started services instead of running them. So the test takes the
            // intent that the update started and hands it to the same service by hand.
            ChannelTokenManager.getInstance().update(app, ChannelType.HUAWEI.value(), "HW1");
            service.onHandleIntent(shadowOf(app).getNextStartedService());

            // The binding is keyed by the push token T1 and holds the channel type and the channel
            // token HW1.
            JSONObject binding = rpc.bindings.get("T1");
            assertEquals(ChannelType.HUAWEI.value(), binding.getInt("channel"));
            assertEquals("HW1", binding.getString("channelToken"));
        }
    }

    @Test
    public void clickedAndDismissedNotificationsAreReported() throws Exception {
        List<String> events = new ArrayList<>();
        List<Map<String, String>> params = new ArrayList<>();
        // Each report appends its method to events and its extras to params at the same index,
        // which the indexOf lookup below relies on.
        LoggerFactory.eventSink = new ResultListener() {
            @Override
            public void report(String method, ApmModule module, Map<String, String> resultExtras) {
                events.add(method);
                params.add(resultExtras);
            }

            @Override
            public void onExtras(Map<String, String> extras) {
            }
        };
        // Two service instances handle the same token. The frequency check below then requires
        // that this still gives only one open report.
        service.onHandleIntent(registrationId("T2"));
        // The system makes a new service for a later batch of intents.
        Robolectric.buildService(MyPushMsgService.class).create().get().onHandleIntent(registrationId("T2"));
        // The analytics field is itself a JSON string carrying taskId, and m1 is passed as the
        // message id.
        new NotificationHelper(app).show(PushMessage.parse(
                "{\"title\":\"Hi\",\"analytics\":\"{\\\"taskId\\\":\\\"t9\\\"}\"}", "m1"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Sending the content intent stands in for a tap, and idling the main looper runs whatever
        // it posts.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one open event must arrive, carrying msgId m1 and taskId t9 from the message.
        assertEquals(1, Collections.frequency(events, "MPPush_Push_Open"));
        Map<String, String> opened = params.get(events.indexOf("MPPush_Push_Open"));
        assertEquals("m1", opened.get("msgId"));
        assertEquals("t9", opened.get("taskId"));

        // Sending the delete intent stands in for a swipe away and must report an ignore event.
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("MPPush_Push_Ignore"));
    }
}
