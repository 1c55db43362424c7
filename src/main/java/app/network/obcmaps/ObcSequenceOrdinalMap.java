package app.network.obcmaps;

import com.galmetia.network.ui.obc.TutorialFragment;

/** Ordinal lookup table used by a switch over {@link TutorialFragment.Step}. */
public final class ObcSequenceOrdinalMap {
    /**
     * Same mapping as ObcStepOrdinalMap.PAGE_SWITCH; any other Page reads 0.
     */
    public static final int[] PAGE_SWITCH = new int[TutorialFragment.Step.values().length];

    static {
        PAGE_SWITCH[TutorialFragment.Step.First.ordinal()] = 1;
        PAGE_SWITCH[TutorialFragment.Step.Second.ordinal()] = 2;
    }
}
