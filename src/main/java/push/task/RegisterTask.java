/*
 * Sends the registration packet on a connection that is not yet registered. It builds an
 * OutgoingPacket of type 0 and sequence 0. It fills a JSON body with app identifiers from
 * PreferenceStore, device and build details, connect type, push version and the connection's
 * trigger. It then registers the connection's listeners on its dispatcher and sends the packet
 * through the connection's packet sender. When registered is already true it only logs and sends
 * nothing.
 */
package push.task;

import android.os.Build;
import android.util.Log;

import push.server.Connection;
import net.ixvevel.OutgoingPacket;
import net.ixvevel.Packet;
import push.util.DeviceInfo;
import push.util.NetworkUtils;
import push.client.sdk.util.NotificationHelper;
import app.mpaas.push.store.PreferenceStore;
import push.client.sdk.util.log.PushLogger;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterTask implements Runnable {
    public static final String TAG = PushLogger.createTag("RegisterTask");
    public final Connection connection;
    public RegisterTask(Connection connection){
        this.connection = connection;
    }

    @Override
    public final void run() {
        PushLogger.debug(TAG,"===== RegisterTask.run()=====");
        // 构造鉴权包，将 appKey，appId，clientId，osType 等等放入
        Packet packet;

        // This method reads registered but never sets it.
        if (!connection.registered) {
            PushLogger.debug(TAG,"start to send registration");
            try {
                packet = new OutgoingPacket();
                packet.setType(0);
                packet.setSequence(0);
            } catch (Exception e) {
                // If the packet cannot be created, registration stops before any listener is
                // registered or anything is sent.
                PushLogger.error(e);
                PushLogger.log(Log.WARN,TAG, "start to send registration======1");
                return;
            }
            PushLogger.debug(TAG,"start to send registration======2");

            NotificationHelper notificationHelper = new NotificationHelper(connection.context);

            PushLogger.debug(TAG,"start to send registration======3");
            JSONObject requestJson = new JSONObject();
            Log.e("suj", "getRequestObj:=====1 ");
            DeviceInfo deviceInfo = DeviceInfo.from(notificationHelper.context);
            Log.e("suj", "getRequestObj:=====2 ");
            // a failure while filling the basic fields skips all remaining fields
            try {

                // Missing preference values are sent as empty strings, so adToken, appKey and
                // appId are always present once this block runs; the stored key is lowercase
                // appkey while the JSON key is appKey.
                String adToken = PreferenceStore.getInstance(notificationHelper.context).getString("adToken");
                requestJson.put("adToken", adToken == null ? "" : adToken);
                String appKey = PreferenceStore.getInstance(notificationHelper.context).getString("appkey");
                requestJson.put("appKey", appKey == null ? "" : appKey);
                String appId = PreferenceStore.getInstance(notificationHelper.context).getString("appId");
                requestJson.put("appId", appId == null ? "" : appId);
                requestJson.put("packageName", deviceInfo.appPackageName);
                String appversion;
                // Same marker removal as DefaultConfigProvider.getAppVersion, e.g. "2.0ctch1" is
                // sent as "2.0".
                if (deviceInfo.appVersion.contains("ctch1")){
                    appversion = deviceInfo.appVersion.replace("ctch1","");
                }else {
                    appversion = deviceInfo.appVersion;
                }

                requestJson.put("appVersion",appversion);

                requestJson.put("clientId", deviceInfo.clientId);
                requestJson.put("osType", "ANDROID");
                requestJson.put("osVersion", Build.VERSION.RELEASE);
                requestJson.put("model", Build.MODEL);
                Log.e("suj", "getRequestObj:=====3 ");

                String manufacturer = "";
                // MANUFACTURER is read by reflection inside its own try, so a failure here leaves
                // an empty manufacturer and still lets connect type and push version be added.
                try {
                    Field field=Build.class.getDeclaredField("MANUFACTURER");
                    field.setAccessible(true);
                    manufacturer = field.get(Build.class).toString();
                } catch (Exception e) {
                    PushLogger.error(e);
                }
                requestJson.put("manufacturer", manufacturer);
                Log.e("suj", "getRequestObj:=====4 ");
                requestJson.put("connectType", NetworkUtils.getConnectType(notificationHelper.context));
                requestJson.put("pushVersion", "2.5.0");
                NotificationHelper.log("getRequestObj() requestData="+requestJson.toString());
            } catch (Exception e) {
                PushLogger.error(e);
            }

            PushLogger.debug(TAG,"start to send registration======4");

            try {
                // trigger is added in a separate try, so it is sent even when the basic fields
                // stopped part way; a JSONException here is logged, and the method still goes on
                // to register the listeners and send the packet.
                requestJson.put("trigger", connection.getTrigger());
                packet.setBody(requestJson.toString());
                PushLogger.debug(TAG,"RegisterTask() registration will be sent! data:"
                        + packet.getBody());
            } catch (JSONException e) {
                PushLogger.error(e);
                PushLogger.log(Log.WARN,TAG, "start to send registration======5");
            }
            PushLogger.info("start to send registration======6");
            // All five listeners are registered on every unregistered run, before the packet goes
            // out.
            connection.dispatcher.register(connection.loginResultListener);
            connection.dispatcher.register(connection.heartBeatListener);
            connection.dispatcher.register(connection.serverSwitchListener);
            connection.dispatcher.register(connection.configListener);
            connection.dispatcher.register(connection.notificationListener);

            PushLogger.debug(TAG,"RegisterTask() registration will be sent! length="
                    + packet.getBodyLength());

            // The packet is sent last, after its body is set and the dispatcher holds all the
            // listeners.
            connection.getPacketSender().send(packet);
        } else {
            PushLogger.debug(TAG,"Account registered already");
        }
    }
}
