/*
 * Parsed 200 reply of the V2 verify call: two keys and the device id.
 */
package app.scooter.ble;

import com.google.gson.annotations.Expose;

import java.util.UUID;

public class OnboardVerifyResponse {

    @Expose
    public byte[] key1;

    @Expose
    public byte[] key2;

    @Expose
    public UUID deviceId = null;

}
