package remote.push.client;

/**
 * The push RPC's answer.
 */
public class PushResult {
    public Boolean success;
    public String message;
    public String code;
}
