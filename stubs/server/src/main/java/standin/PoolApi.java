// Stand-in for the ride-hailing backend's driver API, car pool, ride share, street hail, school groups, cards, charity.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PoolApi {
    static final class Hail {
        String id, requestId;
        final List<Trip> trips = new ArrayList<>();
    }

    static final class Trip {
        String requestId, userId, name, mobile, pickup, destination = "";
        double fare;
        boolean ended;
    }

    static final class Card {
        String card_id, brand, country = "BR", customer, last4, exp_month, exp_year, masked_number;
    }

    static final class Charity {
        String id, organization, name, description, amount, city, who_will_pay;
    }

    static final class Group {
        String group_id, group_name;
        final List<Member> members = new ArrayList<>();
    }

    static final class Member {
        String member_id, name, email, phone_code, mobile;
    }

    static final class GroupTrip {
        String requestId;
        List<Group> groups = new ArrayList<>();
        double lat, lng;
    }

    /** A published route (id) and, while its offer is live, the pool trip (tripId) riders join. */
    static final class CarPool {
        String id, pickup, destination, routeId, polyline, routePath, tripId;
        double pickLat, pickLng, dropLat, dropLng;
        boolean started;
        final List<Seat> seats = new ArrayList<>();
        final List<double[]> stops = new ArrayList<>();

        boolean busy() {
            for (Seat s : seats) if (s.status.equals(WAITING) || s.status.equals(ON_BOARD)) return true;
            return false;
        }
    }

    static final String WAITING = "rideshare_pick_drop_false", ON_BOARD = "rideshare_pick_true_drop_false", DROPPED = "rideshare_pick_drop_true",
            CANCELLED = "cancelled";

    /** A rider's seat in a pool trip; pickAt/dropAt are metres along the route. */
    static final class Seat {
        String id, userId, name, pickup, destination, status = WAITING, reason;
        double pickLat, pickLng, dropLat, dropLng, fare;
        int pickAt, dropAt;
        boolean byDriver;
    }

    private static final class Seed {
        Map<String, Map<String, String>> features;
        Map<String, String> charity_guide;
        List<Charity> charities;
    }

    private static PoolApi current;
    private final Seed seed;
    private final Map<String, List<Card>> cards = new HashMap<>();
    private final Map<String, String> chosenCharity = new HashMap<>();
    private final Map<String, List<Group>> groups = new HashMap<>();
    private final Map<String, GroupTrip> groupTrips = new HashMap<>();
    private final Map<String, String> carPoolOn = new HashMap<>();
    private final Map<String, CarPool> carPools = new HashMap<>();
    private final Store store;
    private final Map<String, Hail> hails = new HashMap<>();
    private int next = 9001;

    private PoolApi(Store store) {
        this.store = store;
        Path file = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")).resolveSibling("seed-pool.json");
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(Api api) {
        PoolApi p = current = new PoolApi(api.store());
        api.add("createridehailing", p::createHail);
        api.add("booking_request_for_ride_hailing", p::bookHail);
        api.add("ridehailingdata", p::hailData);
        api.add("end_trip_for_ride_hailing", p::endHailTrip);
        api.add("finishridehailing", p::finishHail);
        api.add("Get_card_list_payulatam", p::cardList);
        api.add("addcardpayulatam", p::addCard);
        api.add("delete_card_payulatam", p::deleteCard);
        api.add("getguidepage", p::charityGuide);
        api.add("carpoolstatuschange", p::carPoolStatus);
        api.add("set_carpool_data", p::setCarPool);
        api.add("Cancelcarpool", p::cancelCarPool);
        api.add("Finishcarpool", p::finishCarPool);
        api.add("RideShareData", p::rideShareData);
        p.onPool(api, "starttrip", p::pickUp);
        p.onPool(api, "endtrip", p::drop);
        p.onPool(api, "rejectrequest", p::cancelSeat);
        p.onPool(api, "reasonrequest", p::cancelReason);
        api.add("get_all_school_group", p::groupList);
        api.add("add_school_group", p::saveGroup);
        api.add("update_school_group", p::saveGroup);
        api.add("delete_school_group", p::deleteGroup);
        api.add("get_school_group_member", p::memberList);
        api.add("add_school_group_member", p::saveMember);
        api.add("update_school_group_member", p::saveMember);
        api.add("delete_school_group_member", p::deleteMember);
        api.add("booking_request_for_group_booking", p::startGroupTrip);
        api.add("end_trip_for_group_booking", p::endGroupTrip);
        api.add("getcharitydata", p::charityList);
        api.add("insertcharitydata", p::chooseCharity);
    }

    /** What getscreenstate tells of this area: the organisation's features and a running street hail (state 1201). */
    static synchronized void screenState(Store.Driver d, JsonObject o) {
        Map<String, String> on = current.seed.features.getOrDefault(d.organization, new HashMap<>());
        o.addProperty("group_booking", on.getOrDefault("group_booking", ""));
        o.addProperty("is_show_charity", on.getOrDefault("charity", "0"));
        boolean pool = "1".equals(on.get("car_pool"));
        o.addProperty("carpool_service_status", pool ? current.carPoolOn.getOrDefault(d.id, "0") : "");
        // a car-share driver is one whose car pool service is on (such a driver does not rate ordinary trips)
        o.addProperty("car_share_type", pool && "1".equals(current.carPoolOn.get(d.id)) ? "1" : "0");
        Hail h = current.hails.get(d.id);
        o.addProperty("ride_hailing_id", h == null ? "" : h.id);
        if (h != null && "1001".equals(o.get("statecode").getAsString())) o.addProperty("statecode", "1201");
        CarPool c = current.carPools.get(d.id);
        if (c != null) {
            JsonArray list = new JsonArray();
            JsonObject r = new JsonObject();
            r.addProperty("carpool_id", c.id);
            Api.places(r, c.pickup, c.pickLat, c.pickLng, c.destination, c.dropLat, c.dropLng);
            r.addProperty("route_id", c.routeId);
            list.add(r);
            o.add("carpool_data", list);
            // a live pool trip: riders to pick up or drop, or one whose riders are all done (1008, the trip screen); else the offer waits (1007)
            if (c.tripId != null && "1001".equals(o.get("statecode").getAsString())) {
                boolean riders = false;
                for (Seat s : c.seats) riders |= !s.status.equals(CANCELLED);
                o.addProperty("statecode", riders ? "1008" : "1007");
                o.addProperty("request_id", c.tripId);
            }
        }
        GroupTrip g = current.groupTrips.get(d.id);
        if (g != null && "1001".equals(o.get("statecode").getAsString())) {
            o.addProperty("statecode", "1202");
            o.addProperty("request_id", g.requestId);
        }
    }

    private String id() {
        return String.valueOf(next++);
    }

    private static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    private synchronized JsonObject createHail(Map<String, String> f, Store.Driver d, String t) {
        if (!"1".equals(d.status)) return Api.reply("0", "Go online before starting a street hail.");
        if (store.activeRequest(d.id) != null) return Api.reply("0", "Finish your current ride first.");
        if (hails.containsKey(d.id)) return Api.reply("0", "A street hail is already running.");
        Hail h = new Hail();
        h.id = id();
        h.requestId = id();
        hails.put(d.id, h);
        JsonObject o = Api.reply("1", "Street hail started.");
        o.addProperty("ride_hailing_id", h.id);
        o.addProperty("request_id", h.requestId);
        return o;
    }

    private Hail hail(Map<String, String> f, Store.Driver d) {
        Hail h = hails.get(d.id);
        return h != null && h.id.equals(f.get("ridehailing_id")) ? h : null;
    }

    private synchronized JsonObject bookHail(Map<String, String> f, Store.Driver d, String t) {
        Hail h = hail(f, d);
        if (h == null) return Api.reply("0", "No street hail is running.");
        double fare = number(f.get("rate")), lat = number(f.get("pickup_latitude")), lng = number(f.get("pickup_longitude"));
        String mobile = f.getOrDefault("mobile", "").replaceAll("\\D", "");
        if (!(fare > 0)) return Api.reply("0", "The trip amount must be a positive number.");
        if (mobile.length() < 7) return Api.reply("0", "The mobile number is not valid.");
        if (Double.isNaN(lat) || Double.isNaN(lng)) return Api.reply("0", "The pickup position is missing.");
        for (Trip x : h.trips) if (!x.ended && x.mobile.equals(mobile)) return Api.reply("0", "This passenger is already on board.");
        Trip x = new Trip();
        x.name = f.getOrDefault("name_ridehailing", "").trim();
        if (x.name.isEmpty()) x.name = f.getOrDefault("phone_code", "") + mobile;
        x.mobile = mobile;
        x.userId = store.riderId(x.name);
        x.requestId = id();
        x.fare = fare;
        x.pickup = f.getOrDefault("pickup_address", store.addressOf(lat, lng));
        h.trips.add(x);
        JsonObject o = Api.reply("1", "Trip booked for " + x.name + ".");
        o.addProperty("request_id", x.requestId);
        return o;
    }

    private synchronized JsonObject hailData(Map<String, String> f, Store.Driver d, String t) {
        Hail h = hail(f, d);
        if (h == null) return Api.reply("0", "No street hail is running.");
        JsonArray list = new JsonArray();
        for (Trip x : h.trips) {
            if (x.ended) continue;
            JsonObject r = new JsonObject();
            r.addProperty("rider_name", x.name);
            r.addProperty("mobile", x.mobile);
            r.addProperty("user_id", x.userId);
            r.addProperty("pickup_address", x.pickup);
            r.addProperty("trip_status", "1");
            r.addProperty("request_id", x.requestId);
            r.addProperty("destination_address", x.destination);
            list.add(r);
        }
        JsonObject o = Api.reply("1", "");
        o.addProperty("ride_hailing_id", h.id);
        o.add("ride_hailing", list);
        return o;
    }

    private synchronized JsonObject endHailTrip(Map<String, String> f, Store.Driver d, String t) {
        Hail h = hails.get(d.id);
        Trip x = null;
        if (h != null) for (Trip y : h.trips) if (y.requestId.equals(f.get("request_id")) && y.userId.equals(f.get("user_id"))) x = y;
        if (x == null || x.ended) return Api.reply("0", "This trip is not running.");
        String dest = f.getOrDefault("destination_address", "").trim();
        if (dest.isEmpty()) return Api.reply("0", "The drop-off address is missing.");
        x.ended = true;
        x.destination = dest;
        JsonObject o = Api.reply("1", "Trip ended.");
        o.addProperty("pickup_address", x.pickup);
        o.addProperty("destination_address", x.destination);
        o.addProperty("actual_payment", money(x.fare));
        o.addProperty("sub_total", money(x.fare));
        o.addProperty("promotion", "0.00");
        o.addProperty("country_currency", store.org(d.organization).currency);
        o.addProperty("username", x.name);
        return o;
    }

    private synchronized JsonObject finishHail(Map<String, String> f, Store.Driver d, String t) {
        Hail h = hail(f, d);
        if (h == null) return Api.reply("0", "No street hail is running.");
        double total = 0;
        for (Trip x : h.trips) {
            if (!x.ended) return Api.reply("0", "End every passenger's trip before finishing.");
            total += x.fare;
        }
        hails.remove(d.id);
        d.totalTrips += h.trips.size();
        JsonObject o = Api.reply("1", "Street hail finished.");
        o.addProperty("actual_payment", money(total));
        o.addProperty("country_currency", store.org(d.organization).currency);
        return o;
    }

    private synchronized JsonObject cardList(Map<String, String> f, Store.Driver d, String t) {
        JsonObject o = Api.reply("1", "");
        o.add("data", new Gson().toJsonTree(cards.getOrDefault(d.id, new ArrayList<>())));
        return o;
    }

    /** Luhn check of a card number's digits. */
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int n = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) n = n * 2 > 9 ? n * 2 - 9 : n * 2;
            sum += n;
        }
        return digits.length() >= 12 && sum % 10 == 0;
    }

    private synchronized JsonObject addCard(Map<String, String> f, Store.Driver d, String t) {
        String number = f.getOrDefault("card_number", "").replaceAll("[\\s-]", "");
        if (!number.matches("\\d+") || !luhn(number)) return Api.reply("0", "The card number is not valid.");
        int month, year;
        try {
            month = Integer.parseInt(f.get("expiry_month"));
            year = Integer.parseInt(f.get("expiry_year"));
        } catch (NumberFormatException e) {
            return Api.reply("0", "The expiry date is missing.");
        }
        if (year < 100) year += 2000;
        if (month < 1 || month > 12) return Api.reply("0", "The expiry month is not valid.");
        if (YearMonth.of(year, month).isBefore(YearMonth.now())) return Api.reply("0", "This card has expired.");
        List<Card> list = cards.computeIfAbsent(d.id, k -> new ArrayList<>());
        String last4 = number.substring(number.length() - 4);
        for (Card c : list)
            if (c.last4.equals(last4) && c.exp_year.equals(String.valueOf(year)) && c.exp_month.equals(String.format("%02d", month)))
                return Api.reply("0", "This card is already saved.");
        Card c = new Card();
        c.card_id = id();
        c.brand = f.getOrDefault("card_type", "").trim().isEmpty() ? "CARD" : f.get("card_type").trim();
        c.customer = d.name();
        c.last4 = last4;
        c.exp_month = String.format("%02d", month);
        c.exp_year = String.valueOf(year);
        c.masked_number = "**** **** **** " + last4;
        list.add(c);
        return Api.reply("1", c.brand + " card ending in " + last4 + " is saved.");
    }

    private synchronized JsonObject deleteCard(Map<String, String> f, Store.Driver d, String t) {
        List<Card> list = cards.getOrDefault(d.id, new ArrayList<>());
        for (Card c : list)
            if (c.card_id.equals(f.get("card_id"))) {
                list.remove(c);
                return Api.reply("1", "The card ending in " + c.last4 + " is deleted.");
            }
        return Api.reply("0", "No such card.");
    }

    private JsonObject charityGuide(Map<String, String> f, Store.Driver d, String t) {
        String guide = seed.charity_guide.get(d.organization);
        if (guide == null) return Api.reply("0", "No charity guide.");
        JsonObject o = Api.reply("1", "");
        o.addProperty("guide_data", guide);
        return o;
    }

    private synchronized JsonObject charityList(Map<String, String> f, Store.Driver d, String t) {
        JsonArray list = new JsonArray();
        for (Charity c : seed.charities) {
            if (!c.organization.equals(d.organization)) continue;
            JsonObject r = new Gson().toJsonTree(c).getAsJsonObject();
            r.remove("organization");
            r.addProperty("is_selected", c.id.equals(chosenCharity.get(d.id)) ? "1" : "2");
            list.add(r);
        }
        JsonObject o = Api.reply("1", list.size() == 0 ? "No charities yet." : "");
        o.add("data", list);
        return o;
    }

    private synchronized JsonObject chooseCharity(Map<String, String> f, Store.Driver d, String t) {
        for (Charity c : seed.charities)
            if (c.organization.equals(d.organization) && c.id.equals(f.get("charity_id"))) {
                chosenCharity.put(d.id, c.id);
                return Api.reply("1", "Thank you: " + c.name + " now receives " + store.org(d.organization).currency + c.amount + " per trip.");
            }
        return Api.reply("0", "Choose one of the listed charities.");
    }

    private List<Group> groups(Store.Driver d) {
        return groups.computeIfAbsent(d.id, k -> new ArrayList<>());
    }

    private Group group(Store.Driver d, String id) {
        for (Group g : groups(d)) if (g.group_id.equals(id)) return g;
        return null;
    }

    private boolean onTrip(Store.Driver d, Group g) {
        GroupTrip trip = groupTrips.get(d.id);
        return trip != null && trip.groups.contains(g);
    }

    private synchronized JsonObject groupList(Map<String, String> f, Store.Driver d, String t) {
        JsonArray list = new JsonArray();
        for (Group g : groups(d)) {
            JsonObject r = new JsonObject();
            r.addProperty("group_id", g.group_id);
            r.addProperty("group_name", g.group_name);
            list.add(r);
        }
        JsonObject o = Api.reply("1", list.size() == 0 ? "No groups yet." : "");
        o.add("data", list);
        return o;
    }

    private synchronized JsonObject saveGroup(Map<String, String> f, Store.Driver d, String t) {
        String name = f.getOrDefault("group_name", "").trim();
        if (name.isEmpty()) return Api.reply("0", "The group name is required.");
        Group g = f.containsKey("group_id") ? group(d, f.get("group_id")) : new Group();
        if (g == null) return Api.reply("0", "No such group.");
        for (Group other : groups(d))
            if (other != g && other.group_name.equalsIgnoreCase(name)) return Api.reply("0", "A group named " + name + " already exists.");
        boolean added = g.group_id == null;
        if (added) {
            g.group_id = id();
            groups(d).add(g);
        }
        g.group_name = name;
        JsonObject o = Api.reply("1", "Group " + name + (added ? " is created." : " is saved."));
        o.addProperty("group_id", g.group_id);
        o.addProperty("group_name", g.group_name);
        return o;
    }

    private synchronized JsonObject deleteGroup(Map<String, String> f, Store.Driver d, String t) {
        Group g = group(d, f.get("group_id"));
        if (g == null) return Api.reply("0", "No such group.");
        if (onTrip(d, g)) return Api.reply("0", "This group is on a trip now.");
        groups(d).remove(g);
        return Api.reply("1", "Group " + g.group_name + " is deleted.");
    }

    private synchronized JsonObject memberList(Map<String, String> f, Store.Driver d, String t) {
        Group g = group(d, f.get("group_id"));
        if (g == null) return Api.reply("0", "No such group.");
        JsonObject o = Api.reply("1", g.members.isEmpty() ? "No members yet." : "");
        o.addProperty("group_id", g.group_id);
        o.addProperty("group_name", g.group_name);
        o.add("data", new Gson().toJsonTree(g.members));
        return o;
    }

    private synchronized JsonObject saveMember(Map<String, String> f, Store.Driver d, String t) {
        Group g = group(d, f.get("group_id"));
        if (g == null) return Api.reply("0", "No such group.");
        String name = f.getOrDefault("member_name", "").trim(), mobile = f.getOrDefault("member_mobile", "").replaceAll("\\D", "");
        String email = f.getOrDefault("member_email", "").trim();
        if (name.isEmpty()) return Api.reply("0", "The member's name is required.");
        if (mobile.length() < 7) return Api.reply("0", "The mobile number is not valid.");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Api.reply("0", "The e-mail address is not valid.");
        Member m = null;
        if (f.containsKey("member_id")) {
            for (Member x : g.members) if (x.member_id.equals(f.get("member_id"))) m = x;
            if (m == null) return Api.reply("0", "No such member.");
        }
        for (Member x : g.members) if (x != m && x.mobile.equals(mobile)) return Api.reply("0", "This mobile number is already in the group.");
        if (m == null) {
            m = new Member();
            m.member_id = id();
            g.members.add(m);
        }
        m.name = name;
        m.email = email;
        m.phone_code = f.getOrDefault("member_phone_code", "");
        m.mobile = mobile;
        return Api.reply("1", name + (f.containsKey("member_id") ? " is saved." : " is added to " + g.group_name + "."));
    }

    private synchronized JsonObject deleteMember(Map<String, String> f, Store.Driver d, String t) {
        Group g = group(d, f.get("group_id"));
        if (g != null)
            for (Member m : g.members)
                if (m.member_id.equals(f.get("member_id"))) {
                    if (onTrip(d, g)) return Api.reply("0", "This group is on a trip now.");
                    g.members.remove(m);
                    return Api.reply("1", m.name + " is removed from " + g.group_name + ".");
                }
        return Api.reply("0", "No such member.");
    }

    private synchronized JsonObject startGroupTrip(Map<String, String> f, Store.Driver d, String t) {
        if (!"1".equals(d.status)) return Api.reply("0", "Go online before starting a group trip.");
        if (groupTrips.containsKey(d.id) || hails.containsKey(d.id) || store.activeRequest(d.id) != null)
            return Api.reply("0", "Finish your current trip first.");
        GroupTrip trip = new GroupTrip();
        try {
            for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(f.getOrDefault("school_group_id", "[]")).getAsJsonArray()) {
                Group g = group(d, e.getAsString());
                if (g == null) return Api.reply("0", "No such group.");
                if (g.members.isEmpty()) return Api.reply("0", "Group " + g.group_name + " has no members.");
                trip.groups.add(g);
            }
        } catch (RuntimeException e) {
            return Api.reply("0", "Choose the groups of the trip.");
        }
        if (trip.groups.isEmpty()) return Api.reply("0", "Choose the groups of the trip.");
        double lat = number(f.get("pickup_latitude")), lng = number(f.get("pickup_longitude"));
        trip.lat = Double.isNaN(lat) ? d.lat : lat;
        trip.lng = Double.isNaN(lng) ? d.lng : lng;
        trip.requestId = id();
        groupTrips.put(d.id, trip);
        JsonObject o = Api.reply("1", "Group trip started.");
        o.addProperty("request_id", trip.requestId);
        return o;
    }

    private synchronized JsonObject endGroupTrip(Map<String, String> f, Store.Driver d, String t) {
        GroupTrip trip = groupTrips.get(d.id);
        if (trip == null || !trip.requestId.equals(f.get("request_id"))) return Api.reply("0", "No group trip is running.");
        groupTrips.remove(d.id);
        d.totalTrips++;
        double km = Store.km(trip.lat, trip.lng, d.lat, d.lng);
        return Api.reply("1", String.format(Locale.ENGLISH, "Group trip ended after %.1f km.", km));
    }

    private synchronized JsonObject carPoolStatus(Map<String, String> f, Store.Driver d, String t) {
        if (!"1".equals(seed.features.getOrDefault(d.organization, new HashMap<>()).get("car_pool")))
            return Api.reply("0", "Car pool is not offered by your organisation.");
        String status = f.get("car_pool_status");
        if (!"1".equals(status) && !"0".equals(status)) return Api.reply("0", "Unknown car pool status.");
        CarPool c = carPools.get(d.id);
        if (status.equals("0") && c != null && c.tripId != null) {
            if (c.busy() || c.started) return Api.reply("0", "Finish your car pool trip first.");
            c.tripId = null;
            c.seats.clear();
        }
        carPoolOn.put(d.id, status);
        return Api.reply("1", status.equals("1") ? "Car pool is on: riders going your way can join you." : "Car pool is off.");
    }

    private synchronized JsonObject setCarPool(Map<String, String> f, Store.Driver d, String t) {
        if (!"1".equals(carPoolOn.get(d.id))) return Api.reply("0", "Switch car pool on first.");
        double[] p = {number(f.get("pickup_latitude")), number(f.get("pickup_longitude")), number(f.get("dropoff_latitude")), number(f.get("dropoff_longitude"))};
        for (double v : p) if (Double.isNaN(v)) return Api.reply("0", "Set the pickup and the drop-off first.");
        if (Store.km(p[0], p[1], p[2], p[3]) < 0.2) return Api.reply("0", "The drop-off is too close to the pickup.");
        String path = f.getOrDefault("route_path", "");
        if (!path.startsWith("[[")) return Api.reply("0", "Choose a route.");
        CarPool c = carPools.get(d.id);
        if (c != null && c.tripId != null && (c.busy() || c.started)) return Api.reply("0", "Riders have joined your car pool: finish it first.");
        if ("2".equals(f.get("action"))) {
            if (c == null || !c.id.equals(f.get("carpool_id"))) return Api.reply("0", "No such car pool.");
        } else {
            c = new CarPool();
            c.id = id();
            carPools.put(d.id, c);
        }
        c.pickup = f.getOrDefault("pickup_address", store.addressOf(p[0], p[1]));
        c.destination = f.getOrDefault("destination_address", store.addressOf(p[2], p[3]));
        c.pickLat = p[0];
        c.pickLng = p[1];
        c.dropLat = p[2];
        c.dropLng = p[3];
        c.routePath = path;
        c.routeId = f.get("route_id");
        c.polyline = f.get("polyline");
        if (c.tripId == null) c.tripId = id();
        JsonObject o = Api.reply("1", "Your car pool route to " + c.destination + " is published.");
        o.addProperty("carpool_id", c.id);
        return o;
    }

    private synchronized JsonObject cancelCarPool(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = trip(d, f.get("carpool_request_id"));
        if (c == null) return Api.reply("0", "No car pool is running.");
        if (c.started) return Api.reply("0", "Your car pool has riders on the way: finish it instead.");
        if (c.busy()) return Api.reply("0", "Riders have joined your car pool: cancel their seats first.");
        c.tripId = null;
        c.seats.clear();
        return Api.reply("1", "Your car pool is cancelled.");
    }

    /** The endpoint answers for the driver's pool trip when request_id names it; other requests go to its first handler. */
    private void onPool(Api api, String name, Api.Endpoint pool) {
        Api.Endpoint other = api.endpoint(name);
        api.add(name, (f, d, t) -> {
            synchronized (this) {
                if (trip(d, f.get("request_id")) != null) return pool.answer(f, d, t);
            }
            return other.answer(f, d, t);
        });
    }

    private CarPool trip(Store.Driver d, String id) {
        CarPool c = carPools.get(d.id);
        return c != null && c.tripId != null && id != null && c.tripId.equals(id.trim()) ? c : null;
    }

    private static Seat seat(CarPool c, String userId) {
        for (Seat s : c.seats) if (s.userId.equals(userId) && !s.status.equals(CANCELLED)) return s;
        return null;
    }

    private synchronized JsonObject rideShareData(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = trip(d, f.get("request_id"));
        if (c == null) return Api.reply("0", "No car pool is running.");
        JsonObject o = Api.reply("1", "");
        o.addProperty("request_id", c.tripId);
        Api.places(o, c.pickup, c.pickLat, c.pickLng, c.destination, c.dropLat, c.dropLng);
        o.addProperty("polyline", c.polyline);
        o.addProperty("payment_type", "Cash"); // riders pay their seats in cash (see drop)
        o.addProperty("car_type", store.carType(d.car_type_id).name);
        // 1: no rider picked up yet; 2: riders to pick up or drop; 3: all dropped, the pool can be finished
        o.addProperty("action_flag", !c.started ? "1" : c.busy() ? "2" : "3");
        JsonArray list = new JsonArray();
        for (Seat s : c.seats) {
            if (s.status.equals(CANCELLED)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("ride_share_id", s.id);
            r.addProperty("user_id", s.userId);
            r.addProperty("rider_name", s.name);
            Api.places(r, s.pickup, s.pickLat, s.pickLng, s.destination, s.dropLat, s.dropLng);
            r.addProperty("pickup_index", String.valueOf(s.pickAt));
            r.addProperty("destination_index", String.valueOf(s.dropAt));
            r.addProperty("trip_status", s.status);
            r.addProperty("passengers", "1");
            list.add(r);
        }
        o.add("rideshare", list);
        return o;
    }

    private JsonObject pickUp(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = trip(d, f.get("request_id"));
        Seat s = seat(c, f.getOrDefault("user_id", ""));
        if (s == null) return Api.reply("0", "This rider has no seat in your car pool.");
        if (!s.status.equals(WAITING)) return Api.reply("0", s.name + " is already on board.");
        s.status = ON_BOARD;
        c.started = true;
        stop(c, f.get("pickup_latitude"), f.get("pickup_longitude"));
        JsonObject o = Api.reply("1", s.name + " is on board.");
        o.addProperty("is_hackney", "0");
        o.addProperty("distance_measurement", "K");
        return o;
    }

    private JsonObject drop(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = trip(d, f.get("request_id"));
        Seat s = seat(c, f.getOrDefault("user_id", ""));
        if (s == null || !s.status.equals(ON_BOARD)) return Api.reply("0", "This rider is not on board.");
        s.status = DROPPED;
        d.totalTrips++;
        stop(c, f.get("dropoff_latitude"), f.get("dropoff_longitude"));
        String a = f.getOrDefault("destination_address", "").trim();
        if (!a.isEmpty()) s.destination = a;
        double total = 0;
        for (Seat x : c.seats) if (x.status.equals(DROPPED)) total += x.fare;
        String currency = store.org(d.organization).currency;
        JsonObject o = Api.reply("1", s.name + " is dropped: " + currency + " " + money(s.fare) + ".");
        o.addProperty("request_id", c.tripId);
        o.addProperty("username", s.name);
        o.addProperty("pickup_address", s.pickup);
        o.addProperty("destination_address", s.destination);
        o.addProperty("actual_payment", money(s.fare));
        o.addProperty("before_tax", money(s.fare));
        o.addProperty("cut_off", "0.00"); // riders share the driver's costs: no commission on pool fares
        o.addProperty("payment_type", "Cash");
        o.addProperty("paymenttype_unique_id", "");
        o.addProperty("is_promotion", "0");
        o.addProperty("is_applied_minimum_fare", "0");
        o.addProperty("pending_due_amount", 0);
        o.addProperty("country_currency", currency);
        o.addProperty("is_last_trip", c.busy() ? "0" : "1");
        o.addProperty("total_riders_fare", money(total));
        return o;
    }

    private JsonObject cancelSeat(Map<String, String> f, Store.Driver d, String t) {
        Seat s = seat(trip(d, f.get("request_id")), f.getOrDefault("user_id", ""));
        if (s == null) return Api.reply("0", "This rider has no seat in your car pool.");
        if (!s.status.equals(WAITING)) return Api.reply("0", s.name + " is on board: drop the rider instead.");
        s.status = CANCELLED;
        s.byDriver = true;
        return Api.reply("1", s.name + "'s seat is cancelled.");
    }

    private JsonObject cancelReason(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = trip(d, f.get("request_id"));
        String reason = f.getOrDefault("reason", "").trim();
        for (Seat s : c.seats)
            if (s.userId.equals(f.get("user_id")) && s.byDriver && s.reason == null) {
                if (reason.isEmpty()) return Api.reply("0", "Choose a reason.");
                s.reason = reason;
                return Api.reply("1", "Thank you for telling us why.");
            }
        return Api.reply("0", "This rider's seat is not cancelled by you.");
    }

    private synchronized JsonObject finishCarPool(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = trip(d, f.get("request_id"));
        if (c == null) return Api.reply("0", "No car pool is running.");
        if (c.busy()) return Api.reply("0", "Drop every rider before finishing the car pool.");
        if (!c.started) return Api.reply("0", "No rider has travelled with you: cancel the car pool instead.");
        // the app's car pool distance, else the way between the pickups and drops it reported
        double km = number(f.get("distance_km")), total = 0;
        if (!(km > 0)) {
            km = 0;
            for (int i = 1; i < c.stops.size(); i++)
                km += Store.km(c.stops.get(i - 1)[0], c.stops.get(i - 1)[1], c.stops.get(i)[0], c.stops.get(i)[1]);
        }
        int riders = 0;
        for (Seat s : c.seats)
            if (s.status.equals(DROPPED)) {
                total += s.fare;
                riders++;
            }
        String currency = store.org(d.organization).currency;
        JsonObject o = Api.reply("1", String.format(Locale.ENGLISH, "Car pool finished: %d riders, %.1f km.", riders, km));
        o.addProperty("pickup_address", c.pickup);
        o.addProperty("destination_address", c.destination);
        o.addProperty("actual_payment", money(total));
        o.addProperty("before_tax", money(total));
        o.addProperty("cut_off", "0.00");
        o.addProperty("paymenttype_unique_id", "");
        o.addProperty("country_currency", currency);
        c.tripId = null;
        c.started = false;
        c.seats.clear();
        c.stops.clear();
        return o;
    }

    private static void stop(CarPool c, String lat, String lng) {
        double a = number(lat), b = number(lng);
        if (!Double.isNaN(a) && !Double.isNaN(b)) c.stops.add(new double[]{a, b});
    }

    /** Metres along the route to the point nearest (lat, lng), and that point's distance in km, or null without a route. */
    private static double[] along(CarPool c, double lat, double lng) {
        double[] best = null;
        try {
            JsonArray path = new com.google.gson.JsonParser().parse(c.routePath).getAsJsonArray();
            double walked = 0, kx = Math.cos(Math.toRadians(lat));
            for (int i = 1; i < path.size(); i++) {
                double aLat = path.get(i - 1).getAsJsonArray().get(0).getAsDouble(), aLng = path.get(i - 1).getAsJsonArray().get(1).getAsDouble();
                double bLat = path.get(i).getAsJsonArray().get(0).getAsDouble(), bLng = path.get(i).getAsJsonArray().get(1).getAsDouble();
                double dx = (bLng - aLng) * kx, dy = bLat - aLat, len = dx * dx + dy * dy;
                double u = len == 0 ? 0 : Math.max(0, Math.min(1, ((lng - aLng) * kx * dx + (lat - aLat) * dy) / len));
                double pLat = aLat + u * (bLat - aLat), pLng = aLng + u * (bLng - aLng), off = Store.km(lat, lng, pLat, pLng);
                if (best == null || off < best[1]) best = new double[]{walked + 1000 * Store.km(aLat, aLng, pLat, pLng), off};
                walked += 1000 * Store.km(aLat, aLng, bLat, bLng);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return best;
    }

    /**
     * The riders' side of car pools: /rider/pool rider_name pickup_lat pickup_lng drop_off_lat drop_off_lng: a rider joins the
     * live car pool whose route passes within 1 km of both places in that order (3 seats); /rider/pool_cancel ride_share_id:
     * the rider gives up a seat before being picked up. Each goes to the driver as the app's ride-pooling push, by Firebase
     * (the app's socket branch of the join beeps through MediaPlayer, which this host cannot load: create gives null).
     */
    static JsonObject rider(String path, Map<String, String> f, Store store) throws StandInServer.Refused {
        synchronized (current) {
            return path.equals("/rider/pool") ? current.join(f, store) : current.leave(f, store);
        }
    }

    private JsonObject join(Map<String, String> f, Store store) throws StandInServer.Refused {
        String name = f.getOrDefault("rider_name", "").trim();
        double[] p = {number(f.get("pickup_lat")), number(f.get("pickup_lng")), number(f.get("drop_off_lat")), number(f.get("drop_off_lng"))};
        if (name.isEmpty()) throw new StandInServer.Refused(400, "rider_name is required");
        for (double v : p) if (Double.isNaN(v)) throw new StandInServer.Refused(400, "pickup_lat, pickup_lng, drop_off_lat and drop_off_lng are required");
        CarPool best = null;
        double[] pick = null, drop = null;
        String why = "No car pool is offered now.";
        for (Map.Entry<String, CarPool> e : carPools.entrySet()) {
            CarPool c = e.getValue();
            if (c.tripId == null || !"1".equals(carPoolOn.get(e.getKey()))) continue;
            double[] a = along(c, p[0], p[1]), b = along(c, p[2], p[3]);
            int taken = 0;
            for (Seat s : c.seats) if (s.status.equals(WAITING) || s.status.equals(ON_BOARD)) taken++;
            if (a == null || b == null || a[1] > 1 || b[1] > 1) why = "No car pool passes near both places.";
            else if (b[0] <= a[0]) why = "The car pool goes the other way.";
            else if (taken >= 3) why = "The car pool is full.";
            else if (pick == null || a[1] + b[1] < pick[1] + drop[1]) {
                best = c;
                pick = a;
                drop = b;
            }
        }
        if (best == null) throw new StandInServer.Refused(409, why);
        Store.Driver d = null;
        for (Map.Entry<String, CarPool> e : carPools.entrySet()) if (e.getValue() == best) d = store.driver(e.getKey());
        Seat s = new Seat();
        s.id = id();
        s.name = name;
        s.userId = store.riderId(name);
        if (seat(best, s.userId) != null) throw new StandInServer.Refused(409, name + " already has a seat in this car pool.");
        s.pickLat = p[0];
        s.pickLng = p[1];
        s.dropLat = p[2];
        s.dropLng = p[3];
        s.pickup = store.addressOf(p[0], p[1]);
        s.destination = store.addressOf(p[2], p[3]);
        s.pickAt = (int) pick[0];
        s.dropAt = (int) drop[0];
        double km = (drop[0] - pick[0]) / 1000;
        s.fare = store.carType(d.car_type_id).fare(km, Store.minutes(km));
        best.seats.add(s);
        JsonObject push = RequestApi.push("ridepooling", name + " joins your car pool at " + s.pickup + ".");
        push.addProperty("request_id", best.tripId);
        push.addProperty("rider_id", s.userId);
        push.addProperty("car_id", d.car_type_id);
        push.addProperty("name", name);
        JsonObject o = new JsonObject();
        o.addProperty("ride_share_id", s.id);
        o.addProperty("request_id", best.tripId);
        o.addProperty("driver_id", d.id);
        o.addProperty("fare", money(s.fare));
        o.addProperty("pushed", RequestApi.fcm(d, push));
        return o;
    }

    private JsonObject leave(Map<String, String> f, Store store) throws StandInServer.Refused {
        for (Map.Entry<String, CarPool> e : carPools.entrySet())
            for (Seat s : e.getValue().seats)
                if (s.id.equals(f.get("ride_share_id")) && e.getValue().tripId != null) {
                    if (!s.status.equals(WAITING)) throw new StandInServer.Refused(409, "The seat is " + (s.status.equals(CANCELLED) ? "already cancelled." : "in use."));
                    s.status = CANCELLED;
                    JsonObject push = RequestApi.push("user_ridepooling_cancel", s.name + " cancelled the shared ride.");
                    push.addProperty("request_id", e.getValue().tripId);
                    JsonObject o = new JsonObject();
                    o.addProperty("ride_share_id", s.id);
                    o.addProperty("pushed", RequestApi.fcm(store.driver(e.getKey()), push));
                    return o;
                }
        throw new StandInServer.Refused(404, "No such seat.");
    }
}
