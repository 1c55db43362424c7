package com.alipay.pushsdk.thirdparty.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import i.j.a.c.a.a.a;

/**
 * Only the token callback does more than log: a non-empty token is passed on with the HUAWEI
 * constant.
 */
public class HuaweiPushReceiver extends a {
    /**
     * Receives a pushed message; it is only logged.
     *
     * @param context App context
     * @param message Raw message data
     */
    @Override
    public void a(Context context, byte[] message, String token) {
        super.a(context, message, token);
        i.c.d.l.h.b.a("mHMS.HuaweiPushReceiver", "onPushMsg is called, but will do nothing.");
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
    public boolean a(Context context, byte[] message, Bundle extras) {
        i.c.d.l.h.b.a("mHMS.HuaweiPushReceiver", "boolean onPushMsg is called, but will do nothing.");
        // Whatever super returns is ignored, so this always reports true.
        super.a(context, message, extras);
        return true;
    }

    /**
     * Receives a push event; it is only logged.
     *
     * @param event Push event
     */
    @Override
    public void a(Context context, a.b event, Bundle extras) {
        // Unlike the other overrides here, this one does not call the superclass method.
        i.c.d.l.h.b.a("mHMS.HuaweiPushReceiver", "onEvent is called, but will do nothing.");
    }

    /**
     * Receives the device token and registers it for the Huawei channel.
     *
     * @param context App context
     * @param token   Token
     */
    @Override
    public void a(Context context, String token) {
        super.a(context, token);
        i.c.d.l.h.b.a("mHMS.HuaweiPushReceiver", "onToken " + token);

        // TextUtils.isEmpty covers null too, so a null or empty token is logged but never passed
        // on.
        if (!TextUtils.isEmpty(token))
            i.c.d.m.b.a(context, token, i.c.d.f.d.HUAWEI);
    }
}
