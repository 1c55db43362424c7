package app.network.obcmaps;

/** Ordinal lookup table used by a switch over {@link ObcPager.Page}. */
public final class ObcSequenceOrdinalMap {
    /**
     * Same mapping as ObcStepOrdinalMap.PAGE_SWITCH; any other Page reads 0.
     */
    public static final int[] PAGE_SWITCH = new int[ObcPager.Page.values().length];

    static {
        PAGE_SWITCH[ObcPager.Page.First.ordinal()] = 1;
        PAGE_SWITCH[ObcPager.Page.Second.ordinal()] = 2;
    }
}
