/*
 * JSON body of the ack call, carrying only the device id under the DeviceId key.
 */
package app.scooter.ble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huanhuan.bblelib.JsonUtils;

import java.util.UUID;

public class OnboardAckRequest {

    @Expose
    @SerializedName("DeviceId")
    public UUID deviceId;

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
