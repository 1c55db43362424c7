/*
 * Holds one shared application Context and, when that context and its application context are
 * non-null, a LocalBroadcastManager obtained from it; getInstance creates the holder lazily under
 * the class lock.
 */
package apm.config;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 为 APM 包保存上下文环境
 *
 */
public class AppContextHolder {

    public static AppContextHolder instance;

    public Context			context;

    public LocalBroadcastManager broadcastManager;

    public AppContextHolder(final Context context) {
        super();
        this.context = context;
        initBroadcastManager();

    }

    /**
     * Only the first call's context is kept; later calls return the same holder even when given a
     * different context.
     */
    public static synchronized AppContextHolder getInstance(Context context) {
        if (null == instance) {
            instance = new AppContextHolder(context);
        }
        return instance;
    }
    /**
     * broadcastManager stays null when the context or its application context is null.
     */
    private void initBroadcastManager() {
        // context 为空
        if (context == null) {
            return;
        }
        if (context.getApplicationContext() == null) {
            return;
        }
        // 初始化
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

}
