/*
 * Builds three int tables indexed by StationMarker.State ordinal, filled once when the class
 * initializes; a nonzero entry is a case number, and 0 marks a state with no case of its own.
 */
package app.map.ui;

/** Ordinal lookup tables used by switches over {@link StationMarker.State}. */
public final class StationStateOrdinalMap {
    public static final int[] STATE_SWITCH = new int[StationMarker.State.values().length];
    public static final int[] SECOND_STATE_SWITCH;
    public static final int[] THIRD_STATE_SWITCH;

    static {
        STATE_SWITCH[StationMarker.State.UNAVAILABLE.ordinal()] = 1;
        SECOND_STATE_SWITCH = new int[StationMarker.State.values().length];
        // UNAVAILABLE is not set in this table, so it stays 0 and falls to the default branch.
        SECOND_STATE_SWITCH[StationMarker.State.DISCOUNT_INRANGE.ordinal()] = 1;
        SECOND_STATE_SWITCH[StationMarker.State.DISCOUNT_OUTRANGE.ordinal()] = 2;
        SECOND_STATE_SWITCH[StationMarker.State.CHARGING.ordinal()] = 3;
        THIRD_STATE_SWITCH = new int[StationMarker.State.values().length];
        THIRD_STATE_SWITCH[StationMarker.State.UNAVAILABLE.ordinal()] = 1;
    }
}
