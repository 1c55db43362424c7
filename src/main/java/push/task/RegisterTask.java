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

/**
 * Sends one registration packet with type 0 and sequence 0, but only while the connection is not
 * yet registered.
 */
public final class RegisterTask implements Runnable {
    public static final String TAG = PushLogger.createTag("RegisterTask");
    public final Connection pushManager;
    public RegisterTask(Connection manager){
        this.pushManager = manager;
    }

    @Override
    public final void run() {
        PushLogger.debug(TAG,"===== RegisterTask.run()=====");
        // 构造鉴权包，将 appKey，appId，clientId，osType 等等放入
        Packet loPacket;

        if (!pushManager.registered) {
            PushLogger.debug(TAG,"start to send registration");
            // If the packet cannot be created, registration is abandoned and nothing is sent.
            try {
                loPacket = new OutgoingPacket();
                loPacket.setType(0);
                loPacket.setSequence(0);
            } catch (Exception e) {
                PushLogger.error(e);
                PushLogger.log(5,TAG, "start to send registration======1");
                return;
            }
            PushLogger.debug(TAG,"start to send registration======2");

            NotificationHelper notificationMaker = new NotificationHelper(pushManager.context);

            PushLogger.debug(TAG,"start to send registration======3");
            JSONObject loJSONObject = new JSONObject();
            Log.e("suj", "getRequestObj:=====1 ");
            DeviceInfo deviceInfo = DeviceInfo.from(notificationMaker.context);
            Log.e("suj", "getRequestObj:=====2 ");
            // a failure while filling the basic fields skips all remaining fields
            try {

                // A null stored value becomes "", so these keys are present whenever this block
                // gets past them.
                String adToken = PreferenceStore.getInstance(notificationMaker.context).getString("adToken");
                loJSONObject.put("adToken", adToken == null ? "" : adToken);
                String appKey = PreferenceStore.getInstance(notificationMaker.context).getString("appkey");
                loJSONObject.put("appKey", appKey == null ? "" : appKey);
                String appId = PreferenceStore.getInstance(notificationMaker.context).getString("appId");
                loJSONObject.put("appId", appId == null ? "" : appId);
                loJSONObject.put("packageName", deviceInfo.appPackageName);
                String appversion;
                // Every occurrence is removed, so "1.2ctch1" is sent as "1.2".
                if (deviceInfo.appVersion.contains("ctch1")){
                    appversion = deviceInfo.appVersion.replace("ctch1","");
                }else {
                    appversion = deviceInfo.appVersion;
                }

                loJSONObject.put("appVersion",appversion);

                loJSONObject.put("clientId", deviceInfo.clientId);
                loJSONObject.put("osType", "ANDROID");
                loJSONObject.put("osVersion", Build.VERSION.RELEASE);
                loJSONObject.put("model", Build.MODEL);
                Log.e("suj", "getRequestObj:=====3 ");

                String manufacturer = "";
                // On failure manufacturer stays "" and the remaining fields are still added.
                try {
                    Field field=Build.class.getDeclaredField("MANUFACTURER");
                    field.setAccessible(true);
                    manufacturer = field.get(Build.class).toString();
                } catch (Exception e) {
                    PushLogger.error(e);
                }
                loJSONObject.put("manufacturer", manufacturer);
                Log.e("suj", "getRequestObj:=====4 ");
                loJSONObject.put("connectType", NetworkUtils.getConnectType(notificationMaker.context));
                loJSONObject.put("pushVersion", "2.5.0");
                NotificationHelper.log("getRequestObj() requestData="+loJSONObject.toString());
            } catch (Exception e) {
                PushLogger.error(e);
            }

            PushLogger.debug(TAG,"start to send registration======4");

            try {
                // This runs even if the block above failed part way, so the body may hold only
                // some fields plus trigger. If this step throws, the body is left unset.
                loJSONObject.put("trigger", pushManager.getTrigger());
                loPacket.setBody(loJSONObject.toString());
                PushLogger.debug(TAG,"RegisterTask() registration will be sent! data:"
                        + loPacket.getBody());
            } catch (JSONException e) {
                PushLogger.error(e);
                PushLogger.log(5,TAG, "start to send registration======5");
            }
            PushLogger.info("start to send registration======6");
            // All five listeners are registered on every unregistered run, before the packet goes
            // out.
            pushManager.dispatcher.register(pushManager.loginResultListener);
            pushManager.dispatcher.register(pushManager.heartBeatListener);
            pushManager.dispatcher.register(pushManager.serverSwitchListener);
            pushManager.dispatcher.register(pushManager.configListener);
            pushManager.dispatcher.register(pushManager.notificationListener);

            PushLogger.debug(TAG,"RegisterTask() registration will be sent! length="
                    + loPacket.getBodyLength());

            // The packet is sent whether or not filling the body succeeded.
            pushManager.getPacketSender().send(loPacket);
        } else {
            PushLogger.debug(TAG,"Account registered already");
        }
    }
}
