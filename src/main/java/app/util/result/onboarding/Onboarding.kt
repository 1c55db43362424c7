package app.util.result.onboarding

/**
 * Onboarding page descriptions: the argument keys a ChildrenLandingFragment page is built from
 * (each key's toString() is its Bundle key) and the page types OnboardingStepMapper switches over.
 */
object Onboarding {
    object OnboardingPage {
        enum class ArgumentKey { BACKGROUND_COLOR, TITLE, SUBTITLE, MEDIA }
    }

    object Page {
        enum class Type { WELCOME, TUTORIAL }
    }
}
