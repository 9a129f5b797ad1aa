/*
 * Gives the engine's script an http function and runs each request on its own Java thread. Each
 * call copies method, URL, body and headers out of the V8 request on the calling thread; a new
 * thread sends the request with HttpURLConnection and reads the reply, then posts back through the
 * engine executor, where the JS callback is called once and released.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.ManticoreEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The native functions the SDK script calls, under the global "native": http(request, callback)
 * with request {method, url, headers, body}; the callback gets (error) or (undefined,
 * {statusCode, body}) on the main thread.
 */
class NativeInterface {
    private static final NativeInterface INSTANCE = new NativeInterface();

    static NativeInterface getInstance() {
        return INSTANCE;
    }

    void register(final ManticoreEngine engine) {
        V8Object natives = engine.createJsObject();
        natives.registerJavaMethod(new JavaVoidCallback() {
            @Override
            public void invoke(V8Object receiver, V8Array args) {
                // twin makes a second handle to the callback, so the task posted from the worker
                // thread can still call it after invoke returns.
                http(engine, args.getObject(0), ((V8Function) args.getObject(1)).twin());
            }
        }, "http");
        engine.getGlobalObject().add("native", natives);
    }

    private void http(final ManticoreEngine engine, V8Object request, final V8Function callback) {
        final String method = request.getString("method");
        final String url = request.getString("url");
        // A body whose type code is not 4 stays null, so nothing is written; headers whose type
        // code is not 6 are replaced by an empty object, giving no extra headers.
        final String body = request.getType("body") == 4 ? request.getString("body") : null;
        final V8Object headers = request.getType("headers") == 6 ? request.getObject("headers") : engine.createJsObject();
        final String[] names = headers.getKeys();
        final String[] values = new String[names.length];
        // Headers are copied into Java strings here, so the worker thread touches no V8 handle.
        for (int i = 0; i < names.length; i++) {
            values[i] = headers.getString(names[i]);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if (RetailSDK.sAppInfo != null) {
                        // Set before the script's headers, so a User-Agent header in the request
                        // replaces this one.
                        connection.setRequestProperty("User-Agent", RetailSDK.sAppInfo.userAgent);
                    }
                    for (int i = 0; i < names.length; i++) {
                        connection.setRequestProperty(names[i], values[i]);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    final int status = connection.getResponseCode();
                    // Status 400 or above is read from the error stream; e.g. 404 sends its error
                    // text with statusCode "404", and a null stream gives an empty body.
                    final String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    engine.getExecutor().runNoWait(new Runnable() {
                        @Override
                        public void run() {
                            V8Object response = engine.createJsObject().add("statusCode", String.valueOf(status)).add("body", text);
                            callback.call(null, RetailSDK.jsArgs().pushUndefined().push(response));
                            callback.release();
                        }
                    });
                } catch (final IOException e) {
                    engine.getExecutor().runNoWait(new Runnable() {
                        @Override
                        public void run() {
                            // Any IOException, such as a failed connect, becomes a networkError JS
                            // error holding the URL and the exception text, passed as the
                            // callback's only argument.
                            callback.call(null, RetailSDK.jsArgs().push(engine.asJsError(url + ": " + e, "networkError", "")));
                            callback.release();
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1, then decodes all bytes at once, so a UTF-8 character split
        // between chunks stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
