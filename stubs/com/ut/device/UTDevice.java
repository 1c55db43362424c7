// A stand-in for UTDevice of the Alibaba UTDID SDK (not on Maven Central): a random 24-character
// device id, made once per process.
package com.ut.device;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

    private static String utdid;

    public static synchronized String getUtdid(Context context) {
        if (utdid == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
        }
        return utdid;
    }
}
