// A stand-in for WindVane's UC web view (Alibaba WindVane/UC SDK, not on Maven Central): a plain
// android.webkit.WebView, with coreDestroy() destroying it.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.webkit.WebView;

public class WVUCWebView extends WebView {

    public WVUCWebView(Context context) {
        super(context);
    }

    public void coreDestroy() {
        destroy();
    }
}
