/*
 * Intent service whose mode is fixed at construction by PushServiceLauncher.isOreoUnlimited(). In
 * normal mode each lifecycle call goes to IntentService, but only after onCreate has run. In
 * unlimited mode it keeps its own HandlerThread and ServiceHandler. There, onStart, onStartCommand
 * and startCompat post the intent with its start id, and the handler calls onHandleIntent on that
 * thread and then stopSelf with the same id. Binding in unlimited mode returns a
 * PushServiceLauncher.ServiceBinder.
 */
package com.alipay.pushsdk.content;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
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
  /**
   * Read once in the constructor, and every lifecycle method branches on it.
   */
  public boolean isOreoUnlimited = false;
  /**
   * Set at the end of onCreate in either mode; until then, normal-mode calls are refused and
   * logged.
   */
  public boolean isOnCreateCalled = false;
  public volatile OreoServiceUnlimitedIntentService.ServiceHandler serviceHandler;
  public volatile Looper serviceLooper;
  /**
   * Mirrored from setIntentRedelivery because unlimited-mode onStartCommand chooses its return
   * value itself.
   */
  public boolean intentRedelivery;
  
  public OreoServiceUnlimitedIntentService(String name)
  {
    super(name);
    this.name = name;
    this.isOreoUnlimited = PushServiceLauncher.isOreoUnlimited();
  }
  
  // Lets the handler reach the protected onHandleIntent.
  public static void dispatchIntent(OreoServiceUnlimitedIntentService service, Intent intent)
  {
    service.onHandleIntent(intent);
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    // Normal mode binds through IntentService only after onCreate and otherwise returns null.
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled) {
        return super.onBind(intent);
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
      // One worker thread per service, named from the service name. start() must come before
      // getLooper(), which waits until the thread's looper exists.
      HandlerThread handlerThread = new HandlerThread(StringJoiner.concat(new StringBuilder("IntentService["), this.name, ""));
      handlerThread.start();
      this.serviceLooper = handlerThread.getLooper();
      this.serviceHandler = new OreoServiceUnlimitedIntentService.ServiceHandler(this.serviceLooper);
    }
    this.isOnCreateCalled = true;
  }
  
  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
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
    // quitSafely lets messages already due finish before the loop stops. super.onDestroy is not
    // called because super.onCreate was skipped in this mode.
    if (this.serviceLooper != null)
    {
      this.serviceLooper.quitSafely();
      return;
    }
    LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onDestroy, use unlimited but service looper is empty!");
  }
  
  @Override
  public void onStart(Intent intent, int startId)
  {
    LoggerFactory.logSink.debug("OreoServiceUnlimitedIntentService", "onStart, intent: " + intent + ", startId: " + startId + ", isOreoUnlimited: " + this.isOreoUnlimited + ", isOnCreateCalled: " + this.isOnCreateCalled);
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled)
      {
        super.onStart(intent, startId);
        return;
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStart, must call onCreate first!");
      return;
    }
    if (this.serviceHandler != null)
    {
      // arg1 carries startId so the handler stops with the id of this start, and obj carries the
      // intent.
      Message message = this.serviceHandler.obtainMessage();
      message.arg1 = startId;
      message.obj = intent;
      this.serviceHandler.sendMessage(message);
      return;
    }
    LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStart, use unlimited but service handler is empty!");
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    LoggerFactory.logSink.debug("OreoServiceUnlimitedIntentService", "onStartCommand, intent: " + intent + ", flags: " + flags + ", startId: " + startId + ", isOreoUnlimited: " + this.isOreoUnlimited + ", isOnCreateCalled: " + this.isOnCreateCalled);
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled) {
        return super.onStartCommand(intent, flags, startId);
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStartCommand, must call onCreate first!");
      return START_NOT_STICKY;
    }
    startCompat(intent, startId);
    // Returns START_REDELIVER_INTENT only after setIntentRedelivery(true), as IntentService would.
    if (this.intentRedelivery) {
      return START_REDELIVER_INTENT;
    }
    return START_NOT_STICKY;
  }
  
  @Override
  public void setIntentRedelivery(boolean enabled)
  {
    // Still forwarded so normal mode keeps IntentService's own behaviour.
    super.setIntentRedelivery(enabled);
    this.intentRedelivery = enabled;
  }
  
  @Override
  public void startCompat(Intent intent)
  {
    // With -1, the later stopSelf(-1) acts like stopSelf() and stops regardless of newer starts.
    startCompat(intent, -1);
  }
  
  public final void startCompat(Intent intent, int startId)
  {
    LoggerFactory.logSink.debug("OreoServiceUnlimitedIntentService", "onStartCompat, intent: " + intent + ", startId: " + startId + ", isOreoUnlimited: " + this.isOreoUnlimited + ", isOnCreateCalled: " + this.isOnCreateCalled);
    if (!this.isOreoUnlimited)
    {
      if (this.isOnCreateCalled)
      {
        // Normal mode queues the intent through IntentService.onStart on IntentService's own
        // thread.
        super.onStart(intent, startId);
        return;
      }
      LoggerFactory.logSink.warn("OreoServiceUnlimitedIntentService", "onStartCompat, must call onCreate first!");
      return;
    }
    if (this.serviceHandler != null)
    {
      Message message = this.serviceHandler.obtainMessage();
      message.arg1 = startId;
      message.obj = intent;
      this.serviceHandler.sendMessage(message);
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
    public final void handleMessage(Message msg)
    {
      // Runs on the worker thread, one intent at a time in arrival order. stopSelf(startId) stops
      // the service only if no newer start has arrived.
      OreoServiceUnlimitedIntentService.dispatchIntent(OreoServiceUnlimitedIntentService.this, (Intent) msg.obj);
      OreoServiceUnlimitedIntentService.this.stopSelf(msg.arg1);
    }
  }
}
