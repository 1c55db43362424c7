/*
 * Engine contract: initialize with a context and get zero on success, plus the listener types that
 * the session notifies around initialization.
 */
package app.security.core.engine;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface Engine {

    /**
     * 初始化引擎
     *
     * @return 初始化结果，0 表示成功
     */
    int initialize(final Context context) throws SecException;

    interface CompletionListener {
        void onSuccess();

        void onFailure();
    }

    interface ReadyListener extends CompletionListener {
        /**
         * 在 Engine 初始化之前触发
         */
        void onStart();
    }
}
