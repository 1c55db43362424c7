package app.scooter.ble;

import com.huanhuan.bblelib.JsonUtils;

/**
 * Serialized and posted as the Web/verifyOnBoardChargerV2 request body.
 */
public class OnboardVerifyRequest extends JsonRequest
{
    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
