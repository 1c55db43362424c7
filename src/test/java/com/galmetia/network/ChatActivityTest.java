/*
 * Runs ChatActivity against ChatServerReplacement, a local server started for each test with one
 * registered chat. The tests cover the page it loads, failed chat requests, file picking from
 * gallery and camera, the page bridge's record and location calls, the geolocation prompt, and a
 * voice upload. setUp stores the server's base URL in debug_preferences under chat_server so the
 * activity talks to it, and tearDown stops the server. launch starts ChatActivity the way another
 * screen does. await and lastUrl let a test wait until the web view has loaded something.
 */
package com.galmetia.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import chatservice.ChatServerReplacement;

import com.aihuanhuan.network.R;
import com.sdk.xmwebviewsdk.view.XMWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Application app;
    private ChatServerReplacement server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ChatServerReplacement().start();
        // The account and chat ids come from string resources, and the server answers success only
        // for this pair.
        server.addChat(app.getString(R.string.pa_holly_crm_account_id), app.getString(R.string.pa_holly_crm_chat_id));
        // the chat view's setting points it at the replacement server
        app.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).edit()
                .putString("chat_server", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ChatActivity launch() {
        // started from a screen, as the support screens do
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the visitor id, nickname, plate and VIN, all of which reappear in the
        // loaded URL below.
        ChatActivity.Companion.launch(host, "user-7", "Nick", "ABC-123", "VIN0012345");
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Same polling as in other tests, with a 10 s deadline and 150 ms of main-looper time per
        // pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(20);
        }
    }

    private static String lastUrl(XMWebView view) {
        // This stays null until the view has loaded any URL.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void launchRequestsTheInterfaceAndLoadsItWithTheVisitor() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);

        await(() -> lastUrl(view) != null);

        // Exactly one server call must happen: a GET of commonInte with flag 401 and both ids,
        // made before the page loads.
        assertEquals(Collections.singletonList("GET /commonInte?md5=YOUR_MD5_KEY&flag=401&accountId=pa-crm-account&chatId=pa-crm-chat"),
                server.calls);
        // The page lives under chat/account/chat/index.html. The nickname it gets, 12345 Nick,
        // begins with the last five characters of VIN0012345, and the same value appears inside
        // businessParam.
        assertEquals(server.baseUrl() + "chat/pa-crm-account/pa-crm-chat/index.html"
                        + "?nickName=12345 Nick&visitorId=user-7"
                        + "&businessParam={\"plate\":\"ABC-123\",\"vin\":\"VIN0012345\",\"nickName\":\"12345 Nick\"}",
                lastUrl(view));
    }

    @Test
    public void aFailedRequestCallsOnRequestFailed() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);
        // Waiting for the first load keeps its request apart from the two requests below.
        await(() -> lastUrl(view) != null);
        List<String> failures = new ArrayList<>();

        // a chat the server does not hold: it answers success false
        view.requestChat("unknown", "chat", Collections.emptyMap(), (ChatActivity.ChatRequestCallback) () -> failures.add("refused"));
        await(() -> failures.size() == 1);

        // no server at all
        server.stop();
        view.requestChat("pa-crm-account", "pa-crm-chat", Collections.emptyMap(), (ChatActivity.ChatRequestCallback) () -> failures.add("unreachable"));
        await(() -> failures.size() == 2);

        assertEquals(List.of("refused", "unreachable"), failures);
        // After both failures any progress dialog must be gone, whether it was never made or was
        // dismissed.
        assertTrue(view.progressDialog == null || !view.progressDialog.isShowing());
    }

    @Test
    public void aPickedImageReachesTheChooserCallback() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;

        // Calling the chrome client directly opens the view's chooser dialog, whose list rows pick
        // the source.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, acceptParams("image/*"));

        // the dialog's first row is the gallery
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findListView(dialog.getWindow().getDecorView());
        // Position 0 selects the gallery row.
        list.performItemClick(null, 0, 0);
        // The activity starts a chooser for result, and the real pick intent is wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/42");
        // receiveResult feeds a result back as if the picker had returned this image.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{picked}, received.get(0));
        // After delivering, the view drops its stored callback, so it is answered only once.
        assertNull(view.uploadMessageForAndroid5);
    }

    @Test
    public void aPhotoTakenWithTheCameraReachesTheChooserCallback() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);
        // Both permissions are granted before the camera row is picked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Uri[]> received = new ArrayList<>();

        shadowOf(view).getWebChromeClient().onShowFileChooser(view, received::add, acceptParams("image/*"));
        // the second row is the camera
        findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output Uri comes from a FileProvider under this authority rather than a plain file
        // Uri.
        assertEquals("com.aihuanhuan.network.xmwebviewsdk.fileprovider", output.getAuthority());

        // The camera result carries no data. The delivered Uri must point at the photo path the
        // view chose beforehand.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(1, received.size());
        assertEquals(new java.io.File(storage.network.StorageUtils.getPhotoPath(activity)).getAbsolutePath(),
                received.get(0)[0].getPath());
    }

    private static WebChromeClient.FileChooserParams acceptParams(String type) {
        // These are minimal chooser params with a single accept type, single-file open mode and no
        // capture.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void bridgeCallsFromThePageThreadAnswerThePageOnTheUiThread() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);
        await(() -> lastUrl(view) != null);
        String chatPage = lastUrl(view);
        // The page reaches the bridge under the name AndroidXM.
        XMWebView.JsBridge bridge = (XMWebView.JsBridge) shadowOf(view).getJavascriptInterface("AndroidXM");

        // the page's calls come on the bridge's own thread; without the record permission the
        // page is told so, from the UI thread
        Thread page = new Thread(bridge::recordStart);
        page.start();
        page.join();
        // Right after the bridge thread ends, the URL is unchanged. The answer is posted to the
        // main looper, not loaded on the bridge thread.
        assertEquals(chatPage, lastUrl(view));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:hollyRecordFailed('没有录音权限')", lastUrl(view));

        // the location asked for on that thread reaches the page, from the UI thread
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the shadowed LocationManager so a location request can be made.
        shadowOf(locationManager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        page = new Thread(bridge::getLocation);
        page.start();
        page.join();
        // Idling lets the request posted from the bridge thread register on the UI thread before a
        // fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.5);
        fix.setLatitude(25.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The page receives longitude first, then latitude, both as strings.
        assertEquals("javascript:hollyGetLocation('121.5','25.0')", lastUrl(view));
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);
        List<String> answers = new ArrayList<>();
        // The callback records each answer as origin, allow and retain.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);

        // the user is asked, and the answer holds for this request only
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://page.example", callback);
        // Nothing is answered until the user presses a dialog button.
        assertTrue(answers.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://page.example", callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Deny gives allow false and Allow gives true, with retain false both times, so no choice
        // is remembered.
        assertEquals(List.of("https://page.example false false", "https://page.example true false"), answers);
    }

    private static ListView findListView(View root) {
        // The search is depth-first and returns the first ListView found, or null when the tree
        // holds none.
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aRecordedVoiceUploadsAndItsUrlReachesThePage() throws Exception {
        ChatActivity activity = launch();
        XMWebView view = activity.findViewById(R.id.xm_webview);
        await(() -> lastUrl(view) != null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Recording also needs storage reported as mounted, besides the two permissions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XMWebView.JsBridge bridge = (XMWebView.JsBridge) shadowOf(view).getJavascriptInterface("AndroidXM");

        bridge.recordStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:hollyRecordStart()", lastUrl(view));
        // Starting a recording tells the page through hollyRecordStart and sets stopRecordTask.
        assertNotNull(view.stopRecordTask);

        // the microphone's part: one second of AMR-NB (50 frames of 20 ms)
        byte[] amr = new byte[6 + 50 * 32];
        System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, amr, 0, 6);
        for (int i = 0; i < 50; i++) amr[6 + i * 32] = 0x3C;
        // The test writes the audio itself at the recorder's own file path, in place of the
        // microphone.
        writeFile(view.audioRecorder.filePath, amr);

        bridge.recordStop();
        // Stopping uploads the file and then hands the page a quoted record through
        // hollyRecordUpload.
        await(() -> lastUrl(view).startsWith("javascript:hollyRecordUpload("));

        assertEquals(1, server.voices.size());
        // Exactly one upload must arrive, byte for byte the file written above.
        assertArrayEquals(amr, server.voices.values().iterator().next());
        String url = lastUrl(view);
        // The record is the JSON between the first and last single quote, with its JavaScript
        // escapes undone.
        JSONObject record = new JSONObject(unescapeJs(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\''))));
        // The server stores the first voice as voice/1.amr under its base URL.
        assertEquals(server.baseUrl() + "voice/1.amr", record.getString("VoiceUrl"));
        assertEquals("1", record.getString("VoiceTimelength"));
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    /** The text of a single-quoted JavaScript string literal's content. */
    private static String unescapeJs(String literal) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash followed by x reads two hex digits. Any other escape keeps the next
            // character literally.
            if (c != '\\') {
                sb.append(c);
            } else if (literal.charAt(i + 1) == 'x') {
                // For example \x22 becomes a double quote. i moves past the x and both digits, one
                // further step coming from the loop.
                sb.append((char) Integer.parseInt(literal.substring(i + 2, i + 4), 16));
                i += 3;
            } else {
                sb.append(literal.charAt(++i));
            }
        }
        return sb.toString();
    }
}
