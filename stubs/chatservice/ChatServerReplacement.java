package chatservice;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A replacement of the customer-chat server, which can't be had: a small HTTP server on 127.0.0.1
 * answering the two calls the chat view makes. The app reaches it through the "chat_server"
 * setting (debug_preferences), never through an address in its code; {@link #baseUrl()} is the
 * value that setting takes.
 * <ul>
 * <li>GET /commonInte?flag=401&amp;accountId=A&amp;chatId=C answers {"success":true,
 * "interface":"&lt;base&gt;chat/A/C/index.html"} for a chat it holds, else {"success":false}.</li>
 * <li>POST /open_platform/uploadVoiceFile with a multipart part "file" holding an AMR recording
 * stores it and answers {"Succeed":true,"VoiceUrl":"&lt;base&gt;voice/N.amr",
 * "VoiceTimelength":"seconds"}; anything that is not AMR answers {"Succeed":false}.
 * GET /voice/N.amr serves the stored file.</li>
 * </ul>
 */
public final class ChatServerReplacement {

    /** AMR-NB frame payload sizes by frame type 0-15 (8 is SID, 15 no data, others invalid). */
    private static final int[] AMR_FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0};

    /** "accountId/chatId" pairs the server holds */
    public final Set<String> chats = new HashSet<>();
    /** every call, as "METHOD path?query" */
    public final List<String> calls = new ArrayList<>();
    /** stored voice files by name */
    public final Map<String, byte[]> voices = new LinkedHashMap<>();

    private HttpServer server;

    public synchronized ChatServerReplacement start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addChat(String accountId, String chatId) {
        chats.add(accountId + "/" + chatId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (this) {
                calls.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            }
            if (path.equals("/commonInte")) {
                chatInterface(exchange, parseQuery(query));
            } else if (path.equals("/open_platform/uploadVoiceFile") && exchange.getRequestMethod().equals("POST")) {
                uploadVoice(exchange);
            } else if (path.startsWith("/voice/") && voices.containsKey(path.substring(7))) {
                send(exchange, 200, "audio/amr", voices.get(path.substring(7)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private void chatInterface(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject answer = new JsonObject();
        String chat = query.get("accountId") + "/" + query.get("chatId");
        boolean known = "401".equals(query.get("flag")) && chats.contains(chat);
        answer.addProperty("success", known);
        if (known) {
            answer.addProperty("interface", baseUrl() + "chat/" + chat + "/index.html");
        }
        sendJson(exchange, answer);
    }

    private void uploadVoice(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = contentType == null ? null : filePart(body, contentType);
        long millis = file == null ? -1 : amrMillis(file);
        JsonObject answer = new JsonObject();
        answer.addProperty("Succeed", millis >= 0);
        if (millis >= 0) {
            String name;
            synchronized (this) {
                name = (voices.size() + 1) + ".amr";
                voices.put(name, file);
            }
            answer.addProperty("VoiceUrl", baseUrl() + "voice/" + name);
            answer.addProperty("VoiceTimelength", String.valueOf((millis + 999) / 1000));
        }
        sendJson(exchange, answer);
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    /** Duration of an AMR-NB file (20 ms a frame), or -1 when it is not one. */
    private static long amrMillis(byte[] file) {
        byte[] magic = "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1);
        if (file.length < magic.length || indexOf(file, magic, 0) != 0) return -1;
        long frames = 0;
        int i = magic.length;
        while (i < file.length) {
            int size = AMR_FRAME_SIZES[(file[i] >> 3) & 0x0F];
            if (size < 0 || i + 1 + size > file.length) return -1;
            i += 1 + size;
            frames++;
        }
        return frames * 20;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
