/*
 * Persisted settings kept in a CacheStore named "topup": the app build, a bundle id and the
 * language choices. TranslationDatabase sets defaultLang from a bundle marked default, and while
 * it is empty, lookup queries leave out the default-language fallback.
 */
package app.strings.store;

import android.content.Context;

import app.api.cache.CacheStore;
import app.api.cache.BasePrefs;
import app.api.cache.setting.LongSetting;
import app.api.cache.setting.StringSetting;

public class LocalePrefs extends BasePrefs {

  public LocalePrefs(Context context) {
    super(new CacheStore(context, "topup"));
  }

  public StringSetting currentAppBuild = stringSetting("current_app_build", "0");

  public LongSetting bundleId = new LongSetting(store, "bundle_id", 0L);

  // default language, used as the last fallback weight in translation queries
  public StringSetting defaultLang = stringSetting("default_lang", "");

  public StringSetting langOverride = stringSetting("lang_override", "");

  public StringSetting langOverrideCountry = stringSetting("lang_override_country", "");
}
