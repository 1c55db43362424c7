/*
 * Tells the page that recording has started, then stores a new StopRecordTask on the view and
 * schedules it on the view's handler to run 60000 ms, one minute, later.
 */
package app.webview.bridge;

//Runnable 接口的线程
public class RecordStartTask implements Runnable {
    public final WebViewHolder bridge;
    //编写 XMWebView 录音开始的线程构造函数
    public RecordStartTask (WebViewHolder holder) {
        this.bridge = holder;
    }
    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:hollyRecordStart()");
        bridge.webView.stopRecordTask = bridge.webView.new StopRecordTask();
        bridge.webView.handler.postDelayed(bridge.webView.stopRecordTask, 60000L);
    }
}
