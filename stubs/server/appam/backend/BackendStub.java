// Stand-in for the Appam backend, the daily-bread RSS feed and the YouTube Data API v3 calls the
// app makes; serves them on 127.0.0.1 from a data folder.
// Run: java stubs/server/appam/backend/BackendStub.java <port> <dataDir>   (port 0 = any free port)
// Data folder: feed.tsv, playlists/<playlistId>.tsv; POSTed requests are written to requests/.
package appam.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import java.util.stream.Stream;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PAGE_TOKEN = Pattern.compile("p(\\d{1,9})");
    private static final Pattern PLAYLIST_ID = Pattern.compile("[A-Za-z0-9_-]+");
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final AtomicInteger seq = new AtomicInteger();

    private BackendStub(HttpServer server, Path dataDir) { this.server = server; this.dataDir = dataDir; }

    public static BackendStub start(int port, Path dataDir) throws IOException {
        var server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        var stub = new BackendStub(server, dataDir);
        server.createContext("/", stub::handle);
        server.setExecutor(stub.pool);
        server.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) { System.err.println("usage: BackendStub <port> <dataDir>"); System.exit(2); }
        var stub = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("backend stand-in on " + stub.baseUrl());
    }

    /** A finished answer: status, content type and body. */
    private record Reply(int code, String type, String body) {
        static Reply json(int code, String body) { return new Reply(code, JSON, body); }
        static Reply error(int code, String msg) {
            return json(code, "{\"error\":{\"code\":" + code + ",\"message\":" + q(msg) + "}}");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Reply r;
        try {
            boolean post = path.equals("/register") || path.equals("/prayer_request");
            boolean get = path.equals("/feed") || path.equals("/playlistItems") || path.equals("/videos");
            if (!post && !get) r = Reply.error(404, "not found: " + path);
            else if (!method.equals(post ? "POST" : "GET")) {
                ex.getResponseHeaders().set("Allow", post ? "POST" : "GET");
                r = Reply.error(405, "method not allowed: " + method);
            } else {
                var query = query(ex.getRequestURI().getRawQuery());
                r = switch (path) {
                    case "/register" -> submit(ex, "register", "Device registered", "name", "deviceID");
                    case "/prayer_request" -> submit(ex, "prayer_request", "Prayer request received",
                            "name", "email", "mobileNo", "RequestDate", "message");
                    case "/feed" -> feed();
                    case "/playlistItems" -> playlistItems(query);
                    default -> videos(query);
                };
            }
        } catch (Exception e) {
            r = Reply.error(500, e.toString());
        }
        byte[] body = r.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), body.length);
        try (var out = ex.getResponseBody()) { out.write(body); }
        System.out.println(method + " " + ex.getRequestURI() + " -> " + r.code());
    }

    // ---- POST /register, /prayer_request ----

    private Reply submit(HttpExchange ex, String kind, String okMsg, String... required) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        Map<String, String> fields;
        try {
            fields = FlatJson.parse(new String(raw, UTF_8));
        } catch (IllegalArgumentException e) {
            return Reply.json(400, "{\"status\":0,\"msg\":" + q("Bad JSON: " + e.getMessage()) + "}");
        }
        var missing = new ArrayList<String>();
        for (String f : required) if (fields.get(f) == null || fields.get(f).isBlank()) missing.add(f);
        if (!missing.isEmpty()) return Reply.json(200, "{\"status\":0,\"msg\":" + q("Missing: " + String.join(", ", missing)) + "}");
        Path dir = Files.createDirectories(dataDir.resolve("requests"));
        Files.write(dir.resolve(kind + "-" + System.currentTimeMillis() + "-" + seq.incrementAndGet() + ".json"), raw);
        return Reply.json(200, "{\"status\":1,\"msg\":" + q(okMsg) + "}");
    }

    // ---- GET /feed ----

    private Reply feed() throws IOException {
        var sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n")
                .append("<title>Appam Daily Bread</title>\n<link>").append(x(baseUrl())).append("</link>\n")
                .append("<description>Daily bread devotionals (local stand-in)</description>\n");
        for (String[] c : rows(dataDir.resolve("feed.tsv"), 6)) {
            for (int i = 0; i < c.length; i++) c[i] = unescape(c[i]);
            sb.append("<item>\n<title>").append(x(c[0])).append("</title>\n<link>").append(x(c[1]))
              .append("</link>\n<pubDate>").append(x(c[2])).append("</pubDate>\n<dc:creator>").append(x(c[3]))
              .append("</dc:creator>\n<description>").append(x(c[4])).append("</description>\n<content:encoded><![CDATA[")
              .append(xmlChars(c[5]).replace("]]>", "]]]]><![CDATA[>")).append("]]></content:encoded>\n</item>\n");
        }
        return new Reply(200, "application/rss+xml; charset=utf-8", sb.append("</channel>\n</rss>\n").toString());
    }

    // ---- GET /playlistItems, /videos ----

    private Reply playlistItems(Map<String, String> qp) throws IOException {
        if (qp.getOrDefault("key", "").isEmpty()) return Reply.error(400, "key required");
        String id = qp.getOrDefault("playlistId", "");
        if (id.isEmpty()) return Reply.error(400, "playlistId required");
        Path file = dataDir.resolve("playlists").resolve(id + ".tsv");
        if (!PLAYLIST_ID.matcher(id).matches() || !Files.isRegularFile(file)) return Reply.error(404, "playlist not found: " + id);
        int max;
        try { max = Math.min(50, Math.max(0, Integer.parseInt(qp.getOrDefault("maxResults", "5")))); }
        catch (NumberFormatException e) { return Reply.error(400, "invalid maxResults"); }
        var videos = rows(file, 4).stream().filter(c -> !c[0].isEmpty()).toList();
        int offset = 0;
        String token = qp.get("pageToken");
        if (token != null && !token.isEmpty()) {
            Matcher m = PAGE_TOKEN.matcher(token);
            if (!m.matches() || (offset = Integer.parseInt(m.group(1))) >= Math.max(videos.size(), 1))
                return Reply.error(400, "invalid pageToken: " + token);
        }
        int end = Math.min(videos.size(), offset + max);
        var items = new StringJoiner(",");
        for (int i = offset; i < end; i++) {
            String[] v = videos.get(i);
            String hq = v[2], def = hq.replaceFirst("/hqdefault\\.jpg$", "/default.jpg"), mq = hq.replaceFirst("/hqdefault\\.jpg$", "/mqdefault.jpg");
            items.add("{\"kind\":\"youtube#playlistItem\",\"snippet\":{\"playlistId\":" + q(id) + ",\"position\":" + i
                    + ",\"title\":" + q(v[1]) + ",\"thumbnails\":{\"default\":{\"url\":" + q(def) + "},\"medium\":{\"url\":"
                    + q(mq) + "},\"high\":{\"url\":" + q(hq) + "}},\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":"
                    + q(v[0]) + "}}}");
        }
        String next = end < videos.size() ? "\"nextPageToken\":" + q("p" + end) + "," : "";
        String prev = offset > 0 ? "\"prevPageToken\":" + q("p" + Math.max(0, offset - max)) + "," : "";
        return Reply.json(200, "{\"kind\":\"youtube#playlistItemListResponse\"," + next + prev
                + "\"pageInfo\":{\"totalResults\":" + videos.size() + ",\"resultsPerPage\":" + max + "},\"items\":[" + items + "]}");
    }

    private Reply videos(Map<String, String> qp) throws IOException {
        if (qp.getOrDefault("key", "").isEmpty()) return Reply.error(400, "key required");
        String ids = qp.getOrDefault("id", "");
        if (ids.isBlank()) return Reply.error(400, "id required");
        var durations = new HashMap<String, String>();
        Path dir = dataDir.resolve("playlists");
        if (Files.isDirectory(dir)) try (Stream<Path> files = Files.list(dir)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".tsv")).sorted().toList())
                for (String[] c : rows(f, 4)) durations.putIfAbsent(c[0], c[3]);
        }
        var items = new StringJoiner(",");
        for (String id : new LinkedHashSet<>(Arrays.asList(ids.trim().split("\\s*,\\s*")))) {
            String d = durations.get(id);
            if (d != null) items.add("{\"kind\":\"youtube#video\",\"id\":" + q(id) + ",\"contentDetails\":{\"duration\":" + q(d) + "}}");
        }
        return Reply.json(200, "{\"kind\":\"youtube#videoListResponse\",\"items\":[" + items + "]}");
    }

    // ---- helpers ----

    /** Tab-separated rows of a UTF-8 file, skipping blank and # lines, padded to at least n columns. */
    private static List<String[]> rows(Path file, int n) throws IOException {
        var out = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.startsWith("\uFEFF")) line = line.substring(1);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\t", -1);
            if (c.length < n) { int k = c.length; c = Arrays.copyOf(c, n); Arrays.fill(c, k, n, ""); }
            out.add(c);
        }
        return out;
    }

    /** Turns the two-character sequences \n, \t and \\ into newline, tab and backslash. */
    private static String unescape(String s) {
        var b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i), n = i + 1 < s.length() ? s.charAt(i + 1) : 0;
            if (c == '\\' && (n == 'n' || n == 't' || n == '\\')) { b.append(n == 'n' ? '\n' : n == 't' ? '\t' : '\\'); i++; }
            else b.append(c);
        }
        return b.toString();
    }

    private static Map<String, String> query(String raw) {
        var m = new HashMap<String, String>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            m.putIfAbsent(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return m;
    }

    /** JSON string literal. */
    static String q(String s) {
        var b = new StringBuilder("\"");
        for (char c : s.toCharArray()) switch (c) {
            case '"' -> b.append("\\\""); case '\\' -> b.append("\\\\"); case '\n' -> b.append("\\n");
            case '\r' -> b.append("\\r"); case '\t' -> b.append("\\t");
            default -> { if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c)); else b.append(c); }
        }
        return b.append('"').toString();
    }

    /** Drops characters XML 1.0 does not allow. */
    private static String xmlChars(String s) { return s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", ""); }

    /** XML text/attribute escape. */
    static String x(String s) {
        return xmlChars(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Tolerant parser for one flat JSON object: string, number, boolean or null values (null maps to null). */
    static final class FlatJson {
        private final String s;
        private int i;
        private FlatJson(String s) { this.s = s; }

        static Map<String, String> parse(String s) {
            var p = new FlatJson(s.startsWith("\uFEFF") ? s.substring(1) : s);
            var m = new LinkedHashMap<String, String>();
            p.expect('{');
            while (p.peek() != '}') {
                String k = p.str();
                p.expect(':');
                m.put(k, p.value());
                if (p.peek() == ',') p.i++; else if (p.peek() != '}') throw p.err("expected ',' or '}'");
            }
            p.i++;
            if (p.peek() != 0) throw p.err("trailing data");
            return m;
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }
        private void expect(char c) { if (peek() != c) throw err("expected '" + c + "'"); i++; }
        private IllegalArgumentException err(String msg) { return new IllegalArgumentException(msg + " at offset " + i); }

        private String value() {
            if (peek() == '"') return str();
            int st = i;
            while (i < s.length() && ",}".indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i))) i++;
            String lit = s.substring(st, i);
            if (lit.equals("null")) return null;
            if (lit.equals("true") || lit.equals("false") || lit.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) return lit;
            throw err("bad value '" + lit + "'");
        }

        private String str() {
            expect('"');
            var b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) break;
                char e = s.charAt(i++);
                switch (e) {
                    case '"', '\\', '/' -> b.append(e);
                    case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    case 'u' -> {
                        if (i + 4 > s.length()) throw err("short \\u escape");
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); // NumberFormatException is an IAE
                        i += 4;
                    }
                    default -> throw err("bad escape \\" + e);
                }
            }
            throw err("unterminated string");
        }
    }
}
