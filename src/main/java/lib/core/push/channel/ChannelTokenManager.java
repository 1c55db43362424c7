/*
 * Records a vendor push token and forwards it. update saves the token in PreferenceStore under a
 * per-channel key. It then sends an explicit REGISTRATION_ID intent to the app's own package
 * through PushServiceLauncher, which binds to the service instead when a plain start is refused.
 */
package lib.core.push.channel;

import android.content.Context;
import android.content.Intent;

import app.mpaas.push.store.PreferenceStore;
import lib.core.push.service.PushServiceLauncher;
import push.client.sdk.util.log.PushLogger;

/**
 * Keeps the token a vendor channel gave and hands it to the app's push service
 * (REGISTRATION_ID with push_thirdpartytoken and push_thirdchannel), which reports it.
 */
public final class ChannelTokenManager {
    public static final String TAG = PushLogger.getTag(ChannelTokenManager.class);
    public static final ChannelTokenManager instance = new ChannelTokenManager();

    public static ChannelTokenManager getInstance() {
        return instance;
    }

    public void update(Context context, int channel, String token) {
        PushLogger.log(TAG, "update channel=" + channel + ", token=" + token);
        // The channel number is appended to the key, so channel 2 gives "push_thirdpartytoken_2"
        // and each vendor keeps its own token.
        PreferenceStore.getInstance(context).put("push_thirdpartytoken_" + channel, token);
        Intent intent = new Intent(context.getPackageName() + ".push.action.REGISTRATION_ID");
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("push_thirdpartytoken", token);
        intent.putExtra("push_thirdchannel", channel);
        PushServiceLauncher.startService(context, intent);
    }
}
