/*
 * Acts as a process-wide registry of logging and monitoring collaborators held in public static
 * fields, most pre-filled with no-op stubs that log an IllegalMonitorStateException through
 * warnNotInitialized instead of failing on null. init(context) runs once, under the class lock: it
 * sets bound, creates the LogContext, reflectively invokes a static bind(Context) on a binder
 * class loaded by name, and registers an activity lifecycle callback that repairs the class loader
 * of saved view-hierarchy state. Later init calls return immediately.
 */
package app.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import apm.base.MonitorSink;
import apm.callbacks.ResultListener;
import apm.handlers.ActionHandler;
import apm.handlers.Response;
import apm.logging.LogSink;
import apm.network.RequestError;
import apm.network.ResponseCallback;
import apm.network.MonitorPoint;
import apm.network.RpcResult;
import apm.providers.StatusCodeProvider;
import app.core.CoreInitializer;

public class LoggerFactory {
    /**
     * Set true by the first init and never reset in this class, so a bind that failed is not
     * retried by a later init.
     */
    public static boolean bound;
    public static ApmInfoProvider infoProvider = new NoopInfoProvider();
    /**
     * A different NoopTag object from NoopTag.instance, so an identity check against that instance
     * does not match the default.
     */
    public static ApmTag apmTag = new NoopTag();
    /**
     * Building this default also constructs a CoreInitializer, so that constructor runs during
     * LoggerFactory's class initialization.
     */
    public static ApmContext apmContext = new NoopApmContext();
    /**
     * init's lifecycle callback writes to whatever logSink holds when an activity is created, not
     * the value at registration time.
     */
    public static LogSink logSink = new NoopLogSink();
    public static ActionHandler reporter = new NoopReportSink();
    public static ResponseCallback monitorSink = new NoopMonitorListener();
    /**
     * Left null by its declaration and filled by the static block below, which runs after all the
     * field initializers above because static initializers execute in textual order.
     */
    public static ResultListener eventSink;
    /**
     * A separate NoopLogSink instance from logSink, so the two fields can be replaced
     * independently.
     */
    public static LogSink traceLogger = new NoopLogSink();
    public static ApmLogger logger = new ApmLogger();
    public static MonitorConfig monitorConfig = new MonitorConfig();
    /**
     * Null until the first init call creates it.
     */
    public static LogContext logContext;

    static {
        new NoopMonitorSink();
        eventSink = new EventReporterStub();
        new AtomicBoolean(false);
    }

    /**
     * Shares the LoggerFactory.class lock with init, so a bind never overlaps an init on another
     * thread; init calls it while already holding that lock, which works because Java monitors are
     * reentrant.
     */
    public static synchronized void bindLogger(Context context) {
        try {
            // 绑定Logger
            Class<?> cls = context.getClassLoader().loadClass("com.alipay.mobile.common.logging.LoggerFactoryBinder");
            // getDeclaredMethod sees only methods declared on that class itself, not inherited
            // ones, and the parameter type must be exactly Context.
            Method method = cls.getDeclaredMethod("bind", Context.class);
            // Allows the call even when bind is not public.
            method.setAccessible(true);
            // The null receiver requires bind to be static; otherwise invoke throws
            // NullPointerException, which is caught below.
            method.invoke(null, context);
        } catch (Throwable e) {
            // Any failure, whether a missing class or method or an exception thrown inside bind
            // (wrapped as InvocationTargetException), is logged under tag "LoggerFactory" with
            // message "init" and not rethrown, so init goes on to the lifecycle registration.
            Log.e("LoggerFactory", "init", e);
        }
    }

    /**
     * Reads the field on every call, so a caller that keeps the returned object will not see a
     * later replacement of reporter.
     */
    public static ActionHandler getReporter() {
        return reporter;
    }

