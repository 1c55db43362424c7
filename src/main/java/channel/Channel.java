/*
 * Fixed set of channel constants, with UNKNOWN as a catch-all value.
 */
package channel;

public enum Channel {
    MAIN,
    PUSH,
    TOOLS,
    EXT,
    SSS,
    LITE,
    UNKNOWN,
}
