/*
 * Turns a stored translation string into displayable text according to its type. Exactly one of
 * text, texts or map is filled, each value passed through Html.fromHtml.
 */
package app.strings.store;

import android.text.Html;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalizedValue {
  public CharSequence text = null;
  public CharSequence[] texts = null;
  public Map<String, CharSequence> map = null;


  /**
   * An unknown type leaves all three fields null.
   */
  public LocalizedValue(int type, String value) {
    switch (type) {
      case 1:
        try {
          JSONArray arr = new JSONArray(value);
          // The array is sized before parsing, so a failure part way through leaves the remaining
          // slots null.
          texts = new CharSequence[arr.length()];

          for (int i = 0; i < texts.length; i++) {
            texts[i] = Html.fromHtml(arr.getString(i));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        break;
      case 2:
        try {
          JSONObject obj = new JSONObject(value);

          Iterator<String> iter = obj.keys();
          // Presized to the key count; a parse error leaves map null or only partly filled.
          map = new HashMap<>(obj.length());

          String key;
          while (iter.hasNext()) {
            key = iter.next();
            map.put(key, Html.fromHtml(obj.getString(key)));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        break;
      case 0:
        text = Html.fromHtml(value);
        break;
    }
  }
}
