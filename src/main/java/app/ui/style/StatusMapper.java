package app.ui.style;

import com.galmetia.network.model.Status;

/**
 * Ordinal lookup tables for switches over {@link Status}.
 */
public final class StatusMapper {

    /**
     * Sized from values().length at class load; an ordinal not set below keeps 0, so a new Status
     * constant takes a switch's default branch.
     */
    public static final int[] $SwitchMap$com$galmetia$network$model$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$com$galmetia$network$model$Status$;

    static {
        $SwitchMap$com$galmetia$network$model$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$galmetia$network$model$Status[Status.LOADING.ordinal()] = 2;
        $SwitchMap$com$galmetia$network$model$Status[Status.ERROR.ordinal()] = 3;
        // Same numbering as the first table; both must be updated together when Status gains
        // constants.
        $SwitchMap$com$galmetia$network$model$Status$ = new int[Status.values().length];
        $SwitchMap$com$galmetia$network$model$Status$[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$galmetia$network$model$Status$[Status.LOADING.ordinal()] = 2;
        $SwitchMap$com$galmetia$network$model$Status$[Status.ERROR.ordinal()] = 3;
    }

}
