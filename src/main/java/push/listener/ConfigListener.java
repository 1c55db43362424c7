/*
 * Handles type 14 packets, whose JSON body holds a nested JSON string under "ServerCfg", and
 * applies that configuration. A non-empty "adToken" is persisted and handed to a service through
 * an intent addressed to the host package. Timing and control values are written to static
 * ConnectionConfig fields. A new "serverList" replaces the stored list and clears the stored
 * server info and count.
 */
package push.listener;

import android.content.Context;
import android.content.Intent;

import lib.core.push.service.PushServiceLauncher;
import push.client.sdk.server.config.ConnectionConfig;
import app.mpaas.push.store.PreferenceStore;
import push.client.sdk.util.log.PushLogger;
import net.ixvevel.Packet;
import push.server.Connection;
import push.server.PacketIdFilter;
import push.server.ServerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigListener implements PacketListener {
	public static final String TAG = PushLogger.getTag(ConfigListener.class);
	public final Connection connection;

	public ConfigListener(Connection connection) {
		this.connection = connection;
	}

	@Override
	public final void processPacket(Packet packet) {
		if (new PacketIdFilter(14).matches(packet)) {
			String jsonString = packet.getBody();
			try {
				JSONObject jobject = new JSONObject(jsonString);
				// optString returns "" for a missing key, and new JSONObject("") in parseConfig
				// then throws JSONException, which is caught and logged there.
				String serverCfg = jobject.optString("ServerCfg");
				PushLogger.log(TAG, "processPacket() ServerCfg=" + serverCfg);
				parseConfig(serverCfg);
			} catch (JSONException e) {
				PushLogger.logException(e);
			}
		}
	}

	public final void parseConfig(String config) {
		try {
			String appToken;
			JSONObject obj = new JSONObject(config);
			appToken = obj.optString("adToken");
			if (appToken != null && appToken.length() > 0) {
				PreferenceStore.getInstance(this.connection.context).put("adToken", appToken);
				Context ctx = this.connection.context;
				// The action, package and category all come from the host package name. For
				// "com.example" the action is "com.example.push.action.REGISTRATION_ID".
				Intent intent = new Intent(ctx.getPackageName() + ".push.action.REGISTRATION_ID");
				intent.setPackage(ctx.getPackageName());
				intent.putExtra("push_adtoken", appToken);
				intent.addCategory(ctx.getPackageName());
				PushServiceLauncher.startService(ctx, intent);
				PushLogger.log(TAG, "CfgPacketListenerImpl startService with appToken=" + appToken + " action:" + intent.getAction());
			}
			// optInt yields 0 for absent keys, so a config without them sets both values to 0.
			// reconnectTime arrives in minutes and is stored in seconds: 5 becomes 300.
			ConnectionConfig.keepLiveTime = obj.optInt("keepLiveTime");
			ConnectionConfig.reconnectTime = obj.optInt("reconnectTime") * 60;
			String serverList = obj.optString("serverList");
			if (serverList != null && serverList.length() > 0) {
				ServerManager serverManager = new ServerManager(this.connection.context);
				if (serverList.length() > 0) {
					// Storing a new list also empties CONNECT_SERVER_INFO and sets
					// CONNECT_SERVER_CNT to "0", so the saved server state starts over with that
					// list.
					PreferenceStore.getInstance(serverManager.context).put("CONNECT_SERVER_LIST", serverList);
					PreferenceStore preferenceStore = PreferenceStore.getInstance(serverManager.context);
					preferenceStore.put("CONNECT_SERVER_INFO", "");
					preferenceStore.put("CONNECT_SERVER_CNT", "0");
				}
			}
			String heartTimeout = obj.optString("heartTimeout");
			if (heartTimeout != null && heartTimeout.length() > 0) {
				// The value is in seconds and is stored in milliseconds: "30" becomes 30000. A
				// non-numeric value throws NumberFormatException and a value of zero or less
				// throws IllegalArgumentException. Neither is caught by the JSONException handler,
				// so ctrlSelf and ctrlAlways are then left unchanged.
				int timeoutSeconds = Integer.parseInt(heartTimeout);
				if (timeoutSeconds <= 0) {
					throw new IllegalArgumentException();
				}
				ConnectionConfig.heartTimeout = timeoutSeconds * 1000;
			}
			String strCtrlSelf = obj.optString("ctrlSelf");
			// Only a literal "false", in any case, turns the flag off. A missing key or any other
			// value sets it to true.
			if (strCtrlSelf != null && strCtrlSelf.equalsIgnoreCase("false")) {
				ConnectionConfig.ctrlSelf = false;
			} else {
				ConnectionConfig.ctrlSelf = true;
			}
			String strCtrlAlways = obj.optString("ctrlAlways");
			if (strCtrlAlways != null && strCtrlAlways.equalsIgnoreCase("false")) {
				ConnectionConfig.ctrlAlways = false;

			} else {
				ConnectionConfig.ctrlAlways = true;
			}

			PushLogger.log(TAG, "parseCfgLinkHold ctrlAlways=" + ConnectionConfig.ctrlAlways + ", ctrlSelf=" + ConnectionConfig.ctrlSelf);
			PushLogger.log(TAG, "parseCfgLinkHold() reconnectTime=" + ConnectionConfig.reconnectTime + "s, keepLiveTime=" + ConnectionConfig.keepLiveTime + "s, serverList=" + serverList);
		} catch (JSONException e) {
			PushLogger.logException(e);
		}
	}

}
