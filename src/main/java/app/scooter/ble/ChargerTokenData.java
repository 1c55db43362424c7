package app.scooter.ble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parsed from the authToken JSON and attached to the verify requests (V2 and BMS).
 */
public class ChargerTokenData {

    @Expose
    @SerializedName("UserId")
    public String userId;

    @Expose
    @SerializedName("Token")
    public byte[] token;

    @Expose
    @SerializedName("ExpiredTime")
    public String expiredTime;
}
