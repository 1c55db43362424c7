/*
 * The contract that lets ResourceLookup read bundled values and the configuration from either
 * resources wrapper.
 */
package app.lokalise;

import android.content.res.Configuration;

public interface TextResources {
    Configuration getConfiguration();
    String[] getLocalizedStringArray(int id);
    CharSequence getLocalizedText (int id);
    CharSequence getLocalizedQuantityText (int id, int quantity);
}
