package app.security.api;

/**
 * What an initialised engine session hands to PluginManager.
 */
public interface SecurityContext {
}
