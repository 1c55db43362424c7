/*
 * Tests the over-the-air translation SDK against a local bundle server. The cases cover
 * downloading and storing a bundle, notifying listeners and broadcasting, skipping a bundle
 * already held, sending nothing without credentials, falling back to the default language,
 * applying a stored language override and the order of request callbacks. Before each test the SDK
 * is reset, a fresh server is started, and the app's custom environment preference is pointed at
 * that server. Requests run off the test thread, so tests wait on latches or poll the pending
 * request list.
 */
package app.lokalise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.api.controller.APIController;
import app.api.controller.HttpRequestController;
import app.api.prefs.EnvironmentPrefs;
import app.api.request.ApiRequest;
import app.api.request.ApiResponse;
import app.api.response.HttpResult;
import app.api.response.ResponseCallback;
import app.listener.TranslationsUpdateListener;
import app.strings.model.Endpoints;
import app.strings.store.LocalePrefs;
import app.strings.store.LocalizedContextWrapper;

import com.aihuanhuan.network.R;

import co.lokalise.ota.OtaBundleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LokaliseSdkTest {

    private Application app;
    private OtaBundleServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh SDK, whatever the Application set up at start
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = new OtaBundleServer("test-key", "test-project");
        server.start();
        // the app's own environment setting points the API at the replacement service
        EnvironmentPrefs prefs = new EnvironmentPrefs(app);
        prefs.environment.set("Custom");
        prefs.customEnvironment.set(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting again afterwards keeps the static singletons and queued listeners from leaking
        // into later tests in the same run.
        resetSdk();
    }

    private static void resetSdk() {
        // Every static singleton and the queued listener list are cleared, so the next init or
        // getInstance builds new objects instead of reusing an earlier test's state.
        LokaliseSdk.instance = null;
        LokaliseSdk.pendingListeners.clear();
        APIController.instance = null;
        HttpRequestController.instance = null;
    }

    @Test
    public void updateTranslationsStoresBundleTellsListenersAndBroadcasts() throws Exception {
        server.setDefaultLocale("en");
        server.putTranslation("en", 0, "app_name", "Downloaded name");
        server.putTranslation("de", 0, "app_name", "Heruntergeladener Name");
        // publish returns the bundle version that the SDK must report as the new version.
        int version = server.publish();

        // The listener runs on another thread, so it writes into a final array and counts down a
        // latch that the test waits on.
        final long[] versions = new long[2];
        final CountDownLatch updated = new CountDownLatch(1);
        LokaliseSdk.pendingListeners.add(new TranslationsUpdateListener() {
            @Override
            public void update(long oldVersion, long newVersion) {
                versions[0] = oldVersion;
                versions[1] = newVersion;
                updated.countDown();
            }
        });
        final List<Intent> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("co.lokalise.android.sdk.TRANSLATIONS_UPDATED"));

        LokaliseSdk.init("test-key", "test-project", app);
        LokaliseSdk.updateTranslations();

        assertTrue(updated.await(20, TimeUnit.SECONDS));
        // The old version is 0, since the reset SDK held no bundle before this download.
        assertEquals(0L, versions[0]);
        assertEquals(version, versions[1]);
        LokaliseSdk sdk = LokaliseSdk.getInstance();
        assertEquals(version, sdk.settings.bundleId.get());
        // The stored default language is the one the server set, and looking up app_name with 0
        // gives the en text.
        assertEquals("en", sdk.settings.defaultLang.get());
        assertEquals("Downloaded name", sdk.getTranslationDatabase().lookup("app_name", 0).text.toString());

        // The broadcast is delivered through the main looper, so the receiver sees it only once
        // the looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.size());
        assertEquals(0L, broadcasts.get(0).getLongExtra("bundle_version_old", -1));
        assertEquals(version, broadcasts.get(0).getLongExtra("bundle_version_new", -1));
    }

    @Test
    public void bundleAlreadyHeldIsNotFetchedAgain() throws Exception {
        server.putTranslation("en", 0, "app_name", "Downloaded name");
        int version = server.publish();
        final List<Long> updates = new ArrayList<>();
        LokaliseSdk.pendingListeners.add(new TranslationsUpdateListener() {
            @Override
            public void update(long oldVersion, long newVersion) {
                updates.add(newVersion);
            }
        });

        // Marking the published version as already held means exactly one request reaches the
        // server and no listener is called.
        LokaliseSdk.init("test-key", "test-project", app).settings.bundleId.set(version);
        LokaliseSdk.updateTranslations();

        awaitNoPendingRequests();
        assertEquals(1, server.requestCount);
        assertTrue(updates.isEmpty());
    }

    @Test
    public void emptyCredentialsSendNoRequest() {
        server.putTranslation("en", 0, "app_name", "Downloaded name");
        server.publish();

        // as App.onCreate calls it
        LokaliseSdk.init("", "", app);
        LokaliseSdk.updateTranslations();

        // Blank key and project must send nothing: no request is queued and the server counts
        // none.
        assertTrue(APIController.getInstance().pendingRequests.isEmpty());
        assertEquals(0, server.requestCount);
    }

    /** A key the device's locale lacks shows the default language's text, downloaded after a first lookup. */
    @Test
    public void aKeyMissingInTheDeviceLocaleShowsTheDefaultLanguageDownloadedLater() throws Exception {
        server.setDefaultLocale("de");
        server.putTranslation("de", 0, "app_name", "Heruntergeladener Name");
        server.publish();
        final CountDownLatch updated = new CountDownLatch(1);
        LokaliseSdk.pendingListeners.add(new TranslationsUpdateListener() {
            @Override
            public void update(long oldVersion, long newVersion) {
                updated.countDown();
            }
        });

        Context localized = LocalizedContextWrapper.wrap(app);
        // Before any download, the wrapped context gives the same text as the app's bundled
        // resources.
        assertEquals(app.getString(R.string.app_name), localized.getString(R.string.app_name));
        LokaliseSdk.init("test-key", "test-project", app);
        LokaliseSdk.updateTranslations();

        assertTrue(updated.await(20, TimeUnit.SECONDS));
        // The same wrapped context now answers with the downloaded default-language text, so its
        // lookups are not fixed at wrap time.
        assertEquals("Heruntergeladener Name", localized.getString(R.string.app_name));
    }

    @Test
    public void aStoredLanguageOverrideReachesTheAppsResources() {
        LocalePrefs prefs = new LocalePrefs(app);
        prefs.langOverride.set("de");
        prefs.langOverrideCountry.set("DE");
        // The override can change the JVM-wide default locale, so the old default is saved here
        // and restored in finally to keep later tests unaffected.
        Locale before = Locale.getDefault();
        try {
            LokaliseSdk.init("test-key", "test-project", app);

            // A library string resource comes back in German, showing that the override reached
            // the app's resources and not only the SDK's strings.
            assertEquals("Fertig", app.getString(R.string.abc_action_mode_done));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The server first answers 202 with a progress object, then the bundle information. */
    @Test
    public void aCallbackHearsStartProgressResponseAndCompleteInThatOrder() throws Exception {
        // With a single 202 round before the answer, exactly one progress event is expected
        // between start and response.
        server.progressPolls = 1;
        LokaliseSdk.init("test-key", "test-project", app);
        // The callbacks may arrive on other threads, so the event list is synchronized.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        APIController.getInstance().execute(new ApiRequest("/android", ApiRequest.HttpMethod.GET),
                new ResponseCallback<Endpoints.BundleResponse>() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onProgress(HttpRequestController.Progress progress) {
                        events.add("progress");
                    }

                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }

                    @Override
                    public void onResponse(ApiRequest request, ApiResponse<Endpoints.BundleResponse> response) {
                        events.add("response");
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });

        awaitNoPendingRequests();
        // onCancel must never fire, and onComplete must come last.
        assertEquals(Arrays.asList("start", "progress", "response", "complete"), events);
    }

    @Test
    public void anErrorStatusWithoutBodyEndsWithThatStatus() {
        server.bareStatus = 404;
        LokaliseSdk.init("test-key", "test-project", app);

        // The client is called synchronously here, outside the pending queue, and only its
        // returned result is checked.
        HttpResult response = APIController.getInstance().client.execute(
                new ApiRequest(server.getUrl() + "/android", "", ApiRequest.HttpMethod.GET), null);

        // With no body to parse, the HTTP status itself becomes the error code.
        assertEquals(404, response.getErrorCode());
    }

    private static void awaitNoPendingRequests() throws InterruptedException {
        List<?> pending = APIController.getInstance().pendingRequests;
        // Polls every 50 ms for at most 200 rounds, about ten seconds, and then asserts that the
        // queue drained.
        for (int i = 0; i < 200 && !pending.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(pending.isEmpty());
    }
}
