// Stand-in for the ride-hailing backend's driver API, the trip: arrive, start, hold, destinations, tolls, end, summary,
// cancel, SOS, car upgrade; and the riders' side of a trip (an admin assigning the ride, pickup, stops, service upgrade).
// Extra data (tolls, emergency contacts, rating levels, tariff settings) comes from seed-trip.json beside seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class TripApi {
    private static final class Toll {
        String toll_id, toll_name, toll_price;
        double lat, lng;
    }

    private static final class Seed {
        int cancellation_seconds;
        double hold_per_minute, commission_percent, max_trip_km;
        String mask_prefix;
        List<Toll> tolls;
        Map<String, JsonArray> emergency_contacts;
        JsonArray rate_data, feedback_reasons;
    }

    /** What the backend keeps of a trip besides Store.Request's state and places. */
    static final class Trip {
        boolean fromAdmin, destinationChanged; // destinationChanged: the driver moved the drop-off, away from a negotiated fare
        String passcode, riderMobile, offeredCarType, upgradeRequest, issue, sos;
        long startedAt, holdSince, endedAt;
        double fare, km, lat, lng, holdMinutes, holdCharge, tolls; // the ended trip's fare with its hold and tolls (MenuApi's receipts)
        int fixes;
        final List<JsonObject> stops = new ArrayList<>();
    }

    private static final Map<Integer, Trip> TRIPS = new HashMap<>();
    private static Seed seed;

    private TripApi() {
    }

    /** A new drop-off (the driver's changedestination or the rider's /rider/destination) is the ride's last stop. */
    static synchronized void destination(Store.Request r) {
        Trip trip = trip(r);
        if (!trip.stops.isEmpty()) trip.stops.set(trip.stops.size() - 1, stop(trip.stops.size(), r.dropLat, r.dropLng, r.dropAddress));
    }

    static synchronized Trip trip(Store.Request r) {
        return TRIPS.computeIfAbsent(r.id, id -> {
            Trip t = new Trip();
            t.passcode = String.valueOf(1000 + new Random().nextInt(9000));
            t.riderMobile = "+55119" + String.format(Locale.ROOT, "%08d", Integer.parseInt(r.riderId) * 7919 % 100000000);
            return t;
        });
    }

    static void register(Api api) {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"))
                .resolveSibling("seed-trip.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed-trip.json: " + e);
        }
        Store store = api.store();
        api.add("arrivingscreen", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> arriving(store, r, trip)));
        api.add("arrived", (f, d, t) -> onRide(store, f, d, "requested arrived started", (r, trip) -> {
            r.state = "arrived";
            JsonObject o = Api.reply("1", "The rider knows you have arrived.");
            o.addProperty("cancellation_time", seed.cancellation_seconds);
            o.addProperty("driver_upgrade_car_service", upgrade(store, d) == null ? "0" : "1");
            return o;
        }));
        api.add("apppasscode", (f, d, t) -> onRide(store, f, d, "requested accepted started", (r, trip) ->
                trip.passcode.equals(f.get("pass_code")) ? Api.reply("1", "The passcode is correct.")
                        : Api.reply("0", "The passcode is incorrect. Ask the rider for the code in their app.")));
        api.add("starttrip", (f, d, t) -> onRide(store, f, d, "requested accepted started", (r, trip) -> {
            r.state = "started";
            trip.startedAt = System.currentTimeMillis();
            try {
                r.pickupLat = Double.parseDouble(f.get("pickup_latitude"));
                r.pickupLng = Double.parseDouble(f.get("pickup_longitude"));
            } catch (NullPointerException | NumberFormatException ignored) {
            }
            if (f.get("pickup_address") != null && !f.get("pickup_address").trim().isEmpty()) r.pickupAddress = f.get("pickup_address").trim();
            JsonObject o = Api.reply("1", "The trip has started.");
            o.addProperty("is_hackney", "0");
            o.addProperty("distance_measurement", "K");
            return o;
        }));
        api.add("Holdtimenotify", (f, d, t) -> onRide(store, f, d, "requested accepted arrived", (r, trip) -> {
            if (trip.holdSince == 0) trip.holdSince = System.currentTimeMillis();
            return Api.reply("1", "The trip is on hold; waiting time is charged.");
        }));
        api.add("rangecheck", (f, d, t) -> {
            double km = Store.km(num(f, "pickup_latitude"), num(f, "pickup_longitude"), num(f, "dropoff_latitude"), num(f, "dropoff_longitude"));
            if (Double.isNaN(km)) return Api.reply("0", "The destination is missing.");
            return km > seed.max_trip_km ? Api.reply("0", String.format(Locale.ENGLISH,
                    "The destination is %.1f km away, outside the %.0f km service range.", km, seed.max_trip_km))
                    : Api.reply("1", "The destination is within the service range.");
        });
        api.add("changedestination", (f, d, t) -> onRide(store, f, d, "requested", (r, trip) -> {
            double lat = num(f, "destination_lat"), lng = num(f, "destination_lon");
            if (Double.isNaN(lat) || Double.isNaN(lng)) return Api.reply("0", "The destination is missing.");
            r.dropLat = lat;
            r.dropLng = lng;
            String a = f.get("destination_address");
            r.dropAddress = a != null && !a.trim().isEmpty() ? a.trim() : store.addressOf(lat, lng);
            destination(r);
            trip.destinationChanged = true;
            JsonObject o = Api.reply("1", "The destination is now " + r.dropAddress + ".");
            o.addProperty("destination_address", r.dropAddress);
            return o;
        }));
        api.add("droptripmultipledestination", (f, d, t) -> onRide(store, f, d, "requested accepted arrived", (r, trip) -> {
            for (JsonObject s : trip.stops)
                if (s.get("multipledest_id").getAsString().equals(f.get("multiple_destination_id"))) {
                    if (s.get("status").getAsString().equals("2")) return Api.reply("0", "This stop is already done.");
                    s.addProperty("status", "2");
                    JsonObject o = Api.reply("1", "Stop " + f.get("multiple_destination_id") + " is done.");
                    o.add("multiple_destination", new Gson().toJsonTree(trip.stops));
                    return o;
                }
            return Api.reply("0", "This ride has no such stop.");
        }));
        api.add("Gettolllist", (f, d, t) -> onRide(store, f, d, "requested", (r, trip) -> {
            JsonObject o = Api.reply("1", "");
            JsonArray list = new JsonArray();
            double dLat = num(f, "dropoff_latitude"), dLng = num(f, "dropoff_longitude");
            if (Double.isNaN(dLat)) {
                dLat = r.dropLat;
                dLng = r.dropLng;
            }
            for (Toll x : seed.tolls)
                if (nearSegment(x.lat, x.lng, r.pickupLat, r.pickupLng, dLat, dLng) < 1.5) {
                    JsonObject e = new JsonObject();
                    e.addProperty("toll_id", x.toll_id);
                    e.addProperty("toll_name", x.toll_name);
                    e.addProperty("toll_price", x.toll_price);
                    list.add(e);
                }
            o.add("TollList", list);
            if (list.size() == 0) o.addProperty("message", "No toll lies on this route.");
            return o;
        }));
        api.add("endtrip", (f, d, t) -> onRide(store, f, d, "requested accepted arrived", (r, trip) -> end(store, f, d, r, trip)));
        // rejectrequest, getcancelreasonfield and reasonrequest (dropping an accepted ride) are RequestApi's
        // getemergencycontact is MenuApi's (the contacts kept in settings); the seeded ones start that list
        for (Map.Entry<String, JsonArray> e : seed.emergency_contacts.entrySet())
            for (JsonElement c : e.getValue()) if (store.driver(e.getKey()) != null) MenuApi.contacts(store.driver(e.getKey())).add(c.getAsJsonObject());
        api.add("sendemergencysms", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> {
            List<String> names = new ArrayList<>();
            for (JsonObject c : MenuApi.contacts(d)) names.add(c.get("name").getAsString());
            if (names.isEmpty()) return Api.reply("0", "You have no emergency contacts.");
            trip.sos = String.format(Locale.ENGLISH, "%s at %.5f,%.5f on ride %d", d.name(), d.lat, d.lng, r.id);
            return Api.reply("1", "An alert with your position was sent to " + String.join(", ", names) + ".");
        }));
        api.add("Getcallmasknumber", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> {
            JsonObject o = Api.reply("1", "");
            o.addProperty("call_mask_type", "1");
            o.addProperty("twilio_mask_number", seed.mask_prefix + String.format(Locale.ROOT, "%04d", r.id));
            return o;
        }));
        api.add("carupgraderequestaction", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> {
            if (trip.offeredCarType == null) return Api.reply("0", "The rider has not asked for another service.");
            String car = trip.offeredCarType;
            trip.offeredCarType = null;
            if (!"1".equals(f.get("status"))) return Api.reply("1", "The rider keeps the " + store.carType(r.carTypeId).name + " service.");
            r.carTypeId = car;
            return Api.reply("1", "The ride is now charged as " + store.carType(car).name + ".");
        }));
        api.add("getdrivercarupgradedata", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> {
            JsonObject o = Api.reply("1", "");
            JsonArray list = new JsonArray();
            for (Store.CarType c : cars(store))
                if (c.base_fare > store.carType(r.carTypeId).base_fare) {
                    JsonObject e = new JsonObject();
                    e.addProperty("car_type_id", c.car_type_id);
                    e.addProperty("name", c.name);
                    e.addProperty("is_selected", c.car_type_id.equals(trip.upgradeRequest) ? "1" : "0");
                    list.add(e);
                }
            if (list.size() == 0) return Api.reply("0", "No higher service is offered for this car.");
            o.add("carUpgradeData", list);
            return o;
        }));
        api.add("createupgradecarchangerequest", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> {
            String id = f.get("car_type_id");
            Store.CarType c = id == null ? null : store.carType(id);
            if (c == null || !c.car_type_id.equals(id) || c.base_fare <= store.carType(r.carTypeId).base_fare)
                return Api.reply("0", "Choose a higher service.");
            trip.upgradeRequest = id;
            return Api.reply("1", "The rider is asked to upgrade to " + c.name + ".");
        }));
        api.add("notifyTripIssue", (f, d, t) -> onRide(store, f, d, "", (r, trip) -> {
            try {
                JsonObject data = new JsonParser().parse(f.get("data")).getAsJsonObject();
                trip.issue = "issue " + data.get("issue").getAsString() + ": " + data.get("data");
            } catch (Exception e) {
                return Api.reply("0", "The issue is not readable.");
            }
            return Api.reply("1", "The issue is reported.");
        }));
    }

    interface OnRide {
        JsonObject answer(Store.Request r, Trip trip);
    }

    private static Store.Request request(Store store, Map<String, String> f, Store.Driver d) {
        try {
            Store.Request r = store.request(Integer.parseInt(f.getOrDefault("request_id", "").trim()));
            return r != null && d.id.equals(r.driverId) ? r : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The driver's ride named by request_id; states listed in refused get the app's state code instead of the action. */
    private static JsonObject onRide(Store store, Map<String, String> f, Store.Driver d, String refused, OnRide action) {
        Store.Request r = request(store, f, d);
        if (r == null) return Api.reply("0", "No such ride.");
        synchronized (r) {
            if (r.state.equals("cancelled")) return Api.reply("10", r.riderName + " cancelled the ride.");
            if (r.state.equals("ended")) return state(Api.reply("8", "This trip has already ended."), r);
            if (!(" " + refused + " ").contains(" " + r.state + " ")) return action.answer(r, trip(r));
            switch (r.state) {
                case "accepted":
                    return state(Api.reply("5", "Tell the rider you have arrived first."), r);
                case "arrived":
                    return state(Api.reply("6", "The trip has not started yet."), r);
                case "started":
                    return state(Api.reply("7", "The trip has already started."), r);
                default:
                    return Api.reply("0", "This ride is not yours yet.");
            }
        }
    }

    private static JsonObject arriving(Store store, Store.Request r, Trip trip) {
        JsonObject o = state(Api.reply("1", ""), r);
        o.addProperty("mobile", trip.riderMobile);
        o.addProperty("rider_name", r.riderName);
        o.addProperty("rider_image", "");
        o.addProperty("rating", 4.7);
        o.addProperty("nearby_validation", "1");
        o.addProperty("call_masking", "1");
        o.addProperty("is_negotiation_request", "3".equals(r.type) ? "1" : "0");
        o.addProperty("cancellation_time", r.state.equals("arrived") ? seed.cancellation_seconds : 0);
        o.addProperty("pick_placeid", place(store, r.pickupLat, r.pickupLng));
        PaypalApi.paymentType(r, o);
        o.addProperty("car_type", store.carType(r.carTypeId).name);
        if (trip.offeredCarType != null) o.addProperty("car_upgrade_description", offer(store, r, trip));
        if (!trip.stops.isEmpty()) o.add("multiple_destination", new Gson().toJsonTree(trip.stops));
        return o;
    }

    /** The places and rider of a ride, as StateBean reads them. */
    private static JsonObject state(JsonObject o, Store.Request r) {
        o.addProperty("request_id", String.valueOf(r.id));
        o.addProperty("username", r.riderName);
        o.addProperty("pickup_address", r.pickupAddress);
        o.addProperty("destination_address", r.dropAddress);
        JsonObject p = new JsonObject(), q = new JsonObject();
        p.addProperty("lat", String.valueOf(r.pickupLat));
        p.addProperty("lon", String.valueOf(r.pickupLng));
        q.addProperty("lat", String.valueOf(r.dropLat));
        q.addProperty("lon", String.valueOf(r.dropLng));
        o.add("pickup_latlong", p);
        o.add("destination_latlong", q);
        return o;
    }

    private static JsonObject end(Store store, Map<String, String> f, Store.Driver d, Store.Request r, Trip trip) {
        for (JsonObject s : trip.stops.subList(0, Math.max(0, trip.stops.size() - 1)))
            if (!s.get("status").getAsString().equals("2")) return Api.reply("0", "Drop the rider at " + s.get("address").getAsString() + " first.");
        double km = num(f, "distance_km");
        if (Double.isNaN(km)) km = pathKm(f.get("trip_path"));
        if (km < 0) return Api.reply("0", "The trip distance is not valid.");
        double lat = num(f, "dropoff_latitude"), lng = num(f, "dropoff_longitude");
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            r.dropLat = lat;
            r.dropLng = lng;
            String a = f.get("destination_address");
            r.dropAddress = a != null && !a.trim().isEmpty() ? a.trim() : store.addressOf(lat, lng);
        }
        double minutes = (System.currentTimeMillis() - trip.startedAt) / 60000.0;
        double hold = trip.holdSince == 0 ? 0 : Math.min((System.currentTimeMillis() - trip.holdSince) / 60000.0, seconds(f.get("hold_time")) / 60.0);
        double tolls = 0;
        try {
            JsonObject chosen = new JsonParser().parse(f.getOrDefault("tollpointsids", "{}")).getAsJsonObject();
            for (Toll x : seed.tolls) if (chosen.has(x.toll_id)) tolls += Double.parseDouble(x.toll_price) * chosen.get(x.toll_id).getAsInt();
        } catch (Exception e) {
            return Api.reply("0", "The tolls are not readable.");
        }
        Store.CarType car = store.carType(r.carTypeId);
        // a negotiated ride (request type 3) is charged the fare its rider and driver agreed, until the driver changes its destination
        boolean agreed = "3".equals(r.type) && !trip.destinationChanged;
        double ride = agreed ? Double.parseDouble(r.negotiationFare) : car.fare(km, minutes - hold);
        double before = round(ride + hold * seed.hold_per_minute + tolls);
        r.state = "ended";
        trip.fare = before;
        trip.km = km;
        trip.endedAt = System.currentTimeMillis();
        trip.holdMinutes = hold;
        trip.holdCharge = round(hold * seed.hold_per_minute);
        trip.tolls = tolls;
        d.totalTrips++;
        String currency = store.org(d.organization).currency;
        JsonObject o = state(Api.reply("1", String.format(Locale.ENGLISH, "The trip has ended: %.2f km, %s %.2f.", km, currency, before)), r);
        o.addProperty("actual_payment", String.format(Locale.ENGLISH, "%.2f", before));
        o.addProperty("before_tax", String.format(Locale.ENGLISH, "%.2f", before));
        o.addProperty("cut_off", String.format(Locale.ENGLISH, "%.2f", round(before * seed.commission_percent / 100)));
        o.addProperty("is_applied_minimum_fare", !agreed && ride <= car.minimum_fare ? "1" : "0");
        o.addProperty("Kilometer", String.format(Locale.ENGLISH, "%.2f", km));
        o.addProperty("duration", String.format(Locale.ENGLISH, "%.0f", minutes));
        PaypalApi.paymentType(r, o);
        o.addProperty("user_image", "");
        o.addProperty("is_promotion", "0");
        o.addProperty("promocode_benefit", "");
        o.addProperty("allow_feedbacks", "1");
        o.addProperty("feedback_field_required", "0");
        o.add("feedback_reasons", seed.feedback_reasons);
        o.add("rate_data", seed.rate_data);
        o.addProperty("pending_due_amount", 0);
        o.addProperty("country_currency", currency);
        MenuApi.screenState(o, d); // the summary keeps the menu's switches from this answer (my destinations)
        if (!trip.stops.isEmpty()) o.add("multiple_destination", new Gson().toJsonTree(trip.stops));
        return o;
    }

    /** The driver's rating of the rider and feedback sent with gooffline after a trip. */
    static void rated(Store store, Store.Driver d, Map<String, String> f) {
        Store.Request r = request(store, f, d);
        if (r != null && "1".equals(f.get("rating_flag"))) trip(r).issue = "rated " + f.get("ratting") + " " + f.getOrDefault("rate_data", "");
    }

    /** Fields of getscreenstate for a ride in progress. */
    static void screenState(JsonObject o, Store.Request r) {
        Trip trip = trip(r);
        o.addProperty("is_from_admin", trip.fromAdmin ? "1" : "0");
        o.addProperty("start_trip_verification", "1");
        PaypalApi.paymentType(r, o);
        o.addProperty("mobile", trip.riderMobile);
        if (!trip.stops.isEmpty()) o.add("multiple_destination", new Gson().toJsonTree(trip.stops));
    }

    /** A position from the driver's trip-location stream (the socket's type "driver"), kept for the ride it names. */
    static void streamed(Store store, Store.Driver d, JsonObject o) {
        Store.Request r;
        try {
            r = store.request(Integer.parseInt(o.get("iRideId").getAsString()));
        } catch (RuntimeException e) {
            return;
        }
        if (r == null || !d.id.equals(r.driverId) || !r.active()) return;
        Trip trip = trip(r);
        synchronized (trip) {
            trip.lat = o.get("lat").getAsDouble();
            trip.lng = o.get("long").getAsDouble();
            if (trip.fixes++ == 0) System.out.println("socket: driver " + d.id + " streams its position on ride " + r.id);
        }
    }

    /** The riders' side of a trip: /rider/assign (admin=0: as if the driver had accepted), /rider/pickup, /rider/stops, /rider/upgrade,
     * /rider/track (where the rider's app shows the driver: the last streamed position). */
    static JsonObject rider(String path, Map<String, String> f, Store store, Sockets sockets) throws StandInServer.Refused {
        Store.Request r;
        try {
            r = store.request(Integer.parseInt(f.getOrDefault("request_id", "")));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refused(400, "request_id is required");
        }
        if (r == null) throw new StandInServer.Refused(404, "No such request.");
        if (!r.active()) throw new StandInServer.Refused(409, "The request is already " + r.state + ".");
        Trip trip = trip(r);
        JsonObject push = new JsonObject();
        push.addProperty("request_id", String.valueOf(r.id));
        switch (path) {
            case "/rider/assign":
                if (!r.state.equals("requested")) throw new StandInServer.Refused(409, "The request is already " + r.state + ".");
                r.state = "accepted";
                trip.fromAdmin = !"0".equals(f.get("admin"));
                push.addProperty("push_type", trip.fromAdmin ? "admin_assigned" : "accept_request");
                push.addProperty("response_message", (trip.fromAdmin ? "The office assigned you" : "You accepted")
                        + " the ride of " + r.riderName + " at " + r.pickupAddress + ".");
                break;
            case "/rider/pickup":
                if (r.state.equals("started")) throw new StandInServer.Refused(409, "The trip has already started.");
                r.pickupLat = num(f, "pickup_lat");
                r.pickupLng = num(f, "pickup_lng");
                if (Double.isNaN(r.pickupLat + r.pickupLng)) throw new StandInServer.Refused(400, "pickup_lat and pickup_lng are required");
                r.pickupAddress = store.addressOf(r.pickupLat, r.pickupLng);
                if (!r.state.equals("requested")) r.state = "accepted";
                push.addProperty("push_type", "pickup_changed");
                push.addProperty("is_to_push_same_driver", "1");
                push.addProperty("pickup_address", r.pickupAddress);
                push.addProperty("pickup_latitude", String.valueOf(r.pickupLat));
                push.addProperty("pickup_longitude", String.valueOf(r.pickupLng));
                push.addProperty("response_message", r.riderName + " moved the pickup to " + r.pickupAddress + ".");
                break;
            case "/rider/stops":
                if (r.state.equals("started")) throw new StandInServer.Refused(409, "The trip has already started.");
                trip.stops.clear();
                for (String s : f.getOrDefault("stops", "").split(";")) {
                    String[] ll = s.split(",");
                    try {
                        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
                        trip.stops.add(stop(trip.stops.size() + 1, lat, lng, store.addressOf(lat, lng)));
                    } catch (RuntimeException e) {
                        throw new StandInServer.Refused(400, "stops is lat,lng;lat,lng;...");
                    }
                }
                JsonObject last = trip.stops.get(trip.stops.size() - 1);
                r.dropLat = last.get("lat").getAsDouble();
                r.dropLng = last.get("lon").getAsDouble();
                r.dropAddress = last.get("address").getAsString();
                return describe(r, trip, false);
            case "/rider/track":
                return describe(r, trip, false);
            case "/rider/upgrade":
                Store.CarType c = store.carType(f.getOrDefault("car_type_id", ""));
                if (!c.car_type_id.equals(f.get("car_type_id")) || c.car_type_id.equals(r.carTypeId))
                    throw new StandInServer.Refused(400, "car_type_id must name another service");
                trip.offeredCarType = c.car_type_id;
                push.addProperty("push_type", "rider_car_upgrade");
                push.addProperty("message", offer(store, r, trip));
                push.addProperty("response_message", offer(store, r, trip));
                break;
            default:
                return null;
        }
        return describe(r, trip, sockets.push(r.driverId, push));
    }

    private static JsonObject describe(Store.Request r, Trip trip, boolean pushed) {
        JsonObject o = state(new JsonObject(), r);
        o.addProperty("state", r.state);
        o.addProperty("passcode", trip.passcode);
        o.addProperty("car_type_id", r.carTypeId);
        o.addProperty("pushed", pushed);
        if (trip.fare > 0) o.addProperty("fare", trip.fare);
        if (trip.fixes > 0) {
            o.addProperty("driver_lat", trip.lat);
            o.addProperty("driver_lng", trip.lng);
            o.addProperty("driver_fixes", trip.fixes);
        }
        if (trip.sos != null) o.addProperty("sos", trip.sos);
        if (trip.issue != null) o.addProperty("issue", trip.issue);
        if (!trip.stops.isEmpty()) o.add("stops", new Gson().toJsonTree(trip.stops));
        return o;
    }

    private static String offer(Store store, Store.Request r, Trip trip) {
        return r.riderName + " asks to upgrade the ride from " + store.carType(r.carTypeId).name + " to "
                + store.carType(trip.offeredCarType).name + ".";
    }

    private static Store.CarType upgrade(Store store, Store.Driver d) {
        for (Store.CarType c : cars(store)) if (c.base_fare > store.carType(d.car_type_id).base_fare) return c;
        return null;
    }

    private static List<Store.CarType> cars(Store store) {
        List<Store.CarType> list = new ArrayList<>();
        for (int i = 1; ; i++) {
            Store.CarType c = store.carType(String.valueOf(i));
            if (!c.car_type_id.equals(String.valueOf(i))) return list;
            list.add(c);
        }
    }

    private static String place(Store store, double lat, double lng) {
        Store.Place p = store.nearest(lat, lng, 1);
        return p == null ? "" : p.place_id;
    }

    private static JsonObject stop(int n, double lat, double lng, String address) {
        JsonObject s = new JsonObject();
        s.addProperty("multipledest_id", String.valueOf(n));
        s.addProperty("lat", lat);
        s.addProperty("lon", lng);
        s.addProperty("address", address);
        s.addProperty("status", "1");
        return s;
    }

    /** km from the point to the segment a-b (flat-earth approximation, fine at city scale). */
    private static double nearSegment(double lat, double lng, double aLat, double aLng, double bLat, double bLng) {
        double kx = 111.32 * Math.cos(Math.toRadians(lat)), ky = 110.57;
        double px = (lng - aLng) * kx, py = (lat - aLat) * ky, bx = (bLng - aLng) * kx, by = (bLat - aLat) * ky;
        double len = bx * bx + by * by, u = len == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
        return Math.hypot(px - u * bx, py - u * by);
    }

    /** The length of the trip path the app recorded ([{"lat":..,"lng":..},..]); 0 without one. */
    private static double pathKm(String path) {
        double km = 0;
        try {
            JsonArray points = new JsonParser().parse(path).getAsJsonArray();
            for (int i = 1; i < points.size(); i++) {
                JsonObject a = points.get(i - 1).getAsJsonObject(), b = points.get(i).getAsJsonObject();
                km += Store.km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return km;
    }

    /** "hh:mm:ss", "mm:ss" or plain seconds. */
    static double seconds(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        double total = 0;
        try {
            for (String part : s.trim().split(":")) total = total * 60 + Double.parseDouble(part);
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    private static double num(Map<String, String> f, String key) {
        try {
            return Double.parseDouble(f.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
