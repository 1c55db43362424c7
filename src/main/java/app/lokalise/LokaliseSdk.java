/*
 * Holds the process-wide singleton. The singleton stores credentials and locale preferences,
 * applies a stored locale override to the app's resources, and downloads translation bundles into
 * a translation database. init or initInstance must run first, because getInstance, and so
 * updateTranslations, throws otherwise. updateTranslations asks the server for bundle info through
 * BundleUpdateCallback, which calls fetchBundle when the version differs from the stored bundleId.
 * fetchBundle then replaces the translations, stores the new id, broadcasts the change and
 * notifies listeners. Network setup and update requests are skipped in any process that
 * isOtherProcess reports as not the app's main process.
 */
package app.lokalise;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import app.api.controller.APIController;
import app.api.error.ApiUtils;
import app.api.error.AppVersion;
import app.api.header.HeaderProvider;
import app.api.util.JsonMapper;
import app.api.request.ApiRequest;
import app.api.request.ApiResponse;
import app.api.response.ResponseCallback;
import app.device.DeviceIds;
import app.device.ProcessCache;
import app.listener.TranslationsUpdateListener;
import app.strings.model.Endpoints;
import app.strings.store.LocalePrefs;
import app.strings.store.TranslationDatabase;
import app.util.StringJoiner;

import co.lokalise.android.sdk.exceptions.LokaliseInitException;

import com.google.gson.reflect.TypeToken;

