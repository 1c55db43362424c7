// A stand-in for WindVane's UC web view client (Alibaba WindVane/UC SDK, not on Maven Central): a
// plain android.webkit.WebViewClient.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.webkit.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {

    public WVUCWebViewClient(Context context) {
    }
}
