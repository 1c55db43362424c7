package app.network.obcmaps;

import com.galmetia.network.ui.obc.ObcSequence;

/** Ordinal lookup table used by a switch over {@link ObcSequence.ObcSequenceStep}. */
public final class ObcSequenceOrdinalMap {
    /**
     * Same mapping as ObcStepOrdinalMap.PAGE_SWITCH; any other Page reads 0.
     */
    public static final int[] PAGE_SWITCH = new int[ObcSequence.ObcSequenceStep.values().length];

    static {
        PAGE_SWITCH[ObcSequence.ObcSequenceStep.First.ordinal()] = 1;
        PAGE_SWITCH[ObcSequence.ObcSequenceStep.Second.ordinal()] = 2;
    }
}
