/*
 * Builds two int tables indexed by Status ordinal, filled once in the static block, both mapping
 * LOADING, SUCCESS and ERROR to 1, 2 and 3.
 */
package app.network.statusmaps;

import com.galmetia.network.model.Status;

/** Ordinal lookup tables used by switches over {@link Status}. */
public final class LoadingStatusOrdinalMap {
    public static final int[] STATUS_SWITCH = new int[Status.values().length];
    public static final int[] SECOND_STATUS_SWITCH;

    static {
        // Any other Status constant stays 0.
        STATUS_SWITCH[Status.LOADING.ordinal()] = 1;
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 2;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        SECOND_STATUS_SWITCH = new int[Status.values().length];
        SECOND_STATUS_SWITCH[Status.LOADING.ordinal()] = 1;
        SECOND_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 2;
        SECOND_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
    }
}
