// Stand-in for the backend's push socket (socket.driver-app.example:6869): bare JSON objects over plain TCP as
// the app's socket.Client, SocketManager and SocketLocationUpdate speak them - "econn" registers a driver's
// connection, {"ECHO":"ECHO"} is the app's heartbeat, type "driver" streams positions (kept for the ride's rider,
// TripApi.streamed); pushes go one object per write.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Sockets {
    private final Store store;
    private final ServerSocket server;
    private final Map<String, Socket> drivers = new ConcurrentHashMap<>();
    /** Connections whose app has sent its request ("econn") since the last push and now waits to read one. */
    private final Set<Socket> waiting = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(StandInServer::daemon);

    Sockets(Store store) throws IOException {
        this.store = store;
        server = new ServerSocket(6869, 50, StandInServer.address());
        StandInServer.daemon(this::accept).start();
        // the app drops a connection that stays silent for 80 s
        heartbeat.scheduleAtFixedRate(() -> {
            JsonObject beat = new JsonObject();
            beat.addProperty("push_type", "heart_beat");
            for (String id : drivers.keySet()) push(id, beat);
        }, 30, 30, TimeUnit.SECONDS);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                StandInServer.daemon(() -> read(s)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** The app sends no delimiter, so the stream is cut into objects by brace depth outside strings. */
    private void read(Socket s) {
        try (InputStream in = new BufferedInputStream(s.getInputStream())) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int depth = 0, c;
            boolean inString = false, escaped = false;
            while ((c = in.read()) != -1) {
                if (depth == 0 && c != '{') continue;
                buf.write(c);
                if (inString) {
                    if (escaped) escaped = false;
                    else if (c == '\\') escaped = true;
                    else if (c == '"') inString = false;
                } else if (c == '"') inString = true;
                else if (c == '{') depth++;
                else if (c == '}' && --depth == 0) {
                    handle(s, new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject());
                    buf.reset();
                }
            }
        } catch (Exception e) {
            // connection gone or garbage: drop it
        } finally {
            drivers.values().remove(s);
            waiting.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Socket s, JsonObject o) {
        String type = o.has("type") ? o.get("type").getAsString() : "";
        if (type.equals("econn") && o.has("user_id_") && o.get("user_id_").getAsString().startsWith("d_")) {
            String id = o.get("user_id_").getAsString().substring(2);
            if (drivers.put(id, s) != s) System.out.println("socket: driver " + id + " connected");
            synchronized (s) {
                waiting.add(s);
                s.notifyAll();
            }
        } else if (type.equals("driver") && o.has("iDriverId") && o.has("lat") && o.has("long")) {
            // the app streams before its first fix too, without a position: those are passed over
            Store.Driver d = store.driver(o.get("iDriverId").getAsString());
            if (d != null) {
                store.locate(d, o.get("lat").getAsDouble(), o.get("long").getAsDouble());
                TripApi.streamed(store, d, o);
            }
        }
    }

    /** Writes one push to the driver's registered connection; false when the driver has none. */
    boolean push(String driverId, JsonObject push) {
        Socket s = drivers.get(driverId);
        if (s == null) return false;
        synchronized (s) {
            try {
                // the app parses only the first object of a read and sends its request again before the next read, so a
                // push waits for that request (up to 10 s) and two pushes never reach one read
                long end = System.currentTimeMillis() + 10000;
                while (!waiting.remove(s) && System.currentTimeMillis() < end) s.wait(200);
                OutputStream out = s.getOutputStream();
                out.write(push.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException | InterruptedException e) {
                drivers.remove(driverId, s);
                return false;
            }
        }
    }

    void stop() throws IOException {
        heartbeat.shutdownNow();
        server.close();
        for (Socket s : drivers.values()) s.close();
    }
}
