/*
 * Declares no methods, so any class can implement it as a marker.
 */
package app.rpc;

public interface RpcFilter {
}
