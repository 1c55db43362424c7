/*
 * JSON body for the BMS verify call: the device UUID and the assembled BMS data frames, written by
 * toJson under the DeviceId and BmsData keys.
 */
package app.scooter.ble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huanhuan.bblelib.JsonUtils;

import java.util.UUID;

public class BmsVerifyRequest extends JsonRequest {

    @Expose
    @SerializedName("DeviceId")
    public UUID deviceId;

    @Expose
    @SerializedName("BmsData")
    public byte[] bmsData;

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
