package lib.core.push.model;

/**
 * The vendor push channels a third-party token can come from.
 */
public enum ChannelType {
    HUAWEI(1), XIAOMI(2), VIVO(3);

    public final int value;

    ChannelType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * null for a value no channel has.
     */
    public static ChannelType create(int value) {
        for (ChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
