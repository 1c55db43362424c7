/*
 * Handles type 0 login-result packets. It marks the connection logged in, records activity time,
 * reads "result" from the JSON body and resets the server retry state. The keep-alive is scheduled
 * unless the result string is something other than "100".
 */
package push.listener;

import push.client.sdk.server.config.ConnectionConfig;
import push.client.sdk.util.log.PushLogger;
import net.ixvevel.Packet;
import push.server.Connection;
import push.server.PacketIdFilter;
import push.server.ServerRetryState;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultListener implements PacketListener {
    public static final String TAG = PushLogger.getTag(LoginResultListener.class);
    public final Connection connection;

    public LoginResultListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void processPacket(Packet packet) {
        if (new PacketIdFilter(0).matches(packet)) {
            // loggedIn becomes true before the body is examined. Only a JSON parse failure sets it
            // back to false, so a non-"100" result leaves it true.
            this.connection.loggedIn = true;
            boolean result = true;
            ConnectionConfig.lastActiveTime = System.currentTimeMillis();
            this.connection.setLastActiveTime(System.currentTimeMillis());
            String jsonString = packet.getBody();
            try {
                JSONObject jobject = new JSONObject(jsonString);
                String resultString = jobject.optString("result");
                // optString gives "" for a missing key, so a body without "result" counts as a
                // failure.
                if (resultString == null || !resultString.equals("100")) {
                    result = false;
                } else {
                    result = true;
                    PushLogger.log(TAG, "processPacket result=100");
                }
                // Reached for any parsable body, including a failed result.
                ServerRetryState.reset();
            } catch (JSONException e) {
                this.connection.loggedIn = false;
                PushLogger.logException(e);
            }
            // result starts true and the catch block does not change it, so an unparsable body
            // still schedules the keep-alive even though loggedIn was set to false.
            if (result) {
                this.connection.scheduleKeepAlive();
            }
        }
    }
}
