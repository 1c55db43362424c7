/*
 * Marker interface for RPC configuration; it declares no methods.
 */
package app.rpc;

public interface RpcConfig {
}
