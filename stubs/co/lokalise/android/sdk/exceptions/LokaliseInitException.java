package co.lokalise.android.sdk.exceptions;

/**
 * Stand-in for the Lokalise Android SDK's exception class of that name (the SDK is not served
 * by Maven Central): thrown when the SDK is used before it was initialised.
 */
public class LokaliseInitException extends RuntimeException {

    public LokaliseInitException(String message) {
        super(message);
    }
}
