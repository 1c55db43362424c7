package app.apm;

/**
 * Empty marker type. LoggerFactory starts with NoopTag as its apmTag.
 */
public interface ApmTag {
}
