/*
 * WebContainer backed by WVUCWebView: setup installs a default client and ignores the callback,
 * open loads the URL, and release hides the view, removes its children and destroys the core.
 */
package app.web.container;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;

public class WebViewContainer extends WVUCWebView implements WebContainer {

    public WebViewContainer(Context context) {
        super(context);
    }

    @Override
    public void release() {
        setVisibility(View.GONE);
        removeAllViews();
        this.coreDestroy();
    }

    @Override
    public void setup(Context context, ActivityCallback callback) {
        setWebViewClient(new WVUCWebViewClient(context) {

        });
    }

    @Override
    public void open(String url) {
        loadUrl(url);
    }
}
