/*
 * Lazily looks up and caches this app's package name, PackageManager, two ApplicationInfo variants
 * and its debuggable flag, shared through the static instance. Each getter uses the set context,
 * or the logging context's application context when none is set, and chains through
 * getPackageManager and getPackageName. Errors are logged and leave the field null, so the next
 * call tries again.
 */
package apm.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.apm.LoggerFactory;

public class ApplicationInfoProvider {
	public static ApplicationInfoProvider instance = new ApplicationInfoProvider();
	public Context context = null;
	public PackageManager packageManager = null;
	public ApplicationInfo metaDataAppInfo = null;
	public ApplicationInfo appInfo = null;
	public int debuggableState = -1;// -1表示状态未知但还没判断，0表示不可调试，1表示可调试
	public String packageName = null;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public ApplicationInfo getMetaDataAppInfo() {
		if (metaDataAppInfo != null)
			return metaDataAppInfo;
		try {
			metaDataAppInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
		} catch (Throwable t) {
			Log.e("ApplicationInfoProvider", "getMetaDataAppInfo", t);
		}
		return metaDataAppInfo;

	}

	public PackageManager getPackageManager() {
		// Once cached, the manager is kept even if setContext is later called with another
		// context.
		if (packageManager != null)
			return packageManager;
		try {
			Context tmpContext = context == null ? LoggerFactory.logContext
					.getApplicationContext() : context;
			packageManager = tmpContext.getPackageManager();
		} catch (Throwable t) {
			Log.e("ApplicationInfoProvider", "getPackageManager", t);
		}
		return packageManager;
	}

	public String getPackageName() {
		// An empty name counts as not yet loaded, just like null.
		if (!TextUtils.isEmpty(packageName))
			return packageName;
		try {
			Context tmpContext = context == null ? LoggerFactory.logContext
					.getApplicationContext() : context;
			packageName = tmpContext.getPackageName();
		} catch (Throwable t) {
			Log.e("ApplicationInfoProvider", "getPackageName", t);
		}
		return packageName;
	}

	public boolean isDebuggable() {
		if (debuggableState < 0) {
			try {
				// The result is computed once: if getAppInfo returns null, reading flags throws,
				// the catch stores 0, and the app is reported as not debuggable from then on.
				debuggableState = (getAppInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE ? 1
						: 0;
			} catch (Throwable t) {
				Log.e("ApplicationInfoProvider", "isDebuggable", t);
				debuggableState = 0;
			}
		}
		return debuggableState == 1;
	}

	public ApplicationInfo getAppInfo() {
		if (appInfo != null)
			return appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Throwable t) {
			Log.e("ApplicationInfoProvider", "getMetaDataAppInfo", t);
		}
		return appInfo;
	}
}
