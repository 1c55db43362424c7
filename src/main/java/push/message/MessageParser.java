package push.message;

import org.json.JSONObject;

/**
 * Reads a legacy message's analytic text (JSON); its analytics extra is the JSON text under "ae".
 */
public final class MessageParser {
    public final JSONObject json;

    public MessageParser(JSONObject json) {
        this.json = json;
    }

    /**
     * Text that is not JSON gives an empty message.
     */
    public static MessageParser parse(String text) {
        try {
            return new MessageParser(new JSONObject(text));
        } catch (Exception e) {
            return new MessageParser(new JSONObject());
        }
    }

    public String getAnalyticsExtra() {
        return json.optString("ae");
    }
}
