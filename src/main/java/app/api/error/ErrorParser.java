/*
 * Extracts an error code and an optional message from a JSON error body. Both methods catch every
 * exception and return a sentinel instead: -1 for the code, null for the message.
 */
package app.api.error;

import org.json.JSONObject;

/**
 * Parse JSON error from API
 * e.g: {
 *   "error": 1003
 * }
 * or
 * {
 *   "error": {
 *     "code": 1003,
 *     "override": true,
 *     "message": "..."
 *   }
 * }
 */
public class ErrorParser {

    public static int parseErrorCode(String message) {
        int result;
        try {
            JSONObject jo = new JSONObject(message);
            // Example: {"error": 1003} has no object under error, so getInt returns 1003; a
            // top-level errorCode is read only when error is absent, and a non-numeric value falls
            // to -1 through the catch.
            if (jo.has("error")) {
                JSONObject errorObj = jo.optJSONObject("error");
                if (errorObj != null) {
                    result = errorObj.getInt("code");
                } else {
                    result = jo.getInt("error");
                }
            } else if (jo.has("errorCode")) {
                result = jo.getInt("errorCode");
            } else {
                result = -1;
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    public static String parseErrorMessage(String message) {
        String result;
        try {
            JSONObject jo = new JSONObject(message);
            if (jo.has("error")) {
                JSONObject errorObj = jo.optJSONObject("error");
                if (errorObj != null) {
                    // The message is returned only when override is true; a missing override or
                    // message throws inside the try and yields null.
                    result = errorObj.getBoolean("override") ? errorObj.getString("message") : null;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
