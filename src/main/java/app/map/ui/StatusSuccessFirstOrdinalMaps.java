/*
 * Builds three int tables indexed by Status ordinal that all start with SUCCESS at 1, filled once
 * in the static block on first use of the class.
 */
package app.map.ui;

import com.galmetia.network.model.Status;

/** Ordinal lookup tables used by switches over {@link Status}. */
public final class StatusSuccessFirstOrdinalMaps {
    public static final int[] STATUS_SWITCH = new int[Status.values().length];
    public static final int[] SECOND_STATUS_SWITCH;
    public static final int[] THIRD_STATUS_SWITCH;

    static {
        // Looking up ERROR's ordinal here yields 3.
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        SECOND_STATUS_SWITCH = new int[Status.values().length];
        SECOND_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        SECOND_STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        SECOND_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        THIRD_STATUS_SWITCH = new int[Status.values().length];
        THIRD_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        // The third table moves ERROR to 2 and LOADING to 3, so the same status maps to a
        // different number than in the first two tables.
        THIRD_STATUS_SWITCH[Status.ERROR.ordinal()] = 2;
        THIRD_STATUS_SWITCH[Status.LOADING.ordinal()] = 3;
    }
}
