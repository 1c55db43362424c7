/*
 * Runs the charger handshake as a chain of steps on this thread's looper. startCharging sends an
 * auth-start frame. A complete challenge asks ChargerThread for VERIFYV2, and its 1110 reply sends
 * both keys. A zero key result asks for VERIFYV2_ACK, and the 1112 that follows requests battery
 * data. Complete battery data asks for VERIFYBMS, and its 1113 reply sends the session key. The
 * next parsed status frame then ends the command. Scans, commands, release and incoming frames all
 * run in order on this handler, and every callback event is reposted to the main thread.
 */
package app.scooter.ble;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huanhuan.bblelib.BleLink;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The BLE session with a scooter's on-board charger. It finds and connects the charger, then for
 * command 3005 runs the charger's authentication with the web service (through ChargerThread) and
 * hands the charger its keys, so that it charges. Link events and ChargerThread's replies (codes
 * 1110-1113) are handled on this thread; the ChargerCallback hears the outcome on the main thread.
 * <p>
 * Frames both ways: byte 0 0xA5, byte 1 the frame type, byte 2 the frame count, byte 3 the
 * sequence number, bytes 4-5 the payload length (little-endian), payload from byte 6.
 */
public class BleThread extends HandlerThread {

    // charger to app
    public static final int FRAME_STATUS = 0x01;
    public static final int FRAME_CHARGING_INFO = 0x02;
    public static final int FRAME_CERT = 0x10;
    public static final int FRAME_CHALLENGE = 0x11;
    public static final int FRAME_BMS_DATA = 0x12;
    public static final int FRAME_KEYS_RESULT = 0x13;
    // app to charger
    public static final int FRAME_AUTH_START = 0x20;
    public static final int FRAME_KEYS = 0x21;
    public static final int FRAME_BMS_REQUEST = 0x22;
    public static final int FRAME_SESSION_KEY = 0x23;

    /**
     * Each written frame holds 6 header bytes, leaving 14 bytes of payload; frames() splits
     * payloads by that room.
     */
    public static final int FRAME_SIZE = 20;

    /**
     * startCharging accepts only this command; any other is answered at once with RESULT_FAIL and
     * "not started".
     */
    public static final int COMMAND_RENEW_TOKEN = 3005;
    public static final int RESULT_SUCCESS = 103;
    public static final int RESULT_FAIL = 104;

    /**
     * This delayed message also serves as the "scan still pending" flag: onFound checks whether it
     * is still queued to decide whether a device is wanted.
     */
    public static final int MSG_SCAN_TIMEOUT = 1100;

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The handler is bound to this thread's looper in the constructor; every posted step, frame
     * and ChargerThread reply runs here one at a time.
     */
    public Handler handler;
    public ChargerCallback callback;
    public ChargerThread chargerThread;
    public BleLink link;
    public ChargerData chargerData = new ChargerData();
    /**
     * This is the assembler for the multi-frame challenge; it is created through chargerThread
     * because the assembler class is an inner class of ChargerThread.
     */
    public ChargerThread.ObcFrameAssembler challengeData;
    /**
     * Scan timeout in milliseconds: 10000 gives 10 seconds before onScanTimeout.
     */
    public long scanTimeout = 10000;
    /**
     * Command of the run in progress, passed to every result; it stays 0 until startCharging
     * accepts a command.
     */
    public int command = 0;
    /**
     * True from sending the session key until the next parsed status frame or fail(); only while
     * it is set does a status frame end the command.
     */
    public boolean sessionKeySent = false;

    /**
     * Listens to ChargerThread for this BLE thread; ChargerThread answers to bleThread.handler.
     */
    public static class BleThreadListener implements ChargerThread.ChargerListener {
        public BleThread bleThread;

        public BleThreadListener(BleThread bleThread) {
            this.bleThread = bleThread;
        }
    }

