/*
 * Runs the blocking web calls of charger verification on its own HandlerThread. A caller first
 * fills the shared public fields: serverUrl, authToken, deviceUuid, the challenge arrays through
 * parseRandomNumberAndEncryptedData, and the frames through certFrame or dataFrame. It then posts
 * VERIFYV2, VERIFYV2_ACK or VERIFYBMS to messageHandler. The handler reads those fields, calls
 * WebApiClient, stores keys, device id, session key or error code, and reports back with an empty
 * message to the BleThread handler reached through the listener. A 30-second TIMEOUT reports the
 * same way.
 */
package app.scooter.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ChargerThread extends HandlerThread {

    public MessageHandler messageHandler;
    /**
     * Must be a BleThread.BleThreadListener, because every report casts it to reach
     * bleThread.handler. Any other type makes the cast throw, and the catch swallows the
     * exception.
     */
    public ChargerListener listener;

    public String serverUrl = "";

    public String authToken = null;
    public String deviceUuid = null;
    public ObcFrameAssembler certFrame = new ObcFrameAssembler();
    public ObcFrameAssembler dataFrame = new ObcFrameAssembler();

    public byte[] randomNumber = new byte[32];
    public byte[] encryptedDataA = new byte[32];
    public byte[] encryptedDataB = new byte[32];

    public byte[] sessionKey = null;

    /**
     * key1, key2 and deviceId are set together from a VERIFYV2 reply that carries a value; a
     * failed call leaves them as they were.
     */
    public byte[] key1 = null;
    public byte[] key2 = null;

    public int errorCode =  0;
    public UUID deviceId = null;


    public interface ChargerListener {

    }

    /**
     * start() must come before getLooper(), which returns null for a thread not yet started and
     * otherwise waits for its looper; handleMessage then runs on this thread.
     */
    public ChargerThread(String name, ChargerListener listener) {
        super(name);
        this.start();

        Looper looper = this.getLooper();
        messageHandler = new MessageHandler(looper);

        this.listener = listener;
    }

    /**
     * タイムアウト開始
     */
    public void startTimeout() {
        // Removing any pending TIMEOUT first restarts the 30-second window from now.
        cancelTimeout();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(MessageHandler.TIMEOUT, 30 * 1000);
        }
    }

    /**
     * タイムアウトキャンセル
     */
    public void cancelTimeout() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MessageHandler.TIMEOUT);
        }
    }


    /**
     * Expects at least 96 bytes: bytes 0 to 31 are the random number, 32 to 63 and 64 to 95 the
     * two encrypted blocks, and extra bytes are ignored. The timeout is armed even when parsing
     * fails. With 80 bytes the third copy throws, encryptedDataB stays zeroed and false is
     * returned.
     */
    public boolean parseRandomNumberAndEncryptedData(byte[] datas) {
        try {
            startTimeout();

            randomNumber = new byte[32];
            encryptedDataA = new byte[32];
            encryptedDataB = new byte[32];

            System.arraycopy(datas, 0, randomNumber, 0, 32);
            System.arraycopy(datas, 32, encryptedDataA, 0, 32);
            System.arraycopy(datas, 64, encryptedDataB, 0, 32);
            return true;
        } catch (Exception e) {
            String msg = "ChargerHandler parseRandomNumberAndEncryptedData:" + e + ",";
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds one message from numbered frames, each with a six-byte header: byte 2 is the frame
     * count, byte 3 the sequence, bytes 4 and 5 the little-endian total length, and data starts at
     * byte 6. A three-frame message must arrive as 0, 1, 2, and complete becomes 1 after frame 2.
     */
    public class ObcFrameAssembler {
        public int totalFrames;
        public int currentFrame;
        public byte[] payload;
        public int totalLength;
        public int complete;

        public boolean parseFrame(byte[] datas) {
            if (datas == null) {
                return false;
            }

            try {
                // A frame must carry data past its header; a frame of six bytes or fewer changes
                // nothing.
                if (datas.length <= 6) {
                    String msg = "ChargerHandler obc#parseData() skip (data is less than 6) len=" + datas.length;
                    return false;
                }

                int sequence = datas[3];
                // Sequence 0 restarts assembly and drops the old payload. A later frame must be
                // exactly one past the current frame, or it is refused with the state unchanged.
                if (sequence == 0) {
                    totalFrames = datas[2];
                    currentFrame = datas[3];
                    // For example, bytes 4 and 5 of 0x10 and 0x01 give 1 * 256 + 16 = 272.
                    totalLength = (datas[5] & 0x000000FF) * 256 + (datas[4] & 0x000000FF);
                    payload = null;
                } else if (sequence == currentFrame + 1) {
                    currentFrame = sequence;
                } else {
                    String msg = "ChargerHandler obc#parseData() skip (data's sequence number is wong) next=" + sequence + ", cur=" + currentFrame;
                    return false;
                }

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                if (payload != null) {
                    os.write(payload);
                }

                byte[] frameData = new byte[datas.length - 6];
                System.arraycopy(datas, 6, frameData, 0, frameData.length);

                os.write(frameData);

                payload = os.toByteArray();

                if (currentFrame + 1 == totalFrames) {
                    complete = 1;
                } else {
                    complete = 0;
                    if (currentFrame >= totalFrames) {
                        String msg = "ChargerHandler obc#parseData() skip (data's sequence number is wong) Cur=" + currentFrame + ", total=" + totalFrames;
                        return false;
                    }
                }

                return true;

            } catch (Exception e) {
                String msg = "ChargerHandler parseData:" + e + ",";
                e.printStackTrace();
                return false;
            }
        }

    }

    /**
     * Every case but STOP posts one empty message to the BleThread handler when done. An exception
     * skips that report but is caught, so the looper keeps running.
     */
    public class MessageHandler extends Handler {

        static final int STOP = 1001;
        static final int VERIFYV2 = 1002;
        static final int TIMEOUT = 1003;
        static final int VERIFYV2_ACK = 1004;
        public static final int VERIFYBMS = 1006;


        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                int code = msg.what;
                boolean succeeded;

                switch (code) {
                    case STOP:
                        // Quitting the looper discards pending messages, including an armed
                        // TIMEOUT.
                        ChargerThread.this.quit();
                        break;
                    case VERIFYV2: {
                        // certFrame must already hold the whole certificate; the total length from
                        // its header is sent as certLength.
                        ApiResult<OnboardVerifyResponse> ret =
                                WebApiClient.getInstance().verifyOnBoardChargerV2(serverUrl, authToken, UUID.fromString(deviceUuid), randomNumber,
                                        encryptedDataA, encryptedDataB,
                                        certFrame.payload, certFrame.totalLength);

                        if(ret.getError()!=null){
                            errorCode = ret.getError().getCode();
                        }

                        succeeded = (ret != null && ret.getValue() != null);

                        if (succeeded) {
                            errorCode = ret.getError().getCode();

                            key1 = ret.getValue().key1;
                            key2 = ret.getValue().key2;

                            deviceId = ret.getValue().deviceId;
                        }

                        Handler bleHandler = ((BleThread.BleThreadListener) listener).bleThread.handler;
                        if (bleHandler != null) {
                            // Sent whether or not the call succeeded, so success must be read from
                            // the stored fields.
                            bleHandler.sendEmptyMessage(1110);
                        }
                    }
                    break;

                    case TIMEOUT: {
                        Handler bleHandler = ((BleThread.BleThreadListener) listener).bleThread.handler;
                        if (bleHandler != null) {
                            bleHandler.sendEmptyMessage(1111);
                        }
                    }
                    break;

                    case VERIFYV2_ACK: {
                        // Needs the deviceId stored by a successful VERIFYV2. The ack's outcome is
                        // not returned, and 1112 follows in any case.
                        WebApiClient.getInstance().verifyOnBoardChargerAck(serverUrl, authToken, deviceId);

                        Handler bleHandler = ((BleThread.BleThreadListener) listener).bleThread.handler;
                        if (bleHandler != null) {
                            bleHandler.sendEmptyMessage(1112);
                        }
                    }
                    break;

                    case VERIFYBMS: {

                        BmsVerifyRequest req =  new BmsVerifyRequest();

                        byte[] bmsData = dataFrame.payload;

                        // A null or malformed deviceUuid throws here, so no request is sent and
                        // 1113 is not posted.
                        UUID deviceid = UUID.fromString(deviceUuid);
                        req.deviceId = deviceid;
                        req.bmsData = bmsData;

                        ApiResult<BmsVerifyResponse> ret =
                                WebApiClient.getInstance().verifyBms(serverUrl, authToken, req);

                        if(ret.getError()!=null){
                            errorCode = ret.getError().getCode();
                        }

                        succeeded = (ret != null && ret.getValue() != null);

                        if (succeeded) {
                            sessionKey = ret.getValue().sessionKey;
                        }

                        Handler bleHandler = ((BleThread.BleThreadListener) listener).bleThread.handler;
                        if (bleHandler != null) {
                            bleHandler.sendEmptyMessage(1113);
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                String message = "ChargerHandler ChargerHandler:" + e + ",";
                e.printStackTrace();
            }
        }
    }
}
