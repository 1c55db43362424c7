package app.util.result;

import com.galmetia.network.model.Status;
import com.galmetia.network.remote.api.ServerResultCode;

/**
 * Ordinal lookup tables for switches over {@link ServerResultCode} and {@link Status}.
 */
public final class ResultCodeMapper {

    /**
     * Only these six codes get case numbers 1 to 6; any other result code keeps 0 and reaches a
     * switch's default branch.
     */
    public static final int[] $SwitchMap$com$galmetia$network$remote$api$ServerResultCode = new int[ServerResultCode.values().length];
    public static final int[] $SwitchMap$com$galmetia$network$model$Status;

    static {
        $SwitchMap$com$galmetia$network$remote$api$ServerResultCode[ServerResultCode.CODE_PASSWORD_INCORRECT.ordinal()] = 1;
        $SwitchMap$com$galmetia$network$remote$api$ServerResultCode[ServerResultCode.CODE_SERVER_ERROR.ordinal()] = 2;
        $SwitchMap$com$galmetia$network$remote$api$ServerResultCode[ServerResultCode.CODE_NEED_PHONE_VERIFICATION.ordinal()] = 3;
        $SwitchMap$com$galmetia$network$remote$api$ServerResultCode[ServerResultCode.CODE_INVALID_APP_VERSION.ordinal()] = 4;
        $SwitchMap$com$galmetia$network$remote$api$ServerResultCode[ServerResultCode.CODE_UNKNOWN.ordinal()] = 5;
        $SwitchMap$com$galmetia$network$remote$api$ServerResultCode[ServerResultCode.CODE_FAIL.ordinal()] = 6;
        // Uses the same Status numbering as StatusMapper: SUCCESS 1, LOADING 2, ERROR 3, and 0 for
        // anything else.
        $SwitchMap$com$galmetia$network$model$Status = new int[Status.values().length];
        $SwitchMap$com$galmetia$network$model$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$galmetia$network$model$Status[Status.LOADING.ordinal()] = 2;
        $SwitchMap$com$galmetia$network$model$Status[Status.ERROR.ordinal()] = 3;
    }

}
