/*
 * Stand-in for Twitter as twitter4j 2.2.6 calls it (OAuth at http://api.twitter.com/oauth/, the REST
 * API's statuses/update.json, search.twitter.com's search.json) and for Twitpic's upload
 * (https://twitpic.com/api/2/upload.json, fixed inside twitter4j-media-support and reached through
 * TwitterHttpClient). A small real server on loopback. Sign-in is not rebuilt: the authorization page
 * approves the stand-in user at once and sends the browser to the request token's callback with a
 * verifier. The tokens it issues, the tweets and the uploaded pictures are kept in memory; a call
 * signed with an access token it did not issue gets 401. start() points twitter4j at it through
 * twitter4j's own system properties, which twitter4j reads once, at its first use.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves Twitter's OAuth, status update and search calls and Twitpic's upload from memory on one
 * loopback server for one fixed user. Unlike Twitter, sign-in is skipped: the authorize request
 * redirects at once to the request token's callback with a verifier. Tokens, tweets and pictures
 * last only as long as this process.
 */
public class TwitterStandIn {

    private static final long USER_ID = 500001;
    private static final String SCREEN_NAME = "samstandin";

    private static TwitterStandIn running;

    private record Tweet(long id, String text, Date created) {
        JsonObject json(String datePattern) {
            SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("text", text);
            json.addProperty("created_at", format.format(created));
            json.addProperty("source", "web");
            return json;
        }
    }

    private final HttpServer server;
    /** Request token: {callback, verifier}. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final List<Tweet> tweets = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private long lastId = 1000;

    /** Starts the Twitter stand-in on loopback (port 0 = ephemeral), or returns the one running there, and points twitter4j at it. */
    public static synchronized TwitterStandIn start(int port) {
        if (running == null || (port != 0 && port != running.port())) {
            try {
                running = new TwitterStandIn(port);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start the Twitter stand-in on port " + port, e);
            }
            String base = running.host() + "/";
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
            System.setProperty("twitter4j.restBaseURL", base + "1/");
            System.setProperty("twitter4j.searchBaseURL", base + "search/");
            System.setProperty("twitter4j.http.httpClient", TwitterHttpClient.class.getName());
        }
        return running;
    }

    private TwitterStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = JupiterBackend.parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> oauth = oauth(exchange.getRequestHeaders().getFirst("Authorization"));
            if (path.equals("/oauth/request_token")) {
                String token = UUID.randomUUID().toString();
                requestTokens.put(token, new String[] {body(exchange).get("oauth_callback"), UUID.randomUUID().toString()});
                form(exchange, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/authorize") && requestTokens.containsKey(query.get("oauth_token"))) {
                String[] request = requestTokens.get(query.get("oauth_token"));
                exchange.getResponseHeaders().set("Location",
                        request[0] + "?oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + request[1]);
                JupiterBackend.send(exchange, 302, "text/html", new byte[0]);
            } else if (path.equals("/oauth/access_token") && requestTokens.containsKey(oauth.get("oauth_token"))
                    && requestTokens.remove(oauth.get("oauth_token"))[1].equals(body(exchange).get("oauth_verifier"))) {
                String token = USER_ID + "-" + UUID.randomUUID();
                accessTokens.add(token);
                form(exchange, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
            } else if (path.equals("/search/search.json")) {
                search(exchange, query.getOrDefault("q", ""));
            } else if (path.startsWith("/twitpic/") && pictures.containsKey(path)) {
                JupiterBackend.send(exchange, 200, "image/jpeg", pictures.get(path));
            } else if (path.equals("/1/statuses/update.json") && accessTokens.contains(oauth.get("oauth_token"))) {
                tweets.add(0, new Tweet(++lastId, body(exchange).get("status"), new Date()));
                JupiterBackend.sendJson(exchange, 200, tweets.get(0).json("EEE MMM dd HH:mm:ss Z yyyy"));
            } else if (path.equals("/twitpic/api/2/upload.json")
                    && accessTokens.contains(oauth(exchange.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization")).get("oauth_token"))) {
                byte[] media = JupiterBackend.multipartPart(exchange, "media");
                String id = Long.toString(++lastId, 36);
                pictures.put("/twitpic/" + id, media);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", id);
                reply.addProperty("url", host() + "/twitpic/" + id);
                JupiterBackend.sendJson(exchange, 200, reply);
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("error", "Could not authenticate you.");
                error.addProperty("request", path);
                // Any request that matches no branch, including an unknown path, gets 401 here,
                // where Twitter would answer an unknown path with 404.
                JupiterBackend.sendJson(exchange, 401, error);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            JupiterBackend.sendJson(exchange, 500, error);
        } finally {
            exchange.close();
        }
    }

    /** The tweets whose text holds the query, newest first, as search.twitter.com gives them. */
    private void search(HttpExchange exchange, String q) throws IOException {
        JsonArray results = new JsonArray();
        // Search covers only tweets posted to this server, all by the one user, and matches the
        // query as a case-insensitive substring, not with Twitter's query syntax.
        for (Tweet tweet : tweets) {
            if (tweet.text().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                JsonObject result = tweet.json("EEE, dd MMM yyyy HH:mm:ss Z");
                result.addProperty("from_user", SCREEN_NAME);
                result.addProperty("from_user_id", USER_ID);
                results.add(result);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("max_id", lastId);
        reply.addProperty("since_id", 0);
        reply.addProperty("page", 1);
        reply.addProperty("query", URLEncoder.encode(q, StandardCharsets.UTF_8));
        JupiterBackend.sendJson(exchange, 200, reply);
    }

    /** The oauth_* parameters of an OAuth Authorization header. */
    private static Map<String, String> oauth(String header) {
        Map<String, String> params = new HashMap<>();
        Matcher param = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(header));
        while (param.find()) {
            params.putAll(JupiterBackend.parseQuery(param.group(1) + "=" + param.group(2)));
        }
        return params;
    }

    /** The parameters of a form-encoded request body. */
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        return JupiterBackend.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void form(HttpExchange exchange, String body) throws IOException {
        JupiterBackend.send(exchange, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }
}
