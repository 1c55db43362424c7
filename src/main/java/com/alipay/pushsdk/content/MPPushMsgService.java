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
  public static String token;
  public static String channelToken;
  public static ChannelType channel;
  public static boolean receiverRegistered;
  
  public MPPushMsgService()
  {
    super(TAG);
  }
  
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
        ResultBean localResultBean = PushRpcClient.getInstance().request(getApplicationContext(), token, channel.value(), channelToken);
        PushLogger.info(TAG, new StringBuilder("report channel token result: ").append(localResultBean == null ? "null" : localResultBean.toString()).toString());
        onChannelTokenResult(localResultBean);
        return;
      }
      catch (Exception localException)
      {
        PushLogger.info(TAG, "report channel token error: ", localException);
        return;
      }
    }
    PushLogger.info(TAG, "report channel token skipped, token: " + token + ", channelToken: " + channelToken);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    PushLogger.init(this);
  }
  
  @Override
  public void onHandleIntent(Intent paramIntent)
  {
    if (paramIntent == null)
    {
      PushLogger.warn(TAG, "intent is null.");
      return;
    }
    if (!receiverRegistered)
    {
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("mpaas.push.action.MESSAGE_CLICKED");
      localIntentFilter.addAction("mpaas.push.action.MESSAGE_IGNORED");
      UserActionReceiver localUserActionReceiver = new UserActionReceiver();
      getApplicationContext().registerReceiver(localUserActionReceiver, localIntentFilter);
    }
    receiverRegistered = true;
    String str2 = paramIntent.getAction();
    String str1 = getPackageName();
    if (TextUtils.equals(str2, str1 + ".push.action.REGISTRATION_ID"))
    {
      str1 = paramIntent.getStringExtra("push_adtoken");
      if (!TextUtils.isEmpty(str1))
      {
        PushLogger.info(TAG, "receive token: " + str1);
        token = str1;
        onTokenReceived(str1);
        reportChannelToken();
      }
      else
      {
        str1 = paramIntent.getStringExtra("push_thirdpartytoken");
        int i = paramIntent.getIntExtra("push_thirdchannel", 0);
        if ((!TextUtils.isEmpty(str1)) && (i > 0))
        {
          PushLogger.info(TAG, "receive channel token: " + str1 + ", channel: " + i);
          channelToken = str1;
          channel = ChannelType.create(i);
          onChannelTokenReceived(str1, channel);
          reportChannelToken();
        }
      }
    }
    else if (TextUtils.equals(str2, str1 + ".push.action.MESSAGE_RECEIVED"))
    {
      str2 = paramIntent.getStringExtra("");
      String str3 = paramIntent.getStringExtra("");
      boolean bool = paramIntent.getBooleanExtra("push_tag_clicked", false);
      PushLogger.info(TAG, "msgId: " + str2 + ", msgData: " + str3 + ", clicked: " + bool);
      PushMessage localPushMessage = PushMessage.parse(str3, str2);
      PushLogger.info(TAG, localPushMessage.toString());
      if (bool)
      {
        ClickDispatcher.dispatch(localPushMessage);
        if (!onNotificationClicked(localPushMessage)) {
          ConfigReader.open(this, localPushMessage);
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
        PushReporter.getInstance().reportNotificationArrived(localPushMessage);
        if ((!shouldSkipMessage(localPushMessage)) && (!localPushMessage.isSilent())) {
          new MessageHandler().handle(getApplicationContext(), localPushMessage);
        }
      }
    }
    else
    {
      PushLogger.warn(TAG, "unknown action: " + str2);
    }
  }
  
  public abstract void onChannelTokenResult(ResultBean paramResultBean);
  
  public abstract void onTokenReceived(String paramString);
  
  public abstract void onChannelTokenReceived(String paramString, ChannelType paramChannelType);
  
  public abstract boolean onNotificationClicked(PushMessage paramPushMessage);
  
  public abstract boolean shouldReportChannelToken();
  
  public abstract boolean shouldSkipMessage(PushMessage paramPushMessage);
}
