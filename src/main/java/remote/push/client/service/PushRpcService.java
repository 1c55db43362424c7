package remote.push.client.service;

import remote.push.client.PushResult;
import remote.push.client.service.model.PushRequest;

/**
 * The push gateway's RPC service, called through a dynamic proxy (push.rpc.RpcFactory).
 */
public interface PushRpcService {
    PushResult call(PushRequest request);
}
