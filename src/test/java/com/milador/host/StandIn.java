/*
 * Launches the server as a child JVM, blocks until it prints its ready line, and registers a
 * shutdown hook that ends it. start() records success in a system property, so later calls in the
 * same JVM return at once. rider() then posts forms to that process on port 8089 at address(), the
 * same address start() passes to the child.
 */
package com.milador.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in servers (stubs/server) once per JVM, as a child process on the same class
 * path, and stops them when the JVM ends. Its log lines are printed with -Dstandin.verbose=true.
 */
public final class StandIn {
    /**
     * Set only after the child reports ready, so a start that failed or timed out is tried again
     * on the next call.
     */
    private static final String STARTED = "standin.started";

    private StandIn() {
    }

    /** The loopback address the stand-ins listen on. */
    public static String address() {
        // Can be overridden with -Dstandin.address, and start() forwards the value so the server
        // binds where rider() connects.
        return System.getProperty("standin.address", "127.0.0.1");
    }

    /**
     * Posts a form to the server's rider side (e.g. "/rider/request") as a rider's app would and
     * returns the answer's body.
     */
    public static String rider(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments are read as key/value pairs, and an odd trailing key is dropped. For
            // example, ("a", "1", "b") posts just "a=1".
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(keysAndValues[i], "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://" + address() + ":8089" + path).openConnection(java.net.Proxy.NO_PROXY);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            // From status 400 the error stream is read, so a refused request returns its body,
            // which callers can search for "error", instead of throwing.
            java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The "\A" delimiter makes the whole stream one token, and an empty body returns
                // "".
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized together with the property check, so repeated or concurrent callers start a
     * single process.
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            String dir = System.getProperty("standin.dir", "target/standin");
            // Runs the same java binary with the test class path, so standin.StandInServer must be
            // on that class path. The keystore and seed locations come from properties with
            // defaults.
            ProcessBuilder builder = new ProcessBuilder(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"),
                    "-Dstandin.keystore=" + dir + "/standin.p12",
                    "-Dstandin.seed=" + System.getProperty("standin.seed", "stubs/server/seed.json"),
                    "-Dstandin.address=" + address(),
                    "standin.StandInServer");
            // Merging stderr into stdout lets one reader thread drain both, so the child cannot
            // block on a full pipe.
            builder.redirectErrorStream(true);
            final Process process = builder.start();
            // On JVM exit the child is destroyed, with up to 10 seconds allowed for it to end.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                process.destroy();
                try {
                    process.waitFor(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }));
            final CountDownLatch ready = new CountDownLatch(1);
            final boolean verbose = Boolean.getBoolean("standin.verbose");
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.contains("stand-in ready")) {
                            ready.countDown();
                        }
                        // Output is printed only until the ready line. The ready line itself and
                        // all later lines appear only when verbose. The thread keeps reading
                        // either way so the pipe stays drained.
                        if (verbose || ready.getCount() > 0) {
                            System.out.println("[server] " + line);
                        }
                    }
                } catch (java.io.IOException e) {
                    System.out.println("[server] " + e);
                }
            });
            // As a daemon, the reader does not keep the JVM alive after the tests end.
            reader.setDaemon(true);
            reader.start();
            // If the child exits before the ready line, the latch is never released, so this waits
            // the full 60 seconds and then fails.
            if (!ready.await(60, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the stand-in servers did not start");
            }
            System.setProperty(STARTED, "true");
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
