package lib.core.push.service;

import android.content.Intent;

/**
 * A push service that can take an intent handed to it through its binder.
 */
public interface IntentHandler {
    void startCompat(Intent intent);
}
