// Stand-in for the riders' side of the service (their app and the backend's dispatch), plain HTTP on
// 127.0.0.1:8089 for the host runner and tests: POST /rider/request, /rider/cancel, /rider/destination,
// /rider/schedule_cancel (schedule_request_id), /rider/schedule, /rider/schedule_remind, /rider/schedule_due (MenuApi), /rider/agent_code (agent_id: the code a collection agent received)
// (form or query fields pickup_lat, pickup_lng, drop_off_lat, drop_off_lng, rider_name, request_id, payment_type_unique_id),
// /rider/payment (PaypalApi: how the trip is paid), /rider/pool, /rider/pool_cancel (PoolApi: riders joining or leaving a car pool),
// and the trip's /rider/assign, /rider/pickup, /rider/stops, /rider/upgrade, /rider/track (TripApi); /rider/app_version
// (version: the operator's current app version);
// each change is pushed to the driver's socket as the app's socket.Client handles it.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

final class Rider {
    private final Store store;
    private final Sockets sockets;

    Rider(Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
    }

    JsonObject answer(String path, Map<String, String> form) throws StandInServer.Refused {
        switch (path) {
            case "/rider/request":
                return request(form);
            case "/rider/cancel":
                return cancel(form);
            case "/rider/destination":
                return destination(form);
            case "/rider/assign":
            case "/rider/pickup":
            case "/rider/stops":
            case "/rider/upgrade":
            case "/rider/track":
                return TripApi.rider(path, form, store, sockets);
            case "/rider/schedule_cancel":
                return MenuApi.riderCancelsSchedule(form, sockets);
            case "/rider/schedule":
            case "/rider/schedule_remind":
            case "/rider/schedule_due":
                return MenuApi.riderSchedule(path, form, sockets);
            case "/rider/agent_code":
                return MenuApi.agentCode(form);
            case "/rider/payment":
                return PaypalApi.payment(form);
            case "/rider/pool":
            case "/rider/pool_cancel":
                return PoolApi.rider(path, form, store);
            case "/rider/app_version":
                return appVersion(form);
            default:
                return RequestApi.rider(path, form, store, sockets);
        }
    }

    /** The operator publishes another version of the app: an app reporting an older one is asked to update. */
    private JsonObject appVersion(Map<String, String> form) throws StandInServer.Refused {
        String version = form.getOrDefault("version", "").trim();
        if (!version.matches("\\d+(\\.\\d+)*")) throw new StandInServer.Refused(400, "version must be numbers and dots, e.g. 1.0.3");
        store.appVersion(version);
        JsonObject o = new JsonObject();
        o.addProperty("app_version", version);
        return o;
    }

    /** Sends a new request to the nearest online driver without a ride. */
    private JsonObject request(Map<String, String> form) throws StandInServer.Refused {
        String name = form.getOrDefault("rider_name", "").trim();
        if (name.isEmpty()) throw new StandInServer.Refused(400, "rider_name is required");
        Store.Request r = new Store.Request();
        r.pickupLat = number(form, "pickup_lat");
        r.pickupLng = number(form, "pickup_lng");
        r.dropLat = number(form, "drop_off_lat");
        r.dropLng = number(form, "drop_off_lng");
        Store.Driver driver = null;
        double best = Double.MAX_VALUE;
        for (Store.Driver d : store.drivers()) {
            double km = d.located ? Store.km(d.lat, d.lng, r.pickupLat, r.pickupLng) : Double.MAX_VALUE / 2;
            if (d.status.equals("1") && store.activeRequest(d.id) == null && km < best) {
                driver = d;
                best = km;
            }
        }
        if (driver == null) throw new StandInServer.Refused(409, "No driver is online and free.");
        r.driverId = driver.id;
        r.riderName = name;
        r.riderId = store.riderId(name);
        r.carTypeId = driver.car_type_id;
        r.pickupAddress = store.addressOf(r.pickupLat, r.pickupLng);
        r.dropAddress = store.addressOf(r.dropLat, r.dropLng);
        PaypalApi.requested(r, form);
        store.addRequest(r);
        JsonObject push = push("sentrequest", r, "New ride request from " + name + " at " + r.pickupAddress + ".");
        push.addProperty("car_id", r.carTypeId);
        push.addProperty("user_id", r.riderId);
        push.addProperty("request_type", "2");
        return describe(r, RequestApi.sent(store, sockets, r, push, form));
    }

    /** The rider cancels before the trip starts. */
    private JsonObject cancel(Map<String, String> form) throws StandInServer.Refused {
        Store.Request r = active(form);
        if (r.state.equals("started")) throw new StandInServer.Refused(409, "The trip has already started.");
        r.state = "cancelled";
        String text = r.riderName + " cancelled the ride.";
        JsonObject push = push("user_cancel_request", r, text);
        push.addProperty("message", text);
        return describe(r, RequestApi.deliver(store, sockets, store.driver(r.driverId), push));
    }

    /** The rider moves the drop-off; a driver who has accepted hears of it at once. */
    private JsonObject destination(Map<String, String> form) throws StandInServer.Refused {
        Store.Request r = active(form);
        r.dropLat = number(form, "drop_off_lat");
        r.dropLng = number(form, "drop_off_lng");
        r.dropAddress = store.addressOf(r.dropLat, r.dropLng);
        TripApi.destination(r);
        if (r.state.equals("requested")) return describe(r, false);
        JsonObject push = push("change_destination", r, r.riderName + " changed the destination to " + r.dropAddress + ".");
        push.addProperty("destination_address", r.dropAddress);
        push.addProperty("destination_lat", String.valueOf(r.dropLat));
        push.addProperty("destination_lon", String.valueOf(r.dropLng));
        return describe(r, sockets.push(r.driverId, push));
    }

    private Store.Request active(Map<String, String> form) throws StandInServer.Refused {
        Store.Request r;
        try {
            r = store.request(Integer.parseInt(form.getOrDefault("request_id", "")));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refused(400, "request_id is required");
        }
        if (r == null) throw new StandInServer.Refused(404, "No such request.");
        // a request the driver turned down tells the rider his reason
        if (!r.active()) throw new StandInServer.Refused(409, "The request is already " + r.state + (r.reason == null ? "" : " (" + r.reason + ")") + ".");
        return r;
    }

    private static JsonObject push(String type, Store.Request r, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("push_type", type);
        o.addProperty("request_id", String.valueOf(r.id));
        o.addProperty("response_message", message);
        return o;
    }

    private JsonObject describe(Store.Request r, boolean pushed) {
        double km = Store.km(r.pickupLat, r.pickupLng, r.dropLat, r.dropLng), minutes = Store.minutes(km);
        JsonObject o = new JsonObject();
        o.addProperty("request_id", r.id);
        o.addProperty("state", r.state);
        o.addProperty("driver_id", r.driverId);
        o.addProperty("rider_id", r.riderId);
        o.addProperty("pickup_address", r.pickupAddress);
        o.addProperty("destination_address", r.dropAddress);
        o.addProperty("distance_km", Math.round(km * 100) / 100.0);
        o.addProperty("duration_min", Math.round(minutes));
        o.addProperty("estimated_fare", store.carType(r.carTypeId).fare(km, minutes));
        o.addProperty("currency", store.org(store.driver(r.driverId).organization).currency);
        o.addProperty("pushed", pushed);
        return o;
    }

    private static double number(Map<String, String> form, String key) throws StandInServer.Refused {
        try {
            return Double.parseDouble(form.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            throw new StandInServer.Refused(400, key + " is required");
        }
    }
}
