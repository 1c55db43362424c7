package app.security.api;

/**
 * Answers a plugin request made through EngineFactory.createPlugin.
 */
public interface SecureCallback {
}
