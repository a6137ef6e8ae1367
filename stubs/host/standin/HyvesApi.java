/*
 * Stand-in for the Hyves data API at https://data.hyves-api.nl/ and its login page
 * https://www.hyves.nl/mini/api/authorize/ (HyvesApiController, HyvesLoginDialog), on this machine. A small
 * real server on loopback: it checks every call's OAuth 1.0 HMAC-SHA1 signature as RFC 5849 computes it
 * (base string of GET, the called URL and the sorted, percent-encoded parameters; key = consumer secret &
 * token secret), hands out request and access tokens for the methods asked for, and keeps the scraps and
 * blogs created through it. Sign-in is not rebuilt: the login page authorizes the request token for the
 * stand-in's own member at once and sends the browser to the callback.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HyvesApi {

    /** A member of the stand-in; the first one is the person who signs in on the login page. */
    public record Member(String userid, String username, String firstname, String lastname) {}

    /** A token and its secret; userid is null while a request token is not yet authorized. */
    private record Token(String secret, List<String> methods, String userid) {}

    private static HyvesApi running;

    private final HttpServer server;
    private final Map<String, String> consumers = new ConcurrentHashMap<>();
    private final Map<String, Token> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> hubs = new ConcurrentHashMap<>();
    private final List<JsonObject> scraps = new CopyOnWriteArrayList<>();
    private final List<JsonObject> blogs = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    public final Member owner;

    public static synchronized HyvesApi start(int port) {
        if (running == null) {
            try {
                running = new HyvesApi(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private HyvesApi(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        owner = addMember("jupiterfan", "Jo", "Peeters");
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String authorizeUrl() {
        return apiUrl() + "mini/api/authorize/";
    }

    /** Registers an application (consumer key and secret), as Hyves' developer pages did. */
    public void addConsumer(String key, String secret) {
        consumers.put(key, secret);
    }

    public Member addMember(String username, String firstname, String lastname) {
        Member member = new Member(String.valueOf(ids.incrementAndGet()), username, firstname, lastname);
        JsonObject user = new JsonObject();
        user.addProperty("userid", member.userid());
        user.addProperty("username", username);
        user.addProperty("firstname", firstname);
        user.addProperty("lastname", lastname);
        user.addProperty("displayname", firstname + " " + lastname);
        members.put(member.userid(), user);
        return member;
    }

    /** Opens a hub under its short name; returns its hubid. */
    public String addHub(String shortname, String title) {
        JsonObject hub = new JsonObject();
        hub.addProperty("hubid", String.valueOf(ids.incrementAndGet()));
        hub.addProperty("shortname", shortname);
        hub.addProperty("title", title);
        hub.addProperty("hubvisible", true);
        hubs.put(hub.get("hubid").getAsString(), hub);
        return hub.get("hubid").getAsString();
    }

    public List<JsonObject> blogs() {
        return List.copyOf(blogs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = JupiterBackend.parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/mini/api/authorize/")) {
                authorize(exchange, query);
            } else if (!path.equals("/") || !exchange.getRequestMethod().equals("GET")) {
                fail(exchange, 404, "no such page: " + path);
            } else if (!"json".equals(query.get("ha_format")) || !"2.0".equals(query.get("ha_version"))) {
                fail(exchange, 400, "ha_format=json and ha_version=2.0 expected");
            } else if (!signatureMatches(query, path)) {
                fail(exchange, 401, "invalid signature");
            } else {
                call(exchange, query);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            fail(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The login page: the member signs in and allows the application; the browser goes to the callback. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        Token token = requestTokens.get(String.valueOf(query.get("oauth_token")));
        if (token == null || query.get("oauth_callback") == null) {
            fail(exchange, 400, "unknown request token");
            return;
        }
        requestTokens.put(query.get("oauth_token"), new Token(token.secret(), token.methods(), owner.userid()));
        exchange.getResponseHeaders().set("Location", query.get("oauth_callback") + "?oauth_token=" + query.get("oauth_token"));
        exchange.sendResponseHeaders(302, -1);
    }

    private boolean signatureMatches(Map<String, String> query, String path) throws GeneralSecurityException {
        String consumerSecret = consumers.get(String.valueOf(query.get("oauth_consumer_key")));
        Token token = token(query);
        if (consumerSecret == null || (query.containsKey("oauth_token") && token == null)
                || !"HMAC-SHA1".equals(query.get("oauth_signature_method")) || !"1.0".equals(query.get("oauth_version"))
                || query.get("oauth_timestamp") == null || query.get("oauth_nonce") == null) {
            return false;
        }
        Map<String, String> signed = new TreeMap<>(query);
        signed.remove("oauth_signature");
        String parameters = signed.entrySet().stream()
                .map(entry -> encode(entry.getKey()) + "=" + encode(entry.getValue()))
                .collect(Collectors.joining("&"));
        String base = "GET&" + encode(apiUrl() + path.substring(1)) + "&" + encode(parameters);
        Mac mac = Mac.getInstance("HmacSHA1");
        String key = encode(consumerSecret) + "&" + encode(token == null ? "" : token.secret());
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(query.get("oauth_signature"));
    }

    /** RFC 3986 percent-encoding of the UTF-8 bytes: only letters, digits and - . _ ~ stay. */
    private static String encode(String text) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                encoded.append(String.format("%%%02X", (int) c));
            }
        }
        return encoded.toString();
    }

    private Token token(Map<String, String> query) {
        String key = String.valueOf(query.get("oauth_token"));
        return "auth.accesstoken".equals(query.get("ha_method")) ? requestTokens.get(key) : accessTokens.get(key);
    }

    private void call(HttpExchange exchange, Map<String, String> query) throws IOException {
        String method = String.valueOf(query.get("ha_method"));
        Token token = token(query);
        JsonObject reply = new JsonObject();
        if (method.equals("auth.requesttoken")) {
            if (query.get("methods") == null) {
                fail(exchange, 400, "methods missing");
                return;
            }
            String key = UUID.randomUUID().toString();
            requestTokens.put(key, new Token(UUID.randomUUID().toString(), List.of(query.get("methods").split(",")), null));
            reply.addProperty("oauth_token", key);
            reply.addProperty("oauth_token_secret", requestTokens.get(key).secret());
        } else if (method.equals("auth.accesstoken")) {
            if (token == null || token.userid() == null) {
                fail(exchange, 401, "request token not authorized");
                return;
            }
            requestTokens.remove(query.get("oauth_token"));
            String key = UUID.randomUUID().toString();
            accessTokens.put(key, new Token(UUID.randomUUID().toString(), token.methods(), token.userid()));
            reply.addProperty("oauth_token", key);
            reply.addProperty("oauth_token_secret", accessTokens.get(key).secret());
        } else if (token == null || !token.methods().contains(method)) {
            fail(exchange, 403, "method not allowed for this token: " + method);
            return;
        } else if (method.equals("users.get") || method.equals("users.getByUsername")) {
            String field = method.equals("users.get") ? "userid" : "username";
            JsonArray users = new JsonArray();
            for (String wanted : String.valueOf(query.get(field)).split(",")) {
                for (JsonObject user : members.values()) {
                    if (user.get(field).getAsString().equals(wanted)) {
                        JsonObject copy = user.deepCopy();
                        if (String.valueOf(query.get("ha_responsefields")).contains("profilepicture")) {
                            JsonObject icon = new JsonObject();
                            icon.addProperty("src", apiUrl() + "media/" + user.get("userid").getAsString() + "/icon_medium.jpg");
                            copy.add("profilepicture", new JsonObject());
                            copy.getAsJsonObject("profilepicture").add("icon_medium", icon);
                        }
                        users.add(copy);
                    }
                }
            }
            reply.add("user", users);
        } else if (method.equals("users.createScrap") || method.equals("hubs.createScrap")) {
            boolean toUser = method.equals("users.createScrap");
            String target = query.get(toUser ? "target_userid" : "hubid");
            if (target == null || !(toUser ? members : hubs).containsKey(target) || query.getOrDefault("body", "").isEmpty()) {
                fail(exchange, 400, "unknown target or empty body");
                return;
            }
            JsonObject scrap = new JsonObject();
            scrap.addProperty("scrapid", String.valueOf(ids.incrementAndGet()));
            scrap.addProperty("userid", token.userid());
            scrap.addProperty(toUser ? "target_userid" : "target_hubid", target);
            scrap.addProperty("body", query.get("body"));
            scrap.addProperty("created", System.currentTimeMillis() / 1000);
            scraps.add(scrap);
            reply.add("scrap", new JsonArray());
            reply.getAsJsonArray("scrap").add(scrap);
        } else if (method.equals("users.getScraps") || method.equals("hubs.getScraps")) {
            String field = method.equals("users.getScraps") ? "target_userid" : "target_hubid";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject scrap : scraps) {
                if (scrap.has(field) && scrap.get(field).getAsString().equals(query.get(field))) {
                    found.add(scrap);
                }
            }
            if (!"asc".equals(query.get("sortorder"))) {
                Collections.reverse(found);
            }
            int perPage = Integer.parseInt(query.getOrDefault("ha_resultsperpage", "30"));
            JsonArray page = new JsonArray();
            found.stream().limit(perPage).forEach(page::add);
            JsonObject info = new JsonObject();
            info.addProperty("totalresults", found.size());
            info.addProperty("totalpages", (found.size() + perPage - 1) / perPage);
            info.addProperty("resultsperpage", perPage);
            info.addProperty("currentpage", 1);
            reply.add("scrap", page);
            reply.add("info", info);
        } else if (method.equals("hubs.getByShortname")) {
            JsonArray found = new JsonArray();
            for (String shortname : String.valueOf(query.get("shortname")).split(",")) {
                hubs.values().stream().filter(hub -> hub.get("shortname").getAsString().equals(shortname)).forEach(found::add);
            }
            reply.add("hub", found);
        } else if (method.equals("blogs.create")) {
            if (query.getOrDefault("title", "").isEmpty() || query.getOrDefault("body", "").isEmpty()) {
                fail(exchange, 400, "title and body required");
                return;
            }
            JsonObject blog = new JsonObject();
            blog.addProperty("blogid", String.valueOf(ids.incrementAndGet()));
            blog.addProperty("userid", token.userid());
            for (String field : List.of("title", "body", "visibility")) {
                blog.addProperty(field, query.get(field));
            }
            blogs.add(blog);
            reply.add("blog", new JsonArray());
            reply.getAsJsonArray("blog").add(blog);
        } else {
            fail(exchange, 400, "unknown ha_method " + method);
            return;
        }
        JupiterBackend.sendJson(exchange, 200, reply);
    }

    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", status);
        error.addProperty("error_message", message);
        JupiterBackend.sendJson(exchange, status, error);
    }
}
