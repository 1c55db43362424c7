/*
 * Keeps one shared controller that maps environment names to base URLs, picks the active URL from
 * stored preferences and runs each request on its own thread. init must be called once before
 * getInstance, and executeWith needs at least one environment. Each request reports to its own
 * callback and to an optional global callback. Both receive onStart, then onResponse or onError,
 * then onComplete; offline requests skip onStart and onResponse. The pendingRequests list is
 * guarded by the instance lock. It drops a request equal to one still in flight until that
 * request's thread finishes.
 */
package app.api.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.api.error.ApiUtils;
import app.api.prefs.EnvironmentPrefs;
import app.api.request.ApiRequest;
import app.api.request.ApiResponse;
import app.api.response.HttpResult;
import app.api.response.ResponseCallback;
import app.api.util.ConnectivityChecker;
import app.api.util.JsonMapper;
import app.api.util.ParamEncoder;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * API Controller wrapper class
 */
public class APIController {

    /**
     * Set by the constructor and read by worker threads to rebuild EnvironmentPrefs; it prefers
     * the application context so no shorter-lived context is held statically.
     */
    public static Context appContext;
    public static APIController instance;

    /**
     * Maps environment names to base URLs; it must hold at least one entry before executeWith
     * runs.
     */
    public ArrayMap<String, String> environments;
    public EnvironmentPrefs prefs;
    public ConnectivityChecker connectivity;
    public HttpRequestController client;

    /**
     * A list of requests that are currently executed
     */
    public List<ApiRequest> pendingRequests;

    /**
     * The format for encoding request parameters for POST requests
     */
    public RequestFormat format = RequestFormat.URL;

    public enum RequestFormat {
        URL, JSON
    }

    /**
     * Global response callback
     */
    public ResponseCallback callback;

    public static synchronized APIController getInstance() {
        if (instance == null) {
            throw new RuntimeException("APIController is not initialized! " +
                    "Did you forgot to call APIController.init(context) in the Application class?");
        }
        return instance;
    }

    /**
     * Initializes APIController with an Application context
     */
    public static synchronized APIController init(Context applicationContext) {
        // A second init throws, so the constructor runs only once through this path.
        if (instance != null) {
            throw new RuntimeException("APIController is already initialized!");
        }
        instance = new APIController(applicationContext);
        return instance;
    }

    public APIController(Context context) {
        new ArrayMap<String, String>();
        environments = new ArrayMap<>();
        pendingRequests = new ArrayList<>();

        // Falls back to the passed context when getApplicationContext returns null; this must run
        // before the client is initialized with appContext.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        client = HttpRequestController.initialize(appContext);

        this.connectivity = new ConnectivityChecker(context);

        prefs = new EnvironmentPrefs(context);
    }

    /**
     * Adds an url as an API environment
     *
     * @param environmentName the key (name), be careful! "Custom" is considered a reserved name
     * @param url             the environment url
     */
    public void addEnvironment(String environmentName, String url) {
        // A null name throws NullPointerException here.
        if (environmentName.equals("Custom")) {
            throw new RuntimeException("\"Custom\" is a reserved environment name! Please use other environment names!");
        }
        // Adding an existing name replaces its URL.
        environments.put(environmentName, url);
    }

    /**
     * Resolves a name to a URL. When the name is empty, or gives no URL, it falls back to
     * environments.valueAt(0).
     */
    public String getEnvironmentUrl(String environmentName) {
        String url = null;
        // Example: with only Prod mapped to URL A, the name Staging gets null from the map, so the
        // check below returns A; the stored Custom value is used only when it is non-empty.
        if (!ApiUtils.isEmpty(environmentName)) {
            if (environmentName.equals("Custom")) {
                url = prefs.customEnvironment.get();
            } else {
                url = environments.get(environmentName);
            }
        }
        if (ApiUtils.isEmpty(url)) {
            // Index 0 follows ArrayMap's ordering by key hash, not the order of addEnvironment
            // calls; an empty map throws here, which executeWith prevents by checking the size
            // first.
            url = environments.valueAt(0);
        }
        return url;
    }

