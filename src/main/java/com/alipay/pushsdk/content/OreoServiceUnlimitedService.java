/*
 * Plain service that takes intents through startCompat by calling onStartCommand with flags 0 and
 * start id -1. onBind returns a PushServiceLauncher.ServiceBinder only when the launcher reports
 * unlimited mode for this context.
 */
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lib.core.push.service.IntentHandler;
import lib.core.push.service.PushServiceLauncher;

public class OreoServiceUnlimitedService
    extends Service
    implements IntentHandler
{
  @Override
  public void startCompat(Intent intent)
  {
    onStartCommand(intent, 0, -1);
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    if (!PushServiceLauncher.isOreoUnlimited(this)) {
      return null;
    }
    return new PushServiceLauncher.ServiceBinder(null, this);
  }
}
