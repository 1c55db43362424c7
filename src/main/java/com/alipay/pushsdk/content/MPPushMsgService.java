/*
 * Abstract intent service that turns push broadcasts addressed to this package into subclass
 * callbacks. A REGISTRATION_ID intent carries either a push token or a third-party channel token
 * with its channel number. Each is stored statically and passed to its hook, and then
 * reportChannelToken sends both to PushRpcClient once both are known. A MESSAGE_RECEIVED intent is
 * parsed into a PushMessage and either dispatched as a click or reported as arrived and handed to
 * MessageHandler. The abstract hooks let subclasses decide reporting, skipping and click handling.
 */
package com.alipay.pushsdk.content;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alipay.pushsdk.ui.UserActionReceiver;

import lib.core.push.channel.ChannelHelper;
import lib.core.push.channel.ChannelTokenManager;
import lib.core.push.handler.MessageHandler;
import lib.core.push.model.ChannelType;
import lib.core.push.model.PushMessage;
import push.report.PushReporter;
import push.rpc.request.PushRpcClient;
import push.rpc.request.ResultBean;
import lib.core.push.service.ClickDispatcher;
import lib.core.push.util.ConfigReader;
import push.client.sdk.util.log.PushLogger;

public abstract class MPPushMsgService
  extends OreoServiceUnlimitedIntentService
{
  public static final String TAG = PushLogger.getTag(MPPushMsgService.class);
  /**
   * Static, so a token from one intent can be paired with a channel token from a later intent or
   * instance in the same process.
   */
  public static String token;
  public static String channelToken;
  public static ChannelType channel;
  /**
   * Set after the first handled intent, so the UserActionReceiver is registered once per process.
   */
  public static boolean receiverRegistered;
  
  public MPPushMsgService()
  {
    super(TAG);
  }
  
  /**
   * Runs only when the subclass allows it and both tokens are non-empty. The RPC result, possibly
   * null, goes to onChannelTokenResult, and any exception is logged and swallowed.
   */
  public final void reportChannelToken()
  {
    if (!shouldReportChannelToken())
    {
      PushLogger.info(TAG, "report channel token skipped, shouldReportChannelToken: false.");
      return;
    }
    if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(channelToken)))
    {
      try
      {
        // Within this class, channel is assigned together with channelToken.
        ResultBean result = PushRpcClient.getInstance().request(getApplicationContext(), token, channel.value(), channelToken);
        PushLogger.info(TAG, new StringBuilder("report channel token result: ").append(result == null ? "null" : result.toString()).toString());
        onChannelTokenResult(result);
        return;
      }
      catch (Exception e)
      {
        PushLogger.info(TAG, "report channel token error: ", e);
        return;
      }
    }
    PushLogger.info(TAG, "report channel token skipped, token: " + token + ", channelToken: " + channelToken);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // The logger is initialised with this service before any intent is handled.
    PushLogger.init(this);
  }
  
  @Override
  public void onHandleIntent(Intent intent)
  {
    if (intent == null)
    {
      PushLogger.warn(TAG, "intent is null.");
      return;
    }
    // Registered on the application context so it is not tied to this service instance.
    if (!receiverRegistered)
    {
      IntentFilter filter = new IntentFilter();
      filter.addAction("mpaas.push.action.MESSAGE_CLICKED");
      filter.addAction("mpaas.push.action.MESSAGE_IGNORED");
      UserActionReceiver receiver = new UserActionReceiver();
      getApplicationContext().registerReceiver(receiver, filter);
    }
    receiverRegistered = true;
    String str2 = intent.getAction();
    String str1 = getPackageName();
    // Actions are prefixed with the package name, so only intents meant for this app match.
    if (TextUtils.equals(str2, str1 + ".push.action.REGISTRATION_ID"))
    {
      // An ad token wins; the third-party token is read only when it is empty.
      str1 = intent.getStringExtra("push_adtoken");
      if (!TextUtils.isEmpty(str1))
      {
        PushLogger.info(TAG, "receive token: " + str1);
        token = str1;
        onTokenReceived(str1);
        reportChannelToken();
      }
      else
      {
        str1 = intent.getStringExtra("push_thirdpartytoken");
        int channelValue = intent.getIntExtra("push_thirdchannel", 0);
        // A channel of 0, which is the default when the extra is absent, or any negative value is
        // rejected.
        if ((!TextUtils.isEmpty(str1)) && (channelValue > 0))
        {
          PushLogger.info(TAG, "receive channel token: " + str1 + ", channel: " + channelValue);
          channelToken = str1;
          channel = ChannelType.create(channelValue);
          onChannelTokenReceived(str1, channel);
          reportChannelToken();
        }
      }
    }
    else if (TextUtils.equals(str2, str1 + ".push.action.MESSAGE_RECEIVED"))
    {
      str2 = intent.getStringExtra("");
      String msgData = intent.getStringExtra("");
      boolean clicked = intent.getBooleanExtra("push_tag_clicked", false);
      PushLogger.info(TAG, "msgId: " + str2 + ", msgData: " + msgData + ", clicked: " + clicked);
      PushMessage message = PushMessage.parse(msgData, str2);
      PushLogger.info(TAG, message.toString());
      // A clicked message is dispatched and opened via ConfigReader unless the subclass returns
      // true. Then the channel name, when supported and non-empty, is refreshed in
      // ChannelTokenManager.
      if (clicked)
      {
        ClickDispatcher.dispatch(message);
        if (!onNotificationClicked(message)) {
          ConfigReader.open(this, message);
        }
        if (ChannelHelper.isSupported(getApplicationContext()))
        {
          str1 = ChannelHelper.getName(getApplicationContext());
          if (!TextUtils.isEmpty(str1)) {
            ChannelTokenManager.getInstance().update(getApplicationContext(), 0, str1);
          }
        }
      }
      else
      {
        // Arrival is reported for every unclicked message, including skipped and silent ones.
        PushReporter.getInstance().reportNotificationArrived(message);
        if ((!shouldSkipMessage(message)) && (!message.isSilent())) {
          new MessageHandler().handle(getApplicationContext(), message);
        }
      }
    }
    else
    {
      PushLogger.warn(TAG, "unknown action: " + str2);
    }
  }
  
  public abstract void onChannelTokenResult(ResultBean result);
  
  public abstract void onTokenReceived(String token);
  
  public abstract void onChannelTokenReceived(String channelToken, ChannelType channelType);
  
  /**
   * Returning true suppresses ConfigReader.open for the clicked message.
   */
  public abstract boolean onNotificationClicked(PushMessage message);
  
  /**
   * Returning false stops reportChannelToken before any RPC.
   */
  public abstract boolean shouldReportChannelToken();
  
  /**
   * Returning true keeps the message from MessageHandler, though its arrival is still reported.
   */
  public abstract boolean shouldSkipMessage(PushMessage message);
}
