package com.alipay.pushsdk.thirdparty.xiaomi;

import android.content.Context;
import android.content.Intent;

import i.c.d.f.c;
import i.c.d.l.h.b;
import i.q.c.a.e_2;
import i.q.c.a.f_2;
import i.q.c.a.j_2;

import java.util.List;

/**
 * Notification arrival is only logged. Clicks are rebroadcast inside the app, pass-through
 * messages are handed on, and only a successful register command in onCommandResult passes the id
 * on.
 */
public class XiaoMiMsgReceiver extends j_2 {
    /**
     * Set from the first argument of a successful register result. It stays null until then and is
     * not cleared when a later register fails.
     */
    public String registrationId;

    @Override
    public void a(Context context, f_2 message) {
        b.a("mMi:MsgReceiver", "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void b(Context context, f_2 message) {
        b.a("mMi:MsgReceiver", "onNotificationMessageClicked is called. " + message.toString());

        c notificationInfo = i.m.b.a.a.c.a(message);

        // The action is built from the app's own package name, e.g. "com.example.app" gives
        // "com.example.app.push.action.MESSAGE_RECEIVED".
        String action = context.getPackageName() + ".push.action.MESSAGE_RECEIVED";
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        // setPackage keeps the broadcast within this app.
        broadcastIntent.setPackage(context.getPackageName());
        // An intent filter must also declare this category, or the broadcast will not match it.
        broadcastIntent.addCategory(context.getPackageName());
        broadcastIntent.putExtra("push_msgkey", notificationInfo.b());
        broadcastIntent.putExtra("push_msgdata", notificationInfo.a());
        // This flag marks the broadcast as coming from a click.
        broadcastIntent.putExtra("push_tag_clicked", true);

        i.c.d.e.c.a(context, broadcastIntent);
    }

    @Override
    public void c(Context context, f_2 message) {
        b.a("mMi:MsgReceiver", "onReceivePassThroughMessage is called. " + message.toString());

        i.m.b.a.a.c.a(context, message);
    }

    @Override
    public void a(Context context, e_2 message) {
        // A null context or message is logged and ignored before anything is read.
        if (context == null) {
            b.a("mMi:MsgReceiver", "onCommandResult:" + "context is null");
            return;
        }
        if (message == null) {
            b.a("mMi:MsgReceiver", "onCommandResult:" + "message is null");
            return;
        }
        b.a("mMi:MsgReceiver", "onCommandResult is called. " + message.toString());

        String command = message.b();
        List<String> arguments = message.c();
        String result = null;
        // With no arguments, result stays null, so a successful register stores a null id.
        if (arguments != null && arguments.size() > 0) {
            result = arguments.get(0);
        }
        if ("register".equals(command)) {
            // Code 0 means success. Any other code is narrowed to int and described for the log.
            if (message.e() == 0L) {
                registrationId = result;
                // lazily create the shared Xiaomi channel helper
                if (i.m.b.a.a.b.b_3 == null) {
                    i.m.b.a.a.b.b_3 = new i.m.b.a.a.b(context);
                }

                i.c.d.m.b.a(context, registrationId, i.m.b.a.a.b.b_3.a());

                result = "register_success";
            } else {
                result = "register_fail, " + describeErrorCode((int) message.e());
            }
        } else {
            // Other commands are only logged.
            result = " other command:" + command;
        }
        b.a("mMi:MsgReceiver", result);
    }

    /**
     * Parses like onCommandResult but only stores registrationId. Nothing is passed on, and for
     * other commands message.d() is logged.
     */
    @Override
    public void b(Context context, e_2 message) {
        b.a("mMi:MsgReceiver", "onReceiveRegisterResult is called. " + message.toString());

        String command = message.b();
        List<String> arguments = message.c();
        String result = null;
        if (arguments != null && arguments.size() > 0) {
            result = arguments.get(0);
        }
        if ("register".equals(command)) {
            if (message.e() == 0L) {
                registrationId = result;
                result = "register_success";
            } else {
                result = "register_fail, " + describeErrorCode((int) message.e());
            }
        } else {
            result = message.d();
        }

        b.a("mMi:MsgReceiver", result);
    }


    /**
     * Maps four known codes and labels every other value UNKNOWN, e.g. 70000003 gives "reason:
     * ERROR_INVALID_PAYLOAD".
     */
    public static String describeErrorCode(int errCode) {

        String description = "UNKNOWN";
        switch (errCode) {
            case 70000001:
                description = "ERROR_SERVICE_UNAVAILABLE";
                break;
            case 70000002:
                description = "ERROR_AUTHERICATION_ERROR";
                break;
            case 70000003:
                description = "ERROR_INVALID_PAYLOAD";
                break;
            case 70000004:
                description = "ERROR_INTERNAL_ERROR";
                break;
        }
        return "reason: " + description;
    }
}
