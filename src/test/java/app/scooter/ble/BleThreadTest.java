package app.scooter.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huanhuan.bblelib.BleLink;
import com.huanhuan.bblelib.ChargerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import webservice.WebServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class BleThreadTest {

    private static final String MAC = "FD:49:13:1A:96:E1";
    private static final String SCOOTER = "6f1c2b3a-0d4e-4f5a-9b8c-7d6e5f4a3b2c";

    private WebServiceReplacement server;
    private ChargerStandIn charger;
    private BleThread bleThread;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = new WebServiceReplacement().start();
        server.addAccount("rider@example.com", "secret-pw", "user-1");
        byte[] secret = new byte[32];
        new java.security.SecureRandom().nextBytes(secret);
        server.chargerSecrets.put(SCOOTER, secret);
        server.chargerUsers.put(SCOOTER, "user-1");
        charger = new ChargerStandIn(secret, "TW-OBC-0001".getBytes(StandardCharsets.UTF_8),
                "BMS-SERIAL-12345678".getBytes(StandardCharsets.UTF_8));
        BleLink.inRange.put(MAC, charger);
        bleThread = new BleThread(RuntimeEnvironment.getApplication(), "test");
        bleThread.setup(new Recorder());
    }

    @After
    public void tearDown() {
        bleThread.release2();
        BleLink.inRange.clear();
        server.stop();
    }

    /** The callback as the charger screens read it: the labels they log. */
    private class Recorder implements ChargerCallback {
        public void onStart() { events.add("onScanStop"); }
        public void onStop() { events.add("onScanTimeout"); }
        public boolean isReady() { events.add("onDisconnect"); return false; }
        public boolean isBusy() { events.add("onConnect"); return false; }
        public boolean onStatus(int status) { return false; }
        public boolean onChargerResult(int command, int result, String[] params) {
            events.add("result " + command + " " + result + " " + params[0]);
            return false;
        }
        public boolean onData(int type, byte[] data) { return false; }
        public void onError() { events.add("onScanStart"); }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The token JSON the app keeps after signing in (Config.tokenDataJsonStr). */
    private String signIn() throws Exception {
        String password = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-512").digest("secret-pw".getBytes(StandardCharsets.UTF_8)));
        WebApiClient.HttpResponse login = WebApiClient.getInstance().postRequest(server.webServiceUrl(), "User/LoginOAuth2",
                new JSONObject().put("account", "rider@example.com").put("password", password).toString(), null);
        JSONObject answer = new JSONObject(login.body);
        return new JSONObject().put("UserId", answer.getString("UserId")).put("Token", answer.getString("AccessToken"))
                .put("ExpiredTime", answer.getString("ExpiredTime")).put("PackageName", "").toString();
    }

    private void connect() throws InterruptedException {
        bleThread.startScan(MAC, "");
        await(() -> bleThread.isBleConnected() && events.contains("onConnect"));
        assertEquals(List.of("onScanStart", "onScanStop", "onConnect"), events);
        events.clear();
    }

    @Test
    public void renewingTheTokenAuthenticatesTheChargerAndItCharges() throws Exception {
        String token = signIn();
        connect();

        bleThread.startCharging(3005, new String[]{token, SCOOTER, server.webServiceUrl()});
        await(() -> !events.isEmpty());

        assertTrue(events.get(0), events.get(0).startsWith("result 3005 103 "));
        assertTrue(charger.charging);
        assertEquals(List.of("user-1|" + SCOOTER), server.chargerAcks);
        assertArrayEquals(charger.cert, bleThread.chargerThread.challengeFrame.payload);
        assertEquals(1, bleThread.chargerData.statusCode);
        assertEquals(UUID.fromString(SCOOTER), bleThread.chargerThread.deviceId);
    }

    @Test
    public void aRefusedVerificationReachesTheFailResultWithTheServersCode() throws Exception {
        String token = signIn();
        // the rider's plan does not cover this charger: the service answers 249
        server.chargerUsers.put(SCOOTER, "someone-else");
        connect();

        bleThread.startCharging(3005, new String[]{token, SCOOTER, server.webServiceUrl()});
        await(() -> !events.isEmpty());

        assertEquals(List.of("result 3005 104 " + WebServiceReplacement.CODE_INVALID_INPUT), events);
        assertFalse(charger.charging);
        assertTrue(server.chargerAcks.isEmpty());
    }

    @Test
    public void aScanThatFindsNoChargerTimesOut() throws Exception {
        bleThread.scanTimeout = 200;
        bleThread.startScan("00:00:00:00:00:00", "");

        await(() -> events.contains("onScanTimeout"));

        assertEquals(List.of("onScanStart", "onScanTimeout"), events);
        assertFalse(bleThread.isBleConnected());
    }
}
