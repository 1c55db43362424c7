/*
 * Base class for push-connection triggers. A subclass supplies onExecute, and dispatch runs it
 * only when isPushEnabled reports a usable network and an allowed notification setting. The
 * constructor takes the context from the connection. It also writes the connection's last
 * connected time into the static ConnectionConfig.lastConnectedTime, so each new event refreshes
 * the shared value that subclasses read. The pushTrack and triggerCode fields are not set here;
 * they serve logging, and SysTriggerEvent branches on the code.
 */
package app.trigger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import push.client.sdk.server.config.ConnectionConfig;
import push.server.Connection;
import push.util.NetworkUtils;
import app.mpaas.push.store.PreferenceStore;
import push.client.sdk.util.log.PushLogger;

public abstract class TriggerEvent {
    public Connection connection;
    public Context context;
    /**
     * Tag appended to log lines to follow one trigger; it stays null unless assigned from outside.
     */
    public String pushTrack;
    /**
     * A numeric code held as a string, such as "17"; describeTrigger maps it to a log label.
     */
    public String triggerCode;

    public TriggerEvent(Connection connection) {
        this.connection = connection;
        this.context = this.connection.context;
        // This writes a shared static, so constructing any event replaces the value that other
        // events read.
        ConnectionConfig.lastConnectedTime = connection.getLastConnectedTime();
    }

    public abstract void onExecute();//处理触发

    /**
     * Example: "14" gives "TRIGER_SERVICE_NETSTATE 14 ", while null or "" gives null. Codes 17 and
     * 18 share one label, and "99" gives "TRIGER UNKNOW:99 ".
     */
    public static String describeTrigger(String triggerCode) {
        if (TextUtils.isEmpty(triggerCode)) {
            return null;
        } else if ("0".equals(triggerCode)) {
            //0
            return "TRIGER_SERVICE_OPEN " + triggerCode + " ";
        } else if ("1".equals(triggerCode)) {
            //1
            return "TRIGER_SERVICE_SETUSER " + triggerCode + " ";
        } else if ("2".equals(triggerCode)) {
            //2
            return "TRIGER_SERVICE_SETTING " + triggerCode + " ";
        } else if ("3".equals(triggerCode)) {
            //3
            return "TRIGER_SERVICE_DELUSER " + triggerCode + " ";
        } else if ("10".equals(triggerCode)) {
            //10
            return "TRIGER_SERVICE_RESTART " + triggerCode + " ";
        } else if ("11".equals(triggerCode)) {
            //11
            return "TRIGER_SERVICE_BOOT " + triggerCode + " ";
        } else if ("12".equals(triggerCode)) {
            //12
            return "TRIGER_SERVICE_POWER " + triggerCode + " ";
        } else if ("13".equals(triggerCode)) {
            //13
            return "TRIGER_SERVICE_PRESENT " + triggerCode + " ";
        } else if ("14".equals(triggerCode)) {
            //14
            return "TRIGER_SERVICE_NETSTATE " + triggerCode + " ";
        } else if ("15".equals(triggerCode)) {
            //15
            return "TRIGER_SERVICE_SCREEN " + triggerCode + " ";
        } else if ("16".equals(triggerCode)) {
            //16
            return "TRIGER_SERVICE_SELFCHECK " + triggerCode + " ";
        } else if ("17".equals(triggerCode)) {
            //17
            return "TRIGER_SERVICE_PROTECT " + triggerCode + " ";
        } else if ("18".equals(triggerCode)) {
            //18
            return "TRIGER_SERVICE_PROTECT " + triggerCode + " ";
        } else {
            return "TRIGER UNKNOW:" + triggerCode + " ";
        }
    }

    public final String getTriggerCode() {
        return triggerCode;
    }

    /**
     * "done" is logged only after onExecute returns normally; an exception from onExecute skips
     * that log.
     */
    public final void dispatch() {
        if (isPushEnabled()) {
            this.onExecute();
            PushLogger.log("pushtrack:" + pushTrack + " done");
        } else {
            PushLogger.log("no net or push setting close wont execute pushtrack:" + pushTrack + " done");
        }
    }

    /**
     * A missing or empty setting_notify_state counts as enabled, while any other stored value
     * except "true" disables; for example "false" gives false. Without a network the store is
     * never read, so the log shows settingState true even though the result is false.
     */
    public boolean isPushEnabled() {
        boolean networkState = isNetworkAvailable();
        boolean settingState = true;
        boolean checkState;
        if (!networkState) {
            checkState = false;
        } else {
            PreferenceStore store = PreferenceStore.getInstance(context);
            String settingNotify = store.getString("setting_notify_state");
            if (settingNotify != null && settingNotify.length() > 0) {
                settingState = "true".equals(settingNotify);
            }
            checkState = settingState;
        }
        PushLogger.log("networkState:" + networkState + " settingState:" + settingState + " checkState is " + checkState);
        return checkState;
    }

    public final boolean isNetworkAvailable() {
        boolean available = false;
        // getActiveNetworkInfo returns null when no network is active, which leaves available
        // false.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null) {
            // The result comes from NetworkUtils.checkNetwork; networkInfo.isConnected is only
            // logged.
            available = NetworkUtils.checkNetwork(context);
            PushLogger.log("Network_Type=" + networkInfo.getTypeName() + ", " +
                    "Network_State = " + networkInfo.getState() + ", " +
                    "net=" + available + ", " +
                    "isconnected=" + networkInfo.isConnected());
        }
        return available;

    }
}
