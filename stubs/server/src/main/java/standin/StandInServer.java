// Starts the stand-ins for every server the app talks to, on 127.0.0.1 (the JVM hosts file maps the real names there):
// https :443 for admin.example / admin.taxiservice.example (Api) and maps.googleapis.com / maps.google.com (Maps),
// AWS (Aws) and PayPal's mid-tier and identity API (PaypalApi),
// the push socket :6869 (Sockets) and the riders' side, plain http :8089 (Rider).
// System properties: standin.keystore (PKCS12 file, default target/standin/standin.p12), standin.storepass
// (default changeit), standin.seed (default stubs/server/seed.json).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** A request the stand-in refuses, answered with this HTTP status and {"error": message}. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Handler {
        JsonObject answer() throws Exception;
    }

    private static HttpsServer https;
    private static HttpServer riders;
    private static Sockets sockets;
    private static ExecutorService pool;

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (https != null) return;
        Store store = new Store(System.getProperty("standin.seed", "stubs/server/seed.json"));
        sockets = new Sockets(store);
        Api api = new Api(store);
        Maps maps = new Maps(store);
        Rider rider = new Rider(store, sockets);
        pool = Executors.newCachedThreadPool(StandInServer::daemon);
        InetAddress local = address();
        https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        // Every host here is answered with the one key pair loaded from the keystore by tls(),
        // whereas the real Google and PayPal hosts each present their own certificate from a
        // public certificate authority, so an app that checks certificates connects here only if
        // it trusts this keystore's certificate.
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", ex -> {
            if (Aws.handle(ex) || PaypalApi.handle(ex)) return; // AWS (Cognito identity, S3) and PayPal answer themselves: not the API's JSON
            serve(ex, () -> {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if ((host.equals("admin.example") || host.equals("admin.taxiservice.example")) && path.startsWith("/v1.0/api/"))
                return api.answer(path.substring(10), form(ex), ex.getRequestHeaders().getFirst("securetoken"));
            return host.equals("maps.googleapis.com") || host.equals("maps.google.com") ? maps.answer(path, form(ex)) : null;
        });
        });
        https.setExecutor(pool);
        https.start();
        riders = HttpServer.create(new InetSocketAddress(local, 8089), 50);
        riders.createContext("/rider/", ex -> serve(ex, () -> rider.answer(ex.getRequestURI().getPath(), form(ex))));
        // The SMS and e-mail outbox of the account jobs (sign-up codes, new passwords), read as the phone's inbox.
        for (String box : new String[]{"/sms/", "/mail/"})
            riders.createContext(box, ex -> serve(ex, () -> AccountApi.outbox(ex.getRequestURI().getPath(), form(ex))));
        riders.setExecutor(pool);
        riders.start();
        System.out.println("stand-in ready");
    }

    /** Where the servers listen: 127.0.0.1, or the loopback address in -Dstandin.address. */
    static InetAddress address() throws IOException {
        return InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
    }

    public static synchronized void stop() throws IOException {
        if (https == null) return;
        https.stop(0);
        riders.stop(0);
        sockets.stop();
        pool.shutdownNow();
        https = null;
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /** Answers with the handler's JSON; null means 404, Refused its own status. */
    private static void serve(HttpExchange ex, Handler handler) throws IOException {
        int code = 200;
        JsonObject body;
        try {
            body = handler.answer();
            if (body == null) {
                code = 404;
                body = error("no such endpoint");
            }
        } catch (Refused e) {
            code = e.code;
            body = error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = error(e.toString());
        }
        System.out.println(ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + " -> " + code + (body.has("response_status") ? " " + body.get("response_status").getAsString() : ""));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    /** The query and the form-encoded body together. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        for (String part : new String[]{ex.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
