package app.web.container;

import android.content.Context;

/**
 * Lifecycle for a web view: set it up with a context and callback, open URLs, then release it.
 */
public interface WebContainer {

    void release();

    void setup(Context context, ActivityCallback callback);

    void open(String url);

}
