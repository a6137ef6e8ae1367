/*
 * Stand-in for the app's own back end at http://partners.example/myanimal/call/ (JupiterApiController),
 * replaced on this machine for the runs and tests. A small real server on loopback: it answers the six
 * calls from its data file (stubs/data/jupiter-backend.json, images in stubs/data/images), keeps what
 * is posted in memory, and serves every image it names plus the uploaded pictures.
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
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a small HTTP API on the loopback address from a JSON data file. GET calls under the call
 * path return parts of that data, with each Image and AnimalMask name rewritten to a URL on this
 * server. POST calls read a URL-encoded jsonpost query parameter and record submissions, uploads
 * and registrations in thread-safe lists. Uploaded pictures are kept in a map and served back
 * under the uploads path. One static instance is shared: start reuses it when asked for port 0 or
 * the port it already has, otherwise it builds a new one, and stop clears it. Every handled
 * exchange is closed, and a jsonpost that does not parse, or a missing picture, gives a 400 JSON
 * error.
 */
public class JupiterBackend {

    /** One submitted quiz: the UUID handed back and the posted answers ({"QuestionID","AnswerID"}). */
    public record Submission(String uuid, String version, JsonArray answers) {}

    /** One uploaded picture: the posted names and UUID, the URL it is served at, and its bytes. */
    public record Upload(String names, String uuid, String url, byte[] bytes) {}

    private static final String CALL_BASE = "/myanimal/call/";
    private static final String IMAGE_BASE = "/myanimal/images/";
    private static final String UPLOAD_BASE = "/myanimal/uploads/";

    private static JupiterBackend running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Path imageDir;
    private final List<Submission> submissions = new CopyOnWriteArrayList<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> storedPictures = new ConcurrentHashMap<>();

    /** Starts the back end on loopback (port 0 = ephemeral), or returns the one already running there. */
    public static synchronized JupiterBackend start(int port) {
        if (running != null && (port == 0 || port == running.port())) {
            return running;
        }
        try {
            running = new JupiterBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the back end stand-in on port " + port, e);
        }
        return running;
    }

