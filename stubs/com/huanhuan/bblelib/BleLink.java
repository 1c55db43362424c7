package com.huanhuan.bblelib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for the BLE radio (a device that can't be had here): a scan finds a device
 * placed "in range" under its address, and a connected link carries frames both ways, written
 * frames to the device and its notifications back to the app.
 */
public class BleLink {

    public interface Listener {
        void onFound(BleLink link);
    }

    public interface Callback {
        void onConnected();

        void onDisconnected();

        void onNotify(byte[] frame);
    }

    /** The far end of a link, e.g. a charger stand-in. */
    public interface Device {
        void onConnect(BleLink link);

        void onWrite(BleLink link, byte[] frame);
    }

    /** The devices in range, by MAC address. */
    public static final Map<String, Device> inRange = new ConcurrentHashMap<>();

    public final Device device;
    private volatile Callback callback;
    private volatile boolean connected;

    public BleLink(Device device) {
        this.device = device;
    }

    /** Reports the device with this address when one is in range; otherwise nothing is heard. */
    public static void scan(String mac, Listener listener) {
        Device device = inRange.get(mac);
        if (device != null) {
            listener.onFound(new BleLink(device));
        }
    }

    public void connect(Callback callback) {
        this.callback = callback;
        connected = true;
        callback.onConnected();
        device.onConnect(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public void write(byte[] frame) {
        if (connected) {
            device.onWrite(this, frame);
        }
    }

    /** The device's side: a notification to the app. */
    public void notifyFrame(byte[] frame) {
        Callback c = callback;
        if (connected && c != null) {
            c.onNotify(frame);
        }
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            Callback c = callback;
            if (c != null) {
                c.onDisconnected();
            }
        }
    }
}
