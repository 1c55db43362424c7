/*
 * Answers the stored ValueCallback with null when the list dialog's cancel row is tapped, so the
 * waiting request gets an empty result.
 */
package app.webview.bridge;

import android.webkit.ValueCallback;

import com.sdk.xmwebviewsdk.view.XMWebView;

/**
 * 重置回调类
 */
public class ValueResetCallback implements ListDialog.OnFinishListener {
    public final ValueCallback callback;

    public ValueResetCallback(XMWebView.XMChromeClient host, ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        this.callback.onReceiveValue(null);
    }
}
