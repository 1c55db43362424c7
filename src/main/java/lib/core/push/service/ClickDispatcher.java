package lib.core.push.service;

import lib.core.push.model.PushMessage;
import push.report.PushReporter;

/**
 * Passes on the click of a message that came through a vendor channel: it is reported as opened.
 */
public final class ClickDispatcher {
    public static void dispatch(PushMessage message) {
        PushReporter.getInstance().reportPushOpen(message);
    }
}
