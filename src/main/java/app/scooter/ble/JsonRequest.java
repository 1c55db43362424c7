package app.scooter.ble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the charger web requests: the caller's token data goes with each one.
 */
public class JsonRequest {

    @Expose
    @SerializedName("TokenData")
    public ChargerTokenData tokenData;

}
