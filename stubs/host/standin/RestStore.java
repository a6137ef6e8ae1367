/*
 * Stand-in for a JSON REST server of the kind the library's HTTP/JSON client (mobi.zennotix.http) is written
 * for; the library names no host of its own for it. A small real server on loopback that keeps JSON
 * documents by path: PUT stores the form fields it is sent as the document, GET answers it, DELETE removes it
 * and answers what it removed; a missing document is a 404 with a JSON error body. Replies are
 * gzip-compressed when the request accepts gzip.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class RestStore {

    private static RestStore running;

    private final HttpServer server;
    private final Map<String, JsonObject> documents = new ConcurrentHashMap<>();

    public static synchronized RestStore start(int port) {
        if (running == null) {
            try {
                running = new RestStore(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private RestStore(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject document;
            switch (exchange.getRequestMethod()) {
                case "PUT" -> {
                    document = new JsonObject();
                    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JupiterBackend.parseQuery(form.isEmpty() ? null : form).forEach(document::addProperty);
                    documents.put(path, document);
                }
                case "GET" -> document = documents.get(path);
                case "DELETE" -> document = documents.remove(path);
                default -> document = null;
            }
            int status = document == null ? 404 : 200;
            if (document == null) {
                document = new JsonObject();
                document.addProperty("error", "no document at " + exchange.getRequestMethod() + " " + path);
            }
            byte[] body = document.toString().getBytes(StandardCharsets.UTF_8);
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
                ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
                    out.write(body);
                }
                body = gzipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            JupiterBackend.send(exchange, status, "application/json; charset=utf-8", body);
        } finally {
            exchange.close();
        }
    }
}
