/*
 * Holds a mode and token passed to TransformPlugin.transform.
 */
package app.security.core;

import java.util.HashMap;

public class RequestParams {
    public int mode;
    public String token;

    public RequestParams() {
        new HashMap<>();
    }
}
