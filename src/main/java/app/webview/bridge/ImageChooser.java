/*
 * Turns a pick from the list dialog into an image request for the web view. Row 0 opens a content
 * picker limited to images. Row 1 checks storage and camera permissions, then launches a capture
 * intent aimed at a photo path. Before either activity starts, the pending callback is parked on
 * the view's uploadMessageForAndroid5 field, and each path that cannot launch answers the callback
 * with null itself.
 */
package app.webview.bridge;

import android.content.Intent;
import android.webkit.ValueCallback;

import storage.network.StorageUtils;

import com.sdk.xmwebviewsdk.view.XMWebView;

public class ImageChooser implements ListDialog.OnItemPickListener{
    // CHECKSTYLE IGNORE LineLength FOR NEXT 2 LINES
    public final XMWebView.XMChromeClient host;
    public final ValueCallback callback;

    public ImageChooser(XMWebView.XMChromeClient host, ValueCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onItemPick(int index) {
        // 打开相册
        if (index == 0) {
            // Set before the picker is launched, so it is in place by the time the activity
            // returns; 65534 is the request code for this launch.
            this.host.webView.uploadMessageForAndroid5 = this.callback;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            this.host.webView.activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), 65534);
        }
        // 打开相机
        else if (index == 1) {
            // 检查存储权限
            // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINES
            if (!StorageUtils.hasPermission(this.host.webView.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                StorageUtils.showToast(this.host.webView.activity, "没有写入存储权限");
                // No activity is started on this path, so the callback is answered with null right
                // away instead of being left without an answer.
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
                // CHECKSTYLE IGNORE LineLength FOR NEXT 3 LINES
                Intent intent = this.host.webView.getImageCaptureIntent(StorageUtils.getPhotoPath(this.host.webView.activity));
                this.host.webView.activity.startActivityForResult(intent, 65532);
            } catch (Exception e) {
                // If building or starting the capture intent throws, answer null and clear the
                // parked field, so the view keeps no callback that has already been answered.
                this.callback.onReceiveValue(null);
                this.host.webView.uploadMessageForAndroid5 = null;
                // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINES
                StorageUtils.showToast(this.host.webView.activity, e.getMessage());
            }
        }
    }
}
