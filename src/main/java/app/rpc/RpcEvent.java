/*
 * Empty event type passed to RpcListener.onEvent; it carries no data.
 */
package app.rpc;

public class RpcEvent {
}
