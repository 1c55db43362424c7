/*
 * Maps Build.MANUFACTURER to a vendor push ChannelType. getChannel lowercases it and checks
 * substrings in order, and isSupported and getName both rest on that one lookup, so their Context
 * argument is not read.
 */
package lib.core.push.channel;

import android.content.Context;
import android.os.Build;

import lib.core.push.model.ChannelType;

/**
 * The vendor push channel of this device, from its manufacturer.
 */
public final class ChannelHelper {

    public static ChannelType getChannel() {
        // A null manufacturer counts as empty and yields null; an Honor device shares the Huawei
        // channel.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return ChannelType.HUAWEI;
        }
        if (manufacturer.contains("xiaomi")) {
            return ChannelType.XIAOMI;
        }
        if (manufacturer.contains("vivo")) {
            return ChannelType.VIVO;
        }
        return null;
    }

    public static boolean isSupported(Context context) {
        return getChannel() != null;
    }

    /**
     * "" when the device has no vendor channel.
     */
    public static String getName(Context context) {
        ChannelType channel = getChannel();
        return channel == null ? "" : channel.name();
    }
}
