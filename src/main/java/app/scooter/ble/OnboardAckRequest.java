package app.scooter.ble;

import com.huanhuan.bblelib.JsonUtils;

/**
 * Posted as the acknowledgement body; no result reaches the caller.
 */
public class OnboardAckRequest {

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
