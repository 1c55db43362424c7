package com.alipay.pushsdk.content;

import lib.core.push.model.ChannelType;
import lib.core.push.model.PushMessage;
import push.rpc.request.ResultBean;

public class MPPushMsgServiceAdapter
    extends MPPushMsgService
{
  @Override
  public boolean onNotificationClicked(PushMessage paramPushMessage) {
    return false;
  }
  
  @Override
  public void onChannelTokenReceived(String paramString, ChannelType paramChannelType) {}
  
  @Override
  public void onChannelTokenResult(ResultBean paramResultBean) {}
  
  @Override
  public void onTokenReceived(String paramString) {}
  
  @Override
  public boolean shouldReportChannelToken()
  {
    return true;
  }
  
  @Override
  public boolean shouldSkipMessage(PushMessage paramPushMessage)
  {
    return false;
  }
}
