package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.huanhuan.bblelib.ChargerStandIn;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
/**
 * A replacement of the app's web service (the Retrofit AuthServer, GoServer and FcmServer APIs),
 * which can't be had: a small HTTP server on 127.0.0.1 that answers the endpoints those APIs name
 * from the data it holds and from what it was sent, with the result codes ServerResultCode names
 * (HTTP 249 and a {"Code","Message"} body for a refused call). Sign-in is a plain stand-in: it
 * issues tokens for the accounts in its data. The app reaches it through Config.serviceHost (the
 * service host setting), never through an address in the app's code; {@link #webServiceUrl()} is
 * the value that setting takes.
 */
public final class WebServiceReplacement {

    public static final int CUSTOMIZED_ERROR_CODE = 249;
    public static final int CODE_NO_ACCOUNT = 2;
    public static final int CODE_PASSWORD_INCORRECT = 3;
    public static final int CODE_TOKEN_IS_INVALID = 4;
    public static final int CODE_NO_DATA = 5;
    public static final int CODE_INVALID_INPUT = 6;

    /** Seconds since the epoch of 2010-01-01 00:00:00 UTC, the station checksum's reference. */
    private static final long CHECKSUM_ORIGIN = 1262304000L;

    // ---- the data it holds (tests and runs fill these) ----
    /** account → {"Password","UserId"} */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** userId → GetOwnContract body */
    public final Map<String, JsonObject> contracts = new HashMap<>();
    /** userId → GetUserProfile body */
    public final Map<String, JsonObject> profiles = new HashMap<>();
    /** station id → GoStationData JSON */
    public final Map<String, JsonObject> stations = new LinkedHashMap<>();
    /** station id → GSRating JSON (without cache time) */
    public final Map<String, JsonObject> ratings = new HashMap<>();
    /** station id → VmImagesData JSON */
    public final Map<String, JsonObject> images = new HashMap<>();
    /** scooter id → ScooterDetail JSON */
    public final Map<String, JsonObject> scooters = new HashMap<>();
    /** level → cluster points */
    public final Map<Integer, JsonArray> clusters = new HashMap<>();
    /** userId → badges; userId → messages */
    public final Map<String, JsonArray> badges = new HashMap<>();
    public final Map<String, JsonArray> messages = new HashMap<>();

    /** on-board charger device id → the secret it shares with the service */
    public final Map<String, byte[]> chargerSecrets = new HashMap<>();
    /** on-board charger device id → the user whose plan covers charging it */
    public final Map<String, String> chargerUsers = new HashMap<>();

    /** Lifetimes of what it issues, in seconds. */
    public long accessTokenSeconds = 3600;
    public long refreshTokenSeconds = 30L * 24 * 3600;
    public long cacheSeconds = 600;

    // ---- what it was sent ----
    /** "userId|AppId" → PushId, for the registrations it holds */
    public final Map<String, String> pushRegistrations = new LinkedHashMap<>();
    /** every call, as "METHOD path" */
    public final List<String> calls = new ArrayList<>();
    /** the id count of each rating request */
    public final List<Integer> ratingRequestSizes = new ArrayList<>();
    /** the UpdateTime of each station list request (null for a full list) */
    public final List<String> stationListRequests = new ArrayList<>();
    /** every charger verification acknowledged, as "userId|deviceId" */
    public final List<String> chargerAcks = new ArrayList<>();
    /** every track URL hit, path and query */
    public final List<String> trackHits = new ArrayList<>();

    private final Map<String, Object[]> accessTokens = new HashMap<>(); // token → {userId, expiry}
    private final Map<String, String> refreshTokens = new HashMap<>();  // token → userId
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Gson gson = new Gson();
    private HttpServer server;

    public WebServiceReplacement() {
        random.nextBytes(signingKey);
    }

