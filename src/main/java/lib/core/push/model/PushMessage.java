/*
 * Carries one push message across processes. parse stores the raw id and data and fills the
 * display fields from data's JSON. The Parcelable methods write only id and data, so
 * createFromParcel rebuilds every other field by running parse again.
 */
package lib.core.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One push message: its id and the JSON data it came with (title, content, url, analytics,
 * silent).
 */
public class PushMessage implements Parcelable {
    public String id;
    public String data;
    public String title;
    public String content;
    public String url;
    public String analytics;
    public boolean silent;

    /**
     * Data that is not JSON leaves every field but id and data empty.
     */
    public static PushMessage parse(String data, String id) {
        PushMessage message = new PushMessage();
        message.id = id;
        message.data = data;
        // Starting from an empty object means a null or malformed data string still leaves title,
        // content, url and analytics as "" and silent false, not null.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(data);
        } catch (Exception ignored) {
        }
        message.title = json.optString("title");
        message.content = json.optString("content");
        message.url = json.optString("url");
        message.analytics = json.optString("analytics");
        message.silent = json.optBoolean("silent");
        return message;
    }

    public String getId() {
        return id;
    }

    public String getAnalytics() {
        return analytics;
    }

    public boolean isSilent() {
        return silent;
    }

    @Override
    public String toString() {
        return "PushMessage{id='" + id + "', title='" + title + "', content='" + content
                + "', url='" + url + "', silent=" + silent + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id and data are written, in this order; createFromParcel reads them back in the
        // same order.
        dest.writeString(id);
        dest.writeString(data);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            // id is read first, then passed second, because parse takes data before id.
            String id = source.readString();
            return parse(source.readString(), id);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
