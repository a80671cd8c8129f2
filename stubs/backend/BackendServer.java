package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the news backend (menu configuration, teasers, banners, rate reminder, feedback, tip inboxes and
 * upload, topics, photos), which can't be had here: an HTTP server on localhost:8077. A GET answers with the
 * document held at that path under stubs/backend/documents (relative to the project directory), typed by its
 * extension, or 404. A POST (to any path) is stored so it can be read back with received(path), and is answered
 * with the document held at that path, or 204 when there is none. The image scaler's path, imagescaler, answers with
 * the photo named by its file parameter.
 */
public final class BackendServer {

    public static final int PORT = 8077;
    static final File DOCUMENTS = new File("stubs/backend/documents");

    /** A request the server was sent, as it came. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String contentType;
        public final byte[] body;

        Request(String method, String path, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static HttpServer server;
    private static final List<Request> received = new ArrayList<>();

    private BackendServer() {
    }

    /** Starts the server unless it is already running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    /** Stops the server and forgets what it was sent. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (received) {
            received.clear();
        }
    }

    /** What was POSTed to this path (with or without its leading slash), oldest first. */
    public static List<Request> received(String path) {
        String wanted = path.startsWith("/") ? path.substring(1) : path;
        List<Request> result = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(wanted)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            if ("POST".equals(method)) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                synchronized (received) {
                    received.add(new Request(method, path,
                            exchange.getRequestHeaders().getFirst("Content-Type"), body));
                }
            } else if (!"GET".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if ("imagescaler".equals(path)) {
                path = scaledFile(exchange.getRequestURI().getQuery());
            }
            File document = new File(DOCUMENTS, path);
            if (path.isEmpty() || !document.isFile()) {
                exchange.sendResponseHeaders("POST".equals(method) ? 204 : 404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(document.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** The image scaler's answer is the photo its file parameter names, as held here (not scaled). */
    private static String scaledFile(String query) {
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("file=/")) {
                return parameter.substring("file=/".length());
            }
        }
        return "";
    }

    private static String contentType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        switch (extension) {
            case "json":
                return "application/json; charset=utf-8";
            case "html":
                return "text/html; charset=utf-8";
            case "js":
                return "text/javascript; charset=utf-8";
            case "png":
                return "image/png";
            default:
                return "application/octet-stream";
        }
    }
}
