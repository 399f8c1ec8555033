/*
 * Stand-in for the app's feed server, the talktv.vn embed pages and the image hosts named in the
 * data, so that the app runs on this machine. It answers as an HTTP proxy: the app keeps its fixed
 * URLs, and Java's http.proxyHost / http.proxyPort point it here.
 *
 *   java stubs/feed/FeedServer.java PORT GAMES.tsv HIGHLIGHTS.tsv
 *
 * PORT 0 takes a free port; the port in use is printed as the first line, then a line for each
 * request it answers ("GET url status"). The data files are
 * tab-separated with a header line. Games: id, team_home, team_home_logo, team_away,
 * team_away_logo, cname, starts_in_minutes, live_link. Highlights: id, title, image, hours_ago,
 * video. Times count from when the stand-in starts; every answer is worked out from the data
 * at the time of the request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class FeedServer {

    static final long HOUR = 3600;
    /** The feed's local clock runs 7 hours ahead (the app's Constants.TIME_ZONE_DIFF). */
    static final long TIME_ZONE_DIFF = 7 * HOUR;
    static final long ON_AIR = 2 * HOUR;

    static final String[] GAME_FIELDS = {"id", "team_home", "team_home_logo", "team_away", "team_away_logo", "cname", "time", "live_link"};
    static final int GAME_TIME = 6, GAME_LINK = 7;
    static final int HIGHLIGHT_IMAGE = 2, HIGHLIGHT_AGO = 3, HIGHLIGHT_VIDEO = 4;

    final long startedAt = System.currentTimeMillis() / 1000;
    final List<String[]> games;
    final List<String[]> highlights;

    FeedServer(List<String[]> games, List<String[]> highlights) {
        this.games = games;
        this.highlights = highlights;
        this.highlights.sort(Comparator.comparingLong(h -> Long.parseLong(h[HIGHLIGHT_AGO])));
        this.games.sort(Comparator.comparingLong(this::kickOff));
    }

    public static void main(String[] args) throws IOException {
        FeedServer feed = new FeedServer(read(args[1]), read(args[2]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", feed::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    static List<String[]> read(String file) throws IOException {
        return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8).stream().skip(1)
                .filter(line -> !line.isBlank()).map(line -> line.split("\t", -1)).collect(Collectors.toList());
    }

    long kickOff(String[] game) {
        return startedAt + Long.parseLong(game[GAME_TIME]) * 60;
    }

    void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        Map<String, String> query = query(uri.getRawQuery());
        long now = System.currentTimeMillis() / 1000;
        String type = "application/json; charset=utf-8";
        String text = null;
        byte[] body = null;

        if (host.equals("sportsfeed.example")) {
            switch (uri.getPath()) {
                case "/mobileapi/get_live.php":
                    text = gamesJson(g -> kickOff(g) + ON_AIR > now && kickOff(g) < now + 24 * HOUR, 0, games.size(), 0);
                    break;
                case "/api/mobileapi/get_games":
                    text = gamesJson(g -> kickOff(g) > now, offset(query), limit(query), TIME_ZONE_DIFF);
                    break;
                case "/mobileapi/parse_live_link.php":
                    String[] game = find(games, query.get("id"));
                    text = game != null && kickOff(game) <= now && now < kickOff(game) + ON_AIR ? game[GAME_LINK] : "";
                    type = "text/plain; charset=utf-8";
                    break;
                case "/mobileapi/parse_highlight_list.php":
                    text = highlightsJson(offset(query), limit(query));
                    break;
                case "/mobileapi/parse_highlight_link.php":
                    String[] highlight = find(highlights, query.get("id"));
                    text = highlight != null ? highlight[HIGHLIGHT_VIDEO] : "\"null\"";
                    type = "text/plain; charset=utf-8";
                    break;
                default:
            }
        } else if (host.equals("talktv.vn") && uri.getPath().startsWith("/streaming/play/embed/")) {
            text = embedPage(uri.getPath().substring("/streaming/play/embed/".length()));
            type = "text/html; charset=utf-8";
        } else if (isImage(uri.toString())) {
            body = png(uri.getPath());
            type = "image/png";
        }

        if (text != null) {
            body = text.getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " " + uri + " " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The games that pass the filter, by kick-off, items offset..offset+limit-1. */
    String gamesJson(Predicate<String[]> filter, int offset, int limit, long clockShift) {
        return games.stream().filter(filter).skip(offset).limit(limit).map(game -> {
            List<String> fields = new ArrayList<>();
            for (int i = 0; i < GAME_FIELDS.length; i++) {
                String value = i == GAME_TIME ? String.valueOf(kickOff(game) + clockShift) : game[i];
                fields.add(quote(GAME_FIELDS[i]) + ":" + (i == 0 || i == GAME_TIME ? value : quote(value)));
            }
            return "{" + String.join(",", fields) + "}";
        }).collect(Collectors.joining(",", "[", "]"));
    }

    /** Newest first, items offset..offset+limit-1; date on the feed's local clock. */
    String highlightsJson(int offset, int limit) {
        return highlights.stream().skip(offset).limit(limit).map(h -> "{\"id\":" + quote(h[0])
                + ",\"title\":" + quote(h[1]) + ",\"image\":" + quote(h[HIGHLIGHT_IMAGE])
                + ",\"date\":" + (startedAt - Long.parseLong(h[HIGHLIGHT_AGO]) * HOUR + TIME_ZONE_DIFF) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** The channel's page carries its stream link only when a game's live link names the channel. */
    String embedPage(String channel) {
        boolean known = games.stream().anyMatch(g -> g[GAME_LINK].endsWith("/" + channel));
        return "<html><head><script>\nvar loadPlayer = {};\n"
                + (known ? "loadPlayer.androidUrl = \"http://stream.talktv.vn/hls/" + channel + "/index.m3u8\";\n" : "")
                + "</script></head><body>" + channel + "</body></html>";
    }

    boolean isImage(String url) {
        return games.stream().anyMatch(g -> url.equals(g[2]) || url.equals(g[4]))
                || highlights.stream().anyMatch(h -> url.equals(h[HIGHLIGHT_IMAGE]));
    }

    /** A 64 x 64 image of one colour, taken from the file name. */
    static byte[] png(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String[] find(List<String[]> rows, String id) {
        return rows.stream().filter(row -> row[0].equals(id)).findFirst().orElse(null);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return query;
    }

    static int offset(Map<String, String> query) {
        return Integer.parseInt(query.getOrDefault("offset", "0"));
    }

    static int limit(Map<String, String> query) {
        return Integer.parseInt(query.getOrDefault("limit", "10"));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
