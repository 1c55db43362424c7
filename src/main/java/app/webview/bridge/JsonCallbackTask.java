/*
 * Handles a JSON reply for an interface request by hiding the view's progress indicator and then
 * either loading the returned interface URL, with the owner's params appended, or reporting
 * failure through the owner's callback. Failure covers a false success flag, an empty interface
 * string and any JSON parse error.
 */
package app.webview.bridge;

import android.text.TextUtils;

import com.sdk.xmwebviewsdk.view.XMWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Runnable 接口的线程
public class JsonCallbackTask implements Runnable {
    public final XMWebView.InterfaceRequestCallback owner;
    // 回调的 json 字符串
    public final String json;
    //编写线程的构造函数
    public JsonCallbackTask (XMWebView.InterfaceRequestCallback requestCallback, String json) {
        this.owner = requestCallback;
        this.json = json;
    }
    @Override
    public void run() {
        // Runs before parsing, so the progress indicator is hidden on every outcome, including a
        // parse failure.
        this.owner.webView.dismissProgress();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "success" or "interface" throws JSONException, which also ends in
            // onRequestFailed.
            if (jsonObject.getBoolean("success")) {
                if (!TextUtils.isEmpty(jsonObject.getString("interface"))) {
                    String url = jsonObject.getString("interface");
                    if (this.owner.params != null) {
                        for (Map.Entry<String, String> entry : this.owner.params.entrySet()) {
                            // Each pair is appended as key=value, unencoded and in map iteration
                            // order: with params {a=1, b=2}, "p.html" becomes "p.html?a=1&b=2" and
                            // "p.html?x=0" becomes "p.html?x=0&a=1&b=2".
                            if (url.contains("?")) {
                                url = url + "&" + entry.getKey() + "=" + entry.getValue();
                            } else {
                                url = url + "?" + entry.getKey() + "=" + entry.getValue();
                            }
                        }
                    }
                    this.owner.webView.loadUrl(url);
                } else {
                    this.owner.callback.onRequestFailed();
                }
            } else {
                this.owner.callback.onRequestFailed();
            }
        } catch (JSONException e) {
            this.owner.callback.onRequestFailed();
        }
    }
}
