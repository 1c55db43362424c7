/*
 * Holds one process-wide manager whose degradeFlags bits decide what checkPowerDegrade does: bit 1
 * broadcasts a package-scoped wifiscan degrade intent, then the flags are cleared and exitProcess
 * runs. Bit 4 skips the 60-second wait and the flush-and-exit step, yet exitProcess still kills
 * the info provider's pid whenever that pid is positive.
 */
package app.power;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.apm.LoggerFactory;

import java.util.concurrent.TimeUnit;

public class PowerDegradeManager {

    public static PowerDegradeManager instance = null;
    public int degradeFlags = 0;
    public Context context = null;

    public PowerDegradeManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static PowerDegradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PowerDegradeManager.class) {
                if (instance == null) {
                    instance = new PowerDegradeManager(context);
                }
            }
        }
        return instance;
    }

    public static void exitProcess(boolean killNow) {
        int pid = LoggerFactory.infoProvider.getPid();
        if (pid > 0) {
            LoggerFactory.monitorSink.reportBizEvent("BIZ_FRAME", "BACK_EXIT_APP", "10000000", null);
            try {
                android.os.Process.killProcess(pid);
            } catch (Throwable e) {
                Log.w("a", e);
            }
        }
        // Logs are flushed before the current pid is killed; System.exit(10) runs only if
        // killProcess returns.
        if (killNow) {
            LoggerFactory.logSink.info("a", "killProcess now !");
            LoggerFactory.apmContext.flushAll(true);
            LoggerFactory.apmContext.flushLog("applog", true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    public final synchronized void checkPowerDegrade() {
        if (degradeFlags > 0) {
            LoggerFactory.logSink.info("a", "checkPowerDegrade:" + degradeFlags);
            // 标志位 4 表示不退出本进程，标志位 1 广播 wifi 扫描降级
            boolean exit = true;
            // Flags 5 (1|4) broadcast, skip the wait and call exitProcess(false); flags 1
            // broadcast, sleep 60 seconds, then force the exit.
            if ((degradeFlags & 4) != 0) {
                exit = false;
            }
            if ((degradeFlags & 1) != 0) {
                Intent intent = new Intent();
                intent.setAction(context.getPackageName() + ".action.degrade.power.wifiscan");
                context.sendBroadcast(intent);
            }

            degradeFlags = 0;
            if (exit) {
                try {
                    // The method is synchronized, so the lock is held throughout this sleep;
                    // finally makes the exit happen even after an interrupt.
                    Thread.sleep(TimeUnit.SECONDS.toMillis(60));
                } catch (Exception exe) {
                } finally {
                    exitProcess(exit);
                }
            } else {
                exitProcess(exit);
            }
        }
    }

}
