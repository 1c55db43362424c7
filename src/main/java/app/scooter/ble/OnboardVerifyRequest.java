/*
 * JSON body of the V2 onboard verify call. It carries the device id, the 32-byte random number,
 * the two 32-byte encrypted blocks from the charger, and the assembled certificate frames with the
 * length their header declared.
 */
package app.scooter.ble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huanhuan.bblelib.JsonUtils;

import java.util.UUID;

public class OnboardVerifyRequest extends JsonRequest
{
    @Expose
    @SerializedName("DeviceId")
    public UUID deviceId;

    @Expose
    @SerializedName("RandomNumber")
    public byte[] randomNumber;

    @Expose
    @SerializedName("EncryptedData1")
    public byte[] encryptedData1;

    @Expose
    @SerializedName("EncryptedData2")
    public byte[] encryptedData2;

    @Expose
    @SerializedName("CertCountry")
    public byte[] certCountry;

    @Expose
    @SerializedName("CertLength")
    public long certLength;

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
