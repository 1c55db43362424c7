/*
 * Keeps downloaded translations in a local SQLite store and answers lookups by key, type and the
 * device's locale preferences. replaceTranslations wipes both tables and refills them from
 * LocaleBundle lists in one transaction, sharing one keys row per key and type across locales.
 * lookup builds its SQL lazily: buildLocaleArgs lays out the argument array, buildQuery derives
 * placeholders and ORDER BY weights from it, and both stay cached until the primary locale changes
 * or a default bundle arrives. The matching row is parsed into a LocalizedValue.
 */
package app.strings.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import app.api.error.ApiUtils;
import app.strings.model.Endpoints.LocaleBundle;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TranslationDatabase extends SQLiteOpenHelper {
  /**
   * Changing this number makes onUpgrade or onDowngrade drop and recreate both tables, discarding
   * stored translations.
   */
  private static final int DATABASE_VERSION = 11;
  /**
   * Static and shared by all instances; each constructor call replaces it, and lookup,
   * clearTranslations and replaceTranslations all use it rather than a parameter.
   */
  public static SQLiteDatabase db;
  /**
   * currentLocale always contains "-", so it never equals "" and the first lookup always builds
   * the query.
   */
  public volatile String lastLocale = "";
  public LocalePrefs prefs;
  public Context context;
  public Resources resources;
  public Configuration configuration;
  public String query;
  /**
   * Layout: [0] key, [1] type, then a language-country and language pair per configured locale,
   * then the default language if one is set.
   */
  public String[] queryArgs;

  public TranslationDatabase(Context context) {
    super(context, "LokaliseSDK.db", null, DATABASE_VERSION);
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() :
        context;
    this.resources = this.context.getResources();
    this.configuration = resources.getConfiguration();
    this.prefs = new LocalePrefs(this.context);

    // that will be the single instance of the DB instance in our application
    db = this.getReadableDatabase();
  }

  /**
   * Returns null for an empty key or when no row matches any candidate locale. Synchronized
   * because query and queryArgs are shared mutable state.
   */
  public synchronized LocalizedValue lookup(String key, int type) {
    LocalizedValue value = null;
    // do not get anything for no key
    if (ApiUtils.isEmpty(key)) return value;

    // check locale
    String currentLocale = currentLocale();
    // Only the primary locale is compared, so a change to secondary locales alone does not rebuild
    // the query. query and queryArgs stay null until this branch first runs.
    if (!lastLocale.equals(currentLocale)) {
      // currentLocale read the stored configuration; refreshing it here makes buildLocaleArgs use
      // the context's current locales.
      configuration = context.getResources().getConfiguration();

      // rebuild query args
      queryArgs = buildLocaleArgs();
      // rebuild query
      query = buildQuery();

      // set last used locale
      lastLocale = currentLocale;
    }

    // Only slots 0 and 1 change per call, for example key "title" and type 0 give ["title", "0",
    // "en-us", "en"]; the locale slots keep the values from the last rebuild.
    queryArgs[0] = key;
    queryArgs[1] = "" + type;
    Cursor cursor = db.rawQuery(query, queryArgs);
    if (cursor != null && !cursor.isClosed()) {
      // Only the first row is read; LIMIT 1 and the ORDER BY weights make it the best locale
      // match.
      if (cursor.moveToNext()) {
        int resultType = cursor.getInt(0);
        String resultValue = cursor.getString(1);

        value = new LocalizedValue(resultType, resultValue);
      }

      cursor.close();
    }
    return value;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // One row per key and type, enforced by idx_unique_key below.
    String creation = "CREATE TABLE keys (" +
        "_id INTEGER PRIMARY KEY," +
        "`key` TEXT," +
        "type INTEGER DEFAULT 0," +
        "updated_at INTEGER " +
        ")";

    db.execSQL(creation);

    creation = "CREATE TABLE translations (" +
        "_id INTEGER PRIMARY KEY," +
        "key_id INTEGER NOT NULL " +
        "CONSTRAINT fk_key " +
        "REFERENCES keys(_id) " +
        "ON DELETE CASCADE," +
        "value TEXT," +
        "locale TEXT," +
        "locale_length INTEGER DEFAULT 0," +
        "is_default INTEGER DEFAULT 0," +
        "updated_at INTEGER " +
        ")";

    db.execSQL(creation);

    String indexCreation = "CREATE UNIQUE INDEX IF NOT EXISTS idx_unique_key " +
        "ON keys (" +
        "`key`,type" +
        ")";
    db.execSQL(indexCreation);

    // A second value for the same key and locale replaces the first under CONFLICT_REPLACE.
    indexCreation = "CREATE UNIQUE INDEX IF NOT EXISTS idx_unique_translation " +
        "ON translations (" +
        "key_id," +
        "locale" +
        ")";
    db.execSQL(indexCreation);

    indexCreation = "CREATE INDEX IF NOT EXISTS idx_locale " +
        "ON translations (" +
        "locale" +
        ")";
    db.execSQL(indexCreation);

    indexCreation = "CREATE INDEX IF NOT EXISTS idx_locale_length " +
        "ON translations (" +
        "locale_length" +
        ")";
    db.execSQL(indexCreation);

    indexCreation = "CREATE INDEX IF NOT EXISTS idx_is_default " +
        "ON translations (" +
        "is_default" +
        ")";
    db.execSQL(indexCreation);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Downgrades are handled like upgrades: stored data is discarded and the schema rebuilt.
    db.execSQL("DROP TABLE IF EXISTS keys");
    db.execSQL("DROP TABLE IF EXISTS translations");
    onCreate(db);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);

    try {
      // Tried on every open; if it fails, the error is logged and the database keeps its default
      // journal mode.
      db.enableWriteAheadLogging();
    } catch (Exception ex) {
      Log.e("onOpen", ex.getMessage());
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS keys");
    db.execSQL("DROP TABLE IF EXISTS translations");
    onCreate(db);
  }

  /**
   * Translations go first because their rows refer to keys; lastLocale and defaultLang are left as
   * they are.
   */
  public void clearTranslations() {
    db.execSQL("DELETE FROM translations");
    db.execSQL("DELETE FROM keys");
  }

  /**
   * Gives the primary locale in its original case, such as "en-US", or "en-" when there is no
   * country; lookup uses it only to detect a change.
   */
  public String currentLocale() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return configuration.getLocales().get(0).getLanguage() + "-" + configuration.getLocales()
          .get(0)
          .getCountry();
    } else {
      return configuration.locale.getLanguage() + "-" + configuration.locale.getCountry();
    }
  }

  /**
   * Must run after buildLocaleArgs: the number of placeholders and CASE weights follow
   * queryArgs.length. Locales are inlined into ORDER BY as double-quoted literals, and the earliest
   * matching position wins, so LIMIT 1 returns the best match.
   */
  public String buildQuery() {
    // The greater the position the less its weight
    StringBuilder sb = new StringBuilder();
    sb.append("CASE\n");

    // With queryArgs [key, type, "en-us", "en", "fr-", "fr"] this emits weights 0 to 3 in that
    // order, so the more specific form of each locale sorts first.
    for (int i = 2; i < queryArgs.length; i++) {
      sb.append("WHEN ")
          .append("t")
          .append(".")
          .append("locale")
          .append(" = ")
          .append("\"")
          // quotes are doubled so the value stays one literal
          .append(queryArgs[i].replace("\"", "\"\""))
          .append("\"")
          .append(" THEN ")
          .append(i - 2)
          .append("\n");
    }
    // check whether we have default set - then sort by it
    if (!ApiUtils.isEmpty(prefs.defaultLang.get())) {
      sb.append("WHEN ")
          .append("t")
          .append(".")
          .append("locale")
          .append(" = ")
          .append("\"")
          .append(prefs.defaultLang.get().replace("\"", "\"\""))
          .append("\"")
          .append(" THEN ")
          // the default language comes after all configured locales
          .append(queryArgs.length - 2)
          .append("\n");
    }

    sb.append("END ASC");

    // Emits one "t.locale = ?" for every slot from index 2, so placeholders bind to queryArgs in
    // order after key and type.
    String startFrag = "SELECT k.type, t.value FROM keys k " +
        "  JOIN translations t ON k._id = key_id" +
        " WHERE " +
        "   k.key = ?" +
        "    AND k.type = ?" +
        "    AND (" + TextUtils.join(" OR ",
        Collections.nCopies(queryArgs.length - 2, "t.locale = ?")) +
        "   ) ";
    String endFrag = "ORDER BY " + sb.toString() + " LIMIT 1";

    return startFrag + endFrag;
  }

  public String[] buildLocaleArgs() {
    Locale locale;
    String country;
    String[] locales;

    // check if default lang is set
    final int defaultLangOffset = !ApiUtils.isEmpty(prefs.defaultLang.get()) ? 1 : 0;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      LocaleList list = configuration.getLocales();
      // Two slots per locale plus the two reserved for key and type, which stay null until lookup
      // fills them, plus an optional default slot; [en_US, fr] without a default gives [null,
      // null, "en-us", "en", "fr-", "fr"].
      locales = new String[2 * list.size() + 2 + defaultLangOffset];
      int offset = 2;

      for (int i = 0; i < list.size(); i++) {
        locale = list.get(i);

        locales[offset + 1] = locale.getLanguage().toLowerCase();
        country = locale.getCountry();
        // Locale.getCountry returns an empty string rather than null when no country is set, so
        // for "fr" this branch yields "fr-".
        if (country != null) {
          country = country.toLowerCase();
          locales[offset] = locales[offset + 1] + "-" + country;
        } else {
          locales[offset] = locales[offset + 1];
        }

        offset += 2;
      }

      // default lang added last
      if (defaultLangOffset > 0) {
        // Stored as saved; replaceTranslations already lowercased it before saving.
        locales[locales.length - 1] = prefs.defaultLang.get();
      }
    } else {
      locale = configuration.locale;
      // Before API level N only the single configured locale is used, giving four slots, or five
      // with a default.
      locales = new String[2 + 2 + defaultLangOffset];

      locales[3] = locale.getLanguage().toLowerCase();
      country = locale.getCountry();
      if (country != null) {
        country = country.toLowerCase();
        locales[2] = locales[3] + "-" + country;
      } else {
        locales[2] = locales[3];
      }

      // default lang added last
      if (defaultLangOffset > 0) {
        locales[locales.length - 1] = prefs.defaultLang.get();
      }
    }

    return locales;
  }

  /**
   * Any exception leaves the transaction unmarked, so endTransaction rolls everything back,
   * including the deletes, and the method returns false.
   */
  public boolean replaceTranslations(List<LocaleBundle> bundles) {
    boolean success = true;
    db.beginTransactionNonExclusive();

    try {
      db.execSQL("DELETE FROM translations");
      db.execSQL("DELETE FROM keys");

      // Reused for every row; each put overwrites the same columns, so no value carries over from
      // the previous entry.
      ContentValues keyRow = new ContentValues();
      ContentValues translationRow = new ContentValues();
      long keyId;
      int localeLength;
      for (LocaleBundle bundle : bundles) {
        // Mutates the caller's bundle; lowercasing matches the lowercased locale args that lookup
        // binds.
        bundle.locale = bundle.locale.toLowerCase();
        localeLength = bundle.locale.length();
        if (bundle.isDefault == 1) {
          // store it for later usage; the next lookup rebuilds its query with it
          prefs.defaultLang.set(bundle.locale);
          // Resetting lastLocale forces the next lookup to rebuild its query with the new default
          // language.
          lastLocale = "";
        }

        for (LocaleBundle.KeyEntry keyEntry : bundle.entries) {
          // Keys were deleted above, so a match only comes from an earlier bundle in this call;
          // reusing its id lets all locales share one keys row.
          Cursor keyCursor = db.query(
              "keys",
              new String[]{"_id"},
              "key = ? AND type = ?", new String[]{keyEntry.key, String.valueOf(keyEntry.type)},
              null,
              null,
              null,
              "1"
          );

          keyId = -1;
          if (!(keyCursor == null || keyCursor.isClosed())) {
            if (keyCursor.getCount() > 0 && keyCursor.moveToNext()) {
              keyId = keyCursor.getLong(0);
            }

            keyCursor.close();
          }

          // seems that we do not have that key yet
          if (keyId == -1) {
            keyRow.put("key", keyEntry.key);
            keyRow.put("type", keyEntry.type);
            keyId = db.insertWithOnConflict("keys", null,
                keyRow, SQLiteDatabase.CONFLICT_REPLACE);
          }

          // CONFLICT_REPLACE on key_id and locale means a key repeated within one bundle keeps its
          // last value.
          translationRow.put("key_id", keyId);
          translationRow.put("locale", bundle.locale);
          translationRow.put("locale_length", localeLength);
          translationRow.put("value", keyEntry.value);
          translationRow.put("is_default", bundle.isDefault);
          db.insertWithOnConflict("translations", null, translationRow,
              SQLiteDatabase.CONFLICT_REPLACE);
        }
      }

      // Reached only when every insert succeeded; endTransaction then commits.
      db.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      success = false;
    } finally {
      try {
        // A failure while ending the transaction also reports false.
        db.endTransaction();
      } catch (Exception ex) {
        ex.printStackTrace();
        success = false;
      }
    }

    return success;
  }
}
