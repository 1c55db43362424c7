/*
 * Handles type 4 notification packets. It records activity, parses the JSON body into a
 * NotificationInfo and shows it using an action derived from the host package name. Unless the
 * stored "setting_notify_state" disables it, the handler then sends a type 4 acknowledgement whose
 * JSON body carries the notification id under "k".
 */
package push.listener;

import push.client.sdk.model.NotificationInfo;
import push.client.sdk.server.config.ConnectionConfig;
import push.client.sdk.util.NotificationHelper;
import app.mpaas.push.store.PreferenceStore;
import push.client.sdk.util.log.PushLogger;
import net.ixvevel.OutgoingPacket;
import net.ixvevel.Packet;
import push.server.Connection;
import push.server.PacketIdFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListener implements PacketListener {
    public static final String TAG = PushLogger.getTag(NotificationListener.class);
    public final Connection connection;

    public NotificationListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void processPacket(Packet packet) {
        if (new PacketIdFilter(4).matches(packet)) {
            ConnectionConfig.lastActiveTime = System.currentTimeMillis();
            this.connection.setLastActiveTime(System.currentTimeMillis());
            PushLogger.log(TAG, "NotificationPacketListener.processPacket()...");
            NotificationHelper notificationHelper = new NotificationHelper(this.connection.context);
            NotificationInfo notificationInfo = null;
            String body = packet.getBody();
            // For an empty or null body nothing is parsed or shown, and notificationInfo stays
            // null.
            if (body != null && body.length() > 0) {
                try {
                    notificationInfo = NotificationHelper.parseNotification(new JSONObject(body));
                    notificationHelper.show(notificationInfo, this.connection.context.getPackageName() + ".push.action.SHOW_NOTIFICATION");
                } catch (JSONException e) {
                    PushLogger.logException(e);
                    // A malformed body returns here, so no acknowledgement is sent.
                    return;
                }
            }
            String notifyState = PreferenceStore.getInstance(this.connection.context).getString("setting_notify_state");
            // A missing or empty setting counts as enabled. Otherwise only the exact string "true"
            // enables it: "TRUE" or "false" disable it.
            boolean notifyEnabled = (notifyState == null || notifyState.length() <= 0) ? true : "true".equals(notifyState);
            if (notifyEnabled) {
                try {
                    Packet respPacket = new OutgoingPacket();
                    respPacket.setType(4);
                    respPacket.setSequence(1);
                    JSONObject dataResp = new JSONObject();
                    // When the body was empty, notificationInfo is null and getId() throws
                    // NullPointerException. The catch below logs it and no acknowledgement goes
                    // out.
                    dataResp.put("k", notificationInfo.getId());
                    respPacket.setBody(dataResp.toString());
                    PushLogger.log("processPacket() respPacket will be sent. dataResp:" + dataResp.toString());
                    this.connection.getPacketSender().send(respPacket);
                } catch (Exception e) {
                    PushLogger.logException(e);
                }
            }
        }
    }
}
