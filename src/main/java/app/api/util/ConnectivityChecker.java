package app.api.util;

import android.content.Context;

/**
 * Holds the context APIController asks for the active network.
 */
public class ConnectivityChecker {

    public Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }
}
