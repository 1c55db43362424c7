/*
 * Maps ServerResultCode and Status ordinals to case numbers used in switches.
 * SERVER_RESULT_CODE_SWITCH numbers six codes from 1 to 6, from CODE_PASSWORD_INCORRECT (1)
 * through CODE_FAIL (6), and any code not listed reads 0. STATUS_SWITCH gives SUCCESS 1, LOADING 2
 * and ERROR 3.
 */
package app.util.result;

import com.galmetia.network.model.Status;
import com.galmetia.network.remote.api.ServerResultCode;

/**
 * Ordinal lookup tables for switches over {@link ServerResultCode} and {@link Status}.
 */
public final class ResultCodeMapper {

    /**
     * Sized from values(), so a code added to the enum gets a slot that holds 0 until it is
     * numbered here.
     */
    public static final int[] SERVER_RESULT_CODE_SWITCH = new int[ServerResultCode.values().length];
    public static final int[] STATUS_SWITCH;

    static {
        SERVER_RESULT_CODE_SWITCH[ServerResultCode.CODE_PASSWORD_INCORRECT.ordinal()] = 1;
        SERVER_RESULT_CODE_SWITCH[ServerResultCode.CODE_SERVER_ERROR.ordinal()] = 2;
        SERVER_RESULT_CODE_SWITCH[ServerResultCode.CODE_NEED_PHONE_VERIFICATION.ordinal()] = 3;
        SERVER_RESULT_CODE_SWITCH[ServerResultCode.CODE_INVALID_APP_VERSION.ordinal()] = 4;
        SERVER_RESULT_CODE_SWITCH[ServerResultCode.CODE_UNKNOWN.ordinal()] = 5;
        SERVER_RESULT_CODE_SWITCH[ServerResultCode.CODE_FAIL.ordinal()] = 6;
        STATUS_SWITCH = new int[Status.values().length];
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
    }

}