    public BleThread(Context context, String name) {
        super(name);
        this.context = context;
        // start() must come first, because getLooper() waits until the thread has created its
        // looper.
        start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg.what);
            }
        };
        chargerThread = new ChargerThread(name + "-charger", new BleThreadListener(this));
        challengeData = chargerThread.new ObcFrameAssembler();
    }

    public void setup(ChargerCallback callback) {
        this.callback = callback;
    }

    public boolean isBleConnected() {
        BleLink l = link;
        // The link is read once into a local, so release() nulling the field cannot land between
        // the null check and isConnected().
        return l != null && l.isConnected();
    }

    public void startScan(String mac, String name) {
        startBleScan(mac, name);
    }

    /**
     * Looks for the charger with this address; it is connected when found, else the scan times
     * out after scanTimeout.
     */
    public void startBleScan(final String mac, String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(new Event() { public void on(ChargerCallback c) { c.onScanStart(); } });
                // The timeout is armed before scanning, so a device reported right away still
                // finds it pending.
                handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, scanTimeout);
                BleLink.scan(mac, new BleLink.Listener() {
                    @Override
                    public void onFound(final BleLink found) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A device found after the timeout fired, or after an earlier
                                // device already removed the timeout, is ignored; each scan
                                // connects at most one link.
                                if (!handler.hasMessages(MSG_SCAN_TIMEOUT)) {
                                    return;
                                }
                                handler.removeMessages(MSG_SCAN_TIMEOUT);
                                dispatch(new Event() { public void on(ChargerCallback c) { c.onScanStop(); } });
                                link = found;
                                found.connect(new LinkListener());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Command 3005 renews the charging right: args are the token JSON, the scooter (device) id and
     * the web service's base URL ending in "/".
     */
    public void startCharging(final int command, final String[] args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These checks run on this thread. For example, a connected link with only two
                // args fails with "not started" and writes nothing.
                if (command != COMMAND_RENEW_TOKEN || !isBleConnected() || args == null || args.length < 3) {
                    result(command, RESULT_FAIL, new String[]{"not started"});
                    return;
                }
                BleThread.this.command = command;
                // State is reset for each run, so a session key, error code or sessionKeySent left
                // from an earlier run cannot decide this one.
                sessionKeySent = false;
                chargerThread.authToken = args[0];
                chargerThread.deviceUuid = args[1];
                chargerThread.serverUrl = args[2];
                chargerThread.errorCode = 0;
                chargerThread.sessionKey = null;
                // An empty payload still goes out as one 6-byte header frame.
                write(FRAME_AUTH_START, new byte[0]);
            }
        });
    }

    public void release() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This drops a pending scan timeout and any queued frames or steps, so nothing
                // from this session runs after the link is closed.
                handler.removeCallbacksAndMessages(null);
                if (link != null) {
                    link.disconnect();
                    link = null;
                }
                chargerThread.cancelTimeout();
                chargerThread.messageHandler.sendEmptyMessage(ChargerThread.MessageHandler.STOP);
                // quitSafely ends the looper after messages already due; anything posted to
                // handler later is not run.
                quitSafely();
            }
        });
    }

    public void onMessage(int what) {
        switch (what) {
            case MSG_SCAN_TIMEOUT:
                dispatch(new Event() { public void on(ChargerCallback c) { c.onScanTimeout(); } });
                break;
            // key1 and key2 go out in one payload. For example, two 16-byte keys make 32 bytes,
            // sent as frames carrying 14, 14 and 4 payload bytes.
            case 1110: // verifyOnBoardChargerV2 answered
                if (chargerThread.errorCode == 0 && chargerThread.key1 != null && chargerThread.key2 != null) {
                    ByteArrayOutputStream keys = new ByteArrayOutputStream();
                    keys.write(chargerThread.key1, 0, chargerThread.key1.length);
                    keys.write(chargerThread.key2, 0, chargerThread.key2.length);
                    write(FRAME_KEYS, keys.toByteArray());
                } else {
                    fail();
                }
                break;
            case 1111: // the charger or the service went silent
                fail();
                break;
            case 1112: // acknowledged: the battery's data is asked for next
                write(FRAME_BMS_REQUEST, new byte[0]);
                break;
            case 1113: // verifyBms answered
                if (chargerThread.errorCode == 0 && chargerThread.sessionKey != null) {
                    sessionKeySent = true;
                    write(FRAME_SESSION_KEY, chargerThread.sessionKey);
                } else {
                    fail();
                }
                break;
        }
    }

    public void onFrame(byte[] frame) {
        // A frame shorter than the 6-byte header has nothing to parse and is dropped without any
        // event.
        if (frame == null || frame.length < 6) {
            return;
        }
        // frame[1] is a signed byte; every type matched below is under 0x80, so sign extension
        // does not change the switch.
        final int type = frame[1];
        final byte[] payload = Arrays.copyOfRange(frame, 6, frame.length);
        // The raw event is sent for every frame, unknown types included, before any parsing.
        dispatch(new Event() { public void on(ChargerCallback c) { c.onData(type, payload); } });
        switch (type) {
            case FRAME_STATUS:
                if (chargerData.parseChargerStatus(payload)) {
                    final int status = chargerData.statusCode;
                    dispatch(new Event() { public void on(ChargerCallback c) { c.onStatus(status); } });
                    // A status frame completes the command only after the session key was sent;
                    // earlier status frames only report the status.
                    if (sessionKeySent) {
                        sessionKeySent = false;
                        chargerThread.cancelTimeout();
                        // Status 1 means success; any other value fails. Both results carry the
                        // charger's status text.
                        if (status == 1) {
                            result(command, RESULT_SUCCESS, new String[]{chargerData.getChargerStatus()});
                        } else {
                            result(command, RESULT_FAIL, new String[]{chargerData.getChargerStatus()});
                        }
                    }
                }
                break;
            case FRAME_CHARGING_INFO:
                chargerData.parseChargingInfo(payload);
                break;
            case FRAME_CERT:
                chargerThread.certFrame.parseFrame(frame);
                break;
            case FRAME_CHALLENGE:
                // Partial frames only accumulate. VERIFYV2 is requested once the assembler marks
                // the last frame (complete == 1) and the random number and encrypted data parse.
                if (challengeData.parseFrame(frame) && challengeData.complete == 1
                        && chargerThread.parseRandomNumberAndEncryptedData(challengeData.payload)) {
                    chargerThread.messageHandler.sendEmptyMessage(ChargerThread.MessageHandler.VERIFYV2);
                }
                break;
            case FRAME_KEYS_RESULT:
                // A first payload byte of 0 means the charger accepted the keys, and the timeout
                // is armed before ChargerThread is asked to continue. An empty payload or any
                // other value fails the command.
                if (payload.length > 0 && payload[0] == 0) {
                    chargerThread.startTimeout();
                    chargerThread.messageHandler.sendEmptyMessage(ChargerThread.MessageHandler.VERIFYV2_ACK);
                } else {
                    fail();
                }
                break;
            case FRAME_BMS_DATA:
                // As with the challenge, VERIFYBMS is requested only once the battery data is
                // complete; the timeout is armed first.
                if (chargerThread.dataFrame.parseFrame(frame) && chargerThread.dataFrame.complete == 1) {
                    chargerThread.startTimeout();
                    chargerThread.messageHandler.sendEmptyMessage(ChargerThread.MessageHandler.VERIFYBMS);
                }
                break;
        }
    }

    public void fail() {
        sessionKeySent = false;
        chargerThread.cancelTimeout();
        // The error code is sent as text: the last value ChargerThread holds, which startCharging
        // resets to 0.
        result(command, RESULT_FAIL, new String[]{String.valueOf(chargerThread.errorCode)});
    }

    public void write(int type, byte[] payload) {
        // Without a link nothing is written.
        if (link == null) {
            return;
        }
        for (byte[] frame : frames(type, payload)) {
            link.write(frame);
        }
    }

    /** Splits a payload into frames of at most FRAME_SIZE bytes; an empty payload is one frame. */
    public static byte[][] frames(int type, byte[] payload) {
        int room = FRAME_SIZE - 6;
        // Worked example: a 30-byte payload gives count = (30 + 13) / 14 = 3, with frames of 14,
        // 14 and 2 payload bytes. An empty payload gives count 1.
        int count = Math.max(1, (payload.length + room - 1) / room);
        byte[][] frames = new byte[count][];
        for (int i = 0; i < count; i++) {
            // Only the last frame can be shorter; it takes whatever remains after i full frames.
            int length = Math.min(room, payload.length - i * room);
            byte[] frame = new byte[6 + length];
            frame[0] = (byte) 0xA5;
            frame[1] = (byte) type;
            // Count and index are single bytes, so they hold up to 255. Bytes 4-5 carry the whole
            // payload length, not this frame's length, and hold up to 65535; 30 is written as
            // 0x1E, 0x00.
            frame[2] = (byte) count;
            frame[3] = (byte) i;
            frame[4] = (byte) (payload.length & 0xFF);
            frame[5] = (byte) ((payload.length >> 8) & 0xFF);
            System.arraycopy(payload, i * room, frame, 6, length);
            frames[i] = frame;
        }
        return frames;
    }

    public void result(final int command, final int result, final String[] params) {
        dispatch(new Event() { public void on(ChargerCallback c) { c.onChargerResult(command, result, params); } });
    }

    public interface Event {
        void on(ChargerCallback c);
    }

    /**
     * The callback is read when the event runs on the main thread, so a callback replaced through
     * setup() receives events already queued, and with no callback the event is dropped.
     */
    public void dispatch(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChargerCallback c = callback;
                if (c != null) {
                    event.on(c);
                }
            }
        });
    }

    /**
     * Connect and disconnect go straight to the main thread. Notifications are first moved to this
     * thread, so frame parsing runs in order with the other steps that share the handshake state.
     */
    public class LinkListener implements BleLink.Callback {
        @Override
        public void onConnected() {
            dispatch(new Event() { public void on(ChargerCallback c) { c.onConnect(); } });
        }

        @Override
        public void onDisconnected() {
            dispatch(new Event() { public void on(ChargerCallback c) { c.onDisconnect(); } });
        }

        @Override
        public void onNotify(final byte[] frame) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFrame(frame);
                }
            });
        }
    }
}
