package com.taltavik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's servers, which can't be had here: the asset-bundle server, the live-ops
 * event server, the scores server and the event leaderboard. A plain HTTP server on 127.0.0.1 that
 * answers the requests the game makes from a data folder (bundles/NAME.zip, live_event.json) and
 * from the scores posted to it; the game reaches it through the game.server setting.
 * Start: java -cp target/classes com.taltavik.server.StandInServer [port] [dataDir]
 */
public class StandInServer {
    public final HttpServer http;
    public final File data;
    public final Map<String, Map<String, String[]>> tables = new HashMap<>();

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8014, new File(args.length > 1 ? args[1] : "stubs/com/taltavik/server/data"));
        System.out.println("Stand-in server at " + server.address() + " serving " + server.data);
    }

    /**
     * Port 0 takes a free port.
     */
    public static StandInServer start(int port, File data) throws IOException {
        return new StandInServer(port, data);
    }

    public StandInServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/RemoteAssets/getAssetBundle.php", e -> answer(e, bundleInfo(form(e))));
        http.createContext("/RemoteAssets/bundles/", e -> answer(e, read(new File(data, "bundles/" + new File(e.getRequestURI().getPath()).getName()))));
        http.createContext("/DynamicConfiguration/LiveOpsEvents/", e -> answer(e, read(new File(data, "live_event.json"))));
        http.createContext("/scores/StuntExtreme.php", e -> answer(e, scores("scores", form(e), 30)));
        http.createContext("/Leaderboard/", e -> {
            Map<String, String> form = form(e);
            answer(e, scores("leaderboard", form, Integer.parseInt(form.get("responseEntriesCount"))));
        });
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * For one bundle its download address, checksum and size; with "initialize", the checksums of
     * the "|"-separated bundles in their order, "" for a bundle the folder lacks.
     */
    public byte[] bundleInfo(Map<String, String> form) {
        String names = form.get("bundleName");
        if (names == null) return "Bundle Name not defined".getBytes(StandardCharsets.UTF_8);
        if (form.containsKey("initialize")) {
            List<String> checksums = new ArrayList<>();
            for (String name : names.split("\\|")) {
                byte[] zip = read(new File(data, "bundles/" + name));
                checksums.add(zip == null ? "" : md5(zip));
            }
            return String.join(",", checksums).getBytes(StandardCharsets.UTF_8);
        }
        byte[] zip = read(new File(data, "bundles/" + names));
        if (zip == null) return null;
        return ("{\"url\":\"" + address() + "/RemoteAssets/bundles/" + names + "\",\"checksum\":\"" + md5(zip) + "\",\"filesize\":" + zip.length + "}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Keeps the poster's best score under its UUID, then answers the table's first count entries
     * as "name|score|", highest first (empty places "|0|"), and the poster's rank as "rank|".
     */
    public synchronized byte[] scores(String table, Map<String, String> form, int count) {
        Map<String, String[]> entries = tables.computeIfAbsent(table, t -> new HashMap<>());
        String uuid = form.get("UUID");
        String[] old = entries.get(uuid);
        int score = Integer.parseInt(form.get("score"));
        entries.put(uuid, new String[]{form.get("fname"), String.valueOf(old == null ? score : Math.max(score, Integer.parseInt(old[1])))});
        List<String> ranked = new ArrayList<>(entries.keySet());
        ranked.sort((a, b) -> Integer.parseInt(entries.get(b)[1]) - Integer.parseInt(entries.get(a)[1]));
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String[] entry = i < ranked.size() ? entries.get(ranked.get(i)) : new String[]{"", "0"};
            answer.append(entry[0]).append('|').append(entry[1]).append('|');
        }
        answer.append(ranked.indexOf(uuid) + 1).append('|');
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The fields of the query and of a form body.
     */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int split = pair.indexOf('=');
            if (split > 0)
                fields.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static byte[] read(File file) {
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
