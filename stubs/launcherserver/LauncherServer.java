// Stand-in for the launcher's web backend and the game servers' monitoring sockets, run on this
// machine: an HTTP server (config JSON, server monitoring list, protected-file list and every
// downloadable file, generated at start as small real 7z archives) and a WebSocket server that
// logs the launcher's encoded heartbeats.
package launcherserver;

import app.core.util.StringCipher;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Run alone with {@link #main}, or in-process with {@link #start()} / {@link #stop()}.
 *
 * <p>System properties: {@code launcher.version} (version_launcher in the config, default 13;
 * above 13 the splash screen routes to the update screen), {@code launcher.http.port} (8080),
 * {@code launcher.ws.port} (8081), {@code launcher.files.dir} (where the served files are
 * generated; default a fresh temp folder, removed again on stop).
 */
public final class LauncherServer {
    public static final int DEFAULT_VERSION = 13;

    /** Fixed entry date, so the generated archives are the same on every start. */
    private static final Date ENTRY_DATE = new Date(1700000000000L);

    private static HttpServer http;
    private static ExecutorService httpExecutor;
    private static MonitorSocket monitor;
    private static Path filesDir;
    private static boolean ownsFilesDir;
    private static String baseUrl;
    private static CountDownLatch stopped = new CountDownLatch(1);

    /** Exact request path (without query) to the bytes on disk or in memory served for it. */
    private static final Map<String, Resource> routes = new LinkedHashMap<>();

    private LauncherServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(LauncherServer::stop, "launcherserver-stop"));
        System.out.println("[server] ready; Ctrl+C to stop");
        stopped.await();
    }

    /** Starts both servers and returns; does nothing when they already run. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        int httpPort = Integer.getInteger("launcher.http.port", 8080);
        int wsPort = Integer.getInteger("launcher.ws.port", 8081);
        baseUrl = "http://localhost:" + httpPort + "/";
        try {
            String dir = System.getProperty("launcher.files.dir");
            if (dir != null && !dir.isEmpty()) {
                filesDir = Files.createDirectories(new File(dir).getAbsoluteFile().toPath());
                ownsFilesDir = false;
            } else {
                filesDir = Files.createTempDirectory("launcherserver-files");
                ownsFilesDir = true;
            }
            routes.clear();
            buildContent();

            http = HttpServer.create(new InetSocketAddress(httpPort), 0);
            httpExecutor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "launcherserver-http");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(httpExecutor);
            http.createContext("/", LauncherServer::handle);
            http.start();

            monitor = new MonitorSocket(wsPort);
            monitor.setReuseAddr(true);
            monitor.start();
            if (!monitor.started.await(10, TimeUnit.SECONDS) || monitor.startError != null) {
                Exception cause = monitor.startError;
                throw new IOException("WebSocket server did not start on port " + wsPort, cause);
            }
        } catch (IOException | InterruptedException e) {
            stop();
            throw new IllegalStateException("launcher server failed to start: " + e, e);
        } catch (LinkageError e) {
            stop();
            throw new IllegalStateException("launcher server failed to start: " + e
                    + " (commons-compress writes 7z only with org.tukaani:xz on the classpath)", e);
        }
        stopped = new CountDownLatch(1);
        System.out.println("[server] HTTP on " + baseUrl + " (files in " + filesDir + "), WebSocket on ws://localhost:"
                + wsPort + "/server1..server4, version_launcher=" + version());
    }

    /** Stops both servers (if running) and removes a generated temp folder. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (httpExecutor != null) {
            httpExecutor.shutdownNow();
            httpExecutor = null;
        }
        if (monitor != null) {
            try {
                monitor.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            monitor = null;
        }
        if (filesDir != null && ownsFilesDir) {
            deleteTree(filesDir);
        }
        filesDir = null;
        routes.clear();
        stopped.countDown();
    }

    public static synchronized boolean isRunning() {
        return http != null;
    }

    /** "http://localhost:8080/" while running (with the configured port). */
    public static String baseUrl() {
        return baseUrl;
    }

    /** Folder holding the generated files, or null when stopped. */
    public static Path filesDir() {
        return filesDir;
    }

    static int version() {
        return Integer.getInteger("launcher.version", DEFAULT_VERSION);
    }

    // ---------------------------------------------------------------- content

    private static final class Resource {
        final String contentType;
        final byte[] bytes; // in-memory body, or null
        final Path file;    // body on disk, or null

        Resource(String contentType, byte[] bytes, Path file) {
            this.contentType = contentType;
            this.bytes = bytes;
            this.file = file;
        }

        long length() throws IOException {
            return bytes != null ? bytes.length : Files.size(file);
        }
    }

    private static void json(String path, String body) {
        routes.put(path, new Resource("application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null));
    }

    private static void html(String path, String title) {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>Local launcher server stand-in.</p></body></html>\n";
        routes.put(path, new Resource("text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null));
    }

    private static void file(String path, Path file, String contentType) {
        routes.put(path, new Resource(contentType, null, file));
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Deterministic pseudo-random bytes (do not compress), optionally after a header. */
    private static byte[] noise(int size, long seed, String header) {
        byte[] out = new byte[size];
        new Random(seed).nextBytes(out);
        byte[] h = text(header);
        System.arraycopy(h, 0, out, 0, Math.min(h.length, size));
        return out;
    }

    private static void buildContent() throws IOException {
        String files = baseUrl + "files/";
        Path out = filesDir;

        // Protected files: checked by size against <external>/Android/data/com.mordor.game/<path>.
        Map<String, byte[]> protect = new LinkedHashMap<>();
        protect.put("samp.ide", text("# SA-MP object definitions (launcher server stand-in)\n"
                + "objs\n18631, samp_obj_a, samp_txd, 100, 0\n18632, samp_obj_b, samp_txd, 100, 0\nend\n"));
        protect.put("samp.img", noise(4096, 11, "VER2"));
        protect.put("gtasatelem.txt", text("telemetry=off\nversion=2.00\n"));
        Path protectDir = Files.createDirectories(out.resolve("protect"));
        StringBuilder protectJson = new StringBuilder("[");
        for (Map.Entry<String, byte[]> e : protect.entrySet()) {
            Path f = protectDir.resolve(e.getKey());
            Files.write(f, e.getValue());
            file("/files/protect/" + e.getKey(), f, "application/octet-stream");
            if (protectJson.length() > 1) {
                protectJson.append(',');
            }
            protectJson.append("{\"name\":\"").append(e.getKey())
                    .append("\",\"path\":\"files/SAMP/").append(e.getKey())
                    .append("\",\"url\":\"").append(files).append("protect/").append(e.getKey())
                    .append("\",\"hash\":").append(e.getValue().length).append('}');
        }
        protectJson.append(']');

        // Archives: entry names are relative to <external>/Android/data/com.mordor.game/files/.
        // Both caches carry the protected files with the same bytes, so a fresh install passes
        // the file check.
        Map<String, byte[]> sampProtected = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : protect.entrySet()) {
            sampProtected.put("SAMP/" + e.getKey(), e.getValue());
        }
        String[][] gpus = {{"adreno", "dxt"}, {"mali", "etc"}, {"powervr", "pvr"}};
        for (String[] gpu : gpus) {
            Map<String, byte[]> lite = new LinkedHashMap<>();
            lite.put("SAMP/", null);
            lite.putAll(sampProtected);
            lite.put("texdb/", null);
            lite.put("texdb/gta3/", null);
            lite.put("texdb/gta3/gta3." + gpu[1] + ".toc", text("lite texture cache for " + gpu[0] + "\n"));
            lite.put("texdb/gta3/gta3." + gpu[1] + ".dat", noise(2048, gpu[0].hashCode(), gpu[1].toUpperCase()));
            lite.put("data/", null);
            lite.put("data/gta.dat", text("IDE DATA/MAPS/generic.ide\nIMG MODELS/GTA3.IMG\n"));
            serve7z(out, "samp-cache-lite-" + gpu[0] + ".7z", lite);
        }

        Map<String, byte[]> full = new LinkedHashMap<>();
        full.put("SAMP/", null);
        full.putAll(sampProtected);
        full.put("texdb/", null);
        full.put("texdb/gta3/", null);
        for (String[] gpu : gpus) {
            full.put("texdb/gta3/gta3." + gpu[1] + ".toc", text("full texture cache for " + gpu[0] + "\n"));
            full.put("texdb/gta3/gta3." + gpu[1] + ".dat", noise(8192, gpu[0].hashCode() + 1, gpu[1].toUpperCase()));
        }
        full.put("data/", null);
        full.put("data/gta.dat", text("IDE DATA/MAPS/generic.ide\nIMG MODELS/GTA3.IMG\n"));
        full.put("models/", null);
        full.put("models/gta3.img", noise(96 * 1024, 3, "VER2"));
        Path fullArchive = out.resolve("samp-cache-full.7z");
        write7z(fullArchive, full);
        byte[] whole = Files.readAllBytes(fullArchive);
        Files.delete(fullArchive);
        int half = whole.length / 2;
        Path part1 = out.resolve("samp-cache-full.7z.001");
        Path part2 = out.resolve("samp-cache-full.7z.002");
        Files.write(part1, Arrays.copyOfRange(whole, 0, half));
        Files.write(part2, Arrays.copyOfRange(whole, half, whole.length));
        file("/files/" + part1.getFileName(), part1, "application/octet-stream");
        file("/files/" + part2.getFileName(), part2, "application/octet-stream");

        Map<String, byte[]> extras = new LinkedHashMap<>();
        extras.put("SAMP/", null);
        extras.put("SAMP/fonts/", null);
        extras.put("SAMP/fonts/arial.ttf", noise(512, 5, "\u0000\u0001\u0000\u0000"));
        extras.put("SAMP/settings.ini", text("[client]\nname = Name_Surname\nserverid = 1\nfpslimit = 60\n\n"
                + "[gui]\nandroidDialog = true\nandroidKeyboard = true\nChatMaxMessages = 8\n\n"
                + "[debug]\ndebug_fps = false\n"));
        extras.put("SAMP/chat.txt", text(""));
        serve7z(out, "samp-extras.7z", extras);

        Map<String, byte[]> update = new LinkedHashMap<>();
        update.put("SAMP/", null);
        update.put("SAMP/update.txt", text("launcher update " + version() + "\n"));
        update.put("data/", null);
        update.put("data/update/", null);
        update.put("data/update/changes.txt", text("- local test update\n"));
        serve7z(out, "new-extras.7z", update);

        Map<String, byte[]> radio = new LinkedHashMap<>();
        radio.put("audio/", null);
        radio.put("audio/radio.txt", text("# station = file under audio/\nMordor FM = stations/mordor-fm.ogg\n"));
        radio.put("audio/stations/", null);
        radio.put("audio/stations/mordor-fm.ogg", noise(1024, 7, "OggS"));
        serve7z(out, "radio.7z", radio);

        Path apk = out.resolve("launcher.apk");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(text("<!-- launcher " + version() + " (local test package, not installable) -->\n"));
            zip.closeEntry();
        }
        file("/files/launcher.apk", apk, "application/vnd.android.package-archive");

        html("/links/donate", "Donate");
        html("/links/vk", "VK");
        html("/links/vk_technical", "VK technical support");

        json("/launcher/config/config_mordor.json", "{"
                + "\"donate_url\":\"" + baseUrl + "links/donate\","
                + "\"url_check_file\":\"" + baseUrl + "launcher/protect/protect_file.json\","
                + "\"url_data\":\"" + files + "samp-extras.7z\","
                + "\"url_full_S1\":\"" + files + "samp-cache-full.7z.001\","
                + "\"url_full_S2\":\"" + files + "samp-cache-full.7z.002\","
                + "\"url_launcher\":\"" + files + "launcher.apk\","
                + "\"url_lite_adreno\":\"" + files + "samp-cache-lite-adreno.7z\","
                + "\"url_lite_mali\":\"" + files + "samp-cache-lite-mali.7z\","
                + "\"url_lite_powervr\":\"" + files + "samp-cache-lite-powervr.7z\","
                + "\"url_radio\":\"" + files + "radio.7z\","
                + "\"url_update\":\"" + files + "new-extras.7z\","
                + "\"version_launcher\":" + version() + ","
                + "\"vk_technical_url\":\"" + baseUrl + "links/vk_technical\","
                + "\"vk_url\":\"" + baseUrl + "links/vk\""
                + "}");
        json("/launcher/monitoring/", "["
                + "{\"id\":1,\"name\":\"Mordor RP #1\",\"tag\":\"roleplay\",\"min\":12,\"max\":50},"
                + "{\"id\":2,\"name\":\"Mordor RP #2\",\"tag\":\"roleplay\",\"min\":7,\"max\":50},"
                + "{\"id\":3,\"name\":\"Mordor RP #3\",\"tag\":\"roleplay\",\"min\":3,\"max\":50},"
                + "{\"id\":4,\"name\":\"Mordor Fun\",\"tag\":\"fun\",\"min\":5,\"max\":30}"
                + "]");
        json("/launcher/protect/protect_file.json", protectJson.toString());
    }

    /** Writes the 7z archive name into out and serves it under /files/. */
    private static void serve7z(Path out, String name, Map<String, byte[]> entries) throws IOException {
        Path archive = out.resolve(name);
        write7z(archive, entries);
        file("/files/" + name, archive, "application/x-7z-compressed");
    }

    /** Writes a 7z archive; a null value makes a directory entry (name ending in "/"). */
    private static void write7z(Path archive, Map<String, byte[]> entries) throws IOException {
        try (SevenZOutputFile sevenZ = new SevenZOutputFile(archive.toFile())) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                boolean dir = e.getValue() == null;
                String name = e.getKey();
                entry.setName(dir && name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
                entry.setDirectory(dir);
                entry.setLastModifiedDate(ENTRY_DATE);
                sevenZ.putArchiveEntry(entry);
                if (!dir && e.getValue().length > 0) {
                    sevenZ.write(e.getValue());
                }
                sevenZ.closeArchiveEntry();
            }
            sevenZ.finish();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        int status;
        try {
            Resource res = routes.get(path);
            if (res == null && path.equals("/launcher/monitoring")) {
                res = routes.get("/launcher/monitoring/");
            }
            boolean head = method.equalsIgnoreCase("HEAD");
            if (res == null) {
                status = 404;
                sendText(ex, status, "not found\n", head);
            } else if (!head && !method.equalsIgnoreCase("GET")) {
                status = 405;
                ex.getResponseHeaders().set("Allow", "GET, HEAD");
                sendText(ex, status, "method not allowed\n", false);
            } else {
                status = sendResource(ex, res, range, head);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[server] " + method + " " + path + " failed: " + e);
            ex.close();
            return;
        }
        System.out.println("[server] " + method + " " + path + " " + status + (range != null ? " (Range: " + range + ")" : ""));
    }

    private static void sendText(HttpExchange ex, int status, String body, boolean head) throws IOException {
        byte[] b = text(body);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
        ex.close();
    }

    /** Sends the whole body (200) or a single byte range (206; 416 when unsatisfiable). */
    private static int sendResource(HttpExchange ex, Resource res, String range, boolean head) throws IOException {
        long total = res.length();
        long start = 0;
        long end = total - 1;
        int status = 200;
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", res.contentType);
        h.set("Accept-Ranges", "bytes");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) { // suffix: last N bytes
                    long n = Long.parseLong(m.group(2));
                    start = Math.max(0, total - n);
                } else {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(m.group(2)));
                    }
                }
                if (start >= total || start > end) {
                    h.set("Content-Range", "bytes */" + total);
                    h.set("Content-Length", "0");
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return 416;
                }
                status = 206;
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + total);
            }
            // any other Range form (several ranges, other units) is ignored: full body, 200
        }
        long length = end - start + 1;
        if (head || length <= 0) {
            h.set("Content-Length", String.valueOf(Math.max(length, 0)));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return status;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream os = ex.getResponseBody()) {
            if (res.bytes != null) {
                os.write(res.bytes, (int) start, (int) length);
            } else {
                try (RandomAccessFile raf = new RandomAccessFile(res.file.toFile(), "r")) {
                    raf.seek(start);
                    byte[] buf = new byte[64 * 1024];
                    long left = length;
                    while (left > 0) {
                        int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) {
                            break;
                        }
                        os.write(buf, 0, n);
                        left -= n;
                    }
                }
            }
        }
        ex.close();
        return status;
    }

    // ---------------------------------------------------------------- WebSocket

    /** The monitoring sockets ws://localhost:8081/server1..server4; logs decoded heartbeats. */
    private static final class MonitorSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        MonitorSocket(int port) {
            super(new InetSocketAddress(port));
        }

        private static String label(WebSocket conn) {
            String name = conn.getAttachment();
            return name != null ? name : "?";
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            String name = path == null ? "" : path.replaceFirst("^/+", "").replaceFirst("[?#].*$", "");
            conn.setAttachment(name.isEmpty() ? "/" : name);
            System.out.println("[monitor] " + label(conn) + " connected from " + conn.getRemoteSocketAddress());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            System.out.println("[monitor] " + label(conn) + " closed (" + code + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")");
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            String decoded;
            try {
                decoded = new StringCipher().decode(message);
            } catch (RuntimeException e) {
                decoded = "<not decodable: " + message + ">";
            }
            System.out.println("[monitor] " + label(conn) + " heartbeat: " + decoded);
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                // server-level error (e.g. the port is taken) before or after start
                startError = e;
                started.countDown();
            }
            System.out.println("[monitor] error" + (conn != null ? " on " + label(conn) : "") + ": " + e);
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    // ---------------------------------------------------------------- util

    private static void deleteTree(Path root) {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
