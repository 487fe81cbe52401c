/*
 * Stand-in for the support server of com.teldevo.support (the helpdesk back end): an in-memory HTTP
 * server on 127.0.0.1 that keeps FAQ items and their version, device logins, tickets with their chat
 * messages, uploaded images and events, and answers from what it keeps.
 */
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SupportServer {

    /** The port of the shipped support settings (assets/dk__support.properties). */
    public static final int PORT = 18081;

    private final HttpServer server;
    private final JsonArray faqs = new JsonArray();
    private int faqVersion;
    /** token -> device id */
    private final Map<String, String> tokens = new HashMap<>();
    /** device id -> last login request */
    public final Map<String, JsonObject> logins = new HashMap<>();
    public final Set<String> online = new HashSet<>();
    /** ticket id -> ticket, with its device and messages */
    public final Map<String, JsonObject> tickets = new HashMap<>();
    public final List<JsonObject> events = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();

    private SupportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static SupportServer running;

    /** Starts a server with nothing kept, in place of one started earlier. */
    public static synchronized SupportServer start(int port) throws IOException {
        if (running != null) {
            running.stop();
        }
        running = new SupportServer(port);
        return running;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addFaq(String title, String content) {
        JsonObject faq = new JsonObject();
        faq.addProperty("id", faqs.size() + 1);
        faq.addProperty("title", title);
        faq.addProperty("content", content);
        faqs.add(faq);
        faqVersion++;
    }

    /** An agent's answer in the ticket's chat. */
    public synchronized void reply(String ticketId, String text) {
        addMessage(tickets.get(ticketId), "agent", "text", text);
    }

    /** Stores an image as if uploaded and returns its address. */
    public synchronized String putImage(byte[] bytes) {
        images.add(bytes);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + images.size();
    }

    private void addMessage(JsonObject ticket, String from, String kind, String value) {
        JsonArray messages = ticket.getAsJsonArray("messages");
        JsonObject message = new JsonObject();
        message.addProperty("id", messages.size() + 1);
        message.addProperty("from", from);
        message.addProperty(kind, value);
        messages.add(message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), query, body);
            }
        } catch (Refusal r) {
            status = r.status;
            answer = r.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] answer(String path, Map<String, String> query, byte[] body) {
        JsonObject result = new JsonObject();
        if (path.equals("/login")) {
            JsonObject request = json(body);
            String deviceId = request.get("device_id").getAsString();
            String token = UUID.randomUUID().toString();
            tokens.put(token, deviceId);
            logins.put(deviceId, request);
            online.add(deviceId);
            result.addProperty("token", token);
            result.addProperty("faq_version", faqVersion);
        } else if (path.equals("/faqs")) {
            result.addProperty("version", faqVersion);
            result.add("faqs", faqs.deepCopy());
        } else if (path.equals("/faq.css")) {
            return "body { font-family: sans-serif; }".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/images")) {
            device(query.get("token"));
            result.addProperty("url", putImage(body));
        } else if (path.startsWith("/images/")) {
            int index = Integer.parseInt(path.substring(8)) - 1;
            if (index < 0 || index >= images.size()) {
                throw new Refusal(404, "no such image");
            }
            return images.get(index);
        } else if (path.equals("/tickets")) {
            JsonObject request = json(body);
            String deviceId = device(request.has("token") ? request.get("token").getAsString() : null);
            String name = request.has("name") ? request.get("name").getAsString() : "";
            String problem = request.has("problem") ? request.get("problem").getAsString() : "";
            if (name.isEmpty() || problem.isEmpty()) {
                throw new Refusal(400, "name and problem are required");
            }
            String ticketId = "T" + (tickets.size() + 1);
            JsonObject ticket = request.deepCopy();
            ticket.remove("token");
            ticket.addProperty("device_id", deviceId);
            ticket.add("messages", new JsonArray());
            tickets.put(ticketId, ticket);
            addMessage(ticket, name, "text", problem);
            if (request.has("images")) {
                for (int i = 0; i < request.getAsJsonArray("images").size(); i++) {
                    addMessage(ticket, name, "image", request.getAsJsonArray("images").get(i).getAsString());
                }
            }
            result.addProperty("ticket_id", ticketId);
        } else if (path.equals("/messages")) {
            String deviceId = device(query.get("token"));
            JsonObject ticket = tickets.get(query.get("ticket_id"));
            if (ticket == null || !ticket.get("device_id").getAsString().equals(deviceId)) {
                throw new Refusal(404, "no such ticket");
            }
            JsonArray messages = ticket.getAsJsonArray("messages");
            JsonArray newer = new JsonArray();
            for (int i = Integer.parseInt(query.getOrDefault("after", "0")); i < messages.size(); i++) {
                newer.add(messages.get(i));
            }
            result.add("messages", newer);
        } else if (path.equals("/disconnect")) {
            online.remove(device(json(body).get("token").getAsString()));
        } else if (path.equals("/events")) {
            events.add(json(body));
        } else {
            throw new Refusal(404, "no such path " + path);
        }
        return new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
    }

    private String device(String token) {
        String deviceId = token == null ? null : tokens.get(token);
        if (deviceId == null) {
            throw new Refusal(401, "unknown device token");
        }
        return deviceId;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