    public synchronized WebServiceReplacement start() throws IOException {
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

    /** The web-service URL the app's service host setting points at. */
    public String webServiceUrl() {
        return baseUrl() + "WebService/";
    }

    /** A URL whose hits the server records (the app's tracking links). */
    public String trackUrl(String query) {
        return baseUrl() + "track?" + query;
    }

    public void addAccount(String account, String password, String userId) {
        JsonObject a = new JsonObject();
        a.addProperty("Password", password);
        a.addProperty("UserId", userId);
        accounts.put(account, a);
    }

    /** Adds or replaces a station; its UpdateTime is the given instant. */
    public void putStation(String id, double latitude, double longitude, int locState, String name, Instant updateTime) {
        JsonObject s = new JsonObject();
        s.addProperty("Id", id);
        JsonObject geo = new JsonObject();
        geo.addProperty("Latitude", latitude);
        geo.addProperty("Longitude", longitude);
        geo.addProperty("Altitude", 0.0);
        s.add("GeoPoint", geo);
        s.addProperty("City", "City");
        s.addProperty("District", "District");
        s.addProperty("Address", "Address " + name);
        s.addProperty("LocState", locState);
        s.addProperty("LocName", name);
        s.add("Images", new JsonArray());
        s.addProperty("UpdateTime", updateTime.toString());
        s.addProperty("RId", id.substring(0, 8));
        stations.put(id, s);
    }

    /** Expires every access token issued so far (as time would). */
    public synchronized void expireAccessTokens() {
        for (Object[] v : accessTokens.values()) v[1] = Instant.EPOCH;
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] requestBytes = readAll(exchange.getRequestBody());
        int status = 200;
        String reply;
        try {
            JsonObject body = requestBytes.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(requestBytes, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                calls.add(method + " " + path);
                reply = path.startsWith("/WebService/Web/verify")
                        ? verifyCharger(path.substring("/WebService/".length()), exchange.getRequestHeaders().getFirst("Authorization"), body)
                        : route(method, path, exchange.getRequestURI().getRawQuery(), body);
            }
            if (reply == null) {
                status = 404;
                reply = error(CODE_INVALID_INPUT, "no such endpoint").toString();
            }
        } catch (Refusal r) {
            status = CUSTOMIZED_ERROR_CODE;
            reply = error(r.code, r.getMessage()).toString();
        } catch (RuntimeException e) {
            status = 400;
            reply = error(CODE_INVALID_INPUT, String.valueOf(e.getMessage())).toString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(String method, String path, String query, JsonObject body) {
        if (path.equals("/track")) {
            trackHits.add(path + "?" + query);
            return "{}";
        }
        if (!path.startsWith("/WebService/")) return null;
        String endpoint = path.substring("/WebService/".length());
        if (method.equals("GET")) {
            if (endpoint.equals("GetVmList")) return stationList(null).toString();
            if (endpoint.startsWith("VmMapGroup/")) return clusterGroup(endpoint, query).toString();
            return null;
        }
        switch (endpoint) {
            case "User/LoginOAuth2": return login(body).toString();
            case "User/RefreshToken": return refresh(body).toString();
            case "User/GetOwnContract": return orEmpty(contracts.get(user(body)), "ScooterData").toString();
            case "User/GetUserProfile": return profile(user(body)).toString();
            case "Web/GetVmList": user(body); return stationList(string(body, "UpdateTime")).toString();
            case "Web/GetRatingData": user(body); return ratingData(body).toString();
            case "Web/GetVmMapGroupInfo": user(body); return clusterInfo(body).toString();
            case "Vm/GetImages": user(body); return vmImages(body).toString();
            case "Scooter/GetScooterDetail": user(body); return scooterDetail(body).toString();
            case "Web/GetBadgeList": return listReply("Badges", badges.get(user(body))).toString();
            case "MessageCenter/GetMessage": return listReply("MessageList", messages.get(user(body))).toString();
            case "Gcm/Register": return push(body, true, "PushId").toString();
            case "Gcm/Unregister": return push(body, false, "PushId").toString();
            case "Gcm/Reg": return push(body, true, "Id").toString();
            case "Gcm/UnReg": return push(body, false, "Id").toString();
            default: return null;
        }
    }

    /**
     * The on-board charger's verification (the app's charger session, command 3005): V2 checks
     * the charger's challenge against its secret and answers the keys it will accept; the ack
     * is recorded; verifyBMS answers the session key for the battery data. The user is the one
     * whose token the request carries (in TokenData, or for the ack in the Authorization header,
     * the token JSON as the app sends it); a user whose plan does not cover the charger, an
     * unknown charger or a wrong challenge is refused.
     */
    private String verifyCharger(String endpoint, String authorization, JsonObject body) {
        if (endpoint.equals("Web/verifyOnBoardChargerAck")) {
            JsonObject header = authorization == null ? null : JsonParser.parseString(authorization).getAsJsonObject();
            JsonObject tokenBody = new JsonObject();
            if (header != null) tokenBody.add("TokenData", header);
            String userId = user(tokenBody);
            chargerAcks.add(userId + "|" + string(body, "DeviceId"));
            return "{}";
        }
        String userId = user(body);
        String deviceId = string(body, "DeviceId");
        byte[] secret = deviceId == null ? null : chargerSecrets.get(deviceId);
        if (secret == null) throw new Refusal(CODE_NO_DATA, "No such charger");
        if (!userId.equals(chargerUsers.get(deviceId))) throw new Refusal(CODE_INVALID_INPUT, "Charging is not covered by the plan");
        JsonObject o = new JsonObject();
        if (endpoint.equals("Web/verifyOnBoardChargerV2")) {
            byte[] randomNumber = decode(string(body, "RandomNumber"));
            byte[] cert = decode(string(body, "CertCountry"));
            if (randomNumber == null || cert == null || cert.length != body.get("CertLength").getAsLong()
                    || !MessageDigest.isEqual(ChargerStandIn.derive(secret, "A", randomNumber), decode(string(body, "EncryptedData1")))
                    || !MessageDigest.isEqual(ChargerStandIn.derive(secret, "B", randomNumber), decode(string(body, "EncryptedData2")))) {
                throw new Refusal(CODE_INVALID_INPUT, "Challenge does not verify");
            }
            o.addProperty("key1", Base64.getEncoder().encodeToString(ChargerStandIn.derive(secret, "K1", randomNumber)));
            o.addProperty("key2", Base64.getEncoder().encodeToString(ChargerStandIn.derive(secret, "K2", randomNumber)));
            o.addProperty("deviceId", deviceId);
            return o.toString();
        }
        if (endpoint.equals("Web/verifyBMS")) {
            byte[] bmsData = decode(string(body, "BmsData"));
            if (bmsData == null) throw new Refusal(CODE_INVALID_INPUT, "No battery data");
            o.addProperty("sessionKey", Base64.getEncoder().encodeToString(ChargerStandIn.derive(secret, "S", bmsData)));
            return o.toString();
        }
        return null;
    }


    private JsonObject login(JsonObject body) {
        JsonObject account = accounts.get(string(body, "account"));
        if (account == null) throw new Refusal(CODE_NO_ACCOUNT, "No account");
        byte[] sent = decode(string(body, "password"));
        byte[] expected = sha512(account.get("Password").getAsString().getBytes(StandardCharsets.UTF_8));
        if (sent == null || !MessageDigest.isEqual(sent, expected)) throw new Refusal(CODE_PASSWORD_INCORRECT, "Password incorrect");
        return issueTokens(account.get("UserId").getAsString());
    }

    private JsonObject refresh(JsonObject body) {
        String token = string(body, "refreshToken");
        String userId = token == null ? null : refreshTokens.remove(key(decode(token)));
        if (userId == null) throw new Refusal(CODE_TOKEN_IS_INVALID, "Token is invalid");
        return issueTokens(userId);
    }

    private JsonObject issueTokens(String userId) {
        byte[] access = new byte[32];
        random.nextBytes(access);
        Instant expiry = Instant.now().plusSeconds(accessTokenSeconds);
        accessTokens.put(key(access), new Object[]{userId, expiry});

        // A refresh token carries its own expiry: header.payload.signature, payload {"exp": seconds}
        long exp = Instant.now().plusSeconds(refreshTokenSeconds).getEpochSecond();
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8));
        String payload = Base64.getEncoder().withoutPadding()
                .encodeToString(("{\"exp\":" + exp + ",\"sub\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8));
        String signature = b64.encodeToString(hmac(header + "." + payload));
        byte[] refresh = (header + "." + payload + "." + signature).getBytes(StandardCharsets.UTF_8);
        refreshTokens.put(key(refresh), userId);

        JsonObject o = new JsonObject();
        o.addProperty("Code", 0);
        o.addProperty("Message", "");
        o.addProperty("UserId", userId);
        o.addProperty("AccessToken", Base64.getEncoder().encodeToString(access));
        o.addProperty("RefreshToken", Base64.getEncoder().encodeToString(refresh));
        o.addProperty("ExpiredTime", expiry.toString());
        return o;
    }

    /** The user whose valid access token the request carries, or a refusal. */
    private String user(JsonObject body) {
        JsonObject tokenData = body.has("TokenData") && body.get("TokenData").isJsonObject()
                ? body.getAsJsonObject("TokenData") : null;
        String token = tokenData == null ? null : string(tokenData, "Token");
        Object[] entry = token == null ? null : accessTokens.get(key(decode(token)));
        if (entry == null || !((Instant) entry[1]).isAfter(Instant.now())) {
            throw new Refusal(CODE_TOKEN_IS_INVALID, "Token is invalid");
        }
        return (String) entry[0];
    }

    private JsonObject profile(String userId) {
        JsonObject p = profiles.get(userId);
        if (p == null) throw new Refusal(CODE_NO_DATA, "No data");
        JsonObject o = p.deepCopy();
        o.addProperty("CachedTime", cachedTime());
        return o;
    }

    private JsonObject stationList(String updateTime) {
        stationListRequests.add(updateTime);
        Instant since = updateTime == null ? null : ZonedDateTime.parse(updateTime).toInstant();
        JsonArray list = new JsonArray();
        long checksum = 0;
        for (JsonObject s : stations.values()) {
            Instant t = Instant.parse(s.get("UpdateTime").getAsString());
            checksum += t.getEpochSecond() - CHECKSUM_ORIGIN;
            if (since == null || t.isAfter(since)) list.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("VmList", list);
        o.addProperty("CheckSum", Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(checksum).array()));
        o.addProperty("CachedTime", cachedTime());
        return o;
    }

    private JsonObject ratingData(JsonObject body) {
        JsonArray ids = body.getAsJsonArray("VmIdList");
        ratingRequestSizes.add(ids.size());
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject r = ratings.get(id.getAsString());
            if (r != null) list.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("VmRatingList", list);
        o.addProperty("Stage", 0);
        o.addProperty("Interval", cacheSeconds);
        o.addProperty("CachedTime", cachedTime());
        return o;
    }

    private JsonObject vmImages(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("VmIds")) {
            JsonObject i = images.get(id.getAsString());
            if (i != null) list.add(i);
        }
        JsonObject o = listReply("Data", list);
        return o;
    }

    private JsonObject scooterDetail(JsonObject body) {
        JsonObject s = scooters.get(string(body, "ScooterId"));
        if (s == null) throw new Refusal(CODE_NO_DATA, "No data");
        JsonObject o = new JsonObject();
        o.add("ScooterData", s);
        o.addProperty("SnapTime", Instant.now().toString());
        return o;
    }

    private JsonObject clusterInfo(JsonObject body) {
        int level = body.get("Level").getAsInt();
        if (!clusters.containsKey(level)) throw new Refusal(CODE_NO_DATA, "No data");
        long expiry = Instant.now().plusSeconds(cacheSeconds).getEpochSecond();
        String resource = "VmMapGroup/" + level;
        String signature = hex(hmac(resource + "|" + expiry));
        JsonObject info = new JsonObject();
        info.addProperty("Url", webServiceUrl() + resource + "?expiry=" + expiry + "&sig=" + signature);
        info.addProperty("Hash", hex(sha512(gson.toJson(clusters.get(level)).getBytes(StandardCharsets.UTF_8))));
        info.addProperty("Expiry", Instant.ofEpochSecond(expiry).toString());
        JsonObject o = new JsonObject();
        o.addProperty("Level", level);
        o.add("SignedDownloadInfo", info);
        o.addProperty("CachedTime", cachedTime());
        return o;
    }

    private JsonObject clusterGroup(String resource, String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) for (String p : query.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), p.substring(i + 1));
        }
        String expiry = q.get("expiry");
        if (expiry == null || !hex(hmac(resource + "|" + expiry)).equals(q.get("sig"))
                || Long.parseLong(expiry) < Instant.now().getEpochSecond()) {
            throw new Refusal(CODE_TOKEN_IS_INVALID, "Signature invalid or expired");
        }
        JsonObject o = new JsonObject();
        o.add("ClusterPoints", clusters.get(Integer.parseInt(resource.substring("VmMapGroup/".length()))));
        return o;
    }

    private JsonObject push(JsonObject body, boolean register, String idField) {
        String userId = user(body);
        String appId = body.has("AppId") ? string(body, "AppId") : "";
        String pushId = string(body, idField);
        boolean result;
        if (register) {
            result = pushId != null && !pushId.isEmpty();
            if (result) pushRegistrations.put(userId + "|" + appId, pushId);
        } else {
            result = pushRegistrations.remove(userId + "|" + appId) != null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("Code", result ? "0" : String.valueOf(CODE_NO_DATA));
        o.addProperty("Message", "");
        o.addProperty("ServiceCode", "");
        return o;
    }

    private JsonObject listReply(String name, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(name, list == null ? new JsonArray() : list);
        o.addProperty("CachedTime", cachedTime());
        return o;
    }

    private static JsonObject orEmpty(JsonObject o, String listName) {
        if (o != null) return o;
        JsonObject empty = new JsonObject();
        empty.add(listName, new JsonArray());
        return empty;
    }

    private String cachedTime() {
        return Instant.now().plusSeconds(cacheSeconds).toString();
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        return o;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] decode(String base64) {
        try {
            return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String key(byte[] bytes) {
        return bytes == null ? "" : hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static byte[] sha512(byte[] content) {
        try {
            return MessageDigest.getInstance("SHA-512").digest(content);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] hmac(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
