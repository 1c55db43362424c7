// A stand-in for Alibaba SecurityGuard's ContainerActivity (not on Maven Central): a plain
// Activity, and its nested callback a, whose a(url) answers whether the activity takes the URL.
package com.alibaba.wireless.security.open.middletier.fc.ui;

import android.app.Activity;

public class ContainerActivity extends Activity {

    public interface a {
        boolean a(String url);
    }
}
