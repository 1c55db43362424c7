/*
 * Callback for RpcEvent notifications, held in RpcFactory listener lists.
 */
package app.rpc;

public interface RpcListener {
    void onEvent(RpcEvent event);
}