    /**
     * A non-null context must be an Application, because the cast below throws ClassCastException
     * otherwise, and that exception escapes after bound is already true; a null context skips the
     * callback registration.
     */
    public static synchronized void init(Context context) {
        // Also returns when a different context is passed later, so only the first call's context
        // is ever bound.
        if (bound) {
            return;
        }
        // Set before binding, so a reentrant init from inside bind returns at once instead of
        // recursing.
        bound = true;
        // logContext is assigned before bindLogger runs, so it is non-null throughout binding.
        logContext = new LogContext(context);
        bindLogger(context);

        /*
          解决ViewState ClassLoader问题
         */
        if (context != null) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Only this callback has a body; it runs for each activity created after
                // registration.
                @Override
                public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Null on a fresh launch, so only activities recreated from saved state are
                    // touched.
                    if (savedInstanceState != null) {
                        // "android:viewHierarchyState" is the key under which an Activity saves
                        // its window's view hierarchy state inside the outer saved-state Bundle.
                        Bundle bundle = savedInstanceState.getBundle("android:viewHierarchyState");
                        // Compares loader references; when they already match, nothing is changed
                        // or logged, so the log line marks only real replacements.
                        if (bundle != null && bundle.getClassLoader() != savedInstanceState.getClassLoader()) {
                            // Gives the nested bundle the outer bundle's loader, so Parcelable
                            // view states inside it are unparcelled with the same loader and class
                            // lookups for view classes the default loader cannot see do not fail.
                            bundle.setClassLoader(savedInstanceState.getClassLoader());
                            // While logSink is still the stub, this produces only a
                            // not-initialized warning.
                            LoggerFactory.logSink.error("LoggerFactory", "replace viewHierarchyState's classLoader with savedInstanceState's.");
                        }
                    }
                }

                // The remaining callbacks have empty bodies; the interface requires them to be
                // implemented.
                @Override
                public final void onActivityStarted(Activity activity) {
                }

                @Override
                public final void onActivityResumed(Activity activity) {
                }

                @Override
                public final void onActivityPaused(Activity activity) {
                }

                @Override
                public final void onActivityStopped(Activity activity) {
                }

                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public final void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Logs at error level with a fresh exception, so the stack trace points at the caller that
     * used a stub; it never throws, so execution continues with the stub's default result.
     */
    public static void warnNotInitialized() {
        Log.e("LoggerFactory", "reportNoInitialization",
                new IllegalMonitorStateException("need invoke bind before use"));
    }

    /**
     * Default for logSink and traceLogger: every method discards its tag, content and throwable
     * and only emits the not-initialized warning.
     */
    public static class NoopLogSink implements LogSink {
        @Override
        public void verbose(String tag, String content) {
            warnNotInitialized();
        }

        @Override
        public void info(String tag, String content) {
            warnNotInitialized();
        }

        @Override
        public void infoThrowable(String tag, Throwable throwable) {
            warnNotInitialized();
        }

        @Override
        public void infoWithThrowable(String tag, String content, Throwable throwable) {
            warnNotInitialized();
        }

        @Override
        public void debug(String tag, String content) {
            warnNotInitialized();
        }

        @Override
        public void debugThrowable(String tag, Throwable throwable) {
            warnNotInitialized();
        }

        @Override
        public void debugWithThrowable(String tag, String content, Throwable throwable) {
            warnNotInitialized();
        }

        @Override
        public void warn(String tag, String content) {
            warnNotInitialized();
        }

        @Override
        public void warnThrowable(String tag, Throwable content) {
            warnNotInitialized();
        }

        @Override
        public void error(String tag, String content) {
            warnNotInitialized();
        }

        @Override
        public void trace(String tag, String content) {
            warnNotInitialized();
        }
    }

    /**
     * Default for apmContext: getters answer null or false and every other method does nothing
     * beyond the warning, so callers reading identity values before binding receive null.
     */
    public static class NoopApmContext implements ApmContext {

