/*
 * Builds five int tables for the OBC screens: one over TutorialFragment.Step, three over
 * ObcFragment.Page and one over Status, each sized from its enum's values() and filled once in the
 * static block. A nonzero entry is a case number, and 0 means that constant has no case.
 */
package app.network.obcmaps;

import com.galmetia.network.model.Status;
import com.galmetia.network.ui.obc.ObcFragment;
import com.galmetia.network.ui.obc.TutorialFragment;

/** Ordinal lookup tables used by switches in the OBC screens. */
public final class ObcStepOrdinalMap {
    /**
     * Only First and Second are given case numbers (1 and 2).
     */
    public static final int[] PAGE_SWITCH = new int[TutorialFragment.Step.values().length];
    public static final int[] STEP_SWITCH;
    public static final int[] SECOND_STEP_SWITCH;
    public static final int[] THIRD_STEP_SWITCH;
    public static final int[] STATUS_SWITCH;

    static {
        PAGE_SWITCH[TutorialFragment.Step.First.ordinal()] = 1;
        PAGE_SWITCH[TutorialFragment.Step.Second.ordinal()] = 2;
        // Seven Page constants are numbered 1 to 7 in the order TUTORIAL_1 through CHARGING.
        STEP_SWITCH = new int[ObcFragment.Page.values().length];
        STEP_SWITCH[ObcFragment.Page.TUTORIAL_1.ordinal()] = 1;
        STEP_SWITCH[ObcFragment.Page.TUTORIAL_2.ordinal()] = 2;
        STEP_SWITCH[ObcFragment.Page.SCOOTER_SELECT.ordinal()] = 3;
        STEP_SWITCH[ObcFragment.Page.BT_WIFI_ERROR.ordinal()] = 4;
        STEP_SWITCH[ObcFragment.Page.BILL_CHECK.ordinal()] = 5;
        STEP_SWITCH[ObcFragment.Page.PAY_ISSUE.ordinal()] = 6;
        STEP_SWITCH[ObcFragment.Page.CHARGING.ordinal()] = 7;
        SECOND_STEP_SWITCH = new int[ObcFragment.Page.values().length];
        // Only TUTORIAL_2 gets a case, so every other page stays 0 here.
        SECOND_STEP_SWITCH[ObcFragment.Page.TUTORIAL_2.ordinal()] = 1;
        THIRD_STEP_SWITCH = new int[ObcFragment.Page.values().length];
        // The third table numbers the same seven pages in a different order: PAY_ISSUE 1 and
        // CHARGING 2, then TUTORIAL_1 through BILL_CHECK as 3 to 7.
        THIRD_STEP_SWITCH[ObcFragment.Page.PAY_ISSUE.ordinal()] = 1;
        THIRD_STEP_SWITCH[ObcFragment.Page.CHARGING.ordinal()] = 2;
        THIRD_STEP_SWITCH[ObcFragment.Page.TUTORIAL_1.ordinal()] = 3;
        THIRD_STEP_SWITCH[ObcFragment.Page.TUTORIAL_2.ordinal()] = 4;
        THIRD_STEP_SWITCH[ObcFragment.Page.SCOOTER_SELECT.ordinal()] = 5;
        THIRD_STEP_SWITCH[ObcFragment.Page.BT_WIFI_ERROR.ordinal()] = 6;
        THIRD_STEP_SWITCH[ObcFragment.Page.BILL_CHECK.ordinal()] = 7;
        // The Status table uses SUCCESS 1, ERROR 2 and LOADING 3.
        STATUS_SWITCH = new int[Status.values().length];
        STATUS_SWITCH[Status.SUCCESS.ordinal()] = 1;
        STATUS_SWITCH[Status.ERROR.ordinal()] = 2;
        STATUS_SWITCH[Status.LOADING.ordinal()] = 3;
    }
}
