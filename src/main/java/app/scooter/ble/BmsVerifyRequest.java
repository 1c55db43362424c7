package app.scooter.ble;

import com.huanhuan.bblelib.JsonUtils;

/**
 * Serialized with JsonUtils and posted as the Web/verifyBMS body.
 */
public class BmsVerifyRequest extends JsonRequest {

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
