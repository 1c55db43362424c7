/*
 * Static retry state shared across the process: a server index, starting at -1, and a try limit.
 */
package push.server;

import push.client.sdk.util.log.PushLogger;

public class ServerRetryState {
	public static final String TAG = PushLogger.getTag(ServerRetryState.class);
	public static int MAX_TRY_COUNT = 15;
	public static int currentIndex = -1;
	
	public static void reset() {
		currentIndex = -1;
		// The limit starts at 15; reset lowers it to 3.
		MAX_TRY_COUNT = 3;
	}
}
