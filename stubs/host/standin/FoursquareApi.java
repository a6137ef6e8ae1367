/*
 * Stand-in for Foursquare's API https://api.foursquare.com (POST /v2/checkins/add) and its login page
 * https://foursquare.com/oauth2/authenticate (FoursquareApiController, FoursquareLoginDialog), on this
 * machine. A small real server on loopback: the login page (token flow) hands out an access token and sends
 * the browser to redirect_uri#access_token=...; a check-in needs one of those tokens, a venueId or a venue
 * name, a valid broadcast and ll, and is kept. Sign-in is not rebuilt: the login page allows at once.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class FoursquareApi {

    private static final List<String> FIELDS = List.of("venueId", "venue", "broadcast", "shout", "ll");
    private static final Set<String> BROADCASTS = Set.of("private", "public", "facebook", "twitter", "followers");

    private static FoursquareApi running;

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> checkins = new CopyOnWriteArrayList<>();

    public static synchronized FoursquareApi start(int port) {
        if (running == null) {
            try {
                running = new FoursquareApi(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private FoursquareApi(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String authenticateUrl() {
        return apiUrl() + "/oauth2/authenticate";
    }

    /** The check-ins made so far, oldest first, with the fields they were sent. */
    public List<JsonObject> checkins() {
        return List.copyOf(checkins);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/oauth2/authenticate")) {
                Map<String, String> query = JupiterBackend.parseQuery(exchange.getRequestURI().getRawQuery());
                if (query.getOrDefault("client_id", "").isEmpty() || !"token".equals(query.get("response_type"))
                        || query.getOrDefault("redirect_uri", "").isEmpty()) {
                    meta(exchange, 400, "invalid_request", new JsonObject());
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "#access_token=" + token);
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/v2/checkins/add") && exchange.getRequestMethod().equals("POST")) {
                checkin(exchange);
            } else {
                meta(exchange, 404, "endpoint_error", new JsonObject());
            }
        } catch (RuntimeException e) {
            meta(exchange, 500, "server_error", new JsonObject());
        } finally {
            exchange.close();
        }
    }

    private void checkin(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // The token is read only from the multipart body, so a token sent in the query string, as
        // the Foursquare API also accepts, gets invalid_auth here.
        if (!tokens.contains(String.valueOf(part(exchange, body, "oauth_token")))) {
            meta(exchange, 401, "invalid_auth", new JsonObject());
            return;
        }
        JsonObject checkin = new JsonObject();
        checkin.addProperty("id", UUID.randomUUID().toString());
        for (String field : FIELDS) {
            checkin.addProperty(field, part(exchange, body, field));
        }
        String broadcast = part(exchange, body, "broadcast");
        String ll = part(exchange, body, "ll");
        if ((part(exchange, body, "venueId") == null && part(exchange, body, "venue") == null)
                || (broadcast != null && !BROADCASTS.containsAll(List.of(broadcast.split(","))))
                || (ll != null && !ll.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?"))) {
            meta(exchange, 400, "param_error", new JsonObject());
            return;
        }
        checkins.add(checkin);
        JsonObject response = new JsonObject();
        response.add("checkin", checkin);
        meta(exchange, 200, null, response);
    }

    /** A multipart field of the already read body (JupiterBackend.multipartPart reads the exchange's stream). */
    private static String part(HttpExchange exchange, byte[] body, String name) throws IOException {
        exchange.setStreams(new ByteArrayInputStream(body), null);
        byte[] value = JupiterBackend.multipartPart(exchange, name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static void meta(HttpExchange exchange, int code, String errorType, JsonObject response) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("meta", new JsonObject());
        reply.getAsJsonObject("meta").addProperty("code", code);
        if (errorType != null) {
            reply.getAsJsonObject("meta").addProperty("errorType", errorType);
        }
        reply.add("response", response);
        JupiterBackend.sendJson(exchange, code, reply);
    }
}