        /**
         * Constructs a CoreInitializer and drops it; because apmContext's initializer calls this
         * constructor, it runs once when LoggerFactory is initialized, plus once for any other
         * NoopApmContext created.
         */
        public NoopApmContext() {
            new CoreInitializer();
        }

        @Override
        public Context getContext() {
            warnNotInitialized();
            return null;
        }

        @Override
        public String getAppVersion() {
            warnNotInitialized();
            return null;
        }

        @Override
        public String getDeviceId() {
            warnNotInitialized();
            return null;
        }

        @Override
        public String getUserId() {
            warnNotInitialized();
            return null;
        }

        @Override
        public String getSessionId() {
            warnNotInitialized();
            return null;
        }

        /**
         * Returns null, so chaining a call onto getConfig() throws NullPointerException while the
         * stub is installed.
         */
        @Override
        public StatusCodeProvider getConfig() {
            warnNotInitialized();
            return null;
        }

        @Override
        public boolean isDebug() {
            warnNotInitialized();
            return false;
        }

        @Override
        public boolean isRunning() {
            warnNotInitialized();
            return false;
        }

        @Override
        public void setEnabled(boolean enabled) {
            warnNotInitialized();
        }

        @Override
        public String queryValue(String key) {
            warnNotInitialized();
            return null;
        }

        /**
         * Returns false whatever defaultVal says, e.g. checkFlag(k, v, true) still yields false.
         */
        @Override
        public boolean checkFlag(String key, String val, boolean defaultVal) {
            warnNotInitialized();
            return false;
        }

        @Override
        public void recordAction(String location, String method, Bundle bundle) {
            warnNotInitialized();
        }

        @Override
        public void recordEvent(String location, String method, Bundle bundle) {
            warnNotInitialized();
        }

        @Override
        public void markStart(String name) {
            warnNotInitialized();
        }

        @Override
        public void markEnd(String name) {
            warnNotInitialized();
        }

        @Override
        public void reportError(String info) {
            warnNotInitialized();
        }

        @Override
        public void reportCrash(String info) {
            warnNotInitialized();
        }

        @Override
        public void reportPerf(String info) {
            warnNotInitialized();
        }

        @Override
        public void reportNet(String info) {
            warnNotInitialized();
        }

        @Override
        public void reportExtra(String extras) {
            warnNotInitialized();
        }

        @Override
        public void reportLog(String info) {
            warnNotInitialized();
        }

        @Override
        public void addTag(String tag) {
            warnNotInitialized();
        }

        @Override
        public void putValue(String key) {
            warnNotInitialized();
        }

        @Override
        public void removeKey(String key) {
            warnNotInitialized();
        }

        @Override
        public void clearState() {
            warnNotInitialized();
        }

        @Override
        public void setChannel(String channel) {
            warnNotInitialized();
        }

        @Override
        public void setAppVersion(String val) {
            warnNotInitialized();
        }

        @Override
        public void setDeviceId(String val) {
            warnNotInitialized();
        }

        @Override
        public void setUserId(String userId) {
            warnNotInitialized();
        }

        @Override
        public void setSessionId(String sessionId) {
            warnNotInitialized();
        }

        @Override
        public void setProcessName(String value) {
            warnNotInitialized();
        }

        @Override
        public void setBizName(String bizName) {
            warnNotInitialized();
        }

        @Override
        public void setPageName(String pageName) {
            warnNotInitialized();
        }

        @Override
        public void setFlag(String key, boolean value) {
            warnNotInitialized();
        }

        @Override
        public void setConfigName(String configName) {
            warnNotInitialized();
        }

        /**
         * The stub buffers nothing, so flushing in either sync mode has nothing to write.
         */
        @Override
        public void flushAll(boolean sync) {
            warnNotInitialized();
        }

        @Override
        public void flushLog(String logCategory, boolean sync) {
            warnNotInitialized();
        }
    }

