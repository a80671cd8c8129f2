package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the news backend (menu configuration, teasers, banners, rate reminder, feedback, tip inboxes and
 * upload, topics, photos) and the privacy SDK's tag container page (dr/drnyheder-android/mobile.html), which can't
 * be had here: an HTTP server on localhost:8077. A GET answers with the
 * document held at that path under stubs/backend/documents (relative to the project directory), typed by its
 * extension, or 404; the tip service's document (tip/service.json) carries a new ticket each time. A POST (to any
 * path) is stored so it can be read back with received(path). An upload (tip/upload) or a contribution
 * (tip/contribution) is answered {"success", "message"}: accepted under a ticket this server handed out (a
 * contribution also to one of the inboxes of tip/inboxes.json), refused otherwise. Another POST is answered with the
 * document held at that path, or 204 when there is none. The image scaler's path, imagescaler, answers with the
 * photo named by its file parameter, scaled down to the width w (or height h) asked for, its aspect kept, as PNG.
 */
public final class BackendServer {

    public static final int PORT = 8077;
    static final File DOCUMENTS = new File("stubs/backend/documents");
    private static final String TIP_SERVICE = "tip/service.json";
    private static final String TIP_UPLOAD = "tip/upload";
    private static final String TIP_CONTRIBUTION = "tip/contribution";
    /** The ticket part of a multipart upload: its headers, a blank line, then the value. */
    private static final Pattern UPLOAD_TICKET = Pattern.compile("name=\"ticket\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n");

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
    private static final Set<String> tickets = new HashSet<>();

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

    /** Stops the server and forgets what it was sent and the tickets it handed out. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (received) {
            received.clear();
        }
        synchronized (tickets) {
            tickets.clear();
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
            byte[] body = null;
            if ("POST".equals(method)) {
                body = exchange.getRequestBody().readAllBytes();
                synchronized (received) {
                    received.add(new Request(method, path,
                            exchange.getRequestHeaders().getFirst("Content-Type"), body));
                }
            } else if (!"GET".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String type = contentType(path);
            byte[] bytes = null;
            if ("imagescaler".equals(path)) {
                bytes = scaled(exchange.getRequestURI().getQuery());
                type = contentType(".png");
            } else if (body != null && (TIP_UPLOAD.equals(path) || TIP_CONTRIBUTION.equals(path))) {
                bytes = tipAnswer(path, body);
                type = contentType(".json");
            } else {
                File document = new File(DOCUMENTS, path);
                if (!path.isEmpty() && document.isFile()) {
                    bytes = Files.readAllBytes(document.toPath());
                    if (TIP_SERVICE.equals(path)) {
                        bytes = withNewTicket(bytes);
                    }
                }
            }
            if (bytes == null) {
                exchange.sendResponseHeaders("POST".equals(method) ? 204 : 404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** The tip service's document with a ticket made for this answer, kept as handed out. */
    private static byte[] withNewTicket(byte[] document) {
        JsonObject service = JsonParser.parseString(new String(document, StandardCharsets.UTF_8)).getAsJsonObject();
        String ticket = UUID.randomUUID().toString();
        synchronized (tickets) {
            tickets.add(ticket);
        }
        service.addProperty("ticket", ticket);
        return service.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The answer to an upload (a multipart form) or a contribution (a urlencoded form): accepted when its ticket was
     * handed out here and a contribution's inbox is one of tip/inboxes.json, refused with the reason otherwise.
     */
    private static byte[] tipAnswer(String path, byte[] body) throws IOException {
        String ticket = null;
        String inbox = null;
        if (TIP_UPLOAD.equals(path)) {
            Matcher part = UPLOAD_TICKET.matcher(new String(body, StandardCharsets.ISO_8859_1));
            ticket = part.find() ? part.group(1) : null;
        } else {
            for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                String value = URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8);
                if ("ticket".equals(pair[0])) {
                    ticket = value;
                } else if ("inbox".equals(pair[0])) {
                    inbox = value;
                }
            }
        }
        String refusal = null;
        synchronized (tickets) {
            if (!tickets.contains(ticket)) {
                refusal = "Ukendt billet.";
            }
        }
        if (refusal == null && TIP_CONTRIBUTION.equals(path) && !inboxIds().contains(inbox)) {
            refusal = "Ukendt modtager.";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", refusal == null);
        answer.addProperty("message", refusal != null ? refusal : TIP_UPLOAD.equals(path) ? "Fil modtaget." : "Tip modtaget.");
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Set<String> inboxIds() throws IOException {
        Set<String> ids = new HashSet<>();
        String inboxes = new String(Files.readAllBytes(new File(DOCUMENTS, "tip/inboxes.json").toPath()), StandardCharsets.UTF_8);
        for (JsonElement inbox : JsonParser.parseString(inboxes).getAsJsonObject().getAsJsonArray("Tips")) {
            ids.add(inbox.getAsJsonObject().get("Id").getAsString());
        }
        return ids;
    }

    /** The photo its file parameter names, scaled down to fit the w and h parameters given, as PNG; null without it. */
    private static byte[] scaled(String query) throws IOException {
        String file = "";
        int width = 0;
        int height = 0;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            if ("file".equals(pair[0])) {
                file = value;
            } else if ("w".equals(pair[0])) {
                width = Integer.parseInt(value);
            } else if ("h".equals(pair[0])) {
                height = Integer.parseInt(value);
            }
        }
        File document = new File(DOCUMENTS, file);
        BufferedImage photo = file.startsWith("/") && document.isFile() ? ImageIO.read(document) : null;
        if (photo == null) {
            return null;
        }
        double scale = Math.min(1, Math.min(width > 0 ? (double) width / photo.getWidth() : 1,
                height > 0 ? (double) height / photo.getHeight() : 1));
        int scaledWidth = Math.max(1, (int) Math.round(photo.getWidth() * scale));
        int scaledHeight = Math.max(1, (int) Math.round(photo.getHeight() * scale));
        BufferedImage result = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = result.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(photo, 0, 0, scaledWidth, scaledHeight, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(result, "png", out);
        return out.toByteArray();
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
