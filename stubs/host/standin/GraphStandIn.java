/*
 * Stand-in for Facebook's Graph API at https://graph.facebook.com/ and its REST method
 * friends.getAppUsers at https://api.facebook.com/method/, as the Facebook SDK stand-in
 * (stubs/sdk/com/facebook/android) and FacebookApiController call them. A small real server on
 * loopback: the stand-in user, the friends and the pages come from stubs/data/facebook-graph.json;
 * the tokens it issues (oauth/access_token, the SDK stand-in's sign-in) and the posts, likes,
 * comments and photos sent to it are kept in memory. Lists come in pages of two with paging links.
 * A token it did not issue, or one revoked (DELETE me/permissions, the SDK stand-in's logout), gets
 * an OAuthException error object. start() points the app at it (facebook.graph.url, facebook.rest.url).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GraphStandIn {

    private static final int PAGE = 2;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");

    private static GraphStandIn running;

    private final HttpServer server;
    private final String me;
    private final Map<String, JsonObject> objects = new HashMap<>();
    private final Map<String, JsonArray> friends = new HashMap<>();
    private final Map<String, JsonArray> likes = new HashMap<>();
    private final Map<String, JsonArray> apps = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long lastId = 1000;
    private int signIns;

    /** Starts the Graph stand-in on loopback (port 0 = ephemeral), or returns the one running there, and points the app at it. */
    public static synchronized GraphStandIn start(int port) {
        if (running == null || (port != 0 && port != running.port())) {
            try {
                running = new GraphStandIn(port);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start the Graph stand-in on port " + port, e);
            }
            System.setProperty("facebook.graph.url", running.host() + "/");
            System.setProperty("facebook.rest.url", running.host() + "/method/");
        }
        return running;
    }

    private GraphStandIn(int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(
                Paths.get(System.getProperty("jupiter.backend.data", "stubs/data"), "facebook-graph.json"))).getAsJsonObject();
        me = data.get("me").getAsString();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            String id = copy.get("id").getAsString();
            friends.put(id, copy.remove("friends").getAsJsonArray());
            likes.put(id, copy.remove("likes").getAsJsonArray());
            apps.put(id, copy.remove("apps").getAsJsonArray());
            objects.put(id, copy);
        }
        data.getAsJsonArray("pages").forEach(page -> objects.put(page.getAsJsonObject().get("id").getAsString(), page.getAsJsonObject()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many times a user signed in (tokens issued) so far. */
    public synchronized int signIns() {
        return signIns;
    }

    /** The posts on a user's wall, newest first. */
    public synchronized List<JsonObject> wall(String userId) {
        return wall(userId, false);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Map<String, String> query = JupiterBackend.parseQuery(exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String token = query.get("access_token");
            // Any POST under oauth gets a new token whatever client_id it names, with no client
            // secret or code checked, unlike the Graph API, which checks the app's credentials
            // before it issues an access token.
            if (path[0].equals("oauth") && method.equals("POST")) {
                token = "standin-" + UUID.randomUUID();
                tokens.put(token, query.get("client_id"));
                signIns++;
                JsonObject reply = new JsonObject();
                reply.addProperty("access_token", token);
                reply.addProperty("expires_in", "3600");
                reply(exchange, 200, reply);
            } else if (path[0].equals("images") && images.containsKey(path[path.length - 1])) {
                JupiterBackend.send(exchange, 200, "image/jpeg", images.get(path[path.length - 1]));
            } else if (!tokens.containsKey(token)) {
                reply(exchange, 400, error("OAuthException", "Invalid OAuth access token."));
            } else if (path[0].equals("method") && path[path.length - 1].equals("friends.getAppUsers")) {
                JsonArray appUsers = new JsonArray();
                friends.get(me).forEach(id -> {
                    if (apps.get(id.getAsString()).contains(new JsonPrimitive(tokens.get(query.get("access_token"))))) {
                        appUsers.add(id);
                    }
                });
                reply(exchange, 200, appUsers);
            } else {
                JsonElement answer = graph(exchange, method, path[0].equals("me") ? me : path[0], path.length > 1 ? path[1] : "", query);
                reply(exchange, answer == null ? 400 : 200,
                        answer == null ? error("GraphMethodException", "Unsupported " + method + " request.") : answer);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, error("GraphMethodException", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private JsonElement graph(HttpExchange exchange, String method, String id, String edge, Map<String, String> query) throws IOException {
        JsonObject object = objects.get(id);
        switch (method + " " + edge) {
            case "GET ":
                return object;
            case "GET feed":
            case "GET posts":
                return friends.containsKey(id) ? page(wall(id, edge.equals("posts")), exchange, query) : null;
            case "GET friends":
            case "GET likes":
                JsonArray ids = (edge.equals("friends") ? friends : likes).get(id);
                if (ids == null) {
                    return null;
                }
                List<JsonObject> list = new ArrayList<>();
                ids.forEach(each -> list.add(edge.equals("friends") ? ref(each.getAsString()) : objects.get(each.getAsString())));
                return page(list, exchange, query);
            case "POST feed":
                return friends.containsKey(id) ? withId(post(id, query)) : null;
            case "POST likes":
            case "DELETE likes":
                if (object == null || !object.has("likes")) {
                    return null;
                }
                JsonArray likedBy = object.getAsJsonObject("likes").getAsJsonArray("data");
                boolean changed = likedBy.contains(ref(me)) != method.equals("POST");
                if (changed && method.equals("POST")) {
                    likedBy.add(ref(me));
                } else if (changed) {
                    likedBy.remove(ref(me));
                }
                object.getAsJsonObject("likes").addProperty("count", likedBy.size());
                return new JsonPrimitive(changed);
            case "POST comments":
                if (object == null || !object.has("comments") || query.get("message") == null) {
                    return null;
                }
                JsonObject comment = newObject(id + "_" + ++lastId);
                comment.addProperty("message", query.get("message"));
                JsonObject comments = object.getAsJsonObject("comments");
                comments.getAsJsonArray("data").add(comment);
                comments.addProperty("count", comments.getAsJsonArray("data").size());
                return withId(comment);
            case "POST photos":
                byte[] image = JupiterBackend.multipartPart(exchange, "image");
                if (!id.equals(me) || image == null) {
                    return null;
                }
                JsonObject photo = newObject(String.valueOf(++lastId));
                String url = host() + "/images/" + photo.get("id").getAsString() + ".jpg";
                images.put(photo.get("id").getAsString() + ".jpg", image);
                photo.addProperty("name", query.getOrDefault("message", ""));
                photo.addProperty("picture", url);
                photo.addProperty("source", url);
                objects.put(photo.get("id").getAsString(), photo);
                JsonObject story = post(me, Map.of("message", photo.get("name").getAsString(), "picture", url));
                story.addProperty("type", "photo");
                story.add("object_id", photo.get("id"));
                return withId(photo);
            case "DELETE permissions":
                return new JsonPrimitive(id.equals(me) && tokens.remove(query.get("access_token")) != null);
            default:
                return null;
        }
    }

    /** A new post by the stand-in user on a user's wall, from what the caller sent (a photo upload posts one too). */
    private JsonObject post(String wallId, Map<String, String> query) {
        JsonObject post = newObject(wallId + "_" + ++lastId);
        for (String field : new String[] {"message", "description", "picture", "name", "link", "caption"}) {
            if (query.containsKey(field)) {
                post.addProperty(field, query.get(field));
            }
        }
        JsonObject to = new JsonObject();
        to.add("data", new JsonArray());
        to.getAsJsonArray("data").add(ref(wallId));
        post.add("to", to);
        JsonArray actions = new JsonArray();
        for (String action : new String[] {"Comment", "Like"}) {
            JsonObject link = new JsonObject();
            link.addProperty("name", action);
            link.addProperty("link", "http://www.facebook.com/" + wallId + "/posts/" + lastId);
            actions.add(link);
        }
        post.add("actions", actions);
        for (String list : new String[] {"likes", "comments"}) {
            JsonObject empty = new JsonObject();
            empty.add("data", new JsonArray());
            empty.addProperty("count", 0);
            post.add(list, empty);
        }
        objects.put(post.get("id").getAsString(), post);
        posts.add(0, post);
        return post;
    }

    private List<JsonObject> wall(String userId, boolean onlyOwn) {
        List<JsonObject> wall = new ArrayList<>();
        for (JsonObject post : posts) {
            if (post.getAsJsonObject("to").getAsJsonArray("data").contains(ref(userId)) && (!onlyOwn || post.get("from").equals(ref(userId)))) {
                wall.add(post);
            }
        }
        return wall;
    }

    /** One page of a list (offset and limit from the query), with links to the next and previous pages. */
    private JsonObject page(List<JsonObject> list, HttpExchange exchange, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(PAGE)));
        JsonObject reply = new JsonObject();
        reply.add("data", new JsonArray());
        list.stream().skip(offset).limit(limit).forEach(reply.getAsJsonArray("data")::add);
        JsonObject paging = new JsonObject();
        String link = host() + exchange.getRequestURI().getPath() + "?access_token="
                + URLEncoder.encode(query.get("access_token"), StandardCharsets.UTF_8) + "&limit=" + limit + "&offset=";
        if (offset + limit < list.size()) {
            paging.addProperty("next", link + (offset + limit));
        }
        if (offset > 0) {
            paging.addProperty("previous", link + Math.max(0, offset - limit));
        }
        reply.add("paging", paging);
        return reply;
    }

    /** A new object from the stand-in user, with its id and times. */
    private JsonObject newObject(String id) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.add("from", ref(me));
        object.addProperty("created_time", TIME.format(OffsetDateTime.now(ZoneOffset.UTC)));
        object.addProperty("updated_time", TIME.format(OffsetDateTime.now(ZoneOffset.UTC)));
        return object;
    }

    private JsonObject ref(String userId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", userId);
        ref.add("name", objects.get(userId).get("name"));
        return ref;
    }

    private static JsonObject withId(JsonObject object) {
        JsonObject reply = new JsonObject();
        reply.add("id", object.get("id"));
        return reply;
    }

    private static JsonObject error(String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    private static void reply(HttpExchange exchange, int status, JsonElement json) throws IOException {
        JupiterBackend.send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String host() {
        return "http://127.0.0.1:" + port();
    }
}
