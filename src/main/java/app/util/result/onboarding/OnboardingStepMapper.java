package app.util.result.onboarding;

/**
 * Ordinal lookup table for switches over {@link Onboarding.Page.Type}.
 */
public final class OnboardingStepMapper {

    /**
     * WELCOME maps to 1 and TUTORIAL to 2; any other page type keeps 0 and takes the default
     * branch.
     */
    public static final int[] PAGE_TYPE_SWITCH = new int[Onboarding.Page.Type.values().length];

    static {
        PAGE_TYPE_SWITCH[Onboarding.Page.Type.WELCOME.ordinal()] = 1;
        PAGE_TYPE_SWITCH[Onboarding.Page.Type.TUTORIAL.ordinal()] = 2;
    }

}
