package com.alipay.pushsdk.content;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.apm.LoggerFactory;
import lib.core.push.service.IntentHandler;
import lib.core.push.service.PushServiceLauncher;
import app.util.StringJoiner;

public abstract class OreoServiceUnlimitedIntentService
    extends IntentService
    implements IntentHandler
{
  public String name;
  public boolean isOreoUnlimited = false;
  public boolean isOnCreateCalled = false;
  public volatile OreoServiceUnlimitedIntentService.ServiceHandler serviceHandler;
  public volatile Looper serviceLooper;
  public boolean intentRedelivery;
  
  public OreoServiceUnlimitedIntentService(String paramString)
  {
    super(paramString);
    this.name = paramString;
    this.isOreoUnlimited = PushServiceLauncher.isOreoUnlimited();
  }
  
  // Lets the handler reach the protected onHandleIntent.
  public static void dispatchIntent(OreoServiceUnlimitedIntentService paramOreoServiceUnlimitedIntentService, Intent paramIntent)
  {
    paramOreoServiceUnlimitedIntentService.onHandleIntent(paramIntent);
  }
  
  @Override
  public IBinder onBind(Intent paramIntent)
  {
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled) {
        return super.onBind(paramIntent);
      }
    }
    else {
      return new PushServiceLauncher.ServiceBinder(null, this);
    }
    return null;
  }
  
  @Override
  public void onCreate()
  {
    if (!this.isOreoUnlimited)
    {
      super.onCreate();
    }
    else
    {
      HandlerThread localHandlerThread = new HandlerThread(StringJoiner.concat(new StringBuilder("IntentService["), this.name, ""));
      localHandlerThread.start();
      this.serviceLooper = localHandlerThread.getLooper();
      this.serviceHandler = new OreoServiceUnlimitedIntentService.ServiceHandler(this.serviceLooper);
    }
    this.isOnCreateCalled = true;
  }
  
  @Override
  @TargetApi(18)
  public void onDestroy()
  {
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled)
      {
        super.onDestroy();
        return;
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onDestroy, use unlimited but service handler is empty!");
      return;
    }
    if (this.serviceLooper != null)
    {
      this.serviceLooper.quitSafely();
      return;
    }
    LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onDestroy, use unlimited but service looper is empty!");
  }
  
  @Override
  public void onStart(Intent paramIntent, int paramInt)
  {
    LoggerFactory.logSink.debug("OreoServiceUnlimitedIntentService", "onStart, intent: " + paramIntent + ", startId: " + paramInt + ", isOreoUnlimited: " + this.isOreoUnlimited + ", isOnCreateCalled: " + this.isOnCreateCalled);
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled)
      {
        super.onStart(paramIntent, paramInt);
        return;
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStart, must call onCreate first!");
      return;
    }
    if (this.serviceHandler != null)
    {
      Message localMessage = this.serviceHandler.obtainMessage();
      localMessage.arg1 = paramInt;
      localMessage.obj = paramIntent;
      this.serviceHandler.sendMessage(localMessage);
      return;
    }
    LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStart, use unlimited but service handler is empty!");
  }
  
  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    LoggerFactory.logSink.debug("OreoServiceUnlimitedIntentService", "onStartCommand, intent: " + paramIntent + ", flags: " + paramInt1 + ", startId: " + paramInt2 + ", isOreoUnlimited: " + this.isOreoUnlimited + ", isOnCreateCalled: " + this.isOnCreateCalled);
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled) {
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStartCommand, must call onCreate first!");
      return 2;
    }
    startCompat(paramIntent, paramInt2);
    if (this.intentRedelivery) {
      return 3;
    }
    return 2;
  }
  
  @Override
  public void setIntentRedelivery(boolean paramBoolean)
  {
    super.setIntentRedelivery(paramBoolean);
    this.intentRedelivery = paramBoolean;
  }
  
  @Override
  public void startCompat(Intent paramIntent)
  {
    startCompat(paramIntent, -1);
  }
  
  public final void startCompat(Intent paramIntent, int paramInt)
  {
    LoggerFactory.logSink.debug("OreoServiceUnlimitedIntentService", "onStartCompat, intent: " + paramIntent + ", startId: " + paramInt + ", isOreoUnlimited: " + this.isOreoUnlimited + ", isOnCreateCalled: " + this.isOnCreateCalled);
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled)
      {
        super.onStart(paramIntent, paramInt);
        return;
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStartCompat, must call onCreate first!");
      return;
    }
    if (this.serviceHandler != null)
    {
      Message localMessage = this.serviceHandler.obtainMessage();
      localMessage.arg1 = paramInt;
      localMessage.obj = paramIntent;
      this.serviceHandler.sendMessage(localMessage);
      return;
    }
    LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStartCompat, use unlimited but service handler is empty!");
  }
  
  public final class ServiceHandler
      extends Handler
  {
    public ServiceHandler(Looper paramLooper)
    {
      super(paramLooper);
    }
    
    @Override
    public final void handleMessage(Message paramMessage)
    {
      OreoServiceUnlimitedIntentService.dispatchIntent(OreoServiceUnlimitedIntentService.this, (Intent) paramMessage.obj);
      OreoServiceUnlimitedIntentService.this.stopSelf(paramMessage.arg1);
    }
  }
}
