package app.message.ui;

import com.galmetia.network.model.Status;

/** Ordinal lookup table used by a switch over {@link Status}. */
public final class StatusErrorFirstOrdinalMap {
    public static final int[] STATUS_SWITCH = new int[Status.values().length];

    static {
        // The case order here is LOADING, ERROR, SUCCESS.
        STATUS_SWITCH[Status.LOADING.ordinal()] = 1;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 2;
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 3;
    }
}
