/*
 * Wraps a context so that resource and layout-inflater requests go through localized replacements.
 * wrap must run first: it initializes the SDK, applies the stored locale and points the shared
 * TranslationDatabase at the new context's configuration. getResources and getSystemService then
 * build their replacements on first use and cache them on this wrapper.
 */
package app.strings.store;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import app.lokalise.LokaliseAppCompatResources;
import app.lokalise.LokaliseResources;
import app.lokalise.LokaliseSdk;

public class LocalizedContextWrapper extends ContextWrapper {

  public Resources localizedResources;
  public LocalizedLayoutInflater inflater;

  public LocalizedContextWrapper(Context base) {
    super(base);
  }

  public static ContextWrapper wrap(Context newBase) {
    // Runs even when newBase is null, so libraries are set up before any wrapper exists.
    LokaliseSdk.initLibraries();
    // guard null context
    if (newBase != null) {
      LokaliseSdk sdk = LokaliseSdk.initInstance(newBase);
      sdk.applyStoredLocale(newBase);
      // Prefers the application context so the SDK does not keep hold of a short-lived context.
      sdk.context = newBase.getApplicationContext() == null ? newBase : newBase.getApplicationContext();

      // point the existing translation lookup at the new context
      TranslationDatabase db = sdk.getTranslationDatabase();
      // lookup compares the primary locale of this configuration with lastLocale, so a locale
      // change applied here rebuilds the query on the next lookup.
      db.context = sdk.context;
      db.resources = db.context.getResources();
      db.configuration = db.resources.getConfiguration();
    }

    return new LocalizedContextWrapper(newBase);
  }

  @Override
  public Resources getResources() {
    // The resources class is chosen once, on first call; later changes to
    // LokaliseSdk.initialized do not swap it.
    if (localizedResources == null) {
      Resources systemResources = super.getResources();
      if (LokaliseSdk.initialized) {
        localizedResources = new LokaliseAppCompatResources(getBaseContext().getApplicationContext(), systemResources);
      } else {
        localizedResources = new LokaliseResources(getBaseContext().getApplicationContext(), systemResources);
      }
    }

    return localizedResources;
  }

  @Override
  public Object getSystemService(String name) {

    if (LAYOUT_INFLATER_SERVICE.equals(name)) {
      if (inflater == null) {
        // Built once and reused; any other service name falls through to the base context.
        inflater = new LocalizedLayoutInflater(LayoutInflater.from(getBaseContext()), this, false);
      }
      return inflater;
    }

    return super.getSystemService(name);
  }
}
