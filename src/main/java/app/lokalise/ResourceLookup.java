/*
 * Resolves string, array and plural values by resource entry name. It first tries the downloaded
 * translation database and otherwise falls back to the bundled value from the wrapper's
 * getLocalized* methods. Each method turns the integer id into an entry name through the
 * database's resources, queries with a kind specific to that method, and uses the stored value
 * when one is present.
 */
package app.lokalise;

import android.content.Context;

import app.strings.store.LocalizedValue;
import app.strings.store.TranslationDatabase;

import java.util.Locale;
import java.util.Map;

public class ResourceLookup {

    public LokaliseSdk sdk;
    public TextResources resources;

    public ResourceLookup (Context context, TextResources resources) {
        this.resources = resources;
        // Creates the SDK singleton if it does not exist, so lookups work before init supplies
        // credentials.
        this.sdk = LokaliseSdk.initInstance(context);
    }

    public String getFormattedString(int id, Object... args) {
        // Formats with the configuration locale of the wrapped resources, not the JVM default.
        String str = lookupText(id).toString();
        Locale locale = resources.getConfiguration().locale;
        return String.format(locale, str, args);
    }

    public CharSequence lookupText(int id) {
        CharSequence result;
        TranslationDatabase database = sdk.getTranslationDatabase();

        String entryName = database.resources.getResourceEntryName(id);
        LocalizedValue localized = database.lookup(entryName, 0);
        if (null != localized) {
            result = localized.text;
        } else {
            // A null from the database falls back to the bundled text.
            result = resources.getLocalizedText(id);
        }

        return result;
    }

    public CharSequence lookupQuantityText(int id, int quantity) {
        // Reads a placeholder plural resource for the quantity and uses the returned text as the
        // plural-category key into the downloaded variants. The bundled result is kept unless a
        // variant matches that key or an "other" variant exists.
        String localPluralRule = resources.getLocalizedQuantityText(PluralIds.lokalise_placeholder_plural, quantity).toString();
        CharSequence result = resources.getLocalizedQuantityText(id, quantity);

        TranslationDatabase database = sdk.getTranslationDatabase();
        String entryName = database.resources.getResourceEntryName(id);
        LocalizedValue localized = database.lookup(entryName, 2);
        if (null != localized && null != localized.map) {
            Map<String, CharSequence> variants = localized.map;

            if (variants.containsKey(localPluralRule)) {
                result = variants.get(localPluralRule);
            } else if (variants.containsKey("other")) {
                result = variants.get("other");
            }
        }

        return result;
    }

    public String[] lookupStringArray(int id) {
        String[] result = null;
        boolean localized = false;
        TranslationDatabase database = sdk.getTranslationDatabase();

        String entryName = database.resources.getResourceEntryName(id);
        LocalizedValue localizedValue = database.lookup(entryName, 1);
        // Each downloaded text is copied as a String. Without downloaded texts, the bundled array
        // from the wrapper is returned.
        if (null != localizedValue && null != localizedValue.texts) {
            result = new String[localizedValue.texts.length];

            for (int i=0; i<localizedValue.texts.length; i++) {
                result[i] = localizedValue.texts[i].toString();
            }

            localized = true;
        }

        if (!localized) {
            result = resources.getLocalizedStringArray(id);
        }

        return result;
    }
}
