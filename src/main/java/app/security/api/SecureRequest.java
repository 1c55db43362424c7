package app.security.api;

/**
 * A plugin request made through EngineFactory.createPlugin.
 */
public class SecureRequest {
}
