package app.util.result.onboarding;

/**
 * Ordinal lookup table for switches over {@link Onboarding.Page.Type}.
 */
public final class OnboardingStepMapper {

    /**
     * WELCOME maps to 1 and TUTORIAL to 2; any other page type keeps 0 and takes the default
     * branch.
     */
    public static final int[] $SwitchMap$app$client$mobile$util$result$onboarding$Onboarding$Page$Type = new int[Onboarding.Page.Type.values().length];

    static {
        $SwitchMap$app$client$mobile$util$result$onboarding$Onboarding$Page$Type[Onboarding.Page.Type.WELCOME.ordinal()] = 1;
        $SwitchMap$app$client$mobile$util$result$onboarding$Onboarding$Page$Type[Onboarding.Page.Type.TUTORIAL.ordinal()] = 2;
    }

}
