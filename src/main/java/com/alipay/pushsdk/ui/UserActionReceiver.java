package com.alipay.pushsdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i.c.d.f.b;
import push.report.a;

/**
 * 接收Notification相关事件
 */
public class UserActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        b message = intent
                .getParcelableExtra("mp_push_msg");
        if ("mpaas.push.action.MESSAGE_CLICKED".equals(action)) {
            a.a().c(message);
            i.c.d.l.a.a(context, message);
        }
        if ("mpaas.push.action.MESSAGE_IGNORED".equals(action)) {
            a.a().b(message);
        }
    }
}
