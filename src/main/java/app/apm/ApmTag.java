package app.apm;

/**
 * Empty marker type. LoggerFactory starts with NoopTag as its monitorStub.
 */
public interface ApmTag {
}
