package app.util.result.onboarding

/**
 * Names of the onboarding pages: the argument keys of one page and the page types.
 */
class Onboarding {
    class OnboardingPage {
        enum class ArgumentKey { BACKGROUND_COLOR, TITLE, SUBTITLE, MEDIA }
    }

    class Page {
        enum class Type { WELCOME, TUTORIAL }
    }
}
