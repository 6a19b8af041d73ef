/*
 * Stand-in for the control panel, the server that commands the daemon nodes (it is not rebuilt).
 * A plain JDK HTTP server on 127.0.0.1 that answers the daemon's panel endpoints from a JSON data
 * file, compares tokens with the one in that file and prints every PUT/POST it receives.
 * Run by hand: java -cp <classes:gson> panel.PanelStandIn <data.json> [port]
 */
package panel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PanelStandIn {

    private static final String PREFIX = "infrastructure/node/daemon/";

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> received = new ArrayList<>();

    private PanelStandIn(JsonObject data, int port) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public static PanelStandIn start(JsonObject data) throws IOException {
        return new PanelStandIn(data, 0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: PanelStandIn <data.json> [port]");
            System.exit(2);
        }
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(args[0]))).getAsJsonObject();
        PanelStandIn panel = new PanelStandIn(data, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Panel stand-in listening on 127.0.0.1:" + panel.getPort());
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public String getToken() {
        return this.data.get("token").getAsString();
    }

    public JsonObject getData() {
        return this.data;
    }

    public List<String> getReceived() {
        synchronized (this.received) {
            return new ArrayList<>(this.received);
        }
    }

    /**
     * Waits until a received line starts with the prefix; null when none came within the timeout.
     */
    public String awaitReceived(String prefix, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (this.received) {
            while (true) {
                for (String line : this.received) {
                    if (line.startsWith(prefix)) return line;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) return null;
                this.received.wait(left);
            }
        }
    }

    public void stop() {
        this.server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // Path is /v{version}/{endpoint}
            String endpoint = exchange.getRequestURI().getPath().replaceFirst("^/v[^/]*/", "");
            Map<String, String> parameters = parse(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("json") && !body.isBlank()) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    parameters.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            } else {
                parameters.putAll(parse(body));
            }

            if (method.equals("PUT") || method.equals("POST")) {
                StringBuilder line = new StringBuilder(method + " " + endpoint + " ");
                parameters.forEach((name, value) -> line.append(line.charAt(line.length() - 1) == ' ' ? "" : "&").append(name).append('=').append(value));
                System.out.println(line.toString().trim());
                synchronized (this.received) {
                    this.received.add(line.toString().trim());
                    this.received.notifyAll();
                }
            }

            if (endpoint.equals(PREFIX + "authentication/token/isvalid")) {
                respond(exchange, 200, response(new JsonPrimitive(getToken().equals(parameters.get("token")))));
                return;
            }
            if (!getToken().equals(exchange.getRequestHeaders().getFirst("x-daemon-token"))) {
                respond(exchange, 403, error("Forbidden", "forbidden"));
                return;
            }

            JsonElement answer = answer(method + " " + endpoint, parameters);
            if (answer == null) {
                respond(exchange, 404, error("Not found", "notFound"));
            } else {
                respond(exchange, 200, response(answer));
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, error(String.valueOf(e.getMessage()), "badRequest"));
        }
    }

    private JsonElement answer(String request, Map<String, String> parameters) {
        switch (request) {
            case "GET " + PREFIX + "license":
                return this.data.get("license");
            case "PUT " + PREFIX + "status/isonline":
            case "POST " + PREFIX + "childprocess/crash/report":
                return new JsonPrimitive(true);
            case "GET " + PREFIX + "filesystem/remote/host/all":
                return this.data.get("remoteHosts");
            case "GET " + PREFIX + "filesystem/hotlink/all":
                return this.data.get("hotlinks");
            case "GET version/all":
                return this.data.get("versions");
            case "GET " + PREFIX + "filesystem/remote/user/authenticate":
                JsonObject result = new JsonObject();
                result.addProperty("isValid", false);
                result.add("directory", JsonNull.INSTANCE);
                JsonArray users = this.data.has("remoteUsers") ? this.data.getAsJsonArray("remoteUsers") : new JsonArray();
                for (JsonElement user : users) {
                    JsonObject u = user.getAsJsonObject();
                    if (u.get("name").getAsString().equals(parameters.get("name")) && u.get("password").getAsString().equals(parameters.get("password"))) {
                        result.addProperty("isValid", true);
                        result.add("directory", u.get("directory"));
                    }
                }
                return result;
            default:
                return null;
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return parameters;
        for (String pair : encoded.split("&")) {
            int at = pair.indexOf('=');
            String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
            parameters.put(name, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static JsonObject response(JsonElement value) {
        JsonObject object = new JsonObject();
        object.add("response", value);
        return object;
    }

    private static JsonObject error(String status, String code) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", status);
        inner.addProperty("code", code);
        JsonObject object = new JsonObject();
        object.add("error", inner);
        return object;
    }

    private static void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
