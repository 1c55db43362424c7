/*
 * Parsed 200 reply of the BMS verify call, carrying the session key.
 */
package app.scooter.ble;

import com.google.gson.annotations.Expose;

public class BmsVerifyResponse {

    @Expose
    public byte[] sessionKey;

}
