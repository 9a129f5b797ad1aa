// Stand-in for the AWS services the app's uploads use (aws-android-sdk-mobile-client / s3 TransferUtility):
// Cognito Identity (cognito-identity.<region>.amazonaws.com: GetId, GetCredentialsForIdentity, with made-up keys)
// and S3 (<bucket>.s3.amazonaws.com/<key> or s3[.<region>].amazonaws.com/<bucket>/<key>): PUT keeps the object in
// memory, GET and HEAD give it back, so the public picture addresses the app builds show what was uploaded.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Aws {
    private static final class Blob {
        byte[] bytes;
        String type, etag;
    }

    private static final String BUCKET = "driver-app-uploads";
    private static final Map<String, Blob> OBJECTS = new ConcurrentHashMap<>();

    private Aws() {
    }

    /** Whether the app's bucket holds the key (e.g. driver/profile/p1.jpeg). */
    static boolean has(String key) {
        return OBJECTS.containsKey(BUCKET + "/" + key);
    }

    /** Whether the object at an S3 address (as AmazonS3Client.getResourceUrl makes it) was uploaded. */
    static boolean hasUrl(String url) {
        try {
            URI u = URI.create(url);
            return OBJECTS.containsKey(object(u.getHost().toLowerCase(Locale.ROOT), u.getRawPath()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Answers the exchange if it is for an AWS host; false leaves it to the other stand-ins. */
    static boolean handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        if (!host.endsWith(".amazonaws.com")) return false;
        byte[] body = read(ex.getRequestBody());
        String method = ex.getRequestMethod();
        if (host.startsWith("cognito-identity.")) {
            String target = String.valueOf(ex.getRequestHeaders().getFirst("X-Amz-Target"));
            JsonObject in = new JsonParser().parse(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject o = new JsonObject();
            if (target.endsWith(".GetId")) {
                o.addProperty("IdentityId", in.get("IdentityPoolId").getAsString().split(":")[0] + ":" + UUID.randomUUID());
            } else if (target.endsWith(".GetCredentialsForIdentity")) {
                JsonObject c = new JsonObject();
                c.addProperty("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT));
                c.addProperty("SecretKey", UUID.randomUUID().toString().replace("-", ""));
                c.addProperty("SessionToken", UUID.randomUUID().toString());
                c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                o.addProperty("IdentityId", in.get("IdentityId").getAsString());
                o.add("Credentials", c);
            } else {
                send(ex, host, 400, "application/x-amz-json-1.1", ("{\"__type\":\"UnknownOperationException\",\"message\":\"" + target + "\"}").getBytes(StandardCharsets.UTF_8));
                return true;
            }
            send(ex, host, 200, "application/x-amz-json-1.1", o.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String name = object(host, ex.getRequestURI().getRawPath());
        // Any PUT is stored without checking the request's signature or that the bucket exists,
        // unlike S3, which refuses a wrongly signed request with 403 and a PUT to a missing bucket
        // with NoSuchBucket.
        if (method.equals("PUT")) {
            Blob b = new Blob();
            b.bytes = String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256")).startsWith("STREAMING-") ? unchunk(body) : body;
            b.type = ex.getRequestHeaders().getFirst("Content-Type");
            b.etag = "\"" + md5(b.bytes) + "\"";
            OBJECTS.put(name, b);
            ex.getResponseHeaders().set("ETag", b.etag);
            send(ex, host + " PUT", 200, null, new byte[0]);
            return true;
        }
        Blob b = OBJECTS.get(name);
        if (b == null) {
            send(ex, host, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><Key>"
                    + name + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        ex.getResponseHeaders().set("ETag", b.etag);
        // A Range header is ignored and the whole object comes back with 200, unlike S3, which
        // answers a range request with 206 and only the asked-for bytes.
        send(ex, host, 200, b.type == null ? "application/octet-stream" : b.type, method.equals("HEAD") ? null : b.bytes);
        return true;
    }

    /** "bucket/key" from a virtual-hosted (bucket.s3...) or path-style (s3.../bucket/key) address. */
    private static String object(String host, String rawPath) {
        try {
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8").substring(1);
            int s3 = host.indexOf(".s3");
            return s3 > 0 ? host.substring(0, s3) + "/" + path : path;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void send(HttpExchange ex, String what, int code, String type, byte[] bytes) throws IOException {
        System.out.println(what + " " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes == null ? -1 : bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    /** The object's bytes from a signed aws-chunked body: "<hex size>;chunk-signature=...\\r\\n<bytes>\\r\\n" up to size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            String head = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
