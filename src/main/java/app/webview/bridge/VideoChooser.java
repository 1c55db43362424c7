/*
 * Turns a pick from the list dialog into a video request for the web view. Row 0 opens a content
 * picker limited to videos. Row 1 checks storage and camera permissions, then starts the recording
 * intent from XMWebView.getVideoIntentFor. The pending callback is parked on the view's
 * uploadMessageForAndroid5 field before either launch, and each path that cannot launch answers it
 * with null.
 */
package app.webview.bridge;

import android.content.Intent;
import android.webkit.ValueCallback;

import storage.network.StorageUtils;

import com.sdk.xmwebviewsdk.view.XMWebView;

public class VideoChooser implements ListDialog.OnItemPickListener{
    // CHECKSTYLE IGNORE LineLength FOR NEXT 2 LINES
    public final XMWebView.XMChromeClient host;
    public final ValueCallback callback;

    public VideoChooser(XMWebView.XMChromeClient host, ValueCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onItemPick(int index) {
        // 打开视频
        if (index == 0) {
            // Set before launching the picker under request code 65534, the same code the image
            // picker uses.
            this.host.webView.uploadMessageForAndroid5 = this.callback;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("video/*");
            // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINES
            this.host.webView.activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), 65534);
        }
        // 录制视频
        else if (index == 1) {
            // 检查存储权限
            // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINES
            if (!StorageUtils.hasPermission(this.host.webView.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                StorageUtils.showToast(this.host.webView.activity, "没有写入存储权限");
                // No activity is started on this path, so the callback is answered with null here.
                this.callback.onReceiveValue(null);
                return;
            }
            // 检查相机权限
            if (!StorageUtils.hasPermission(this.host.webView.activity, "android.permission.CAMERA")) {
                StorageUtils.showToast(this.host.webView.activity, "没有相机权限");
                this.callback.onReceiveValue(null);
                return;
            }
            try {
                this.host.webView.uploadMessageForAndroid5 = this.callback;
                // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINES
                this.host.webView.activity.startActivityForResult(XMWebView.getVideoIntentFor(this.host.webView), 65530);
            } catch (Exception e) {
                // If obtaining or starting the recording intent throws, answer null and clear the
                // parked field, so it does not keep a callback that has already been answered.
                this.callback.onReceiveValue(null);
                this.host.webView.uploadMessageForAndroid5 = null;
                // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINES
                StorageUtils.showToast(this.host.webView.activity, e.getMessage());
            }
        }
    }
}
