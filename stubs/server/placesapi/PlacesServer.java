package placesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the places API server, which cannot be had here: the endpoints of the app's
 * PlacesAPI, the statistics page and the images, on localhost, JDK only. Sets and places come from
 * data.tsv beside this file, images from img/; users, answers and feedback are kept in memory.
 *
 * Start it from the project's root: java stubs/server/placesapi/PlacesServer.java [port]
 */
public class PlacesServer {
    public static final int PORT = 8089;

    private static final int SKIPPED = 0, VISITED = 1, BUCKET_LIST = 2, UNVISITED = 3, TOTAL = 4;

    private final Path dir;
    private final HttpServer server;
    private final List<Map<String, Object>> sets = new ArrayList<>();
    private final List<Map<String, Object>> places = new ArrayList<>();
    /** user id -> place id -> tag */
    public final Map<String, Map<String, Integer>> answers = new ConcurrentHashMap<>();
    /** Google id -> user id */
    public final Map<String, String> googleUsers = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    public PlacesServer(Path dir, int port) throws IOException {
        this.dir = dir;
        Map<String, String[]> columns = new HashMap<>();
        for (String line : Files.readAllLines(dir.resolve("data.tsv"), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.startsWith("#")) {
                columns.put(cells[0].substring(1), cells);
            } else if (!line.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i < cells.length; i++) {
                    row.put(columns.get(cells[0])[i], cells[i]);
                }
                (cells[0].equals("set") ? sets : places).add(row);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new PlacesServer(Paths.get("stubs/server/placesapi"), port).start();
        System.out.println("Places API stand-in on http://localhost:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            if (path.startsWith("/img/") && parts.length == 4) {
                Path file = dir.resolve("img").resolve(parts[3]).normalize();
                if (!file.startsWith(dir.resolve("img")) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                }
            } else if (path.startsWith("/en/stats/")) {
                send(exchange, 200, "text/html; charset=utf-8", statsPage(parts[3]));
            } else if (path.equals("/en/users/create.json")) {
                send(exchange, 200, "application/json", json(Collections.singletonMap("user_id", UUID.randomUUID().toString())));
            } else {
                String userId = path.startsWith("/en/users/get_") ? parts[4].replaceAll("\\.json$", "") : query.get("user_id");
                if (!auth(userId).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, "text/plain", "unauthorized");
                    return;
                }
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "application/json", api(path, parts, userId, query, form));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private String api(String path, String[] parts, String userId, Map<String, String> query, Map<String, String> form) {
        if (path.equals("/en/users/assign.json")) {
            // A Google id that already belongs to another user restores that user
            String owner = googleUsers.putIfAbsent(form.get("google_id"), userId);
            return json(Collections.singletonMap("user_id", owner == null ? userId : owner));
        } else if (path.startsWith("/en/users/get_stats/")) {
            List<Object> result = new ArrayList<>();
            for (Map<String, Object> set : sets) {
                Map<String, Object> row = new LinkedHashMap<>(set);
                row.put("id", sets.indexOf(set) + 1);
                int[] counts = counts(userId, set);
                row.put("visited", counts[VISITED]);
                row.put("bucket_list", counts[BUCKET_LIST]);
                row.put("unvisited", counts[UNVISITED]);
                row.put("total", counts[TOTAL]);
                result.add(row);
            }
            return json(result);
        } else if (path.startsWith("/en/users/get_visited_places/")) {
            List<Object> result = new ArrayList<>();
            for (Map<String, Object> place : places) {
                if (answers.getOrDefault(userId, Collections.emptyMap()).containsKey((String) place.get("place_id"))) {
                    result.add(withTag(userId, place));
                }
            }
            return json(result);
        } else if (path.equals("/en/places/get_next_places.json")) {
            List<Object> result = new ArrayList<>();
            for (Map<String, Object> place : places) {
                boolean answered = tag(userId, place) != SKIPPED;
                if (place.get("set_id").equals(query.get("set_id")) && !(answered && Boolean.parseBoolean(query.get("only_unvisited")))) {
                    result.add(withTag(userId, place));
                }
            }
            if ("random".equals(query.get("order"))) {
                // The same order for a user and set on every call, so that offsets page through it
                Collections.shuffle(result, new Random((userId + query.get("set_id")).hashCode()));
            }
            int offset = Math.min(Integer.parseInt(query.get("offset")), result.size());
            int end = Math.min(offset + Integer.parseInt(query.get("amount")), result.size());
            return json(result.subList(offset, end));
        } else if (path.startsWith("/en/places/tag_place/")) {
            answers.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(parts[4], Integer.parseInt(query.get("tag")));
            return "true";
        } else if (path.equals("/en/feedback/post.json")) {
            form.put("user_id", userId);
            feedback.add(form);
            return json("saved");
        }
        throw new IllegalArgumentException("no endpoint " + path);
    }

    /** The set's places counted by the user's answer (index: tag), and in all (index: TOTAL). */
    private int[] counts(String userId, Map<String, Object> set) {
        int[] counts = new int[5];
        for (Map<String, Object> place : places) {
            if (place.get("set_id").equals(set.get("set_id"))) {
                counts[tag(userId, place)]++;
                counts[TOTAL]++;
            }
        }
        return counts;
    }

    private int tag(String userId, Map<String, Object> place) {
        return answers.getOrDefault(userId, Collections.emptyMap()).getOrDefault((String) place.get("place_id"), SKIPPED);
    }

    private Map<String, Object> withTag(String userId, Map<String, Object> place) {
        Map<String, Object> row = new LinkedHashMap<>(place);
        row.put("id", places.indexOf(place) + 1);
        row.put("tag", tag(userId, place));
        return row;
    }

    private String statsPage(String userId) {
        StringBuilder html = new StringBuilder("<html><body><h1>Statistics</h1><table><tr><th>Set</th><th>Visited</th><th>Bucket list</th><th>Unvisited</th><th>Places</th></tr>");
        for (Map<String, Object> set : sets) {
            int[] counts = counts(userId, set);
            html.append("<tr><td>").append(escapeHtml((String) set.get("set_name_en"))).append("</td><td>").append(counts[VISITED])
                    .append("</td><td>").append(counts[BUCKET_LIST]).append("</td><td>").append(counts[UNVISITED]).append("</td><td>").append(counts[TOTAL]).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** The Basic auth that the app sends: the user id, and the MD5 of "pw__" + id in upper-case hex without leading zeros. */
    static String auth(String userId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String password = new BigInteger(1, digest.digest(("pw__" + userId).getBytes(StandardCharsets.UTF_8))).toString(16).toUpperCase();
            return "Basic " + Base64.getEncoder().encodeToString((userId + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        } else if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
