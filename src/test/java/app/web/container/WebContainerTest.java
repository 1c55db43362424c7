/*
 * Checks the two WebView-backed WebContainer classes. Each one is set up with a callback, opens a
 * URL and is released. The default container's WebViewClient asks the callback whether to take
 * over a URL.
 */
package app.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import org.robolectric.RuntimeEnvironment;
import com.alibaba.wireless.security.open.middletier.fc.ui.ContainerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * One object implements both callback interfaces so it fits either container's setup. It
     * claims every URL that starts with app:.
     */
    static class Callback implements ActivityCallback, ContainerActivity.a {
        @Override
        public boolean a(String url) {
            return url.startsWith("app:");
        }
    }

    @Test
    public void bothContainersOpenAndRelease() {
        Context context = RuntimeEnvironment.getApplication();
        // Each container is also cast to WebView below, so both classes must extend WebView.
        for (WebContainer container : new WebContainer[] {new WebViewContainer(context), new WebViewContainerDefault(context)}) {
            container.setup(context, new Callback());
            container.open("https://example.org/page");
            WebView view = (WebView) container;
            // The shadow records the last URL handed to loadUrl.
            assertEquals("https://example.org/page", shadowOf(view).getLastLoadedUrl());
            container.release();
            // After release the view must be GONE.
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    @Test
    public void theDefaultContainerLetsTheActivityTakeItsUrls() {
        Context context = RuntimeEnvironment.getApplication();
        WebViewContainerDefault container = new WebViewContainerDefault(context);
        container.setup(context, new Callback());
        assertTrue(shadowOf(container).getWebViewClient().shouldOverrideUrlLoading(container, "app://pay"));
        assertFalse(shadowOf(container).getWebViewClient().shouldOverrideUrlLoading(container, "https://example.org"));
    }
}
