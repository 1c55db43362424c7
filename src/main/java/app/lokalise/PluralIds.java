package app.lokalise;

public final class PluralIds {

    public static final int lokalise_placeholder_plural;

    // Assigned in a static block so the value is not inlined at compile time
    static {
        lokalise_placeholder_plural = 0x7f0f0000;
    }
}
