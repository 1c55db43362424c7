/*
 * Reacts to notification user actions: a clicked message is reported as opened and then opened
 * through ConfigReader, and an ignored message is reported as ignored.
 */
package com.alipay.pushsdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.core.push.model.PushMessage;
import lib.core.push.util.ConfigReader;
import push.report.PushReporter;

/**
 * 接收Notification相关事件
 */
public class UserActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The extra may be absent, in which case null is passed on as is; the two action strings
        // differ, so at most one branch runs.
        PushMessage message = intent
                .getParcelableExtra("mp_push_msg");
        if ("mpaas.push.action.MESSAGE_CLICKED".equals(action)) {
            PushReporter.getInstance().reportPushOpen(message);
            ConfigReader.open(context, message);
        }
        if ("mpaas.push.action.MESSAGE_IGNORED".equals(action)) {
            PushReporter.getInstance().reportPushIgnore(message);
        }
    }
}
