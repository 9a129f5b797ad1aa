// Stand-in for the ride-hailing backend's driver API (https://admin.taxiservice.example/v1.0/api/<endpoint>):
// form posts as the app's retro.RetroWS declares them, answers named as its beans' @SerializedName fields.
// response_status: "1" done, "0" refused (message says why), "3" session replaced by a newer login,
// "4" unknown session, "5" driver is offline, "7" the app is older than the current version (getscreenstate
// compares its subversion), "12" unknown organisation key.
package standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Api {
    interface Endpoint {
        JsonObject answer(Map<String, String> form, Store.Driver driver, String token);
    }

    /** Endpoints answered without a session (securetoken header); all others need one. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("checkupgrade", "login"));
    private static final Map<String, String> STATE_CODES = new HashMap<>();

    static {
        STATE_CODES.put("requested", "1006");
        STATE_CODES.put("accepted", "1002");
        STATE_CODES.put("arrived", "1003");
        STATE_CODES.put("started", "1004");
    }

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    Api(Store store) {
        this.store = store;
        endpoints.put("checkupgrade", this::checkUpgrade);
        endpoints.put("login", this::login);
        endpoints.put("getscreenstate", this::screenState);
        endpoints.put("updatetoken", this::updateToken);
        endpoints.put("gooffline", this::goOffline);
        endpoints.put("driverlatlong", this::driverLocation);
        endpoints.put("logout", this::logout);
        AccountApi.register(this);
        RequestApi.register(this);
        TripApi.register(this);
        MenuApi.register(this);
        PoolApi.register(this);
        PaypalApi.register(this);
    }

    /** Adds an endpoint; the areas' classes (e.g. TripApi) add theirs through this. */
    void add(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint added under name (so an area can hand on requests that are not its own). */
    Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Adds an endpoint answered without a session. */
    void addOpen(String name, Endpoint endpoint) {
        OPEN.add(name);
        add(name, endpoint);
    }

    Store store() {
        return store;
    }

    /** The answer to a post to endpoint, or null when the backend has no such endpoint. */
    JsonObject answer(String endpoint, Map<String, String> form, String token) {
        Endpoint e = endpoints.get(endpoint);
        if (e == null) return null;
        if (OPEN.contains(endpoint)) return e.answer(form, null, token);
        Store.Driver d = store.session(token);
        if (d == null)
            return store.replaced(token) ? reply("3", "You have logged in on another device.")
                    : reply("4", "Your session has expired. Please log in again.");
        return e.answer(form, d, token);
    }

    private JsonObject checkUpgrade(Map<String, String> form, Store.Driver none, String token) {
        if (store.org(form.get("user_organization_key")) == null) return reply("0", "The organization key is not valid.");
        JsonObject o = reply("1", "Your app is up to date.");
        o.addProperty("reject_field_count", String.valueOf(store.rejectReasons().size()));
        o.addProperty("cancel_field_count", String.valueOf(store.cancelReasons().size()));
        o.add("RejectFields", store.rejectReasons());
        o.add("CancelFields", store.cancelReasons());
        return o;
    }

    private JsonObject login(Map<String, String> form, Store.Driver none, String token) {
        Store.Org org = store.org(form.get("user_organization_key"));
        if (org == null) return reply("12", "The organization key is not valid.");
        boolean facebook = "1".equals(form.get("social_login"));
        String email = form.get("email");
        Store.Driver d = facebook ? AccountApi.facebookDriver(store, org.key, form.get("fb_id")) : store.findDriver(org.key, email, form.get("mobile"));
        if (d == null && facebook) return reply("0", "No driver account is linked to this Facebook login.");
        if (d == null)
            return reply("0", email != null && !email.isEmpty() ? "No driver account uses this e-mail address."
                    : "No driver account uses this mobile number.");
        if (!facebook && !d.password.equals(form.get("password"))) return reply("0", "The password is incorrect.");
        if (!d.account.equals("active"))
            return reply("0", "Your account has been " + (d.account.equals("block") ? "blocked" : "deleted") + ". Contact the operator.");
        d.fcmToken = form.get("token");
        d.deviceId = form.get("device_id");
        locate(d, form.get("lat"), form.get("long"));
        JsonObject o = reply("1", "Welcome, " + d.first_name + ".");
        o.addProperty("statecode", d.state);
        o.addProperty("userid", d.id);
        o.addProperty("securetoken", store.openSession(d));
        o.addProperty("user_organization_key", org.key);
        o.addProperty("country_currency", org.currency);
        o.addProperty("sub_driver_status", "0");
        o.addProperty("driver_parent_id", "0");
        o.addProperty("mobile", d.phone_code + d.mobile);
        o.addProperty("phone_code", d.phone_code);
        o.addProperty("email", d.email);
        o.addProperty("driver_wise_allow_car_type", "1");
        o.add("user_data", userData(d));
        AccountApi.signupStep(o, d);
        return o;
    }

    /** The screen the app opens at start: home (1001) or the state of the driver's current request. */
    private JsonObject screenState(Map<String, String> form, Store.Driver d, String token) {
        Store.Request r = store.activeRequest(d.id);
        JsonObject o = reply("1", "");
        o.addProperty("statecode", r == null ? "1001" : STATE_CODES.get(r.state));
        o.add("user_data", userData(d));
        o.addProperty("country_currency", store.org(d.organization).currency);
        o.addProperty("car_type", store.carType(d.car_type_id).name);
        o.addProperty("car_number", d.car_number);
        o.addProperty("car_model", d.car_model);
        o.addProperty("car_color", d.car_color);
        o.addProperty("socket_host", "socket.driver-app.example");
        o.addProperty("socket_port", "6869");
        o.addProperty("is_show_subscription", 0);
        MenuApi.screenState(o, d);
        PoolApi.screenState(d, o);
        if (r != null) {
            o.addProperty("request_id", String.valueOf(r.id));
            o.addProperty("user_id", r.riderId);
            o.addProperty("username", r.riderName);
            o.addProperty("car_id", r.carTypeId);
            o.addProperty("request_type", "2");
            o.addProperty("pickup_address", r.pickupAddress);
            o.addProperty("destination_address", r.dropAddress);
            TripApi.screenState(o, r);
        }
        RequestApi.screenState(o, store, d, r);
        if (store.outdated(form.get("subversion"))) {
            o.addProperty("response_status", "7");
            o.addProperty("message", "Version " + store.appVersion() + " of the app is out. Please update it to go on.");
        }
        return o;
    }

    private JsonObject updateToken(Map<String, String> form, Store.Driver d, String token) {
        String fcm = form.get("token");
        if (fcm == null || fcm.isEmpty()) return reply("0", "The device token is missing.");
        d.fcmToken = fcm;
        return reply("1", "The device token is saved.");
    }

    /** status "1" puts the driver online, "2" offline. */
    private JsonObject goOffline(Map<String, String> form, Store.Driver d, String token) {
        String status = form.get("status");
        if (form.containsKey("driver_user_id") && !d.id.equals(form.get("driver_user_id")))
            return reply("0", "This driver is not logged in on this device.");
        if (!"1".equals(status) && !"2".equals(status)) return reply("0", "Unknown driver status.");
        if (status.equals("2") && store.activeRequest(d.id) != null)
            return reply("0", "Finish your current ride before going offline.");
        d.status = status;
        MenuApi.status(d, status);
        TripApi.rated(store, d, form);
        return driverDetail(reply("1", status.equals("1") ? "You are online." : "You are offline."), d);
    }

    private JsonObject driverLocation(Map<String, String> form, Store.Driver d, String token) {
        if (!locate(d, form.get("driver_lat"), form.get("driver_long"))) return reply("0", "The position is missing.");
        if (d.status.equals("2") && store.activeRequest(d.id) == null)
            return reply("5", "You are offline, so your position is no longer shared.");
        return driverDetail(reply("1", ""), d);
    }

    private JsonObject logout(Map<String, String> form, Store.Driver d, String token) {
        Store.Request r = store.activeRequest(d.id);
        if (r != null && !r.state.equals("requested")) return reply("0", "Finish your current ride before logging out.");
        d.status = "2";
        MenuApi.status(d, "2");
        store.closeSession(token);
        return reply("1", "You are logged out.");
    }

    private boolean locate(Store.Driver d, String lat, String lng) {
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lng);
            if (la == 0 && lo == 0) return false;
            store.locate(d, la, lo);
            return true;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    private JsonObject userData(Store.Driver d) {
        JsonObject u = new JsonObject();
        u.addProperty("first_name", d.first_name);
        u.addProperty("last_name", d.last_name);
        u.addProperty("name", d.name());
        u.addProperty("email", d.email);
        u.addProperty("mobile", d.phone_code + d.mobile);
        u.addProperty("phone_code", d.phone_code);
        u.addProperty("profilepic", d.profilepic);
        u.addProperty("ratting", MenuApi.rating(d));
        u.addProperty("total_trip", MenuApi.tripCount(d));
        u.addProperty("ofline_online_status", d.status);
        u.addProperty("car_number", d.car_number);
        u.addProperty("gender", d.gender);
        u.addProperty("is_carry_box", "0");
        u.addProperty("home_address", d.home_address);
        u.addProperty("home_phone_code", d.home_phone_code);
        u.addProperty("home_phone_number", d.home_phone_code + d.home_phone_number);
        return u;
    }

    private JsonObject driverDetail(JsonObject o, Store.Driver d) {
        o.addProperty("profilepic", d.profilepic);
        o.addProperty("driver_name", d.name());
        o.addProperty("ratting", Float.parseFloat(MenuApi.rating(d)));
        o.addProperty("total_trip", MenuApi.tripCount(d));
        o.addProperty("organization_name", store.org(d.organization).name);
        o.addProperty("ofline_online_status", d.status);
        return o;
    }

    /** A ride's two places under the names the app's beans give them. */
    static void places(JsonObject o, String pickup, double pickLat, double pickLng, String destination, double dropLat, double dropLng) {
        o.addProperty("pickup_address", pickup);
        o.addProperty("destination_address", destination);
        o.addProperty("pick_lat", String.valueOf(pickLat));
        o.addProperty("pick_lon", String.valueOf(pickLng));
        o.addProperty("dest_lat", String.valueOf(dropLat));
        o.addProperty("dest_lon", String.valueOf(dropLng));
    }

    static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response_status", status);
        o.addProperty("message", message);
        return o;
    }
}
