package sdk.net.client.core.toolkit.callback;

import java.util.Map;

public interface Callback {
    /**
     * Receives a named result together with its key/value data.
     */
    public void onResult(String name, Map<String, String> result);
}
