/*
 * Plain data holders for a remote API: a GET request constant for "/android", a bundle response
 * that carries an error or a version and url, and per-locale key lists that
 * TranslationDatabase.replaceTranslations stores.
 */
package app.strings.model;

import app.api.request.ApiRequest;

import java.util.List;

public class Endpoints {

  public static final ApiRequest ANDROID_ENDPOINT = new ApiRequest("/android", ApiRequest.HttpMethod.GET);

  public static class BundleResponse {
    public ResponseError error = null;
    public BundleInfo bundle = null;

    public static class BundleInfo {
      public String version;
      public String url;
    }

    public static class ResponseError {

    }
  }

  public static class LocaleBundle {
    public String locale;
    public List<KeyEntry> entries;
    public int isDefault;

    public static class KeyEntry {
      /**
       * Selects how LocalizedValue parses value: 0 as one HTML text, 1 as a JSON array, 2 as a
       * JSON object.
       */
      public int type;
      public String key;
      public String value;
    }
  }
}