    private JupiterBackend(int port) throws IOException {
        Path dataDir = Paths.get(System.getProperty("jupiter.backend.data", "stubs/data"));
        data = JsonParser.parseString(Files.readString(dataDir.resolve("jupiter-backend.json"))).getAsJsonObject();
        imageDir = dataDir.resolve("images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return host() + CALL_BASE;
    }

    public void stop() {
        synchronized (JupiterBackend.class) {
            if (running == this) {
                running = null;
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** The submitted quizzes so far, oldest first. */
    public List<Submission> submissions() {
        return List.copyOf(submissions);
    }

    /** The uploaded pictures so far, oldest first. */
    public List<Upload> uploads() {
        return List.copyOf(uploads);
    }

    /** The parsed jsonpost of each registration so far, oldest first. */
    public List<JsonObject> registrations() {
        return List.copyOf(registrations);
    }

    public static void main(String[] args) {
        JupiterBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith(IMAGE_BASE) && method.equals("GET")) {
                serveImage(exchange, path.substring(IMAGE_BASE.length()));
            } else if (path.startsWith(UPLOAD_BASE) && method.equals("GET")
                    && storedPictures.containsKey(path.substring(UPLOAD_BASE.length()))) {
                send(exchange, 200, "image/jpeg", storedPictures.get(path.substring(UPLOAD_BASE.length())));
            } else if (path.equals(CALL_BASE + "getstartscreen") && method.equals("GET")) {
                sendJson(exchange, 200, withKey("StartScreen", withImageUrls(data.get("StartScreen"))));
            } else if (path.equals(CALL_BASE + "getanimals") && method.equals("GET")) {
                sendJson(exchange, 200, withKey("animals", withImageUrls(data.get("animals"))));
            } else if (path.equals(CALL_BASE + "getquestions") && method.equals("GET")) {
                JsonObject reply = withKey("questions", withImageUrls(data.get("questions")));
                reply.add("lastversion", data.get("lastversion"));
                sendJson(exchange, 200, reply);
            } else if (path.equals(CALL_BASE + "submitanswers") && method.equals("POST")) {
                submitAnswers(exchange, query);
            } else if (path.equals(CALL_BASE + "submitphoto") && method.equals("POST")) {
                submitPhoto(exchange, query);
            } else if (path.equals(CALL_BASE + "registeruser") && method.equals("POST")) {
                registerUser(exchange, query);
            } else {
                sendJson(exchange, 404, error("not found: " + method + " " + path));
            }
        } catch (IllegalArgumentException e) {
            sendJson(exchange, 400, error("bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void submitAnswers(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject post = jsonPost(query);
        if (post == null || !post.has("useranswers") || !post.get("useranswers").isJsonArray()) {
            sendJson(exchange, 400, error("jsonpost must be {\"useranswers\":[...]}"));
            return;
        }
        String uuid = UUID.randomUUID().toString();
        submissions.add(new Submission(uuid, query.get("version"), post.getAsJsonArray("useranswers")));
        sendJson(exchange, 200, withKey("UUID", new JsonPrimitive(uuid)));
    }

    private void submitPhoto(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject post = jsonPost(query);
        byte[] picture = multipartPart(exchange, "animalimage");
        if (post == null || picture == null || picture.length == 0) {
            sendJson(exchange, 400, error("needs jsonpost {\"Names\",\"UUID\"} and a multipart part animalimage"));
            return;
        }
        String fileName = UUID.randomUUID() + ".jpg";
        String url = host() + UPLOAD_BASE + fileName;
        storedPictures.put(fileName, picture);
        uploads.add(new Upload(text(post, "Names"), text(post, "UUID"), url, picture));
        sendJson(exchange, 200, withKey("newfilename", new JsonPrimitive(URLEncoder.encode(url, StandardCharsets.UTF_8))));
    }

    private void registerUser(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject post = jsonPost(query);
        if (post == null) {
            sendJson(exchange, 400, error("jsonpost must be a JSON object"));
            return;
        }
        registrations.add(post);
        sendJson(exchange, 200, withKey("Registered", new JsonPrimitive(true)));
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        Path file = imageDir.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.startsWith(imageDir.normalize()) || !Files.isRegularFile(file)) {
            sendJson(exchange, 404, error("no image " + name));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private String host() {
        return "http://127.0.0.1:" + port();
    }

    /** A deep copy of the data with every "Image" and "AnimalMask" file name turned into an absolute URL. */
    private JsonElement withImageUrls(JsonElement element) {
        JsonElement copy = element.deepCopy();
        rewriteImages(copy);
        return copy;
    }

    private void rewriteImages(JsonElement element) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::rewriteImages);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if ((entry.getKey().equals("Image") || entry.getKey().equals("AnimalMask")) && entry.getValue().isJsonPrimitive()) {
                    entry.setValue(new JsonPrimitive(host() + IMAGE_BASE + entry.getValue().getAsString()));
                } else {
                    rewriteImages(entry.getValue());
                }
            }
        }
    }

    private static JsonObject jsonPost(Map<String, String> query) {
        try {
            JsonElement post = JsonParser.parseString(query.getOrDefault("jsonpost", ""));
            return post.isJsonObject() ? post.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                result.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    /** Reads a multipart/form-data body and returns the content of the named part, or null. */
    static byte[] multipartPart(HttpExchange exchange, String partName) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("(?i)^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return null;
        }
        // ISO-8859-1 maps every byte to one char, so the body can be searched as text and cut back to bytes.
        String body = "\r\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary.group(1);
        String name = Pattern.quote(partName);
        Pattern disposition = Pattern.compile("(?im)^content-disposition:.*;\\s*name=(\"" + name + "\"|" + name + "(?![^;\\s]))");
        int start = body.indexOf(delimiter);
        while (start >= 0 && !body.startsWith("--", start + delimiter.length())) {
            int headersEnd = body.indexOf("\r\n\r\n", start + delimiter.length());
            int next = body.indexOf(delimiter, start + delimiter.length());
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return null;
            }
            if (disposition.matcher(body.substring(start + delimiter.length(), headersEnd)).find()) {
                return body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next;
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject withKey(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject error(String message) {
        return withKey("error", new JsonPrimitive(message));
    }

    static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
