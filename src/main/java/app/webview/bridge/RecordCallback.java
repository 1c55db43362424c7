/*
 * Receives upload events for a recording and reports them to the page by posting work to the web
 * view's handler. On success it hands the response text to UploadResultTask, and on failure it
 * calls the page's hollyRecordFailed with a fixed message. Progress events are ignored.
 */
package app.webview.bridge;

import storage.network.HttpClient;

import com.sdk.xmwebviewsdk.view.XMWebView;

// 录音上传回调类
public class RecordCallback implements HttpClient.UploadCallback {
    public final XMWebView webView;

    public RecordCallback(XMWebView webView) {
        this.webView = webView;
    }
    @Override
    public void onProgress(long current, long total) {}

    @Override
    public void onSuccess(String content) {
        this.webView.handler.post(new UploadResultTask(this, content));
    }

    @Override
    public void notifyFailed() {
        this.webView.handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:hollyRecordFailed('上传失败')");
            }
        });
    }
}
