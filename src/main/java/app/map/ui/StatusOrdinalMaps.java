/*
 * Builds seven int tables indexed by Status ordinal, each mapping LOADING, SUCCESS and ERROR to
 * case numbers 1 to 3, though the order of those numbers differs between groups of tables. Each
 * table is its own array, sized from Status.values() and filled once in the static block when the
 * class is first used. Any constant not assigned keeps the default 0.
 */
package app.map.ui;

import com.galmetia.network.model.Status;

/** Ordinal lookup tables used by switches over {@link Status}. */
public final class StatusOrdinalMaps {
    /**
     * Sizing from values().length means every Status ordinal is a valid index.
     */
    public static final int[] STATUS_SWITCH = new int[Status.values().length];
    public static final int[] SECOND_STATUS_SWITCH;
    public static final int[] THIRD_STATUS_SWITCH;
    public static final int[] FOURTH_STATUS_SWITCH;
    public static final int[] FIFTH_STATUS_SWITCH;
    public static final int[] SIXTH_STATUS_SWITCH;
    public static final int[] SEVENTH_STATUS_SWITCH;

    static {
        // The first three tables share the order LOADING 1, SUCCESS 2, ERROR 3.
        STATUS_SWITCH[Status.LOADING.ordinal()] = 1;
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 2;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        SECOND_STATUS_SWITCH = new int[Status.values().length];
        SECOND_STATUS_SWITCH[Status.LOADING.ordinal()] = 1;
        SECOND_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 2;
        SECOND_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        THIRD_STATUS_SWITCH = new int[Status.values().length];
        THIRD_STATUS_SWITCH[Status.LOADING.ordinal()] = 1;
        THIRD_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 2;
        THIRD_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        FOURTH_STATUS_SWITCH = new int[Status.values().length];
        // From here the order changes to SUCCESS 1 and LOADING 2, so looking up LOADING gives 2
        // here but 1 in the first three tables.
        FOURTH_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        FOURTH_STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        FOURTH_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        FIFTH_STATUS_SWITCH = new int[Status.values().length];
        FIFTH_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        FIFTH_STATUS_SWITCH[Status.LOADING.ordinal()] = 2;
        FIFTH_STATUS_SWITCH[Status.ERROR.ordinal()] = 3;
        SIXTH_STATUS_SWITCH = new int[Status.values().length];
        // The sixth and seventh tables swap ERROR and LOADING, so ERROR is 2 and LOADING is 3.
        SIXTH_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        SIXTH_STATUS_SWITCH[Status.ERROR.ordinal()] = 2;
        SIXTH_STATUS_SWITCH[Status.LOADING.ordinal()] = 3;
        SEVENTH_STATUS_SWITCH = new int[Status.values().length];
        SEVENTH_STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        SEVENTH_STATUS_SWITCH[Status.ERROR.ordinal()] = 2;
        SEVENTH_STATUS_SWITCH[Status.LOADING.ordinal()] = 3;
    }
}
