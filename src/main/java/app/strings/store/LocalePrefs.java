package app.strings.store;

import android.content.Context;

import app.api.cache.CacheStore;
import app.api.cache.StoredPreferences;
import app.api.cache.pref.LongPref;
import app.api.cache.pref.StringPref;

public class LocalePrefs extends StoredPreferences {

  public LocalePrefs(Context context) {
    // Every preference lives in the "topup" store; field initializers run after this constructor's
    // super call, so store is already set.
    super(new CacheStore(context, "topup"));
  }

  public StringPref currentAppBuild = stringPref("current_app_build", "0");

  public LongPref bundleId = new LongPref(store, "bundle_id", 0L);

  // default language, used as the last fallback weight in translation queries
  public StringPref defaultLang = stringPref("default_lang", "");

  /**
   * Override language and its country are stored separately.
   */
  public StringPref langOverride = stringPref("lang_override", "");

  public StringPref langOverrideCountry = stringPref("lang_override_country", "");
}
