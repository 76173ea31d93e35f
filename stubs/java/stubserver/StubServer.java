package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the maker's maintenance REST server, which can't be had: a small HTTP server on
 * the loopback address that serves every endpoint of the app's MaintenanceApi with real in-memory
 * logic ({@link StubState}) over the data seeded from stubs/seed.json. Uploaded files are kept in a
 * temporary folder (seeded with the photos in stubs/seed-files) and served back at any path ending in
 * the stored name: photos of jobs and messages are answered as full URLs under
 * "fileimages/MessageMedia/", built on the address the request came to (its Host header), as the app
 * reads a real server's; a profile photo's upload answers "uploads/name". A data request
 * whose bearer token a logout of its user has ended is refused with 401, as a real server ends a
 * session.
 *
 * <p>Start: {@code mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer}; the port comes
 * from the system property {@code stubserver.port} or the first argument (default 8089), the seed
 * file from {@code stubserver.seed} or the second argument (default stubs/seed.json).
 */
public final class StubServer {

    /** The port used when no setting gives one. */
    public static final int DEFAULT_PORT = 8089;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final StubState state;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private StubServer(HttpServer http, StubState state) {
        this.http = http;
        this.state = state;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) over the given seed file. */
    public static StubServer start(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        Path uploads = Files.createTempDirectory("stubserver-uploads");
        Path seedFiles = seedFile.toAbsolutePath().getParent().resolve("seed-files");
        if (Files.isDirectory(seedFiles)) {
            try (java.util.stream.Stream<Path> files = Files.list(seedFiles)) {
                for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, uploads.resolve(f.getFileName()));
            }
        }
        StubState state = new StubState(seed, uploads);
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, state);
        http.createContext("/", server::handle);
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stubserver.port",
                args.length > 0 ? args[0] : String.valueOf(DEFAULT_PORT)));
        Path seed = Paths.get(System.getProperty("stubserver.seed",
                args.length > 1 ? args[1] : "stubs/seed.json"));
        StubServer server = start(port, seed);
        System.out.println("Maintenance stub server on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            // A stored file is served whatever folder the app puts before its name (the app loads
            // a returned URL as it is, and builds image URLs as base URL + "fileimages/..." + the
            // returned path or name as well as base URL + the path itself).
            String last = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
            if (method.equals("GET") && state.uploadFile(last) != null) {
                serveFile(ex, last);
                return;
            }
            StubState.Call call = new StubState.Call();
            String host = ex.getRequestHeaders().getFirst("Host");
            call.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) call.token = auth.substring(7);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, type, call);
            } else if (body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                call.body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            }
            Object answer = state.dispatch(method, path, call);
            send(ex, 200, GSON.toJson(answer));
        } catch (StubState.HttpError e) {
            JsonObject err = new JsonObject();
            err.addProperty("status", false);
            err.addProperty("message", e.getMessage());
            send(ex, e.code, GSON.toJson(err));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", false);
            err.addProperty("message", String.valueOf(e));
            send(ex, 500, GSON.toJson(err));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = state.uploadFile(name);
        if (file == null) {
            send(ex, 404, "{\"status\":false,\"message\":\"Not found\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String mime = Files.probeContentType(file);
        ex.getResponseHeaders().set("Content-Type", mime != null ? mime : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** Splits a multipart/form-data body into its text fields and its file parts. */
    static void parseMultipart(byte[] body, String contentType, StubState.Call call) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) starts.add(i);
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delim.length + 2;          // skip boundary and CRLF
            int to = starts.get(k + 1) - 2;                        // drop CRLF before next boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headerEnd < 0 || headerEnd > to) continue;
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, to));
            Map<String, String> disp = new LinkedHashMap<>();
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
                for (String item : line.substring(line.indexOf(':') + 1).split(";")) {
                    int eq = item.indexOf('=');
                    if (eq > 0) disp.put(item.substring(0, eq).trim().toLowerCase(Locale.ROOT),
                            item.substring(eq + 1).trim().replace("\"", ""));
                }
            }
            String name = disp.getOrDefault("name", "");
            if (disp.containsKey("filename")) {
                call.files.add(new StubState.Upload(name, disp.get("filename"), content));
            } else {
                call.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
