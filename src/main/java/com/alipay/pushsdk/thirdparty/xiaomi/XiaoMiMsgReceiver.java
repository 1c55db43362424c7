/*
 * Bridges the push SDK's callbacks into the app's push pipeline. Clicked notifications become an
 * intent, marked as clicked, that is handed to PushServiceLauncher. Pass-through messages are
 * parsed and handed to MessageHandler. A successful "register" command result stores the first
 * command argument in registrationId, and in onCommandResult it is also sent to
 * ChannelTokenManager under the XIAOMI channel value. Other notification arrivals are only logged.
 */
package com.alipay.pushsdk.thirdparty.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import lib.core.push.channel.ChannelTokenManager;
import lib.core.push.handler.MessageHandler;
import lib.core.push.model.ChannelType;
import lib.core.push.model.PushMessage;
import lib.core.push.service.PushServiceLauncher;
import push.client.sdk.model.NotificationInfo;
import push.client.sdk.util.log.PushLogger;

import java.util.List;

public class XiaoMiMsgReceiver extends PushMessageReceiver {
    /**
     * Written by both result callbacks on a successful register, so it holds whichever of them ran
     * last; it stays null until then.
     */
    public String registrationId;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushLogger.log("mMi:MsgReceiver", "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushLogger.log("mMi:MsgReceiver", "onNotificationMessageClicked is called. " + message.toString());

        NotificationInfo notificationInfo = new NotificationInfo(message.getMessageId(), message.getContent());

        // The action is built from the app's own package name, for example "com.example" gives
        // "com.example.push.action.MESSAGE_RECEIVED", and setPackage plus the package-name
        // category keep the intent inside this app.
        String action = context.getPackageName() + ".push.action.MESSAGE_RECEIVED";
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.addCategory(context.getPackageName());
        broadcastIntent.putExtra("push_msgkey", notificationInfo.getId());
        broadcastIntent.putExtra("push_msgdata", notificationInfo.getData());
        // The clicked flag is what separates this intent from one for a newly received message,
        // which carries only the id and data extras.
        broadcastIntent.putExtra("push_tag_clicked", true);

        // The intent is given to PushServiceLauncher rather than broadcast, so delivery depends on
        // how that launcher starts its service.
        PushServiceLauncher.startService(context, broadcastIntent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushLogger.log("mMi:MsgReceiver", "onReceivePassThroughMessage is called. " + message.toString());

        // A new handler is created for each message; the content and message id are parsed into
        // the app's own PushMessage model before handling.
        new MessageHandler().handle(context, PushMessage.parse(message.getContent(), message.getMessageId()));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Both guards return before anything else runs, so a null context or message never reaches
        // the token update.
        if (context == null) {
            PushLogger.log("mMi:MsgReceiver", "onCommandResult:" + "context is null");
            return;
        }
        if (message == null) {
            PushLogger.log("mMi:MsgReceiver", "onCommandResult:" + "message is null");
            return;
        }
        PushLogger.log("mMi:MsgReceiver", "onCommandResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String result = null;
        // If the argument list is null or empty, result stays null, and on a successful register
        // that null is what gets stored and passed on.
        if (arguments != null && arguments.size() > 0) {
            result = arguments.get(0);
        }
        if ("register".equals(command)) {
            // A result code of 0 is treated as success; any other code is cast to int and
            // described by describeErrorCode.
            if (message.getResultCode() == 0L) {
                registrationId = result;
                ChannelTokenManager.getInstance().update(context, ChannelType.XIAOMI.value(), registrationId);

                result = "register_success";
            } else {
                result = "register_fail, " + describeErrorCode((int) message.getResultCode());
            }
        } else {
            // Non-register commands are only logged; the leading space is part of the logged text.
            result = " other command:" + command;
        }
        PushLogger.log("mMi:MsgReceiver", result);
    }

    /**
     * Parses like onCommandResult but only stores registrationId. Nothing is passed on, and for
     * other commands message.getReason() is logged.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Unlike onCommandResult there are no null guards here, so the message must be non-null
        // before toString is called.
        PushLogger.log("mMi:MsgReceiver", "onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String result = null;
        if (arguments != null && arguments.size() > 0) {
            result = arguments.get(0);
        }
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                registrationId = result;
                result = "register_success";
            } else {
                result = "register_fail, " + describeErrorCode((int) message.getResultCode());
            }
        } else {
            result = message.getReason();
        }

        PushLogger.log("mMi:MsgReceiver", result);
    }


    /**
     * Maps the four listed codes to names and anything else to "UNKNOWN"; for example 70000003
     * returns "reason: ERROR_INVALID_PAYLOAD" and 5 returns "reason: UNKNOWN".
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
