package com.alipay.pushsdk.thirdparty.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;

import lib.core.push.channel.ChannelTokenManager;
import lib.core.push.model.ChannelType;
import push.client.sdk.util.log.PushLogger;

/**
 * Only the token callback does more than log: a non-empty token is passed on with the HUAWEI
 * constant.
 */
public class HuaweiPushReceiver extends PushReceiver {
    /**
     * Receives a pushed message; it is only logged.
     *
     * @param context App context
     * @param message Raw message data
     */
    @Override
    public void onPushMsg(Context context, byte[] message, String token) {
        super.onPushMsg(context, message, token);
        PushLogger.log("mHMS.HuaweiPushReceiver", "onPushMsg is called, but will do nothing.");
    }

    /**
     * Receives a pushed message with extras; it is only logged.
     *
     * @param context App context
     * @param message Raw message data
     * @param extras  Extras of the message
     * @return always true
     */
    @Override
    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        PushLogger.log("mHMS.HuaweiPushReceiver", "boolean onPushMsg is called, but will do nothing.");
        // Whatever super returns is ignored, so this always reports true.
        super.onPushMsg(context, message, extras);
        return true;
    }

    /**
     * Receives a push event; it is only logged.
     *
     * @param event Push event
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Unlike the other overrides here, this one does not call the superclass method.
        PushLogger.log("mHMS.HuaweiPushReceiver", "onEvent is called, but will do nothing.");
    }

    /**
     * Receives the device token and registers it for the Huawei channel.
     *
     * @param context App context
     * @param token   Token
     */
    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        PushLogger.log("mHMS.HuaweiPushReceiver", "onToken " + token);

        // TextUtils.isEmpty covers null too, so a null or empty token is logged but never passed
        // on.
        if (!TextUtils.isEmpty(token))
            ChannelTokenManager.getInstance().update(context, ChannelType.HUAWEI.value(), token);
    }
}
