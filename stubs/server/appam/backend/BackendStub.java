// Stand-in for the Appam backend, the daily-bread RSS feed and the YouTube Data API v3 calls the
// app makes; serves them on 127.0.0.1 from a data folder: feed.tsv and playlists/<playlistId>.tsv.
// POSTed requests are written to requests/.
package appam.backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;

public final class BackendStub {
    private final HttpServer server;
    private final Path dataDir;
    private final AtomicInteger seq = new AtomicInteger();

    private BackendStub(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static BackendStub start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStub stub = new BackendStub(server, dataDir);
        for (String path : new String[]{"/register", "/prayer_request", "/feed", "/playlistItems", "/videos"}) {
            server.createContext(path, stub::handle);
        }
        server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        HttpUrl url = HttpUrl.get("http://127.0.0.1" + exchange.getRequestURI());
        String path = url.encodedPath();
        String type = "application/json; charset=utf-8";
        String body;
        if (path.equals("/register")) {
            body = submit(exchange, "register", "Device registered", "name", "deviceID");
        } else if (path.equals("/prayer_request")) {
            body = submit(exchange, "prayer_request", "Prayer request received",
                    "name", "email", "mobileNo", "RequestDate", "message");
        } else if (path.equals("/feed")) {
            type = "application/rss+xml; charset=utf-8";
            body = feed();
        } else if (path.equals("/playlistItems")) {
            body = playlistItems(url);
        } else {
            body = videos(url.queryParameter("id"));
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // Always 200, whereas the YouTube Data API answers bad requests, such as a missing part or
        // key parameter, with error statuses; this stub never reads either parameter.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 200");
    }

    /** Records a posted request that has every required field (status 1), else answers status 0. */
    private String submit(HttpExchange exchange, String kind, String okMsg, String... required) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        JsonObject fields = JsonParser.parseString(new String(raw, UTF_8)).getAsJsonObject();
        List<String> missing = new ArrayList<>();
        for (String field : required) {
            JsonElement value = fields.get(field);
            if (value == null || value.isJsonNull() || value.getAsString().isBlank()) {
                missing.add(field);
            }
        }
        JsonObject answer = new JsonObject();
        if (missing.isEmpty()) {
            Path dir = Files.createDirectories(dataDir.resolve("requests"));
            Files.write(dir.resolve(kind + "-" + System.currentTimeMillis() + "-" + seq.incrementAndGet() + ".json"), raw);
            answer.addProperty("status", 1);
            answer.addProperty("msg", okMsg);
        } else {
            answer.addProperty("status", 0);
            answer.addProperty("msg", "Missing: " + String.join(", ", missing));
        }
        return answer.toString();
    }

    /** The RSS feed of feed.tsv: title, link, pubDate, creator, description, content. */
    private String feed() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n");
        String[] tags = {"title", "link", "pubDate", "dc:creator", "description"};
        for (String[] row : rows(dataDir.resolve("feed.tsv"))) {
            xml.append("<item>\n");
            for (int i = 0; i < tags.length; i++) {
                String text = row[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                xml.append('<').append(tags[i]).append('>').append(text).append("</").append(tags[i]).append(">\n");
            }
            xml.append("<content:encoded><![CDATA[").append(row[5]).append("]]></content:encoded>\n</item>\n");
        }
        return xml.append("</channel>\n</rss>\n").toString();
    }

    /** One page of a playlist: maxResults videos from the offset that pageToken ("p" + offset) gives. */
    private String playlistItems(HttpUrl url) throws IOException {
        List<String[]> videos = rows(dataDir.resolve("playlists").resolve(url.queryParameter("playlistId") + ".tsv"));
        String token = url.queryParameter("pageToken");
        // The YouTube Data API's page tokens are opaque; here a token is "p" plus the next offset,
        // so p10 resumes at item 10.
        int offset = token == null ? 0 : Integer.parseInt(token.substring(1));
        // Unlike the YouTube Data API, which defaults maxResults to 5 and caps it at 50, this stub
        // needs it and applies no cap.
        int end = Math.min(videos.size(), offset + Integer.parseInt(url.queryParameter("maxResults")));
        StringJoiner items = new StringJoiner(",");
        for (int i = offset; i < end; i++) {
            String[] video = videos.get(i);
            items.add("{\"snippet\":{\"title\":" + quote(video[1]) + ",\"thumbnails\":{\"high\":{\"url\":"
                    + quote(video[2]) + "}},\"resourceId\":{\"videoId\":" + quote(video[0]) + "}}}");
        }
        String next = end < videos.size() ? "\"nextPageToken\":\"p" + end + "\"," : "";
        // Unlike the API, no kind, etag or pageInfo fields are sent.
        return "{" + next + "\"items\":[" + items + "]}";
    }

    /** The duration of one video, found in any playlist. */
    private String videos(String id) throws IOException {
        String items = "";
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir.resolve("playlists"))) {
            for (Path file : files) {
                for (String[] video : rows(file)) {
                    // The YouTube Data API takes a comma-separated id list and answers one item
                    // for each; here the id must match one row exactly, and the last match found
                    // wins.
                    if (video[0].equals(id)) {
                        items = "{\"contentDetails\":{\"duration\":" + quote(video[3]) + "}}";
                    }
                }
            }
        }
        return "{\"items\":[" + items + "]}";
    }

    /** The tab-separated rows of a data file, less blank and # lines. */
    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static String quote(String text) {
        return new JsonPrimitive(text).toString();
    }
}
