/*
 * Wraps an app's resources as an AppCompat vector-tint resources object whose string, text, array
 * and quantity getters go through a ResourceLookup, so downloaded translations take the place of
 * bundled ones. The getLocalized* methods required by TextResources call the superclass directly,
 * and ResourceLookup uses them to get the bundled value when it has no downloaded one. Name, type,
 * package and configuration getters pass straight to the superclass.
 */
package app.lokalise;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.widget.VectorEnabledTintResources;

public class LokaliseAppCompatResources extends VectorEnabledTintResources implements TextResources {

    public ResourceLookup lookup;

    /**
     * Building the ResourceLookup also creates the SDK singleton through initInstance if none
     * exists yet, so this constructor needs a usable Context.
     */
    public LokaliseAppCompatResources (Context context, Resources res) {
        super(context, res);

        this.lookup = new ResourceLookup(context, this);
    }

    @Override
    public String[] getLocalizedStringArray (int id) {
        // Calls super rather than getStringArray, because getStringArray in this class goes back
        // into the lookup.
        return super.getStringArray(id);
    }

    @Override
    public CharSequence getLocalizedText (int id) {
        return super.getText(id);
    }

    @Override
    public Configuration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public String getQuantityString (int id, int quantity) {
        return lookup.lookupQuantityText(id, quantity).toString();
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        return lookup.lookupQuantityText(id, quantity);
    }

    @Override
    public String getResourceEntryName (int resId) {
        return super.getResourceEntryName(resId);
    }

    @Override
    public String getResourceName (int resId) {
        return super.getResourceName(resId);
    }

    @Override
    public String getResourcePackageName (int resId) {
        return super.getResourcePackageName(resId);
    }

    @Override
    public String getResourceTypeName (int resId) {
        return super.getResourceTypeName(resId);
    }

    @Override
    public String getString (int id) {
        return lookup.lookupText(id).toString();
    }

    @Override
    public String[] getStringArray (int id) {
        return lookup.lookupStringArray(id);
    }

    @Override
    public CharSequence getText (int id) {
        return lookup.lookupText(id);
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        // The String[] from the lookup is returned as is, since a String[] is also a
        // CharSequence[].
        return lookup.lookupStringArray(id);
    }

    @Override
    public CharSequence getLocalizedQuantityText(int id, int quantity) {
        return super.getQuantityText(id, quantity);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // The default is returned only when the lookup itself yields null.
        CharSequence text = lookup.lookupText(id);
        return (text == null) ? def : text;
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        // Formats with the JVM default locale, whereas getString with arguments formats with the
        // configuration locale through getFormattedString.
        return String.format(lookup.lookupQuantityText(id, quantity).toString(), formatArgs);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        return lookup.getFormattedString(id, formatArgs);
    }
}
