/*
 * Stand-in for the app's data server, on a free local port: it serves the files of a folder
 * (stubs/data by default) by path, the query ignored, 404 for a missing file, and answers
 * drawfiles/sendDetails.php: func=submit records a lucky-draw entry and replies a page naming the
 * entrant and the number; func=log records the device id and impression count and replies OK.
 */
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataServer implements AutoCloseable {
    /** The query parameters of each func=submit request, in arrival order. */
    public final List<Map<String, String>> entries = Collections.synchronizedList(new ArrayList<>());
    /** The query parameters of each func=log request, in arrival order. */
    public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());
    private final Path root;
    private final HttpServer server;

    public DataServer(Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public DataServer() throws IOException {
        this(Paths.get("stubs", "data"));
    }

    /** The base URL that the app's Constants.baseUrl takes, ending in a slash. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/drawfiles/sendDetails.php")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("submit".equals(query.get("func"))) {
                entries.add(query);
                reply(exchange, 200, "<html><body>Thank you " + query.get("name") + ". Your entry for "
                        + query.get("number") + " is recorded.</body></html>");
            } else if ("log".equals(query.get("func"))) {
                logs.add(query);
                reply(exchange, 200, "OK");
            } else {
                reply(exchange, 400, "unknown func");
            }
            return;
        }
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            reply(exchange, 404, "not found");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
