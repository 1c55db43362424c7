package co.lokalise.ota;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the Lokalise over-the-air translation service (ota.lokalise.co/v2.0), which
 * can't be had here. It runs on 127.0.0.1 and holds one project's translation bundle:
 * <ul>
 * <li>GET {base}/android checks the X-Lokalise-Api-Key and X-Lokalise-Project-Id headers and
 * answers {"bundle":{"version":"N","url":"{base}/bundles/N"}} for the latest published bundle
 * ({} before the first publish), or 401 with an error object;</li>
 * <li>GET {base}/bundles/N answers the bundle's locales and keys:
 * [{"locale":"en","isDefault":1,"entries":[{"type":0,"key":"name","value":"text"}]}].</li>
 * </ul>
 * {@link #progressPolls} makes GET {base}/android first answer 202 {"progress":{}} that many
 * times; {@link #bareStatus}, when set, answers every request with that status and no body.
 * The app reaches it through its own environment setting: the "debug_preferences" store with
 * api_environment = "Custom" and api_environment_custom = {@link #getUrl()}.
 */
public class OtaBundleServer {

    public final String apiKey;
    public final String projectId;
    public final Gson gson = new Gson();

    /**
     * Draft translations: locale, then key, then the entry.
     */
    public final Map<String, Map<String, Map<String, Object>>> draft = new LinkedHashMap<>();
    public String defaultLocale;
    /**
     * Published bundles by version.
     */
    public final Map<Integer, String> bundles = new HashMap<>();
    public int version = 0;
    public int requestCount = 0;
    public int progressPolls = 0;
    public int bareStatus = 0;

    public HttpServer server;

    public OtaBundleServer(String apiKey, String projectId) {
        this.apiKey = apiKey;
        this.projectId = projectId;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2.0/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2.0";
    }

    /**
     * Sets a key's value in a locale of the draft. Types: 0 text, 1 JSON array of texts, 2 JSON
     * object of plural forms.
     */
    public synchronized void putTranslation(String locale, int type, String key, String value) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", type);
        entry.put("key", key);
        entry.put("value", value);
        draft.computeIfAbsent(locale, l -> new LinkedHashMap<>()).put(key, entry);
    }

    public synchronized void setDefaultLocale(String locale) {
        defaultLocale = locale;
    }

    /**
     * Freezes the draft as the next bundle version and returns that version.
     */
    public synchronized int publish() {
        List<Map<String, Object>> locales = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map<String, Object>>> locale : draft.entrySet()) {
            Map<String, Object> bundle = new LinkedHashMap<>();
            bundle.put("locale", locale.getKey());
            bundle.put("isDefault", locale.getKey().equals(defaultLocale) ? 1 : 0);
            bundle.put("entries", new ArrayList<>(locale.getValue().values()));
            locales.add(bundle);
        }
        version++;
        bundles.put(version, gson.toJson(locales));
        return version;
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        requestCount++;
        String path = exchange.getRequestURI().getPath().substring("/v2.0".length());
        try {
            if (bareStatus != 0) {
                exchange.sendResponseHeaders(bareStatus, -1);
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, error(405, "Method not allowed"));
            } else if (path.equals("/android")) {
                String key = exchange.getRequestHeaders().getFirst("X-Lokalise-Api-Key");
                String project = exchange.getRequestHeaders().getFirst("X-Lokalise-Project-Id");
                if (!apiKey.equals(key) || !projectId.equals(project)) {
                    reply(exchange, 401, error(401, "Invalid API key or project id"));
                    return;
                }
                if (progressPolls > 0) {
                    progressPolls--;
                    reply(exchange, 202, "{\"progress\":{}}");
                    return;
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                if (version > 0) {
                    Map<String, Object> bundle = new LinkedHashMap<>();
                    bundle.put("version", String.valueOf(version));
                    bundle.put("url", getUrl() + "/bundles/" + version);
                    answer.put("bundle", bundle);
                }
                reply(exchange, 200, gson.toJson(answer));
            } else if (path.startsWith("/bundles/") && bundles.containsKey(parseVersion(path))) {
                reply(exchange, 200, bundles.get(parseVersion(path)));
            } else {
                reply(exchange, 404, error(404, "Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    public int parseVersion(String path) {
        try {
            return Integer.parseInt(path.substring("/bundles/".length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        return gson.toJson(answer);
    }

    public void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
