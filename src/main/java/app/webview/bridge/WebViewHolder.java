/*
 * Bridges the audio recorder to the web view: when recording starts, it posts RecordStartTask to
 * the view's handler.
 */
package app.webview.bridge;

import audio.AudioRecorder;

import com.sdk.xmwebviewsdk.view.XMWebView;

public class WebViewHolder implements AudioRecorder.RecordListener {
    public final XMWebView webView;

    public WebViewHolder(XMWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onRecordStart() {
        this.webView.handler.post(new RecordStartTask(this));
    }
}
