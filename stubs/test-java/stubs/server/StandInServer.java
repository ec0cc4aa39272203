// Stand-in for the product's servers, written for this project (test scope): a local proxy
// that answers from stubs/server-data.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Test-scope stand-in for the product's servers (config / list / report host, CDN and server
 * probes, feedback log, policy pages), answering from small data files.
 *
 * <p>It is a local HTTP proxy on 127.0.0.1:{@link #PORT} that answers every request itself. The
 * tests point the code's unchanged host names at it with the JVM proxy settings; a {@code CONNECT}
 * is answered with "200" and then TLS with the certificate in {@code standin.p12} (names
 * config.host.example, host.example, server.example, api.example). Direct origin-form requests
 * to 127.0.0.1 with a Host header are answered too.
 *
 * <p>Routes, in order: a test's {@link #override}; {@code /wallpaper/wplist.php} by its
 * {@code type=}: the file {@code wplist/<type>.*}, else 200 with an empty body; {@code POST
 * /logs/log.php} on log.feedback.example: keeps the decoded {@code data} ({@link #feedback()}),
 * 200; the file {@code sites/<host><path>}; else 404. Files live in the directory named by the
 * system property {@value #DATA_DIR_PROPERTY} (default {@code stubs/server-data}).
 *
 * <p>Robolectric loads this class once per sandbox class loader, so the records, overrides and
 * the socket are kept in one JDK-typed map in the system properties, shared by every copy.
 */
public final class StandInServer {
    public static final int PORT = 18765;
    public static final String DATA_DIR_PROPERTY = "standin.data";
    public static final String STORE_PASSWORD = "standin";

    /** One received request. {@code query} and {@code body} are raw (still URL-encoded). */
    public record Request(String method, String host, String path, String query, String body) {
        /** The decoded value of a query or form-body parameter, or null. */
        public String param(String name) {
            String v = StandInServer.param(query, name);
            return v != null ? v : StandInServer.param(body, name);
        }

        public String type() {
            return param("type");
        }
    }

    private static final Map<String, Object> STATE = sharedState();
    @SuppressWarnings("unchecked")
    private static final List<String[]> RECORDS = (List<String[]>) STATE.get("records");
    @SuppressWarnings("unchecked")
    private static final List<String> FEEDBACK = (List<String>) STATE.get("feedback");
    @SuppressWarnings("unchecked")
    private static final Map<String, Object[]> OVERRIDES = (Map<String, Object[]>) STATE.get("overrides");
    private static SSLContext sslContext;

    private StandInServer() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sharedState() {
        synchronized (System.getProperties()) {
            Object state = System.getProperties().get("stubs.server.StandInServer.state");
            if (state == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("records", new ArrayList<String[]>());
                map.put("feedback", new ArrayList<String>());
                map.put("overrides", new HashMap<String, Object[]>());
                System.getProperties().put("stubs.server.StandInServer.state", map);
                state = map;
            }
            return (Map<String, Object>) state;
        }
    }

    /** Starts the server once per JVM (daemon threads); later calls do nothing. */
    public static void start() {
        synchronized (STATE) {
            if (STATE.containsKey("socket")) {
                return;
            }
            try {
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), PORT));
                STATE.put("socket", server);
                daemon(() -> {
                    while (true) {
                        try {
                            Socket socket = server.accept();
                            daemon(() -> serve(socket), "stand-in-connection");
                        } catch (IOException e) {
                            return;
                        }
                    }
                }, "stand-in-server");
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in server cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
    }

    public static List<Request> requests() {
        synchronized (RECORDS) {
            List<Request> list = new ArrayList<>();
            for (String[] r : RECORDS) {
                list.add(new Request(r[0], r[1], r[2], r[3], r[4]));
            }
            return list;
        }
    }

    /** The decoded {@code data} JSON of each feedback POST, in arrival order. */
    public static List<String> feedback() {
        synchronized (RECORDS) {
            return new ArrayList<>(FEEDBACK);
        }
    }

    /** Forgets the recorded requests and feedback. */
    public static void clear() {
        synchronized (RECORDS) {
            RECORDS.clear();
            FEEDBACK.clear();
        }
    }

    /** Waits up to timeoutMs for a recorded request that matches; returns it, or null. */
    public static Request await(Predicate<Request> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (RECORDS) {
            while (true) {
                for (Request r : requests()) {
                    if (match.test(r)) {
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                RECORDS.wait(left);
            }
        }
    }

    /** Replaces the reply for host (null: any host) + path. */
    public static void override(String host, String path, int status, String body) {
        override(host, path, null, status, body);
    }

    /** Replaces the reply for host (null: any) + path + {@code type=} value (null: any). */
    public static void override(String host, String path, String type, int status, String body) {
        synchronized (OVERRIDES) {
            OVERRIDES.put(key(host, path, type), new Object[] {status, body.getBytes(StandardCharsets.UTF_8)});
        }
    }

    /** Drops all overrides. */
    public static void reset() {
        synchronized (OVERRIDES) {
            OVERRIDES.clear();
        }
    }

    public static File dataDir() {
        return new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/server-data"));
    }

    // ---- connection handling ----

    private static void daemon(Runnable body, String name) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(20000);
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (!"CONNECT".equalsIgnoreCase(line[0])) {
                answer(line, headers, null, in, socket.getOutputStream());
                return;
            }
            String host = line[1].replaceFirst(":\\d+$", "");
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
            try (SSLSocket tls = (SSLSocket) tls().getSocketFactory().createSocket(socket, host, socket.getPort(), true)) {
                tls.setUseClientMode(false);
                InputStream tin = tls.getInputStream();
                String[] inner = readLine(tin).split(" ");
                answer(inner, readHeaders(tin), host, tin, tls.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away or spoke something else: nothing to answer
        }
    }

    private static void answer(String[] line, Map<String, String> headers, String tunnelHost,
                               InputStream in, OutputStream out) throws IOException {
        String method = line[0].toUpperCase(Locale.ROOT);
        String target = line[1];
        String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
        int scheme = target.indexOf("://");
        if (scheme > 0) {                              // absolute form: http://host/path?query
            int slash = target.indexOf('/', scheme + 3);
            host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        String body = new String(readBody(in, headers), StandardCharsets.UTF_8);

        boolean isFeedback = "POST".equals(method) && "log.feedback.example".equals(host) && "/logs/log.php".equals(path);
        synchronized (RECORDS) {
            RECORDS.add(new String[] {method, host, path, query, body});
            if (isFeedback) {
                FEEDBACK.add(String.valueOf(param(body, "data")));
            }
            RECORDS.notifyAll();
        }

        Object[] reply = reply(host, path, param(query, "type"), isFeedback);
        byte[] bytes = (byte[]) reply[1];
        int status = (Integer) reply[0];
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Status")
                + "\r\nContent-Type: " + reply[2] + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** {status, body bytes, content type} */
    private static Object[] reply(String host, String path, String type, boolean isFeedback) throws IOException {
        synchronized (OVERRIDES) {
            for (String key : new String[] {key(host, path, type), key(host, path, null), key(null, path, type), key(null, path, null)}) {
                Object[] o = OVERRIDES.get(key);
                if (o != null) {
                    return new Object[] {o[0], o[1], "text/plain; charset=utf-8"};
                }
            }
        }
        if ("/wallpaper/wplist.php".equals(path)) {
            File[] files = new File(dataDir(), "wplist").listFiles((dir, name) -> name.replaceFirst("\\.[^.]*$", "").equals(type));
            return files == null || files.length == 0 ? new Object[] {200, new byte[0], "text/plain; charset=utf-8"} : file(files[0]);
        }
        if (isFeedback) {
            return new Object[] {200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"};
        }
        File file = new File(dataDir(), "sites/" + host + path);
        if (!path.contains("..") && file.isFile()) {
            return file(file);
        }
        return new Object[] {404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"};
    }

    private static Object[] file(File file) throws IOException {
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "text/xml"
                : name.endsWith(".html") || name.endsWith(".php") ? "text/html" : "text/plain";
        return new Object[] {200, Files.readAllBytes(file.toPath()), type + "; charset=utf-8"};
    }

    private static String key(String host, String path, String type) {
        return (host == null ? "*" : host.toLowerCase(Locale.ROOT)) + " " + path + " " + (type == null ? "*" : type);
    }

    private static String param(String form, String name) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static synchronized SSLContext tls() throws Exception {
        if (sslContext == null) {
            char[] password = STORE_PASSWORD.toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dataDir(), "standin.p12"))) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");    // default provider, not pinned
            context.init(keys.getKeyManagers(), null, null);
            sslContext = context;
        }
        return sslContext;
    }

    // ---- HTTP/1.1 reading: byte by byte, so nothing past the head is consumed ----

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        if (c == -1 && line.length() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            readHeaders(in);                               // trailers
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }
}
