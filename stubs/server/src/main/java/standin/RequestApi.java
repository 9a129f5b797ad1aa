// Stand-in for the ride-hailing backend's driver API, home and requests: going online, ride requests, accept, reject, negotiation, queue, pushes.
// A request waits REQUEST_SECONDS for the driver's answer (the app counts R.string.request_duration = 30 s), then times out.
// Pushes go over the driver's socket; one the socket cannot take waits in the driver's FCM queue, which the host's phone
// collects through the rider side's /rider/fcm (as Firebase would deliver it), as do the pushes only FCM carries.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class RequestApi {
    static final int REQUEST_SECONDS = 32, MAX_COUNTER_OFFERS = 3;
    // answer codes of a request that is no longer open (util.Constant.STATUS_*)
    private static final Map<String, String> CLOSED = new HashMap<>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(StandInServer::daemon);
    private static final Map<String, List<Map<String, String>>> fcm = new HashMap<>();
    private static List<Waiting> waiting = new ArrayList<>();
    // referral bonuses credited to each driver (by id); the office's share of a fare (seed-trip.json)
    private static double commissionPercent;
    private static final Map<String, Double> credits = new HashMap<>();

    static {
        CLOSED.put("accepted", "5");
        CLOSED.put("arrived", "6");
        CLOSED.put("started", "7");
        CLOSED.put("ended", "8");
        CLOSED.put("rejected", "9");
        CLOSED.put("user_cancel", "10");
        CLOSED.put("driver_cancel", "11");
        CLOSED.put("admin_cancel", "11");
        CLOSED.put("timeout", "12");
    }

    /** A driver of the seed's stand-by queue (seed-request.json), in the order they joined it. */
    private static final class Waiting {
        String organization, car_type_id;
    }

    private RequestApi() {
    }

    static void register(Api api) {
        Store store = api.store();
        loadSeed();
        api.add("getrejectreasonfield", (form, d, token) -> {
            JsonObject o = Api.reply("1", "");
            o.add("RejectFields", store.rejectReasons());
            return o;
        });
        api.add("getcancelreasonfield", (form, d, token) -> {
            JsonObject o = Api.reply("1", "");
            o.add("CancelFields", store.cancelReasons());
            return o;
        });
        api.add("acceptrequest", (form, d, token) -> accept(store, form, d));
        api.add("reasonrequest", (form, d, token) -> reject(store, form, d));
        api.add("rejectrequest", (form, d, token) -> cancel(store, form, d, false));
        api.add("usercancel", (form, d, token) -> cancel(store, form, d, true));
        api.add("negotiation_request", (form, d, token) -> counterOffer(store, form, d));
        api.add("getcurrentqueuestate", (form, d, token) -> queue(store, d));
    }

    private static void loadSeed() {
        for (String name : new String[]{"seed-request.json", "seed-trip.json"}) {
            Path p = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")).resolveSibling(name);
            try (Reader r = new InputStreamReader(Files.newInputStream(p), StandardCharsets.UTF_8)) {
                JsonObject seed = new Gson().fromJson(r, JsonObject.class);
                if (seed.has("queue")) for (JsonElement e : seed.getAsJsonArray("queue")) waiting.add(new Gson().fromJson(e, Waiting.class));
                if (seed.has("commission_percent")) commissionPercent = seed.get("commission_percent").getAsDouble();
            } catch (Exception e) {
                System.out.println(name + ": " + e);
            }
        }
    }

    /** The driver's request by the form's request_id, or null. */
    private static Store.Request own(Store store, Map<String, String> form, Store.Driver d) {
        try {
            Store.Request r = store.request(Integer.parseInt(form.getOrDefault("request_id", "").trim()));
            return r != null && d.id.equals(r.driverId) ? r : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The answer for a request that is not waiting for the driver: its state code and why. */
    private static JsonObject closed(Store.Request r) {
        String why = r.state.equals("cancelled") ? r.closure : r.state;
        String text;
        switch (why) {
            case "timeout": text = "The request timed out."; break;
            case "user_cancel": text = r.riderName + " cancelled the ride."; break;
            case "rejected": text = "You rejected this request."; break;
            case "driver_cancel": text = "You cancelled this ride."; break;
            case "admin_cancel": text = "The operator cancelled this ride."; break;
            case "ended": text = "This trip has ended."; break;
            default: text = "You have already accepted this request.";
        }
        return Api.reply(CLOSED.get(why), text);
    }

    private static boolean waitingForDriver(Store.Request r) {
        return r.state.equals("requested");
    }

    private static JsonObject accept(Store store, Map<String, String> form, Store.Driver d) {
        Store.Request r = own(store, form, d);
        if (r == null) return Api.reply("0", "This request is not sent to you.");
        synchronized (r) {
            if (!waitingForDriver(r)) return closed(r);
            if (!r.riderId.equals(form.getOrDefault("user_id", r.riderId).trim()))
                return Api.reply("0", "This request belongs to another rider.");
            r.state = "accepted";
        }
        JsonObject o = detail(store, Api.reply("1", "You accepted " + r.riderName + "'s request."), r);
        o.addProperty("start_trip_verification", "0");
        return o;
    }

    /**
     * reasonrequest: the driver turns down a waiting request, giving one of the reasons
     * getrejectreasonfield lists or his own text; after he dropped a ride (usercancel,
     * rejectrequest) the cancel-reason screen sends its reason here too.
     */
    private static JsonObject reject(Store store, Map<String, String> form, Store.Driver d) {
        Store.Request r = own(store, form, d);
        if (r == null) return Api.reply("0", "This request is not sent to you.");
        String reason = form.getOrDefault("reason", "").trim();
        if (reason.isEmpty()) return Api.reply("0", "Choose a reason.");
        boolean dropped;
        synchronized (r) {
            dropped = r.state.equals("cancelled") && r.closure.equals("driver_cancel") && r.reason == null;
            if (!waitingForDriver(r) && !dropped) return closed(r);
            if (!dropped) close(r, "rejected");
            r.reason = reason + (form.getOrDefault("comment", "").trim().isEmpty() ? "" : ": " + form.get("comment").trim());
        }
        return Api.reply("1", dropped ? "Thank you for telling us why." : "The request is rejected.");
    }

    /** rejectrequest (trip screen) and usercancel (negotiation screen): the driver drops a request he has not started. */
    private static JsonObject cancel(Store store, Map<String, String> form, Store.Driver d, boolean whileWaiting) {
        Store.Request r = own(store, form, d);
        if (r == null) return Api.reply("0", "This request is not sent to you.");
        synchronized (r) {
            boolean open = whileWaiting ? waitingForDriver(r) : r.state.equals("accepted") || r.state.equals("arrived");
            if (!open) return r.state.equals("started") ? Api.reply("0", "The trip has started; end it instead.") : closed(r);
            close(r, "driver_cancel");
        }
        return Api.reply("1", "The ride is cancelled.");
    }

    /** negotiation_request: the driver answers a rider's fare with his own. */
    private static JsonObject counterOffer(Store store, Map<String, String> form, Store.Driver d) {
        Store.Request r = own(store, form, d);
        if (r == null) return Api.reply("0", "This request is not sent to you.");
        double fare;
        try {
            fare = Double.parseDouble(form.getOrDefault("negotiation_fare", "").trim());
        } catch (NumberFormatException e) {
            return Api.reply("0", "Offer a fare.");
        }
        synchronized (r) {
            if (!waitingForDriver(r)) return closed(r);
            if (!"3".equals(r.type)) return Api.reply("0", "The rider has not asked to negotiate the fare.");
            if (fare <= 0) return Api.reply("0", "Offer a fare.");
            if (r.counterOffers >= MAX_COUNTER_OFFERS) return Api.reply("5", "You have made all the counter-offers allowed.");
            r.counterOffers++;
            r.negotiationFare = r.driverFare = fare(fare);
            r.negotiationCount++;
            expireLater(r);
        }
        JsonObject o = Api.reply("1", "Your offer was sent to " + r.riderName + ".");
        o.addProperty("request_id", String.valueOf(r.id));
        o.addProperty("driver_userid", d.id);
        o.addProperty("negotiation_fare", r.negotiationFare);
        o.addProperty("count_of_negotiation_request", String.valueOf(r.negotiationCount));
        o.addProperty("request_type", r.type);
        return o;
    }

    /** The queue of each car type the driver drives: the seed's stand-by drivers, then the online drivers without a ride, oldest first. */
    private static JsonObject queue(Store store, Store.Driver d) {
        if (!d.status.equals("1")) return Api.reply("0", "You are not in the queue while offline.");
        if (store.activeRequest(d.id) != null) return Api.reply("0", "You are not in the queue during a ride.");
        int ahead = 0, total = 0;
        for (Waiting w : waiting)
            if (w.organization.equals(d.organization) && w.car_type_id.equals(d.car_type_id)) ahead++;
        total = ahead;
        for (Store.Driver o : store.drivers())
            if (o.organization.equals(d.organization) && o.car_type_id.equals(d.car_type_id) && o.status.equals("1")
                    && store.activeRequest(o.id) == null) total++;
        JsonObject row = new JsonObject();
        row.addProperty("car_type_name", store.carType(d.car_type_id).name);
        row.addProperty("total_queue", String.valueOf(total));
        row.addProperty("driver_queue_count", String.valueOf(ahead + 1));
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject o = Api.reply("1", "");
        o.add("queue_data", rows);
        return o;
    }

    /** A stand-by driver of the car type leaves the queue (dispatched elsewhere): the online drivers hear of the change. */
    static boolean leaveQueue(Store store, Sockets sockets, String organization, String carType) {
        synchronized (RequestApi.class) {
            Waiting gone = null;
            for (Waiting w : waiting) if (w.organization.equals(organization) && w.car_type_id.equals(carType)) gone = w;
            if (gone == null) return false;
            List<Waiting> rest = new ArrayList<>(waiting);
            rest.remove(gone);
            waiting = rest;
        }
        for (Store.Driver d : store.drivers())
            if (d.organization.equals(organization) && d.status.equals("1"))
                deliver(store, sockets, d, push("queue_change", "The queue has moved."));
        return true;
    }

    /** What getscreenstate adds: the queue flag, the referral credit and, for a request still waiting for the driver, the rider's fare and offers. */
    static void screenState(JsonObject o, Store store, Store.Driver d, Store.Request r) {
        o.addProperty("is_in_queue", "1");
        o.addProperty("is_display_credit", "1"); // the driver's referral credit, which the Revenue screen shows
        synchronized (credits) {
            o.addProperty("credits", fare(credits.getOrDefault(d.id, 0.0)));
        }
        if (r == null) return;
        detail(store, o, r);
    }

    private static JsonObject detail(Store store, JsonObject o, Store.Request r) {
        double km = Store.km(r.pickupLat, r.pickupLng, r.dropLat, r.dropLng);
        o.addProperty("request_id", String.valueOf(r.id));
        o.addProperty("user_id", r.riderId);
        o.addProperty("username", r.riderName);
        o.addProperty("car_id", r.carTypeId);
        o.addProperty("request_type", r.type);
        Api.places(o, r.pickupAddress, r.pickupLat, r.pickupLng, r.dropAddress, r.dropLat, r.dropLng);
        o.add("pickup_latlong", latLng(r.pickupLat, r.pickupLng));
        o.add("destination_latlong", latLng(r.dropLat, r.dropLng));
        o.addProperty("estimate_fare", fare(store.carType(r.carTypeId).fare(km, Store.minutes(km))));
        o.addProperty("country_currency", store.org(store.driver(r.driverId).organization).currency);
        if (r.fromAdmin) o.addProperty("is_from_admin", "1");
        if (r.negotiationFare != null) {
            o.addProperty("negotiation_fare", r.negotiationFare);
            o.addProperty("count_of_negotiation", String.valueOf(r.negotiationCount));
        }
        return o;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", String.valueOf(lat));
        o.addProperty("lon", String.valueOf(lng));
        return o;
    }

    /** Fares are offered in whole units, as the app's negotiation screen counts them. */
    private static String fare(double fare) {
        return String.valueOf(Math.round(fare));
    }

    private static void close(Store.Request r, String why) {
        r.state = "cancelled";
        r.closure = why;
    }

    private static void expireLater(Store.Request r) {
        final int round = ++r.round;
        timer.schedule(() -> {
            synchronized (r) {
                if (round == r.round && r.state.equals("requested")) close(r, "timeout");
            }
        }, REQUEST_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * A new request (Rider's /rider/request) goes out: a rider who names a fare asks to negotiate it
     * (request type 3, push negotiation_request); the driver has REQUEST_SECONDS to answer.
     */
    static boolean sent(Store store, Sockets sockets, Store.Request r, JsonObject push, Map<String, String> form) throws StandInServer.Refused {
        String fare = form.getOrDefault("fare", "").trim();
        if (!fare.isEmpty()) {
            r.type = "3";
            r.negotiationFare = fare(number(fare));
            r.negotiationCount = 1;
            push.addProperty("push_type", "negotiation_request");
            push.addProperty("request_type", "3");
            push.addProperty("negotiation_count", "1");
            push.addProperty("negotiation_fare", r.negotiationFare);
            push.addProperty("currency", store.org(store.driver(r.driverId).organization).currency);
            push.addProperty("rider_id", r.riderId);
            push.addProperty("response_message", r.riderName + " offers " + r.negotiationFare + " for a ride from " + r.pickupAddress + ".");
        }
        expireLater(r);
        return deliver(store, sockets, store.driver(r.driverId), push);
    }

    private static double number(String s) throws StandInServer.Refused {
        try {
            double v = Double.parseDouble(s);
            if (v > 0) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new StandInServer.Refused(400, "fare must be a positive number");
    }

    /** Over the socket if the driver is connected, else into the driver's FCM queue (if the app has given a token). */
    static boolean deliver(Store store, Sockets sockets, Store.Driver d, JsonObject push) {
        return sockets.push(d.id, push) || fcm(d, push);
    }

    /** Pushes only Firebase carries. */
    static boolean fcm(Store.Driver d, JsonObject push) {
        if (d.fcmToken == null || d.fcmToken.isEmpty()) return false;
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : push.entrySet()) data.put(e.getKey(), e.getValue().getAsString());
        synchronized (fcm) {
            // This stub queues the message under any non-empty token and reports success, whereas
            // Firebase Cloud Messaging refuses a send to a token it has not registered. Here
            // nothing checks the token, so a made-up token still gives true, and its messages wait
            // until /rider/fcm collects them.
            fcm.computeIfAbsent(d.fcmToken, t -> new ArrayList<>()).add(data);
        }
        return true;
    }

    static JsonObject push(String type, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("push_type", type);
        o.addProperty("response_message", message);
        return o;
    }

    /**
     * The rider and admin side (Rider's paths not its own):
     * /rider/negotiate request_id fare: the rider answers the driver's offer with another fare (accept=1: takes it);
     * /rider/admin event=assign|cancel|queue|other_login [request_id, rider_name and the
     * request's places for assign], account state=block|delete|active, car_change car_type_id, end request_id,
     * area lat lng radius_km message, tip request_id amount, reminder, referral name amount: what the operator's console does;
     * /rider/fcm token: the phone collects the Firebase messages waiting for its token.
     */
    static JsonObject rider(String path, Map<String, String> form, Store store, Sockets sockets) throws StandInServer.Refused {
        switch (path) {
            case "/rider/negotiate":
                return negotiate(store, sockets, form);
            case "/rider/admin":
                return admin(store, sockets, form);
            case "/rider/fcm":
                return collect(form.getOrDefault("token", ""));
            default:
                return null;
        }
    }

    private static JsonObject collect(String token) {
        List<Map<String, String>> messages;
        synchronized (fcm) {
            messages = fcm.remove(token);
        }
        JsonObject o = new JsonObject();
        o.add("messages", new Gson().toJsonTree(messages == null ? new ArrayList<>() : messages));
        return o;
    }

    private static Store.Request request(Store store, Map<String, String> form) throws StandInServer.Refused {
        try {
            Store.Request r = store.request(Integer.parseInt(form.getOrDefault("request_id", "").trim()));
            if (r != null) return r;
        } catch (NumberFormatException e) {
            throw new StandInServer.Refused(400, "request_id is required");
        }
        throw new StandInServer.Refused(404, "No such request.");
    }

    private static JsonObject negotiate(Store store, Sockets sockets, Map<String, String> form) throws StandInServer.Refused {
        Store.Request r = request(store, form);
        boolean accept = "1".equals(form.get("accept"));
        double fare = accept ? 0 : number(form.getOrDefault("fare", "").trim());
        JsonObject push;
        synchronized (r) {
            if (!"3".equals(r.type) || !waitingForDriver(r))
                throw new StandInServer.Refused(409, "The request is not open for negotiation.");
            if (accept) {
                // the rider takes the driver's last counter-offer: the ride is his at that fare
                if (r.counterOffers == 0) throw new StandInServer.Refused(409, "The driver has made no offer.");
                r.state = "accepted";
                r.negotiationFare = r.driverFare;
                push = push("accept_request", r.riderName + " accepted your fare of " + r.negotiationFare + ".");
                push.addProperty("request_id", String.valueOf(r.id));
                return answer(r, deliver(store, sockets, store.driver(r.driverId), push));
            }
            r.negotiationFare = fare(fare);
            r.negotiationCount++;
            expireLater(r);
            push = push("negotiation_request", r.riderName + " offers " + r.negotiationFare + ".");
            push.addProperty("request_id", String.valueOf(r.id));
            push.addProperty("car_id", r.carTypeId);
            push.addProperty("user_id", r.riderId);
            push.addProperty("request_type", "3");
            push.addProperty("negotiation_count", String.valueOf(r.negotiationCount));
            push.addProperty("negotiation_fare", r.negotiationFare);
            push.addProperty("currency", store.org(store.driver(r.driverId).organization).currency);
        }
        return answer(r, deliver(store, sockets, store.driver(r.driverId), push));
    }

    private static JsonObject admin(Store store, Sockets sockets, Map<String, String> form) throws StandInServer.Refused {
        String event = form.getOrDefault("event", "").replace(' ', '_'); // the runner gives "_" as a space
        Store.Driver d = store.driver(form.getOrDefault("driver_id", "1"));
        if (d == null) throw new StandInServer.Refused(404, "No such driver.");
        JsonObject o = new JsonObject();
        switch (event) {
            case "assign": {
                // the operator books a ride for a rider and gives it to the driver, already accepted
                if (store.activeRequest(d.id) != null) throw new StandInServer.Refused(409, "The driver has a ride.");
                Store.Request r = new Store.Request();
                r.pickupLat = coordinate(form, "pickup_lat");
                r.pickupLng = coordinate(form, "pickup_lng");
                r.dropLat = coordinate(form, "drop_off_lat");
                r.dropLng = coordinate(form, "drop_off_lng");
                r.riderName = form.getOrDefault("rider_name", "").trim();
                if (r.riderName.isEmpty()) throw new StandInServer.Refused(400, "rider_name is required");
                r.riderId = store.riderId(r.riderName);
                r.driverId = d.id;
                r.carTypeId = d.car_type_id;
                r.pickupAddress = store.addressOf(r.pickupLat, r.pickupLng);
                r.dropAddress = store.addressOf(r.dropLat, r.dropLng);
                r.fromAdmin = true;
                r.state = "accepted";
                store.addRequest(r);
                JsonObject push = push("admin_assigned", "The operator assigned you " + r.riderName + "'s ride from " + r.pickupAddress + ".");
                push.addProperty("request_id", String.valueOf(r.id));
                return answer(r, deliver(store, sockets, d, push));
            }
            case "cancel": {
                Store.Request r = request(store, form);
                if (!r.active() || r.state.equals("started")) throw new StandInServer.Refused(409, "The ride cannot be cancelled now.");
                close(r, "admin_cancel");
                return answer(r, deliver(store, sockets, store.driver(r.driverId),
                        push("admin_cancel_trip", "The operator cancelled " + r.riderName + "'s ride.")));
            }
            case "queue":
                o.addProperty("moved", leaveQueue(store, sockets, d.organization, d.car_type_id));
                return o;
            case "other_login": {
                // the driver's account is opened on another phone: this one's session ends
                store.openSession(d);
                JsonObject logout = push("logout", "You have logged in on another device.");
                boolean pushed = sockets.push(d.id, logout);
                o.addProperty("pushed", fcm(d, push("other_login", "You have logged in on another device.")) || pushed);
                return o;
            }
            case "account": {
                // the operator blocks, deletes or reactivates the account: its session ends (Firebase carries the news)
                String state = form.getOrDefault("state", "");
                if (!state.matches("block|delete|active")) throw new StandInServer.Refused(400, "state must be block, delete or active");
                store.openSession(d);
                d.status = "2";
                d.account = state;
                sockets.push(d.id, push("logout", "Your session has ended."));
                o.addProperty("pushed", fcm(d, push("driver_account_" + state, state.equals("active")
                        ? "Your account is active again; log in." : "Your account has been " + state + (state.equals("block") ? "ed." : "d."))));
                return o;
            }
            case "car_change": {
                Store.CarType c = store.carType(form.getOrDefault("car_type_id", ""));
                if (!c.car_type_id.equals(form.get("car_type_id")) || c.car_type_id.equals(d.car_type_id))
                    throw new StandInServer.Refused(400, "car_type_id must name another car type");
                d.car_type_id = c.car_type_id;
                o.addProperty("pushed", fcm(d, push("admin_car_change", "The operator changed your car type to " + c.name + ".")));
                return o;
            }
            case "end": {
                // the operator ends a started trip where the driver is, at the car type's fare for its distance and time
                Store.Request r = request(store, form);
                if (!r.state.equals("started")) throw new StandInServer.Refused(409, "Only a started trip can be ended.");
                Store.Driver dr = store.driver(r.driverId);
                TripApi.Trip trip = TripApi.trip(r);
                if (dr.located) {
                    r.dropLat = dr.lat;
                    r.dropLng = dr.lng;
                    r.dropAddress = store.addressOf(dr.lat, dr.lng);
                }
                trip.km = Store.km(r.pickupLat, r.pickupLng, r.dropLat, r.dropLng);
                trip.fare = Math.round(store.carType(r.carTypeId).fare(trip.km, (System.currentTimeMillis() - trip.startedAt) / 60000.0) * 100) / 100.0;
                r.state = "ended";
                dr.totalTrips++;
                String fare = String.format(Locale.ENGLISH, "%.2f", trip.fare), currency = store.org(dr.organization).currency;
                JsonObject push = push("admin_end_trip", "The operator ended " + r.riderName + "'s trip: " + currency + " " + fare + ".");
                String[] fields = {"request_id", String.valueOf(r.id), "pickup_address", r.pickupAddress, "destination_address", r.dropAddress,
                        "actual_payment", fare, "before_tax", fare, "cutoff", String.format(Locale.ENGLISH, "%.2f", trip.fare * commissionPercent / 100), "payment_type", "Cash", "user_image", "", "user_name", r.riderName,
                        "ispromotion", "0", "promocode_benefit", "", "country_currency", currency};
                for (int i = 0; i < fields.length; i += 2) push.addProperty(fields[i], fields[i + 1]);
                return answer(r, deliver(store, sockets, dr, push));
            }
            case "area": {
                // the operator's message to the online drivers within radius_km of a place
                double lat = coordinate(form, "lat"), lng = coordinate(form, "lng"), km = number(form.getOrDefault("radius_km", ""));
                String text = form.getOrDefault("message", "").trim();
                if (text.isEmpty()) throw new StandInServer.Refused(400, "message is required");
                int n = 0;
                for (Store.Driver x : store.drivers()) {
                    if (!x.status.equals("1") || !x.located || Store.km(lat, lng, x.lat, x.lng) > km) continue;
                    JsonObject push = push("location_based_push", text);
                    push.addProperty("is_type", "type_notification");
                    if (deliver(store, sockets, x, push)) n++;
                }
                o.addProperty("pushed", n);
                return o;
            }
            case "tip": {
                Store.Request r = request(store, form);
                if (!r.state.equals("ended")) throw new StandInServer.Refused(409, "Only an ended ride can be tipped.");
                Store.Driver dr = store.driver(r.driverId);
                o.addProperty("pushed", fcm(dr, push("tip", r.riderName + " tipped you " + store.org(dr.organization).currency + " "
                        + fare(number(form.getOrDefault("amount", ""))) + " for the ride to " + r.dropAddress + ".")));
                return o;
            }
            case "reminder": {
                // the operator reminds the driver of the rider waiting for him
                Store.Request r = store.activeRequest(d.id);
                if (r == null || !r.state.matches("accepted|arrived")) throw new StandInServer.Refused(409, "No rider is waiting for the driver.");
                o.addProperty("pushed", fcm(d, push("reminder", "Reminder: " + r.riderName + " is waiting at " + r.pickupAddress + ".")));
                return o;
            }
            case "referral": {
                // a driver who signed up with this driver's code has made the trips: the bonus is credited
                double amount = number(form.getOrDefault("amount", ""));
                String name = form.getOrDefault("name", "").trim(), currency = store.org(d.organization).currency;
                if (name.isEmpty()) throw new StandInServer.Refused(400, "name is required");
                double total;
                synchronized (credits) {
                    total = credits.merge(d.id, amount, Double::sum);
                }
                JsonObject push = push("referring_compensation", name + " has completed the referral trips: " + currency + " " + fare(amount)
                        + " credit, " + currency + " " + fare(total) + " in all.");
                push.addProperty("total_credit", fare(total));
                o.addProperty("pushed", deliver(store, sockets, d, push));
                return o;
            }
            default:
                throw new StandInServer.Refused(400, "event must be assign, cancel, queue, other_login, account, car_change, end, area, tip, reminder or referral");
        }
    }

    private static double coordinate(Map<String, String> form, String key) throws StandInServer.Refused {
        try {
            return Double.parseDouble(form.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            throw new StandInServer.Refused(400, key + " is required");
        }
    }

    private static JsonObject answer(Store.Request r, boolean pushed) {
        JsonObject o = new JsonObject();
        o.addProperty("request_id", r.id);
        o.addProperty("state", r.state.equals("cancelled") ? r.closure : r.state);
        o.addProperty("negotiation_fare", r.negotiationFare);
        o.addProperty("pushed", pushed);
        return o;
    }
}
