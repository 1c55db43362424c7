/*
 * Answers the stored ValueCallback with null when the list dialog's cancel row is tapped, which
 * ends the pending request without a value.
 */
package app.webview.bridge;

import android.webkit.ValueCallback;

import com.sdk.xmwebviewsdk.view.XMWebView;

/**
 * 完成时回传空值的回调类
 */
public class NullFinishCallback implements ListDialog.OnFinishListener {
    public final ValueCallback callback;

    public NullFinishCallback(XMWebView.XMChromeClient host, ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        this.callback.onReceiveValue(null);
    }
}
