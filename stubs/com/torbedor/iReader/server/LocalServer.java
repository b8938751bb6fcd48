// Local stand-in for the app's servers: one HTTP server on the loopback, at the address that
// com.torbedor.iReader.app.URL.SERVER names (system property "ireader.server", default
// http://127.0.0.1:18080). It routes the paths the app's request classes send to StoreHandlers and
// AccountHandlers, which answer from one in-memory Catalogue. Start it beside the program with
// `java -cp target/classes:<gson jar> com.torbedor.iReader.server.LocalServer [port]`.
package com.torbedor.iReader.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer implements HttpHandler {

    /** One request: its path, query and form fields together, and its headers. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        final Catalogue catalogue;
        /** The posted bytes as sent (gzipped json of the cloud note sync), or null. */
        public final byte[] raw;

        Req(HttpExchange ex, byte[] raw, Catalogue catalogue) {
            exchange = ex;
            this.catalogue = catalogue;
            this.raw = raw;
            String body = raw == null ? null : new String(raw, StandardCharsets.UTF_8);
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body != null && (type == null || type.contains("form-urlencoded"))) {
                parse(body);
            }
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    params.put(k, v);
                }
            }
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /**
         * The user a request speaks for: its usr / user_name parameter, else the user its device
         * (device()) last signed in as, else "guest".
         */
        public String user() {
            Catalogue.User u = device().isEmpty() ? null : catalogue.devices.get(device());
            return get("usr", get("user_name", u == null ? "guest" : u.name));
        }

        /** The asking device: p1 of the X-ZY-Client header ("p1=..&p2=.."), else the p1 parameter. */
        public String device() {
            String client = exchange.getRequestHeaders().getFirst("X-ZY-Client");
            for (String pair : client == null ? new String[0] : client.split("&")) {
                if (pair.startsWith("p1=") && pair.length() > 3) {
                    try {
                        return URLDecoder.decode(pair.substring(3), "UTF-8");
                    } catch (Exception e) {
                        return pair.substring(3);
                    }
                }
            }
            return get("p1", "");
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Map<Integer, LocalServer> RUNNING = new HashMap<>();

    public final Catalogue catalogue = new Catalogue();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public LocalServer() {
        StoreHandlers.register(this, catalogue);
        AccountHandlers.register(this, catalogue);
        ServiceHandlers.register(this, catalogue);
        NoteHandlers.register(this);
        ReminderHandlers.register(this, catalogue);
        ChatStoryHandlers.register(this, catalogue);
        SignInHandlers.register(this, catalogue);
        VipHandlers.register(this, catalogue);
        WelfareHandlers.register(this, catalogue);
        BookListHandlers.register(this, catalogue);
        VoiceHandlers.register(this, catalogue);
        CloudHandlers.register(this, catalogue);
        SourceHandlers.register(this, catalogue);
    }

    /** path: a request path (ending in "/": every file in that folder), or "Act=name" for the php-style api that names its action in Act. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Binds the loopback at port (0: any free one) and returns the port. */
    public int start(int port, boolean daemon) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(daemon);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * The server on this port, started (as daemon) on first call; tests share it. Robolectric loads
     * this class once per sandbox, so a server another sandbox left on the port (kept as a Closeable
     * in the system properties, which all sandboxes share) is stopped first.
     */
    public static synchronized LocalServer startOn(int port) throws IOException {
        LocalServer s = RUNNING.get(port);
        if (s == null) {
            String key = "ireader.server.running." + port;
            Object other = System.getProperties().get(key);
            if (other instanceof java.io.Closeable) {
                ((java.io.Closeable) other).close();
            }
            s = new LocalServer();
            s.start(port, true);
            RUNNING.put(port, s);
            final LocalServer started = s;
            System.getProperties().put(key, (java.io.Closeable) () -> {
                started.stop();
                RUNNING.remove(port);
            });
        }
        return s;
    }

    /** The envelope every json answer has: code 0, msg, body. */
    public static JsonObject ok(JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("body", body);
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex, "POST".equalsIgnoreCase(ex.getRequestMethod()) ? read(ex.getRequestBody()) : null, catalogue);
            String act = r.params.get("Act");
            Handler h = act != null ? routes.get("Act=" + act) : null;
            if (h == null) {
                h = routes.get(r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path);
            }
            if (h == null) {
                h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
            }
            Object out = h == null ? new Reply(404, "application/json", fail(404, "no such endpoint: " + r.path).toString().getBytes(StandardCharsets.UTF_8)) : h.handle(r);
            reply = out instanceof Reply ? (Reply) out
                    : new Reply(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = new Reply(500, "application/json", fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Starts the server in the foreground: port from the argument, else from ireader.server, else 18080. */
    public static void main(String[] args) throws IOException {
        int port = 18080;
        String setting = System.getProperty("ireader.server");
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (setting != null && !setting.isEmpty()) {
            port = java.net.URI.create(setting.trim()).getPort();
        }
        int bound = new LocalServer().start(port, false);
        System.out.println("Local server at http://127.0.0.1:" + bound + " (start the program with -Direader.server=http://127.0.0.1:" + bound + ")");
    }
}
