package app.core;

/**
 * Constructed once by LoggerFactory's default apmContext (NoopApmContext) during LoggerFactory's
 * static initialization.
 */
public class CoreInitializer {
    public CoreInitializer() {
    }
}