    /**
     * Default for infoProvider: numeric queries answer -1, string queries "" and boolean queries
     * false.
     */
    public static class NoopInfoProvider implements ApmInfoProvider {


        /**
         * getTimestamp and getPid answer -1, which no current clock reading or running process id
         * equals.
         */
        @Override
        public long getTimestamp() {
            warnNotInitialized();
            return -1;
        }

        @Override
        public int getPid() {
            warnNotInitialized();
            return -1;
        }

        /**
         * String queries answer "" rather than null, so callers can use the result without a null
         * check.
         */
        @Override
        public String getProcessName() {
            warnNotInitialized();
            return "";
        }

        @Override
        public boolean isForeground() {
            warnNotInitialized();
            return false;
        }

        @Override
        public boolean isLowMemory() {
            warnNotInitialized();
            return false;
        }

        @Override
        public String getRegion() {
            warnNotInitialized();
            return "";
        }

        @Override
        public int getNetworkType() {
            warnNotInitialized();
            return -1;
        }

        @Override
        public String getNetworkName() {
            warnNotInitialized();
            return "";
        }
    }

    /**
     * Has no method bodies, which compiles only because MonitorSink declares no abstract methods;
     * no field stores an instance.
     */
    public static class NoopMonitorSink implements MonitorSink {
    }

    /**
     * Default for monitorSink; each of its eight callbacks discards its arguments and only warns.
     */
    public static class NoopMonitorListener implements ResponseCallback {
        @Override
        public void onSuccess(String method, RpcResult result) {
            warnNotInitialized();
        }

        @Override
        public void onError(RequestError error, Throwable exception) {
            warnNotInitialized();
        }

        @Override
        public void onComplete(MonitorPoint info, RpcResult result) {
            warnNotInitialized();
        }

        @Override
        public void onResponseDetail(String url, String method, String client, String host, String network, Map<String, String> extra) {
            warnNotInitialized();
        }

        @Override
        public void onRecordResponse(String req, String resp, String type, Map<String, String> headers) {
            warnNotInitialized();
        }

        /**
         * The progress value is dropped, so no progress is tracked while this stub is installed.
         */
        @Override
        public void onProgress(String url, int progress) {
            warnNotInitialized();
        }

        @Override
        public void reportBizEvent(String bizType, String subType, String code, Map<String, String> extras) {
            warnNotInitialized();
        }

        @Override
        public void footprint(String bizType, String subType, String param1, String param2, String param3, Map<String, String> extras) {
            warnNotInitialized();
        }
    }

    /**
     * Default for reporter, returned by getReporter until the field is replaced; onEvent drops the
     * location and the Response.
     */
    public static class NoopReportSink implements ActionHandler {
        @Override
        public void onEvent(String location, Response response) {
            warnNotInitialized();
        }
    }

    /**
     * Installed into eventSink by the static block; report ignores which ApmModule was passed, so
     * no module's threshold is consulted.
     */
    public static class EventReporterStub implements ResultListener {
        @Override
        public void report(String method, ApmModule module, Map<String, String> resultExtras) {
            warnNotInitialized();
        }

        @Override
        public void onExtras(Map<String, String> extras) {
            warnNotInitialized();
        }
    }

    /**
     * Default apmTag. Its getters throw until a real tag is bound, so callers fall back to
     * their own values.
     */
    public static class NoopTag implements ApmTag {
        /**
         * A shared instance that is distinct from the object held in apmTag, which is built
         * separately.
         */
        public static final NoopTag instance = new NoopTag();

        /**
         * Throws the unchecked IllegalMonitorStateException with the same message
         * warnNotInitialized logs, unlike the other stubs, which only log; getVersion behaves the
         * same way.
         */
        public String getChannel() {
            throw new IllegalMonitorStateException("need invoke bind before use");
        }

        public String getVersion() {
            throw new IllegalMonitorStateException("need invoke bind before use");
        }
    }
}
