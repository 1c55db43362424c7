/*
 * No-op hooks for MPPushMsgService: tokens and RPC results are ignored, channel tokens are always
 * reported, and no message is skipped. Clicks fall through to ConfigReader.open.
 */
package com.alipay.pushsdk.content;

import lib.core.push.model.ChannelType;
import lib.core.push.model.PushMessage;
import push.rpc.request.ResultBean;

public class MPPushMsgServiceAdapter
    extends MPPushMsgService
{
  @Override
  public boolean onNotificationClicked(PushMessage message) {
    return false;
  }
  
  @Override
  public void onChannelTokenReceived(String channelToken, ChannelType channelType) {}
  
  @Override
  public void onChannelTokenResult(ResultBean result) {}
  
  @Override
  public void onTokenReceived(String token) {}
  
  @Override
  public boolean shouldReportChannelToken()
  {
    return true;
  }
  
  @Override
  public boolean shouldSkipMessage(PushMessage message)
  {
    return false;
  }
}
