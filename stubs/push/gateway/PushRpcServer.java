package push.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement of the mPaaS RPC gateway (rpcGW) for the push RPC, on 127.0.0.1: POST /mgw.htm with
 * header Operation-Type "remote.push.client.service.PushRpcService.call" and a JSON array holding
 * one PushRequest. It binds the request's channel token (token) and channel (port) to its push
 * token (serviceName) and answers a PushResult; a request missing one of them is refused.
 */
public class PushRpcServer implements Closeable {
    public static final String OPERATION_CALL = "remote.push.client.service.PushRpcService.call";
    public final HttpServer server;
    /** push token -> {"channel": n, "channelToken": "..."} */
    public final Map<String, JSONObject> bindings = new ConcurrentHashMap<>();

    public PushRpcServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/mgw.htm", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mgw.htm";
    }

    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())
                    || !OPERATION_CALL.equals(exchange.getRequestHeaders().getFirst("Operation-Type"))) {
                status = 404;
            } else {
                JSONObject request = new JSONArray(read(exchange.getRequestBody())).getJSONObject(0);
                String pushToken = request.optString("serviceName");
                String channelToken = request.optString("token");
                int channel = request.optInt("port");
                if (pushToken.isEmpty() || channelToken.isEmpty() || channel <= 0) {
                    answer.put("success", false).put("code", "3001").put("message", "token, channel and channel token are required");
                } else {
                    bindings.put(pushToken, new JSONObject().put("channel", channel).put("channelToken", channelToken));
                    answer.put("success", true).put("code", "100").put("message", "bound");
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