import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.collection.ArrayMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LokaliseSdk {

    /**
     * Persistent preferences holding the bundle id, the last seen app build and the language
     * override.
     */
    public LocalePrefs settings;
    /**
     * Assigned only by setCredentials, and only in the main process.
     */
    public APIController apiClient;
    public Context context;
    /**
     * These stay null until setCredentials runs; uid is then read from the device ids.
     */
    public String apiKey = null, projectId = null, uid = null;
    /**
     * When true, every request built by the header provider carries an extra prerelease header.
     */
    public static boolean prerelease = false;
    /**
     * Created lazily by init or initInstance, both synchronized on the class.
     */
    public static LokaliseSdk instance;
    /**
     * Shared across instances. fetchBundle notifies these after a bundle has been applied.
     */
    public static List<TranslationsUpdateListener> pendingListeners = new ArrayList<>();

    /**
     * Created lazily by the two getters below, so whichever runs first decides which Context the
     * database receives.
     */
    public TranslationDatabase translationDatabase;

    /**
     * Captured once by initLocale, before any override becomes the JVM default. language and
     * country are its parts and feed the device-language header.
     */
    public static Locale defaultLocale;
    public static String language, country;
    /**
     * Holds whatever VectorEnabledTintResources.shouldBeUsed reports when initLibraries runs; the
     * constructor calls initLibraries on every construction.
     */
    public static boolean initialized = false;

    public static void initLibraries() {
        initialized = VectorEnabledTintResources.shouldBeUsed();
    }

    /**
     * Throws LokaliseInitException instead of returning null when neither init nor initInstance
     * has run.
     */
    public static synchronized LokaliseSdk getInstance() {
        if (null == instance) {
            throw new LokaliseInitException("Lokalise SDK was not initialised! Please call LokaliseSDK.init(<apiKey>, <projectId>) first.");
        }
        return instance;
    }

    /**
     * Runs only in the main process. A blank or null key or project id logs a warning and sends
     * nothing. The server's reply is handled by BundleUpdateCallback, which compares versions.
     */
    public static void updateTranslations() {
        LokaliseSdk instance = getInstance();

        if (!instance.isOtherProcess()) {
            if (null != instance.apiKey && !instance.apiKey.trim().isEmpty()) {
                if (null != instance.projectId && !instance.projectId.trim().isEmpty()) {
                    APIController.getInstance()
                            .execute(Endpoints.ANDROID_ENDPOINT, new BundleUpdateCallback(instance));
                } else {
                    Log.w("LokaliseSDK", "Project id is empty! Aborting update.");
                }
            } else {
                Log.w("LokaliseSDK", "API key is empty! Aborting update.");
            }
        }
    }

    /**
     * Keeps the application context when one is available. The order matters: preferences first,
     * then the build check, the locale capture and finally the stored override.
     */
    public LokaliseSdk(Context context) {
        this.apiKey = null;
        this.projectId = null;
        this.uid = null;

        if (null != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        this.settings = new LocalePrefs(this.context);

        Context appContext = this.context;
        // After a build change, for example stored build "12" and current "13", bundleId is reset
        // to 0 and the stored translations are cleared. The next update then fetches any server
        // bundle with a version other than 0.
        String current = AppVersion.getAppBuild(appContext);
        if (!current.equals(settings.currentAppBuild.get())) {
            settings.bundleId.set(0L);
            settings.currentAppBuild.set(current);

            getTranslationDatabaseFor(appContext).clearTranslations();
        }

        // Must run before applyStoredLocale so that defaultLocale records the device locale rather
        // than the override.
        initLocale();

        initLibraries();

        applyStoredLocale(this.context);
    }

    /**
     * Reuses an existing instance but always overwrites its credentials; the context is ignored
     * once an instance exists.
     */
    public static synchronized LokaliseSdk init(String apiKey, String projectId, Context context) {
        if (null == instance) {
            instance = new LokaliseSdk(context);
        }

        instance.setCredentials(apiKey, projectId);

        return instance;
    }

    /**
     * Creates the singleton without credentials. ResourceLookup uses this, so resources can be
     * served before init supplies the key and project id.
     */
    public static synchronized LokaliseSdk initInstance(Context context) {
        if (null == instance) {
            if (null != context.getApplicationContext()) {
                context = context.getApplicationContext();
            }
            instance = new LokaliseSdk(context);
        }
        return instance;
    }

    /**
     * Does nothing when no language override is stored. Otherwise it reapplies the saved language
     * and country to the given context and to its application context.
     */
    public final void applyStoredLocale(Context context) {
        String lang = settings.langOverride.get();
        String country = settings.langOverrideCountry.get();

        if (!ApiUtils.isEmpty(lang) && !ApiUtils.isEmpty(lang)) {
            settings.langOverride.set(lang);
            settings.langOverrideCountry.set(country);

            if (context != null) {
                applyLocale(context, lang, country);
            }

            if (null != context.getApplicationContext()) {
                applyLocale(context.getApplicationContext(), lang, country);
            }
        }
    }

    /**
     * Returns without changes when the context or the language is null or empty. Otherwise it sets
     * the JVM default locale and updates the context's resource configuration in place.
     */
    public final void applyLocale(Context context, String lang, String country) {
        if (context == null || lang == null || ApiUtils.isEmpty(lang)) {
            return;
        }

        Locale newLocale = new Locale(lang, country);

        // Captures the pre-override locale in case it is still unset, before Locale.setDefault
        // replaces it.
        initLocale();

        Locale.setDefault(newLocale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        resources.getDisplayMetrics();

        config.setLocale(newLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Only the first call records anything; later calls leave defaultLocale, language and country
     * unchanged even after an override.
     */
    public final void initLocale() {
        if (null == defaultLocale) {
            defaultLocale = Locale.getDefault();

            if (null != defaultLocale) {
                language = defaultLocale.getLanguage();
                country = defaultLocale.getCountry();
            }
        }
    }

    public TranslationDatabase getTranslationDatabase() {
        if (null == translationDatabase) {
            translationDatabase = new TranslationDatabase(this.context);
        }

        return translationDatabase;
    }

    /**
     * Uses the given context only when the database does not exist yet; otherwise the existing one
     * is returned.
     */
    public TranslationDatabase getTranslationDatabaseFor(Context context) {
        if (null == translationDatabase) {
            translationDatabase = new TranslationDatabase(context);
        }

        return translationDatabase;
    }

    /**
     * Key, project id and uid are stored in every process, but the API client and its header
     * provider are set up only in the main process. Each call installs a new provider, which
     * captures the key and id passed in.
     */
    public final void setCredentials(String key, String id) {
        this.apiKey = key;
        this.projectId = id;
        this.uid = DeviceIds.getUid(context);

        if (isOtherProcess()) {
            return;
        }

        apiClient = APIController.init(context);
        apiClient.addEnvironment("Production","https://ota.lokalise.co/v2.0");

        apiClient.client.headerProvider = new HeaderProvider() {

            @Override
            public Map<String, String> getHeaders() {
                // A new map is built on each call, so the current bundleId and resource locale are
                // read at request time.
                Map<String, String> headers = new ArrayMap<>();

                String appBuild = AppVersion.getAppBuild(context);
                // These device_* values come from the current resource configuration, which
                // reflects any applied override.
                String device_lang = context.getResources().getConfiguration().locale.getLanguage();
                String device_country = context.getResources().getConfiguration().locale.getCountry();
                String app_lang = (ApiUtils.isEmpty(device_country)) ? device_lang : StringJoiner.concat(device_lang, "", device_country);

                // These static values hold the locale captured by initLocale before any override,
                // so the device-language header can differ from the app-language header.
                String lang = LokaliseSdk.language, country = LokaliseSdk.country;
                String device = (ApiUtils.isEmpty(country)) ? lang : StringJoiner.builder(lang, "_").append(country).toString();

                headers.put("X-Lokalise-Api-Key", key);
                headers.put("X-Lokalise-Project-Id", id);
                headers.put("X-Lokalise-Current-Bundle", String.valueOf(settings.bundleId.get()));
                headers.put("X-Lokalise-Language", device_lang);
                headers.put("X-Lokalise-Region", device_country);
                headers.put("X-Lokalise-App-Language", app_lang);
                headers.put("X-Lokalise-Device-Language", device);
                // A fixed SDK build number, also repeated in the User-Agent below.
                headers.put("X-Lokalise-SDK-Build",String.valueOf(145));
                headers.put("X-Lokalise-App-Build", appBuild);
                headers.put("X-Lokalise-UID", uid);

                if (prerelease) {
                    headers.put("X-Lokalise-Prerelease", "1");
                }

                // The User-Agent is built from semicolon-separated fields: SDK build, platform,
                // package, app build, locale, device model and OS version.
                headers.put("User-Agent",
                        "Lokalise SDK; "
                      + 145 + "; "
                      + "Android" + "; "
                      + context.getPackageName() + "; "
                      + appBuild + "; "
                      + context.getResources().getConfiguration().locale.toString() + "; "
                      + android.os.Build.MODEL + " (" + android.os.Build.DEVICE + ")" + "; "
                      + android.os.Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ");"
                );

                return headers;
            }

        };
    }

    /**
     * Resolves the current process name once and caches it in ProcessCache. It tries three sources
     * in turn: the running-process list matched by pid, reflection on the context internals, then
     * the process's /proc cmdline. The name is compared with the application's process name. When
     * either name is empty, the result is false, so an unresolved name counts as the main process.
     */
    public boolean isOtherProcess() {
        Context appContext = this.context;
        String name = ProcessCache.currentProcessName;

        // Resolve the current process name once and cache it
        if (null == name) {
            if (null != appContext.getApplicationContext()) {
                appContext = appContext.getApplicationContext();
            }

            // Starts as empty, so that any failure leaves it empty and the next source is tried.
            name = "";
            try {
                int pid = android.os.Process.myPid();
                List<ActivityManager.RunningAppProcessInfo> processes =
                        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (null != processes) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }

            if (ApiUtils.isEmpty(name)) {
                try {
                    Field loadedApkField = appContext.getClass().getField("mLoadedApk");
                    loadedApkField.setAccessible(true);
                    Object loadedApk = loadedApkField.get(appContext);
                    Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
                    activityThreadField.setAccessible(true);
                    Object activityThread = activityThreadField.get(loadedApk);
                    name = (String) activityThread.getClass().getDeclaredMethod("getProcessName").invoke(activityThread);
                } catch (Exception e) {
                }
            }

            if (ApiUtils.isEmpty(name)) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                            + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
                    StringBuilder builder = new StringBuilder();
                    int read;
                    // Stops at end of stream or at the first zero byte, so only the first
                    // NUL-separated cmdline field, the process name, is kept.
                    while ((read = reader.read()) > 0) {
                        builder.append((char) read);
                    }
                    name = builder.toString();
                } catch (Exception e) {
                } finally {
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Cached even when empty, so a failed resolution is not retried and later calls treat
            // this process as the main one.
            ProcessCache.currentProcessName = name;
        }

        // The expected main-process name comes from the application info, preferring the
        // application context.
        String packageName = (null != context.getApplicationContext()) ? context.getApplicationContext().getApplicationInfo().processName : context.getApplicationInfo().processName;

        if (!ApiUtils.isEmpty(name) && !ApiUtils.isEmpty(packageName)) {
            return !name.equals(packageName);
        }
        return false;
    }

    /**
     * Downloads the bundle with a GET and parses the body as a JSON list of locale bundles. When
     * parsing yields null or replaceTranslations returns false, the stored id stays unchanged, so
     * the next update sees the difference again.
     */
    public final void fetchBundle(String url, final long id) {

        ApiRequest bundleRequest = new ApiRequest(url, "", ApiRequest.HttpMethod.GET);

        APIController.getInstance().execute(bundleRequest, new ResponseCallback() {

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                Type bundleListType = new TypeToken<List<Endpoints.LocaleBundle>>(){}.getType();
                List<Endpoints.LocaleBundle> bundles = (List<Endpoints.LocaleBundle>) JsonMapper.fromJson(response.getBody(), bundleListType);

                if (null != bundles) {
                    boolean applied = getTranslationDatabase().replaceTranslations(bundles);

                    if (applied) {
                        // The old id is read before it is overwritten, so the broadcast and the
                        // listeners receive both versions.
                        long currentBundleId = settings.bundleId.get();
                        settings.bundleId.set(id);

                        if (null != context) {
                            Intent intent = new Intent("co.lokalise.android.sdk.TRANSLATIONS_UPDATED");
                            intent.putExtra("bundle_version_old", currentBundleId);
                            intent.putExtra("bundle_version_new", id);
                            context.sendBroadcast(intent);
                        }

                        if (!pendingListeners.isEmpty()) {
                            // Iterates over a copy so listeners may change pendingListeners while
                            // being notified. The contains check skips any listener removed
                            // meanwhile.
                            List<TranslationsUpdateListener> listeners = new ArrayList<>(pendingListeners);

                            for (TranslationsUpdateListener listener : listeners) {
                                if (pendingListeners.contains(listener)) {
                                    listener.update(currentBundleId, id);
                                }
                            }
                            listeners.clear();
                        }
                    }
                }
            }

        });
    }

}
