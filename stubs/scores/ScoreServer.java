// Replacement for the game's score server: GR_GET, GR_INS and GR_UPD over plain HTTP, kept in memory.
// JDK only; run it alone with: java stubs/scores/ScoreServer.java [port]   (default port 8080)
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every request is a POST whose body is read as form-urlencoded UTF-8, whatever its Content-Type.
 * GR_INS and GR_UPD both store the ten totals for the username (insert or replace) and answer 1;
 * a request with a missing username or a missing or non-integer total stores nothing and answers 0.
 * GR_GET answers one JSON line with the ten totals, or an empty body for an unknown username.
 * Every answer has status 200.
 */
public final class ScoreServer {

    /** The ten totals, in the order of the JSON line. */
    private static final String[] KEYS = {
        "PJ_CPU", "PG_CPU", "PP_CPU", "MejP_CPU", "PerP_CPU",
        "MJ_CPU", "MG_CPU", "MP_CPU", "MejM_CPU", "PerM_CPU"
    };

    private final Map<String, int[]> rows = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ScoreServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on host:port; port 0 takes any free port. */
    public static ScoreServer start(String host, int port) throws IOException {
        ScoreServer s = new ScoreServer(HttpServer.create(new InetSocketAddress(host, port), 0));
        s.server.createContext("/php/GR_GET.php", x -> answer(x, s.get(form(x))));
        s.server.createContext("/php/GR_INS.php", x -> answer(x, s.put(form(x))));
        s.server.createContext("/php/GR_UPD.php", x -> answer(x, s.put(form(x))));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ScoreServer s = start("127.0.0.1", port);
        System.out.println("http://127.0.0.1:" + s.port() + "/php/");
    }

    private String get(Map<String, String> form) {
        String user = form.get("username");
        int[] row = user == null ? null : rows.get(user);
        if (row == null) return "";
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < KEYS.length; i++) {
            if (i > 0) json.append(',');
            json.append('"').append(KEYS[i]).append("\":").append(row[i]);
        }
        return json.append('}').toString();
    }

    private String put(Map<String, String> form) {
        String user = form.get("username");
        if (user == null || user.isEmpty()) return "0";
        int[] row = new int[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            String value = form.get(KEYS[i]);
            try {
                row[i] = Integer.parseInt(value == null ? "" : value.trim());
            } catch (NumberFormatException e) {
                return "0";
            }
        }
        rows.put(user, row);
        return "1";
    }

    private static Map<String, String> form(HttpExchange x) throws IOException {
        String body;
        try (InputStream in = x.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // A badly escaped pair is skipped.
            }
        }
        return form;
    }

    private static void answer(HttpExchange x, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
