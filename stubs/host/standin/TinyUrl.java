/*
 * Stand-in for TinyUrl, http://tinyurl.com/api-create.php?url=... (TinyUrlApiController), on this machine. A
 * small working replacement on loopback: it makes a short URL for each http(s) URL it is given (the same one
 * for the same URL) and answers it as plain text, or answers "Error" (status 200, as the caller's check of the
 * text implies) for anything else; it redirects the short URL to the long one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Answers the shortening API on loopback with short URLs on this same server, numbered in base 36
 * from 1 in the order new long URLs arrive, unlike TinyUrl, whose short links are on its own host.
 */
public class TinyUrl {

    private static TinyUrl running;

    private final HttpServer server;
    private final List<String> longUrls = new CopyOnWriteArrayList<>();

    public static synchronized TinyUrl start(int port) {
        if (running == null) {
            try {
                running = new TinyUrl(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private TinyUrl(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return host() + "/api-create.php";
    }

    private synchronized String shorten(String longUrl) {
        if (!longUrls.contains(longUrl)) {
            longUrls.add(longUrl);
        }
        return host() + "/" + Integer.toString(longUrls.indexOf(longUrl) + 1, 36);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api-create.php")) {
                Map<String, String> query = JupiterBackend.parseQuery(exchange.getRequestURI().getRawQuery());
                String longUrl = query.getOrDefault("url", "");
                boolean valid;
                try {
                    URI uri = new URI(longUrl);
                    valid = uri.getHost() != null && List.of("http", "https").contains(String.valueOf(uri.getScheme()));
                } catch (Exception e) {
                    valid = false;
                }
                String reply = valid ? shorten(longUrl) : "Error";
                JupiterBackend.send(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            int index;
            try {
                index = Integer.parseInt(path.substring(1), 36) - 1;
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || index >= longUrls.size()) {
                JupiterBackend.send(exchange, 404, "text/plain", "Error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            exchange.getResponseHeaders().set("Location", longUrls.get(index));
            exchange.sendResponseHeaders(301, -1);
        } finally {
            exchange.close();
        }
    }
}
