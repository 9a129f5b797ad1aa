// Stand-in for the PayPal Retail SDK's JavaScript bundle (the script ManticoreEngine.loadScript
// would run; it is not in the tree). Written in Java against the JS value model, with only what
// the card-payment flow reaches:
// - RetailSDK.initializeMerchant(credential, cb): checks the merchant's access token with PayPal's
//   identity API (GET https://api[.sandbox].paypal.com/v1/identity/openidconnect/userinfo?schema=openid,
//   Bearer token) through the native "http" function; on 401 it fetches a new token once from the
//   credential's refresh URL (the mid-tier; JSON {"access_token"}). The merchant's currency
//   follows the country of the userinfo address.
// - RetailSDK.getMerchant(): the merchant initialized last.
// - RetailSDK.getDeviceManager(): searchAndConnect / connectToLastActiveReader / getActiveReader
//   over one simulated card reader. A card is swiped on it with swipe(track2), e.g.
//   swipe(";4111111111111111=2812101?") from a test or the host runner.
// - Invoice(currency).addItem, TransactionManager.createTransaction, and a TransactionContext
//   (setCompletedHandler, setCardPresentedHandler, beginPayment, continueWithCard) that takes the
//   swiped card or a ManuallyEnteredCard and authorizes it: amount > 0, Luhn check, expiry, CVV, then
//   PayPal's authorisation (POST /v1/payments/authorizations: the amount; it answers the transaction number).
// - Card, ManuallyEnteredCard, TransactionBeginOptions, PaymentDevice, Decimal, Date.
package com.paypal.manticore;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RetailSdkScript {
    private static final Pattern TRACK2 = Pattern.compile(";?([0-9]{12,19})=([0-9]{4})[0-9]*\\??");
    private static final int PAYMENT_METHOD_CARD = 3;
    private static final int INVOICE_STATUS_PAID = 2;
    private static final int FORM_FACTOR_SWIPE = 1;
    private static final int FORM_FACTOR_MANUAL = 5;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static RetailSdkScript current;

    private final ManticoreEngine engine;
    private final V8Object reader;
    private V8Object merchant;
    private String merchantHost, merchantToken;
    private V8Object activeReader;
    private V8Object lastActiveReader;
    private V8Object waitingContext;

    private RetailSdkScript(ManticoreEngine engine) {
        this.engine = engine;
        reader = new V8Object().add("id", "Stand-in card reader");
    }

    static void install(ManticoreEngine engine) {
        final RetailSdkScript s = new RetailSdkScript(engine);
        current = s;
        V8Object g = engine.getGlobalObject();
        g.add("Decimal", new V8Function((r, a) -> decimal(new BigDecimal(a.getString(0)))));
        // Unlike a JavaScript Date, this object keeps the argument string exactly as given.
        // toISOString and toJSON return it unchanged, with no parsing, no normalising to UTC and
        // no other Date methods.
        g.add("Date", new V8Function((r, a) -> {
            V8Object d = new V8Object();
            final String iso = a.getString(0);
            fn(d, "toISOString", (r2, a2) -> iso);
            return fn(d, "toJSON", (r2, a2) -> iso);
        }));
        // A PaymentDevice here holds only its id argument.
        g.add("PaymentDevice", new V8Function((r, a) -> new V8Object().add("id", a.getString(0))));
        g.add("TransactionBeginOptions", new V8Function((r, a) -> new V8Object()));
        g.add("Card", new V8Function((r, a) -> new V8Object()));
        g.add("ManuallyEnteredCard", new V8Function((r, a) -> manualCard()));
        g.add("Invoice", new V8Function((r, a) -> s.invoice(a.getString(0))));
        g.add("TransactionManager", new V8Function((r, a) ->
                fn(new V8Object(), "createTransaction", (r2, a2) -> s.createTransaction(a2.getObject(0), a2.getObject(1)))));
        final V8Object deviceManager = s.deviceManager();
        V8Function sdk = new V8Function((r, a) -> {
            throw new IllegalStateException("RetailSDK is not a constructor");
        });
        fn(sdk, "getDeviceManager", (r, a) -> deviceManager);
        fn(sdk, "getMerchant", (r, a) -> s.merchant == null ? V8.getUndefined() : s.merchant);
        fn(sdk, "initializeMerchant", (r, a) -> s.initializeMerchant(a.getObject(0), a.getObject(1)));
        g.add("RetailSDK", sdk);
    }

    /** The card swipe on the simulated reader; ignored unless it is connected and a payment waits. */
    public static void swipe(final String track2) {
        final RetailSdkScript s = current;
        if (s != null) s.engine.getExecutor().runNoWait(() -> s.cardSwiped(track2));
    }

    private static V8Object fn(V8Object target, String name, JavaCallback body) {
        return target.add(name, new V8Function(body));
    }

    private static V8Object decimal(BigDecimal value) {
        V8Object d = new V8Object().add("value", value.toPlainString());
        fn(d, "toString", (r, a) -> r.getString("value"));
        return fn(d, "toJSON", (r, a) -> r.getString("value"));
    }

    private static BigDecimal decimal(V8Object d) {
        return new BigDecimal(d.getString("value"));
    }

    private static String randomId(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    private static String alnum(int length) {
        return randomId(length, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    private V8Array args(V8Value... values) {
        V8Array a = engine.createJsArray();
        for (V8Value v : values) a.push(v);
        return a;
    }

    private Object callLater(final V8Object callback, final V8Value... values) {
        if (callback instanceof V8Function) {
            engine.getExecutor().runNoWait(() -> ((V8Function) callback).call(null, args(values)));
        }
        return V8.getUndefined();
    }

    private static String text(Object value) {
        return value instanceof String ? (String) value : null;
    }

    private static Object call(V8Object target, String function) {
        return target.get(function) instanceof V8Function ? target.executeFunction(function, null) : null;
    }

    private V8Object error(String code, String message) {
        return engine.asJsError(message, code, "");
    }

    /** Card numbers are held by functions, which JSON.stringify (the facade's toString) leaves out. */
    private static V8Object manualCard() {
        final Map<String, String> values = new HashMap<>();
        final V8Object card = new V8Object().add("_native", "ManuallyEnteredCard").add("formFactor", FORM_FACTOR_MANUAL);
        for (final String field : new String[]{"CVV", "CardNumber", "Expiration", "PostalCode"}) {
            fn(card, "set" + field, (r, a) -> {
                String v = a.getType(0) == 4 ? a.getString(0).replaceAll("[^0-9A-Za-z]", "") : null;
                values.put(field, v);
                if (field.equals("CardNumber") && v != null && v.length() >= 4) {
                    card.add("lastFourDigits", v.substring(v.length() - 4));
                }
                return V8.getUndefined();
            });
            fn(card, "get" + field, (r, a) -> values.containsKey(field) ? values.get(field) : V8.getUndefined());
        }
        return card;
    }

    // ---- merchant ----

    private Object initializeMerchant(V8Object credential, V8Object callback) {
        String env = text(credential.get("environment"));
        String token = text(credential.get("accessToken"));
        String host = "live".equals(env) ? "api.paypal.com" : "sandbox".equals(env) ? "api.sandbox.paypal.com" : null;
        if (host == null) return callLater(callback, error("invalidEnvironment", "Unknown environment: " + env));
        if (token == null || token.isEmpty()) return callLater(callback, error("invalidToken", "No access token"));
        merchantHost = host;
        fetchMerchant("https://" + host + "/v1/identity/openidconnect/userinfo?schema=openid", env, token,
                text(credential.get("refreshUrl")), callback);
        return V8.getUndefined();
    }

    private void http(String url, String token, JavaCallback onResponse) {
        http("GET", url, token, null, onResponse);
    }

    private void http(String method, String url, String token, String body, JavaCallback onResponse) {
        V8Object headers = new V8Object().add("Accept", "application/json");
        if (token != null) headers.add("Authorization", "Bearer " + token);
        if (body != null) headers.add("Content-Type", "application/json");
        V8Object request = new V8Object().add("method", method).add("url", url).add("headers", headers);
        if (body != null) request.add("body", body);
        engine.getJsObject("native").executeVoidFunction("http", args(request, new V8Function(onResponse)));
    }

    private void fetchMerchant(final String url, final String env, String token, final String refreshUrl, final V8Object callback) {
        http(url, token, (r, a) -> {
            if (a.getType(0) != V8Value.UNDEFINED) return callLater(callback, a.getObject(0));
            V8Object response = a.getObject(1);
            String status = response.getString("statusCode");
            try {
                if ("401".equals(status) && refreshUrl != null) {
                    http(refreshUrl, null, (r2, a2) -> {
                        if (a2.getType(0) != V8Value.UNDEFINED) return callLater(callback, a2.getObject(0));
                        V8Object refreshed = a2.getObject(1);
                        if (!"200".equals(refreshed.getString("statusCode"))) {
                            return callLater(callback, error("tokenRefreshFailed", "Token refresh answered HTTP " + refreshed.getString("statusCode")));
                        }
                        try {
                            String newToken = new JSONObject(refreshed.getString("body")).getString("access_token");
                            fetchMerchant(url, env, newToken, null, callback);
                            return V8.getUndefined();
                        } catch (JSONException e) {
                            return callLater(callback, error("tokenRefreshFailed", e.getMessage()));
                        }
                    });
                    return V8.getUndefined();
                }
                if (!"200".equals(status)) return callLater(callback, error("merchantInitFailed", "Merchant check answered HTTP " + status));
                JSONObject info = new JSONObject(response.getString("body"));
                String country = info.getJSONObject("address").getString("country");
                merchantToken = token;
                merchant = new V8Object()
                        .add("environment", env)
                        .add("emailAddress", info.optString("email"))
                        .add("businessName", info.optString("name"))
                        .add("payerId", info.optString("payer_id", info.optString("user_id")))
                        .add("currency", Currency.getInstance(new Locale("", country)).getCurrencyCode());
                return callLater(callback, V8.getUndefined(), merchant);
            } catch (JSONException | IllegalArgumentException e) {
                return callLater(callback, error("merchantInitFailed", "Unreadable merchant info: " + e.getMessage()));
            }
        });
    }

    // ---- reader ----

    private V8Object deviceManager() {
        V8Object dm = new V8Object();
        // No search takes place: the one simulated reader is connected at once and handed to the
        // callback.
        fn(dm, "searchAndConnect", (r, a) -> connect(reader, a.getObject(0)));
        fn(dm, "connectToLastActiveReader", (r, a) -> lastActiveReader == null
                ? callLater(a.getObject(0), error("noLastActiveReader", "No reader was connected before"))
                : connect(lastActiveReader, a.getObject(0)));
        fn(dm, "getActiveReader", (r, a) -> activeReader == null ? V8.getUndefined() : activeReader);
        return dm;
    }

    private Object connect(V8Object device, V8Object callback) {
        activeReader = device;
        lastActiveReader = device;
        return callLater(callback, V8.getUndefined(), device);
    }

    private void cardSwiped(String track2) {
        V8Object context = waitingContext;
        Matcher m = TRACK2.matcher(track2 == null ? "" : track2.trim());
        if (activeReader == null || context == null || !m.matches()) return;
        final String pan = m.group(1);
        V8Object card = new V8Object()
                .add("_native", "MagneticCard")
                .add("expiration", m.group(2))
                .add("lastFourDigits", pan.substring(pan.length() - 4))
                .add("formFactor", FORM_FACTOR_SWIPE)
                .add("reader", activeReader);
        fn(card, "_pan", (r, a) -> pan);
        if (context.get("cardPresentedHandler") instanceof V8Function) {
            ((V8Function) context.get("cardPresentedHandler")).call(null, args(card));
        } else {
            authorize(context, card);
        }
    }

    // ---- invoice and payment ----

    private V8Object invoice(String currency) {
        final V8Object invoice = new V8Object()
                .add("currency", currency)
                .add("items", engine.createJsArray())
                .add("itemCount", 0)
                .add("subTotal", decimal(BigDecimal.ZERO))
                .add("total", decimal(BigDecimal.ZERO));
        return fn(invoice, "addItem", (r, a) -> {
            V8Object item = new V8Object()
                    .add("name", a.getString(0))
                    .add("quantity", a.getObject(1))
                    .add("unitPrice", a.getObject(2))
                    .add("itemId", a.getInteger(3))
                    .add("detailId", a.getType(4) == 4 ? a.getString(4) : null);
            V8Array items = invoice.getArray("items");
            items.push(item);
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; i < items.length(); i++) {
                V8Object it = items.getObject(i);
                sum = sum.add(decimal(it.getObject("quantity")).multiply(decimal(it.getObject("unitPrice"))));
            }
            sum = sum.setScale(Currency.getInstance(currency).getDefaultFractionDigits(), RoundingMode.HALF_UP);
            // The total always equals the subtotal, because no tax or discount is added here,
            // while the SDK's invoice also counts them.
            invoice.add("itemCount", items.length()).add("subTotal", decimal(sum)).add("total", decimal(sum));
            return item;
        });
    }

    private Object createTransaction(V8Object invoice, V8Object callback) {
        if (merchant == null) return callLater(callback, error("noMerchant", "No merchant is initialized"));
        // The invoice id is made up locally from random letters and digits, and no invoice is
        // created at PayPal.
        invoice.add("payPalId", "INV2-" + alnum(4) + "-" + alnum(4) + "-" + alnum(4) + "-" + alnum(4));
        final V8Object context = new V8Object().add("invoice", invoice);
        fn(context, "setCompletedHandler", (r, a) -> context.add("completedHandler", a.getObject(0)));
        fn(context, "setCardPresentedHandler", (r, a) -> context.add("cardPresentedHandler", a.getObject(0)));
        // Any begin options are ignored. The call only makes this context the one that the next
        // swipe reaches.
        fn(context, "beginPayment", (r, a) -> {
            waitingContext = context;
            return context;
        });
        fn(context, "continueWithCard", (r, a) -> {
            authorize(context, a.getObject(0));
            return V8.getUndefined();
        });
        return callLater(callback, V8.getUndefined(), context);
    }

    private void authorize(V8Object context, V8Object card) {
        if (waitingContext == context) waitingContext = null;
        V8Object invoice = context.getObject("invoice");
        V8Object done = context.getObject("completedHandler");
        if (card == null || card.isUndefined()) {
            callLater(done, error("noCard", "No card was presented"));
            return;
        }
        boolean manual = "ManuallyEnteredCard".equals(card.get("_native"));
        String pan = text(call(card, manual ? "getCardNumber" : "_pan"));
        String expiry = manual ? text(call(card, "getExpiration")) : text(card.get("expiration"));
        V8Object failure = null;
        if (Integer.valueOf(INVOICE_STATUS_PAID).equals(invoice.get("status"))) {
            failure = error("invoiceAlreadyPaid", "The invoice is paid already");
        } else if (decimal(invoice.getObject("total")).signum() <= 0) {
            failure = error("invalidAmount", "The amount must be greater than zero");
        } else if (!luhn(pan)) {
            failure = error("invalidCardNumber", "The card number is not valid");
        } else if (!notExpired(expiry, manual)) {
            failure = error("cardExpired", "The card is expired or its expiry date is not valid");
        } else if (manual && !String.valueOf(text(call(card, "getCVV"))).matches("[0-9]{3,4}")) {
            failure = error("invalidCvv", "The CVV is not valid");
        }
        if (failure != null) {
            callLater(done, failure);
            return;
        }
        // PayPal authorises the invoice's total and numbers the transaction
        String body;
        try {
            body = new JSONObject().put("invoice_id", invoice.getString("payPalId"))
                    .put("amount", decimal(invoice.getObject("total")).toPlainString()).put("currency", invoice.getString("currency")).toString();
        } catch (JSONException e) {
            callLater(done, error("authorizationFailed", e.getMessage()));
            return;
        }
        http("POST", "https://" + merchantHost + "/v1/payments/authorizations", merchantToken, body, (r, a) -> {
            if (a.getType(0) != V8Value.UNDEFINED) return callLater(done, a.getObject(0));
            V8Object response = a.getObject(1);
            String number;
            try {
                number = new JSONObject(response.getString("body")).getString("transaction_number");
            } catch (JSONException e) {
                return callLater(done, error("authorizationFailed", "PayPal answered HTTP " + response.getString("statusCode")));
            }
            invoice.add("status", INVOICE_STATUS_PAID);
            // The auth code is six random digits made here. It is not read from PayPal's answer,
            // which supplies only the transaction number.
            V8Object record = new V8Object()
                    .add("transactionNumber", number)
                    .add("invoiceId", invoice.getString("payPalId"))
                    .add("authCode", randomId(6, "0123456789"))
                    .add("paymentMethod", PAYMENT_METHOD_CARD)
                    .add("card", card);
            return callLater(done, V8.getUndefined(), record);
        });
    }

    private static boolean luhn(String pan) {
        if (pan == null || !pan.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Swiped: YYMM (track 2). Entered: MMYY or MMYYYY. */
    private static boolean notExpired(String expiry, boolean manual) {
        if (expiry == null || !(expiry.length() == 4 || manual && expiry.length() == 6) || !expiry.matches("[0-9]+")) return false;
        int month = Integer.parseInt(manual ? expiry.substring(0, 2) : expiry.substring(2));
        int year = Integer.parseInt(manual ? expiry.substring(2) : expiry.substring(0, 2));
        if (month < 1 || month > 12) return false;
        return !YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now());
    }
}
