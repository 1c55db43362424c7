/*
 * Reports whether notifications are enabled from the stored "setting_notify_state" preference,
 * reading it afresh from PreferenceStore on every call.
 */
package push.server;

import android.content.Context;
import app.mpaas.push.store.PreferenceStore;

/**
 * Reads the notification setting
 *
 */
public final class NotifySetting {

	public Context context;
	
	/**
	 * The constructor with context object
	 */
	public NotifySetting(Context context){
		this.context = context;
	}
	
	
	/**
	 * 通知栏控制
	 */
	public final boolean isNotifyEnabled(){
		PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		String stateValue = preferenceStore.get("setting_notify_state");
		// A missing or empty value counts as enabled; any other value except exactly "true"
		// disables notifications.
		if(stateValue!=null && stateValue.length()>0){
			return "true".equals(stateValue);
		} else {
			return true;
		}
	}
}
