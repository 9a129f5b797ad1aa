// Stand-in for PayPal's side of the PayPal Here payment and the backend's part in it:
// - the SDK mid-tier's merchant sign-in (https://pph-retail-sdk-sample.herokuapp.com): GET /toPayPal/{sandbox|live}
//   is the sign-in page; its form posts e-mail and password back to the same address, which signs in a merchant of
//   seed-paypal.json and redirects to retailsdksampleapp://oauth?access_token=..&refresh_url=..&env=.. (the return
//   URL the app's web view watches); GET /refresh/<env>/<refresh token> answers {"access_token"} (a new token);
// - PayPal's identity API the SDK checks a token with (api[.sandbox].paypal.com/v1/identity/openidconnect/userinfo,
//   Bearer token; 401 for an unknown, expired or other environment's token) and authorises a card payment with
//   (POST /v1/payments/authorizations {"amount"}: it keeps the amount and answers {"transaction_number"});
// - the trip's payment type (rider request field payment_type_unique_id: "" cash, "9" PayPal Here) and the app API's
//   callbackpaypalhere, which keeps the paid trip's PayPal transaction id (one PayPal authorised); the rider side's
//   /rider/payment shows it and its amount.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class PaypalApi {
    private static final String MID_TIER = "pph-retail-sdk-sample.herokuapp.com";
    private static final long TOKEN_LIFE_MS = 8 * 3600 * 1000L;

    private static final class Merchant {
        String email, password, name, payer_id, country, env;
    }

    private static final class PaymentType {
        String unique_id, name;
    }

    private static final class Seed {
        List<Merchant> merchants;
        List<PaymentType> payment_types;
    }

    private static final class Token {
        Merchant merchant;
        long expires;
    }

    private static PaypalApi current;
    private final Store store;
    private final Seed seed;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Merchant> refreshTokens = new HashMap<>();
    private final Map<Store.Request, String> paymentTypes = new HashMap<>();
    private final Map<Store.Request, String> transactions = new HashMap<>();
    private final Map<String, String> authorised = new HashMap<>(); // transaction number -> amount

    private PaypalApi(Store store) {
        this.store = store;
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"))
                .resolveSibling("seed-paypal.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(Api api) {
        PaypalApi p = current = new PaypalApi(api.store());
        api.add("callbackpaypalhere", p::paid);
    }

    /** Keeps a new request's payment type (before it is stored) (rider side payment_type_unique_id); refuses one the service has not. */
    static synchronized void requested(Store.Request r, Map<String, String> form) throws StandInServer.Refused {
        String id = form.getOrDefault("payment_type_unique_id", "");
        if (current.type(id) == null) throw new StandInServer.Refused(400, "No payment type " + id + ".");
        current.paymentTypes.put(r, id);
    }

    /** The request's payment type as the trip's answers name it. */
    static synchronized void paymentType(Store.Request r, JsonObject o) {
        PaymentType t = current.type(current.paymentTypes.getOrDefault(r, ""));
        o.addProperty("payment_type", t.name);
        o.addProperty("paymenttype_unique_id", t.unique_id);
    }

    /** The rider side's /rider/payment: how the trip is paid and the PayPal transaction the backend keeps. */
    static synchronized JsonObject payment(Map<String, String> form) throws StandInServer.Refused {
        Store.Request r;
        try {
            r = current.store.request(Integer.parseInt(form.getOrDefault("request_id", "")));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refused(400, "request_id is required");
        }
        if (r == null) throw new StandInServer.Refused(404, "No such request.");
        JsonObject o = new JsonObject();
        o.addProperty("request_id", String.valueOf(r.id));
        paymentType(r, o);
        o.addProperty("transaction_id", current.transactions.getOrDefault(r, ""));
        o.addProperty("amount", current.authorised.getOrDefault(current.transactions.getOrDefault(r, ""), ""));
        return o;
    }

    private PaymentType type(String id) {
        for (PaymentType t : seed.payment_types) if (t.unique_id.equals(id)) return t;
        return null;
    }

    private synchronized JsonObject paid(Map<String, String> f, Store.Driver d, String token) {
        Store.Request r;
        try {
            r = store.request(Integer.parseInt(f.getOrDefault("request_id", "")));
        } catch (NumberFormatException e) {
            r = null;
        }
        if (r == null || !d.id.equals(r.driverId) || !r.riderId.equals(f.get("user_id")))
            return Api.reply("0", "No such trip of yours.");
        if (!"ended".equals(r.state)) return Api.reply("0", "The trip has not ended.");
        if (!"9".equals(paymentTypes.get(r))) return Api.reply("0", "This trip is not paid by PayPal Here.");
        if (transactions.containsKey(r)) return Api.reply("0", "This trip is paid already.");
        String transaction = f.getOrDefault("transaction_id", "");
        if (!transaction.matches("[0-9A-Z]{17}")) return Api.reply("0", "The PayPal transaction id is not valid.");
        if (!authorised.containsKey(transaction)) return Api.reply("0", "PayPal has authorised no such transaction.");
        transactions.put(r, transaction);
        return Api.reply("1", "The payment is recorded.");
    }

    /** Answers the exchange if it is for a PayPal host; false leaves it to the other stand-ins. */
    static boolean handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        if (!host.equals(MID_TIER) && !host.equals("api.paypal.com") && !host.equals("api.sandbox.paypal.com")) return false;
        String path = ex.getRequestURI().getPath();
        int code = 404;
        String type = "application/json", body = "{\"error\":\"no such endpoint\"}";
        synchronized (PaypalApi.class) {
            if (host.equals(MID_TIER) && path.matches("/toPayPal/(sandbox|live)")) {
                String env = path.substring(10), error = "";
                if (ex.getRequestMethod().equals("POST")) {
                    Map<String, String> form = form(ex.getRequestBody());
                    Merchant m = current.merchant(env, form.get("email"), form.get("password"));
                    if (m != null) {
                        String refresh = UUID.randomUUID().toString().replace("-", "");
                        current.refreshTokens.put(refresh, m);
                        ex.getResponseHeaders().set("Location", "retailsdksampleapp://oauth?access_token=" + current.issue(m)
                                + "&refresh_url=" + URLEncoder.encode("https://" + MID_TIER + "/refresh/" + env + "/" + refresh, "UTF-8")
                                + "&env=" + env);
                        answer(ex, 302, "text/html", "");
                        return true;
                    }
                    error = "<p class=\"error\">The e-mail address or password is not correct.</p>";
                }
                code = 200;
                type = "text/html; charset=UTF-8";
                body = "<html><body><h1>Log in to PayPal (" + env + ")</h1>" + error + "<form method=\"post\">"
                        + "<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\">"
                        + "<button type=\"submit\">Log In</button></form></body></html>";
            } else if (host.equals(MID_TIER) && path.matches("/refresh/(sandbox|live)/\\w+")) {
                Merchant m = current.refreshTokens.get(path.substring(path.lastIndexOf('/') + 1));
                code = m != null && path.startsWith("/refresh/" + m.env + "/") ? 200 : 401;
                body = code == 200 ? "{\"access_token\":\"" + current.issue(m) + "\"}" : "{\"error\":\"invalid_grant\"}";
            } else if (path.equals("/v1/identity/openidconnect/userinfo") || path.equals("/v1/payments/authorizations")) {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                Token t = current.tokens.get(auth.replaceFirst("^Bearer ", ""));
                String env = host.equals("api.paypal.com") ? "live" : "sandbox";
                if (t == null || t.expires < System.currentTimeMillis() || !t.merchant.env.equals(env)) {
                    code = 401;
                    body = "{\"error\":\"invalid_token\"}";
                } else if (path.endsWith("/authorizations")) {
                    // the card authorisation of the merchant's invoice: kept with its new transaction number
                    JsonObject in = new Gson().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                    String number = UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase(Locale.ROOT);
                    current.authorised.put(number, in.get("amount").getAsString());
                    code = 201;
                    body = "{\"transaction_number\":\"" + number + "\"}";
                } else {
                    JsonObject o = new JsonObject(), address = new JsonObject();
                    o.addProperty("user_id", "https://www.paypal.com/webapps/auth/identity/user/" + t.merchant.payer_id);
                    o.addProperty("payer_id", t.merchant.payer_id);
                    o.addProperty("name", t.merchant.name);
                    o.addProperty("email", t.merchant.email);
                    address.addProperty("country", t.merchant.country);
                    o.add("address", address);
                    code = 200;
                    body = o.toString();
                }
            }
        }
        answer(ex, code, type, body);
        return true;
    }

    private Merchant merchant(String env, String email, String password) {
        for (Merchant m : seed.merchants)
            if (m.env.equals(env) && m.email.equalsIgnoreCase(String.valueOf(email).trim()) && m.password.equals(password)) return m;
        return null;
    }

    private String issue(Merchant m) {
        Token t = new Token();
        t.merchant = m;
        t.expires = System.currentTimeMillis() + TOKEN_LIFE_MS;
        String token = "A21AA" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t);
        return token;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
        System.out.println(ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
