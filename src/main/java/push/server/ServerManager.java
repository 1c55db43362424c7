package push.server;

import android.content.Context;
import android.text.TextUtils;
import lib.core.push.util.ConfigReader;
import app.mpaas.push.store.PreferenceStore;
import push.client.sdk.util.log.PushLogger;

/**
 * Selects and persists the push server address
 *
 */
public class ServerManager {

	/**
	 * Also used as the log tag by the other classes in this package.
	 */
	public static final String TAG = PushLogger.getTag(ServerManager.class);
	/**
	 * Used as a regular expression by String.split, so a replacement with a regex metacharacter
	 * such as "|" would need escaping.
	 */
	public static String SEPARATOR = ",";
	public Context context;

	/**
	 * Constructs the manager with a context.
	 */
	public ServerManager(Context context) {
		this.context = context;
	}

	/**
	 * Resets the failed count, storing the given server as current if another one is stored
	 */
	public final void  resetFailedCount(String server){
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String curServer = preferenceStore.get("CONNECT_SERVER_INFO");
		if(curServer!=null && !curServer.equalsIgnoreCase(server)){
			PushLogger.log(TAG, "resetFailedCnt curServer=" + curServer+", server="+server);
			preferenceStore.put("CONNECT_SERVER_INFO", server);
		}
		
		PushLogger.log(TAG, "resetFailedCnt count will be reset");
		preferenceStore.put("CONNECT_SERVER_CNT", "0");
	}
	
	/**
	 * Returns the number of times the given server has failed
	 */
	public final int getFailedCount(String server){
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String curServer = preferenceStore.get("CONNECT_SERVER_INFO");
		PushLogger.log(TAG, "getFailedCnt curServer=" + curServer+", server="+server);
		int count = 0;
		if(curServer!=null && curServer.equalsIgnoreCase(server)){
			String countStr = preferenceStore.get("CONNECT_SERVER_CNT");
			if(countStr!=null && countStr.length()>0){
				count = Integer.valueOf(countStr);
			}else{
				resetFailedCount(server);
			}
		}
		PushLogger.log(TAG, "getFailedCnt count=" + count);
		return count;
	}
	
	/**
	 * Returns true if the given server is the default server
	 */
	public final boolean isDefaultServer(String server){
		if(getDefaultServer().equalsIgnoreCase(server)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns the index for the given server, or -1 if it is not in the list
	 */
	public final int indexOfServer(String server){
		int index = -1;
		if(server==null || server.length()==0){
			return index;
		}
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String serverList = preferenceStore.get("CONNECT_SERVER_LIST");
		PushLogger.log(TAG, "indexOfServer serverList="+serverList);
		if(serverList!=null && serverList.length()>0){
			// Comparison ignores case. With duplicate entries, the first match wins.
			String[] serverArr = serverList.split(SEPARATOR);
			PushLogger.log(TAG, "indexOfServer serverList.len="+serverArr.length);
			for(int i=0; i<serverArr.length; i++){
				if(server.equalsIgnoreCase(serverArr[i])){
					index = i;
					break;
				}
			}
		}
		PushLogger.log(TAG, "indexOfServer server="+server+", index="+index);
		return index;
	}
	
	/**
	 * Returns the server at the given index of the stored list, the default
	 * server past its end, or an empty string if there is no list
	 */
	public final String getServerAt(int index){
		String server = "";
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String serverList = preferenceStore.get("CONNECT_SERVER_LIST");
		if(serverList!=null){
			int serverLen = serverList.length();
			PushLogger.log(TAG, "getServerAt serverLen="+serverLen+","+" serverList="+serverList);
			if(serverLen>0){
				String[] serverArr = serverList.split(SEPARATOR);
				if(index < serverArr.length) {
					server = serverArr[index];
				}else{
					server = getDefaultServer();
				}
			}
		}else{
			PushLogger.log(TAG, "getServerAt serverList is null.");
		}
		PushLogger.log(TAG, "getServerAt index=" + index+", server=" + server);
		return server;
	}
	
	/**
	 * Counts one more failed connect to the given server; getServerInfo moves on after three.
	 */
	public final void increaseFailedCount(String server){
		int count = getFailedCount(server);
		PreferenceStore.getInstance(context).put("CONNECT_SERVER_CNT", String.valueOf(count + 1));
	}

	/**
	 * Returns the stored current server, or "" when none is stored
	 */
	public final String getCurrentServer(){
		String curServer = PreferenceStore.getInstance(context).get("CONNECT_SERVER_INFO");
		return curServer == null ? "" : curServer;
	}

	/**
	 * Stores the given server as current with a fresh failed count
	 */
	public final void setCurrentServer(String server){
		resetFailedCount(server);
		PreferenceStore.getInstance(context).put("CONNECT_SERVER_INFO", server);
	}

	/**
	 * Returns true if the given server is the last entry of the stored list
	 */
	public final boolean isLastServer(String server){
		String serverList = PreferenceStore.getInstance(context).get("CONNECT_SERVER_LIST");
		if(serverList==null || serverList.length()==0){
			return true;
		}
		return indexOfServer(server) == serverList.split(SEPARATOR).length - 1;
	}
	
	/**
	 * Has the form "host:port", so list entries must use the same form to match it.
	 */
	public final String getDefaultServer() {
		String server = ConfigReader.getValue(context, "rome.push.gw") + ":"
				+ ConfigReader.getValue(context, "rome.push.port");
		
		PushLogger.log("getDefaultServer is:"+ server);
		return server;
	}
	
	/**
	 * 列表重试上限为3次， 超过3次后切换下一个
	 */
	public final String getServerInfo() {
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String curServer = preferenceStore.get("CONNECT_SERVER_INFO");
		PushLogger.log(TAG, "getServerInfo curServer=" + curServer);
		// 第一次启动应用，或者当前为空
		if(curServer==null || curServer.length()==0){
			PushLogger.log(TAG, "getServerInfo index=0");
			curServer = getServerAt(0);
			PushLogger.log(TAG, "getServerInfo by index target=" + curServer);
			
			// With no stored list, nothing is saved and callers get "".
			if(TextUtils.isEmpty(curServer))
				return "";
				
			preferenceStore.put("CONNECT_SERVER_INFO", curServer);
			resetFailedCount(curServer);
		}
		int count = getFailedCount(curServer);
		
		// Three or more failures move to the next list entry. The entry after the last one is the
		// default server, and a server not in the list, such as the default, falls back to the
		// default. The count restarts at 0 after switching.
		if(count>=3){
			PushLogger.log(TAG, "getServerInfo count("+count+") beyond MAX_SERVER_TRY_CONN!");
			int curIndex = indexOfServer(curServer);
			if(curIndex==-1){
				PushLogger.log("getServerInfo curIndex = -1 use default");
				curServer = getDefaultServer();
			}else{
				String serverList = preferenceStore.get("CONNECT_SERVER_LIST");
				if(serverList==null || serverList.length()<=0){
					// 如果列表为空，容错用
					curServer = getDefaultServer();
				}else{
					curIndex = curIndex+1;
					curServer = getServerAt(curIndex);
				}
			}
			preferenceStore.put("CONNECT_SERVER_INFO", curServer);
			resetFailedCount(curServer);
		}
		
		PushLogger.log(TAG, "getServerInfo target=" + curServer);
		return curServer;
	}
}
