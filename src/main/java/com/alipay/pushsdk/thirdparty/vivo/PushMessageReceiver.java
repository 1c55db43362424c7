package com.alipay.pushsdk.thirdparty.vivo;

import android.content.Context;

import i.p.a.r.b;

/**
 * Only the registration id callback is handled.
 */
public class PushMessageReceiver extends b {
    private static final String LOG_TAG = "mVIVO:MessageReceiver";

    @Override
    public void a(Context context, String regid) {
        i.c.d.l.h.b.a(LOG_TAG, "received registration id = " + regid);
    }
}
