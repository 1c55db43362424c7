/*
 * WebContainer backed by the platform WebView, with JavaScript and DOM storage on, a wide viewport
 * fitted in overview mode, and no script-opened windows. setup stores the callback and installs a
 * client that asks it about each URL before loading; open loads a URL; release hides the view,
 * removes its children and destroys it.
 */
package app.web.container;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.wireless.security.open.middletier.fc.ui.ContainerActivity;

public class WebViewContainerDefault extends WebView implements WebContainer {

    public ActivityCallback callback = null;

    public WebViewContainerDefault(Context context) {
        super(context);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void release() {
        setVisibility(View.GONE);
        removeAllViews();
        this.destroy();
    }

    @Override
    public void setup(Context context, ActivityCallback callback) {
        this.callback = callback;
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The field is read on every navigation rather than captured, so it reflects the
                // latest setup call.
                ActivityCallback current = WebViewContainerDefault.this.callback;
                // Returning true stops the WebView loading url. A callback that is not a
                // ContainerActivity$a throws ClassCastException here.
                if (!(current != null && ((ContainerActivity.a) current).a(url))) {
                    // With no callback, or when the callback's a(url) returns false, the default
                    // handling decides.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return true;
            }
        });
    }

    @Override
    public void open(String url) {
        loadUrl(url);
    }
}
