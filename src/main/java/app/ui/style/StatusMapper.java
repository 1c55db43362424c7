/*
 * Holds two tables with the same content, each mapping a Status ordinal to a case number: SUCCESS
 * is 1, LOADING is 2 and ERROR is 3. Any other value reads 0.
 */
package app.ui.style;

import com.galmetia.network.model.Status;

/**
 * Ordinal lookup tables for switches over {@link Status}.
 */
public final class StatusMapper {

    /**
     * Indexed by ordinal, so looking up Status.LOADING.ordinal() yields 2.
     */
    public static final int[] STATUS_SWITCH = new int[Status.values().length];
    public static final int[] SECOND_STATUS_SWITCH;

    static {
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        SECOND_STATUS_SWITCH = new int[Status.values().length];
        SECOND_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        SECOND_STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        SECOND_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
    }

}
