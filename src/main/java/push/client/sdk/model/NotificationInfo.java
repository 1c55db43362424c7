package push.client.sdk.model;

/**
 * A notification as the push server sends it: its id and its data (JSON text).
 */
public class NotificationInfo {
    public String id;
    public String data;

    public NotificationInfo(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