    /**
     * Performs an API call (depending on the API Request method, GET or POST)
     */
    public void execute(final ApiRequest request, final ResponseCallback callback) {
        String params = null;
        // Only a POST in JSON format skips this and passes null parameters; every other method,
        // and every POST in URL format, gets an encoded string.
        if (!request.method.equals(ApiRequest.HttpMethod.POST) || format != RequestFormat.JSON) {
            params = ParamEncoder.encode(null);
        }
        executeWith(request, params, callback);
    }

    /**
     * Performs an API call (depending on the API Request method, GET or POST)
     */
    public synchronized void executeWith(final ApiRequest request, final String requestParameters, final ResponseCallback callback) {
        if (environments.size() <= 0) {
            throw new RuntimeException("No API environments provided! " +
                    "Please add at least one environment using the addEnvironment method!");
        }

        // An equal request already in flight is dropped without calling any callback.
        if (pendingRequests.contains(request)) {
            return;
        }
        pendingRequests.add(request);

        // Stored on the request before the thread starts.
        request.callback = callback;

        // Each call runs on a new thread, so all callbacks below fire on that worker thread, not
        // the calling thread.
        Thread task = new Thread(new Runnable() {
            public boolean cancelled = false;

            @Override
            public void run() {
                try {
                    ConnectivityManager cm = (ConnectivityManager) connectivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // Only a null active network counts as offline.
                    boolean isNetworkConnected = networkInfo != null;
                    // Offline requests get onError and then onComplete, without onStart; the
                    // return still reaches the finally block, which frees the request.
                    if (!isNetworkConnected) {
                        if (callback != null) {
                            callback.onError();
                            callback.onComplete();
                        }
                        if (APIController.this.callback != null) {
                            APIController.this.callback.onError();
                            APIController.this.callback.onComplete();
                        }
                        return;
                    }

                    // The start time is taken before onStart runs, so the recorded duration
                    // includes time spent in the onStart callbacks.
                    final long startTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onStart();
                    }
                    if (APIController.this.callback != null) {
                        APIController.this.callback.onStart();
                    }

                    // The selected name is re-read from storage on every request, so a changed
                    // environment applies to the next call.
                    String envName = new EnvironmentPrefs(appContext).environment.get();
                    String environment = getEnvironmentUrl(envName);
                    if (request.path != null) {
                        request.url = environment;
                    }
                    request.prepare();
                    HttpResult response = client.execute(request, requestParameters);
                    request.setDuration(System.currentTimeMillis() - startTime);

                    if (!cancelled) {
                        if (!response.hasError()) {
                            ApiResponse successResponse = new ApiResponse<>();
                            successResponse.setBody(response.getMessage());

                            if (callback != null) {
                                Class modelClass = callback.getModelClass();
                                if (modelClass != null) {
                                    Object object = JsonMapper.parse(response.getMessage(), modelClass);
                                    successResponse.setModel(object);

                                    // A body that does not parse into the model class sets code
                                    // 422, which makes hasError true so both callbacks get onError
                                    // instead of onResponse.
                                    if (successResponse.getModel() == null) {
                                        // we should return an error
                                        response.setErrorCode(422);
                                    }
                                }
                                if (!response.hasError()) {
                                    callback.onResponse(request, successResponse);
                                }
                            }
                            // The global callback receives the same ApiResponse, so its model is
                            // filled only when the per-call callback declared a model class.
                            if (!response.hasError() && APIController.this.callback != null) {
                                APIController.this.callback.onResponse(request, successResponse);
                            }
                        }
                        if (response.hasError()) {
                            if (callback != null) {
                                callback.onError();
                            }
                            if (APIController.this.callback != null) {
                                APIController.this.callback.onError();
                            }
                        }
                    }
                    // onComplete fires for both callbacks after either success or error.
                    if (callback != null) {
                        callback.onComplete();
                    }
                    if (APIController.this.callback != null) {
                        APIController.this.callback.onComplete();
                    }
                } finally {
                    if (!cancelled) {
                        // Removal locks the controller, the same lock executeWith holds while it
                        // checks and adds to the list; because it runs in finally, a thrown
                        // exception still frees the request so it can be submitted again.
                        synchronized (APIController.this) {
                            pendingRequests.remove(request);
                        }
                    }
                }
            }
        });
        task.start();
    }

}
