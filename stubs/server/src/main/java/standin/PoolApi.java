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

    static final class CarPool {
        String id, pickup, destination, routeId, polyline, routePath;
        double pickLat, pickLng, dropLat, dropLng;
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
        JsonObject o = Api.reply("1", "Your car pool route to " + c.destination + " is published.");
        o.addProperty("carpool_id", c.id);
        return o;
    }

    private synchronized JsonObject cancelCarPool(Map<String, String> f, Store.Driver d, String t) {
        CarPool c = carPools.get(d.id);
        if (c == null || !c.id.equals(f.get("carpool_request_id"))) return Api.reply("0", "No car pool is running.");
        carPools.remove(d.id);
        return Api.reply("1", "Your car pool is cancelled.");
    }
}
