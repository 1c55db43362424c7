package app.api.header;

/**
 * Signs requests (the X-WSSE header) using the server clock offset.
 */
public interface RequestSigner {
    boolean isEnabled();

    String sign(long timeOffset);
}
