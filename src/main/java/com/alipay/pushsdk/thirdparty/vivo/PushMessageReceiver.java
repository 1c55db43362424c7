/*
 * Receives the registration id delivered through the push SDK's receiver callback and only logs
 * it; the id is neither stored nor forwarded.
 */
package com.alipay.pushsdk.thirdparty.vivo;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import push.client.sdk.util.log.PushLogger;

public class PushMessageReceiver extends OpenClientPushMessageReceiver {
    private static final String LOG_TAG = "mVIVO:MessageReceiver";

    @Override
    public void onReceiveRegId(Context context, String regid) {
        PushLogger.log(LOG_TAG, "received registration id = " + regid);
    }
}
