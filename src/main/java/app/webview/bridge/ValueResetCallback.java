package app.webview.bridge;

import android.webkit.ValueCallback;

import com.sdk.xmwebviewsdk.view.XMWebView;

/**
 * 重置回调类
 */
public class ValueResetCallback implements ListDialog.OnFinishListener {
    public final ValueCallback cb;

    public ValueResetCallback(XMWebView.XMChromeClient host, ValueCallback cb) {
        this.cb = cb;
    }

    @Override
    public void onFinish() {
        // Null tells the chooser callback nothing was picked; host is not kept.
        this.cb.onReceiveValue(null);
    }
}
