// Stand-in for the ride-hailing backend's driver API, account jobs: sign-up, verification, documents, forgot password, profile, password.
// A new driver moves through states as LoginActivity routes them: 1111 number to verify, 1009 documents, 1113 vehicle,
// 1114 background check (SSN), 0 ready. Codes and new passwords "sent" by SMS or e-mail stay in an outbox that
// the riders' side shows (GET /sms/last?mobile=..., /mail/last?email=...), standing in for the phone's inbox.
// What documents, vehicles and trip parameters sign-up asks for comes from seed-account.json beside the seed file.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> OUTBOX = new HashMap<>();
    private static final Map<String, Set<String>> VERIFIED = new HashMap<>();
    private static final Map<String, JsonObject> RECORDS = new HashMap<>();
    private static JsonObject seed;
    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(Api api) {
        AccountApi a = new AccountApi(api.store());
        try {
            Path p = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")).resolveSibling("seed-account.json");
            try (Reader r = new InputStreamReader(Files.newInputStream(p), StandardCharsets.UTF_8)) {
                seed = new JsonParser().parse(r).getAsJsonObject();
            }
            for (JsonElement e : seed.getAsJsonArray("drivers")) api.store().addDriver(new Gson().fromJson(e, Store.Driver.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        api.addOpen("usersignup", a::signUp);
        api.addOpen("forgotpassword", a::forgotPassword);
        api.add("Sendsms", a::sendSms);
        api.add("checkverifycode", a::verify);
        api.add("ImageDocument", a::documents);
        api.add("CarDocument", a::vehicle);
        api.add("add_ssn_number", a::ssn);
        api.add("changepassword", a::changePassword);
        api.add("editprofile", a::editProfile);
    }

    /** The last text "sent" to a mobile number or e-mail address, for GET /sms/last?mobile= or /mail/last?email=. */
    static synchronized JsonObject outbox(String path, Map<String, String> form) {
        String to = path.equals("/sms/last") ? digits(form.get("mobile")) : path.equals("/mail/last") ? lower(form.get("email")) : null;
        if (to == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("to", to);
        o.addProperty("text", OUTBOX.getOrDefault(to, ""));
        return o;
    }

    /** The driver whose account is linked to this Facebook id. */
    static Store.Driver facebookDriver(Store store, String org, String fbId) {
        for (Store.Driver d : store.drivers())
            if (fbId != null && !fbId.isEmpty() && fbId.equals(d.fb_id) && d.organization.equalsIgnoreCase(org)) return d;
        return null;
    }

    /** Adds to a login answer what the screen of the driver's sign-up step needs. */
    static void signupStep(JsonObject o, Store.Driver d) {
        if (d.state.equals("1009")) o.add("display_register_documents", seed.get("driver_documents"));
        if (d.state.equals("1113")) {
            o.add("display_register_documents", seed.get("vehicle_documents"));
            o.add("vehicle", seed.get("vehicles"));
            o.add("TripParams", seed.get("trip_parameters"));
        }
    }

    private JsonObject signUp(Map<String, String> form, Store.Driver none, String token) {
        Store.Org org = store.org(form.get("user_organization_key"));
        if (org == null) return Api.reply("0", "The organization key is not valid.");
        String first = trim(form.get("first_name")), last = trim(form.get("last_name")), email = trim(form.get("email"));
        String code = trim(form.get("phone_code")), mobile = digits(form.get("mobile")), password = form.getOrDefault("password", "");
        if (first.isEmpty() || last.isEmpty()) return Api.reply("0", "First and last name are required.");
        if (password.length() < 6) return Api.reply("0", "The password must have at least 6 characters.");
        if (!code.matches("\\+\\d{1,4}") || !mobile.startsWith(code.substring(1)) || mobile.length() - code.length() + 1 < 7)
            return Api.reply("0", "The mobile number is not valid.");
        boolean noEmail = email.startsWith("#");
        if (!noEmail && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Api.reply("0", "The e-mail address is not valid.");
        if (!noEmail && store.findDriver(org.key, email, null) != null) return Api.reply("0", "This e-mail address is already registered.");
        if (store.findDriver(org.key, null, mobile) != null) return Api.reply("0", "This mobile number is already registered.");
        String fb = trim(form.get("fb_id"));
        if (!fb.isEmpty() && facebookDriver(store, org.key, fb) != null) return Api.reply("0", "This Facebook account is already registered.");
        Store.Driver d = new Store.Driver();
        d.organization = org.key;
        d.email = email;
        d.phone_code = code;
        d.mobile = mobile.substring(code.length() - 1);
        d.password = password;
        d.first_name = first;
        d.last_name = last;
        d.gender = "1".equals(form.get("gender")) || "2".equals(form.get("gender")) ? form.get("gender") : "";
        d.fb_id = fb;
        d.home_address = trim(form.get("home_address"));
        d.home_phone_code = trim(form.get("home_phone_code"));
        d.home_phone_number = trim(form.get("home_phone_number"));
        d.car_type_id = d.car_number = d.car_model = d.car_color = "";
        d.rating = "0";
        d.state = "1111";
        store.addDriver(d);
        record(d).addProperty("address", trim(form.get("driver_address")));
        JsonObject o = Api.reply("1", sendCode(mobile, "Welcome, " + first + "."));
        o.addProperty("userid", d.id);
        o.addProperty("statecode", d.state);
        o.addProperty("securetoken", store.openSession(d));
        o.addProperty("mobile", code + d.mobile);
        o.addProperty("phone_code", code);
        return o;
    }

    private JsonObject sendSms(Map<String, String> form, Store.Driver d, String token) {
        String mobile = digits(form.get("mobile"));
        if (mobile.length() < 8) return Api.reply("0", "The mobile number is not valid.");
        Store.Driver other = store.findDriver(d.organization, null, mobile);
        if (other != null && other != d) return Api.reply("0", "This mobile number is already registered.");
        return Api.reply("1", sendCode(mobile, ""));
    }

    /** Checks the code sent to the number: during sign-up the number becomes the driver's; else it may be saved by editprofile. */
    private JsonObject verify(Map<String, String> form, Store.Driver d, String token) {
        String mobile = digits(form.get("mobile")), code = trim(form.get("verification_code"));
        synchronized (AccountApi.class) {
            if (code.isEmpty() || !code.equals(CODES.get(mobile))) return Api.reply("0", "The verification code is not correct.");
            CODES.remove(mobile);
            VERIFIED.computeIfAbsent(d.id, k -> new HashSet<>()).add(mobile);
        }
        if ("1".equals(form.get("is_edit_profile")) || !d.state.equals("1111")) return Api.reply("1", "Your mobile number is verified.");
        String cc = d.phone_code.substring(1);
        if (mobile.startsWith(cc)) d.mobile = mobile.substring(cc.length());
        return step(Api.reply("1", "Your mobile number is verified."), d, "1009");
    }

    /** The driver's documents: every mandatory one with at least one uploaded picture. */
    private JsonObject documents(Map<String, String> form, Store.Driver d, String token) {
        JsonObject refused = saveDocuments(form, d, seed.getAsJsonArray("driver_documents"));
        if (refused != null) return refused;
        return step(Api.reply("1", "Your documents are saved."), d, d.state.equals("1009") ? "1113" : d.state);
    }

    private JsonObject vehicle(Map<String, String> form, Store.Driver d, String token) {
        String number = trim(form.get("car_number")).toUpperCase(), model = trim(form.get("car_model"));
        if (number.isEmpty()) return Api.reply("0", "The car number is required.");
        if (model.isEmpty() || trim(form.get("car_color")).isEmpty()) return Api.reply("0", "The car model and colour are required.");
        for (Store.Driver o : store.drivers())
            if (o != d && number.equalsIgnoreCase(o.car_number)) return Api.reply("0", "This car number is already registered.");
        JsonObject vehicle = null;
        for (JsonElement v : seed.getAsJsonArray("vehicles"))
            if (v.getAsJsonObject().get("vehicle_id").getAsString().equals(form.get("vehicle_id"))) vehicle = v.getAsJsonObject();
        if (vehicle == null) return Api.reply("0", "Choose your car from the list.");
        int year = number(form.get("car_year")), from = java.time.Year.now().getValue() - vehicle.get("acceptable_from_year").getAsInt();
        if (year < from) return Api.reply("0", "Cars of this model are accepted from " + from + " on.");
        for (String side : new String[]{"car_left", "car_right", "car_front", "car_back"})
            if (!Aws.has("driver/vehicle/" + trim(form.get(side)))) return Api.reply("0", "A photo of each side of the car is required.");
        JsonObject refused = saveDocuments(form, d, seed.getAsJsonArray("vehicle_documents"));
        if (refused != null) return refused;
        d.car_number = number;
        d.car_model = trim(form.get("car_make") + " " + model);
        d.car_color = trim(form.get("car_color"));
        d.car_type_id = vehicle.getAsJsonArray("car_types").get(0).getAsString();
        JsonObject r = record(d);
        r.addProperty("car_year", String.valueOf(year));
        for (JsonElement p : seed.getAsJsonArray("trip_parameters")) {
            String key = p.getAsJsonObject().get("field_key").getAsString();
            r.addProperty(key, "1".equals(form.get(key)) ? "1" : "0");
        }
        return step(Api.reply("1", "Your car is saved."), d, d.state.equals("1113") ? "1114" : d.state);
    }

    private JsonObject ssn(Map<String, String> form, Store.Driver d, String token) {
        String ssn = digits(form.get("ssn"));
        if (ssn.length() != 9) return Api.reply("0", "The social security number has 9 digits.");
        record(d).addProperty("ssn", ssn);
        if (d.state.equals("1114")) d.state = "0";
        return Api.reply("1", "Thank you. Your account is ready: log in to start driving.");
    }

    /** A new password is made and "e-mailed" to the driver, who logs in with it; a phone that never logged in knows no organisation, so the e-mail alone may name the account. */
    private JsonObject forgotPassword(Map<String, String> form, Store.Driver none, String token) {
        String key = trim(form.get("user_organization_key")), email = lower(form.get("email"));
        if (!key.isEmpty() && store.org(key) == null) return Api.reply("0", "The organization key is not valid.");
        Store.Driver d = null;
        for (Store.Driver o : store.drivers())
            if (!email.isEmpty() && o.email.equalsIgnoreCase(email) && (key.isEmpty() || o.organization.equalsIgnoreCase(key))) d = o;
        if (d == null) return Api.reply("0", "No driver account uses this e-mail address.");
        Store.Org org = store.org(d.organization);
        d.password = "Tmp" + (100000 + RANDOM.nextInt(900000));
        synchronized (AccountApi.class) {
            OUTBOX.put(email, "Your new " + org.name + " password is " + d.password + ". Change it after you log in.");
        }
        return Api.reply("1", "A new password was sent to " + d.email + ".");
    }

    private JsonObject changePassword(Map<String, String> form, Store.Driver d, String token) {
        String current = form.getOrDefault("current_password", ""), fresh = form.getOrDefault("new_password", "");
        if (!d.password.equals(current)) return Api.reply("0", "The current password is incorrect.");
        if (fresh.trim().length() < 6) return Api.reply("0", "The new password must have at least 6 characters.");
        if (fresh.equals(current)) return Api.reply("0", "The new password must differ from the current one.");
        d.password = fresh;
        return Api.reply("1", "Your password is changed. Log in with the new password.");
    }

    /** Saves names, e-mail, a mobile number verified by checkverifycode, gender and the profile picture's file name. */
    private JsonObject editProfile(Map<String, String> form, Store.Driver d, String token) {
        String first = trim(form.get("first_name")), last = trim(form.get("last_name")), email = trim(form.get("email"));
        if (first.isEmpty() && last.isEmpty()) {
            String[] name = trim(form.get("name")).split("\\s+", 2);
            first = name[0];
            last = name.length > 1 ? name[1] : "";
        }
        if (first.isEmpty()) return Api.reply("0", "The name is required.");
        if (!email.isEmpty() && !email.startsWith("#")) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Api.reply("0", "The e-mail address is not valid.");
            Store.Driver other = store.findDriver(d.organization, email, null);
            if (other != null && other != d) return Api.reply("0", "This e-mail address is already registered.");
        }
        String code = trim(form.getOrDefault("phone_code", d.phone_code)), mobile = digits(form.get("mobile"));
        if (!mobile.isEmpty() && !mobile.equals(digits(d.phone_code + d.mobile))) {
            synchronized (AccountApi.class) {
                if (!VERIFIED.getOrDefault(d.id, new HashSet<>()).contains(mobile))
                    return Api.reply("0", "Verify the new mobile number first.");
            }
            d.phone_code = code;
            d.mobile = mobile.startsWith(code.substring(1)) ? mobile.substring(code.length() - 1) : mobile;
        }
        String pic = trim(form.get("profile_pic"));
        if (!pic.isEmpty() && !pic.equals(d.profilepic)) {
            if (!Aws.has("driver/profile/" + pic)) return Api.reply("0", "The profile picture was not uploaded.");
            d.profilepic = pic;
        }
        d.first_name = first;
        d.last_name = last;
        if (!email.isEmpty()) d.email = email;
        if ("1".equals(form.get("gender")) || "2".equals(form.get("gender"))) d.gender = form.get("gender");
        JsonObject data = new JsonObject();
        data.addProperty("name", d.name());
        data.addProperty("first_name", d.first_name);
        data.addProperty("last_name", d.last_name);
        data.addProperty("email", d.email);
        data.addProperty("mobile", d.phone_code + d.mobile);
        data.addProperty("phone_code", d.phone_code);
        data.addProperty("profilepic", d.profilepic);
        data.addProperty("rating", d.rating);
        data.addProperty("total_trip", d.totalTrips);
        JsonObject o = Api.reply("1", "Your profile is saved.");
        o.add("data", data);
        return o;
    }

    /** Checks and keeps the uploaded picture addresses (a JSON list per document key) of the listed documents. */
    private JsonObject saveDocuments(Map<String, String> form, Store.Driver d, JsonArray wanted) {
        JsonObject saved = new JsonObject();
        for (JsonElement e : wanted) {
            JsonObject doc = e.getAsJsonObject();
            String key = doc.get("field_key").getAsString();
            JsonArray urls;
            try {
                urls = new JsonParser().parse(form.getOrDefault(key, "[]")).getAsJsonArray();
            } catch (RuntimeException ex) {
                return Api.reply("0", "The pictures of " + doc.get("field_label").getAsString() + " are not readable.");
            }
            int min = "1".equals(doc.get("is_mandatory").getAsString()) ? doc.get("min_image_count").getAsInt() : 0;
            if (urls.size() < min || urls.size() > doc.get("max_image_count").getAsInt())
                return Api.reply("0", doc.get("field_label").getAsString() + " needs " + min + " to "
                        + doc.get("max_image_count").getAsString() + " pictures.");
            for (JsonElement u : urls)
                if (!Aws.hasUrl(u.getAsString())) return Api.reply("0", "A picture of " + doc.get("field_label").getAsString() + " was not uploaded.");
            saved.add(key, urls);
        }
        for (Map.Entry<String, JsonElement> e : saved.entrySet()) record(d).add(e.getKey(), e.getValue());
        return null;
    }

    private static JsonObject step(JsonObject o, Store.Driver d, String state) {
        d.state = state;
        o.addProperty("statecode", state);
        o.addProperty("userid", d.id);
        o.addProperty("user_organization_key", d.organization);
        signupStep(o, d);
        return o;
    }

    private static synchronized JsonObject record(Store.Driver d) {
        return RECORDS.computeIfAbsent(d.id, k -> new JsonObject());
    }

    private static synchronized String sendCode(String mobile, String greeting) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        CODES.put(mobile, code);
        OUTBOX.put(mobile, "Your verification code is " + code + ".");
        return (greeting.isEmpty() ? "" : greeting + " ") + "A verification code was sent to +" + mobile + ".";
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String lower(String s) {
        return trim(s).toLowerCase();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(trim(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
