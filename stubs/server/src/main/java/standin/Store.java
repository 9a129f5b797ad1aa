// Stand-in for the ride-hailing backend's database: the seed data (seed.json) and everything that
// changes while the stand-ins run (sessions, driver status and position, riders, ride requests), in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final double CITY_KMH = 25;

    static final class Org {
        String key, name, country, currency;
    }

    static final class Driver {
        String id, organization, email, phone_code, mobile, password, first_name, last_name, gender, car_type_id,
                car_number, car_model, car_color, state, rating;
        // account: "active", or "block"/"delete" as the operator set it (login refuses those)
        String status = "2", fcmToken, deviceId, account = "active";
        String fb_id, profilepic = "", home_address = "", home_phone_code = "", home_phone_number = "";
        double lat, lng;
        boolean located;
        int totalTrips;

        String name() {
            return first_name + " " + last_name;
        }
    }

    static final class CarType {
        String car_type_id, name, description;
        double base_fare, per_km, per_minute, minimum_fare;

        double fare(double km, double minutes) {
            return Math.max(minimum_fare, Math.round((base_fare + per_km * km + per_minute * minutes) * 100) / 100.0);
        }
    }

    static final class Place {
        String place_id, name, street_number, route, sublocality, city, state, state_long, postal_code, country, country_long;
        double lat, lng;

        String address() {
            return route + (street_number == null ? "" : ", " + street_number) + " - " + sublocality + ", " + city
                    + " - " + state + ", " + postal_code + ", " + country_long;
        }
    }

    static final class Request {
        int id;
        String driverId, riderId, riderName, carTypeId, state = "requested", pickupAddress, dropAddress;
        double pickupLat, pickupLng, dropLat, dropLng;
        // RequestApi: type 2 on demand, 3 fare negotiation; closure says why a cancelled request closed
        // (user_cancel, rejected, driver_cancel, timeout, admin_cancel); round counts the answer windows
        String type = "2", closure = "user_cancel", reason, negotiationFare;
        String driverFare; // the driver's last counter-offer, kept apart from the rider's offers (negotiationFare: the last offer)
        int negotiationCount, counterOffers, round;
        boolean fromAdmin;

        boolean active() {
            return !state.equals("ended") && !state.equals("cancelled");
        }
    }

    private static final class Seed {
        List<Org> organisations;
        List<Driver> drivers;
        List<CarType> car_types;
        List<Place> places;
        JsonArray reject_reasons, cancel_reasons;
        String app_version;
    }

    private final Seed seed;
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, String> riders = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();

    Store(String seedFile) throws Exception {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
    }

    /** The app's current version: the seed's, else the first that an app reports; the operator sets another. */
    String appVersion() {
        return seed.app_version;
    }

    void appVersion(String version) {
        seed.app_version = version;
    }

    /** True when the version an app reports (e.g. "1.0.2") is older than the current one, part by part. */
    boolean outdated(String version) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) return false;
        if (seed.app_version == null) seed.app_version = version;
        String[] have = version.split("\\."), current = seed.app_version.split("\\.");
        for (int i = 0; i < Math.max(have.length, current.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = i < current.length ? Integer.parseInt(current[i]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    JsonArray rejectReasons() {
        return seed.reject_reasons;
    }

    JsonArray cancelReasons() {
        return seed.cancel_reasons;
    }

    Org org(String key) {
        for (Org o : seed.organisations) if (o.key.equalsIgnoreCase(key == null ? "" : key.trim())) return o;
        return null;
    }

    CarType carType(String id) {
        for (CarType c : seed.car_types) if (c.car_type_id.equals(id)) return c;
        return seed.car_types.get(0);
    }

    /** The driver of the organisation whose e-mail matches, or whose phone matches digit for digit (with or without the code). */
    synchronized Driver findDriver(String org, String email, String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        for (Driver d : seed.drivers) {
            if (!d.organization.equalsIgnoreCase(org)) continue;
            if (email != null && !email.trim().isEmpty() ? d.email.equalsIgnoreCase(email.trim())
                    : !digits.isEmpty() && (digits.equals((d.phone_code + d.mobile).replaceAll("\\D", "")) || digits.equals(d.mobile)))
                return d;
        }
        return null;
    }

    synchronized Driver driver(String id) {
        for (Driver d : seed.drivers) if (d.id.equals(id)) return d;
        return null;
    }

    /** Adds a driver who signs up, with the next free id. */
    synchronized Driver addDriver(Driver d) {
        d.id = String.valueOf(seed.drivers.size() + 1);
        seed.drivers.add(d);
        return d;
    }

    synchronized void locate(Driver d, double lat, double lng) {
        d.lat = lat;
        d.lng = lng;
        d.located = true;
    }

    synchronized List<Driver> drivers() {
        return new ArrayList<>(seed.drivers);
    }

    /** Opens a session; an earlier session of the same driver ends as "logged in elsewhere". */
    synchronized String openSession(Driver d) {
        tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(d.id)) replacedTokens.add(e.getKey());
            return e.getValue().equals(d.id);
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d.id);
        return token;
    }

    synchronized Driver session(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : driver(id);
    }

    synchronized boolean replaced(String token) {
        return replacedTokens.contains(token);
    }

    synchronized void closeSession(String token) {
        tokens.remove(token);
    }

    synchronized String riderId(String name) {
        return riders.computeIfAbsent(name, n -> String.valueOf(501 + riders.size()));
    }

    synchronized Request request(int id) {
        for (Request r : requests) if (r.id == id) return r;
        return null;
    }

    synchronized Request activeRequest(String driverId) {
        for (Request r : requests) if (r.active() && r.driverId.equals(driverId)) return r;
        return null;
    }

    synchronized Request addRequest(Request r) {
        r.id = 101 + requests.size();
        requests.add(r);
        return r;
    }

    synchronized List<Place> places() {
        return seed.places;
    }

    Place place(String id) {
        for (Place p : seed.places) if (p.place_id.equals(id)) return p;
        return null;
    }

    /** The seeded place closest to the point, if it lies within maxKm. */
    Place nearest(double lat, double lng, double maxKm) {
        Place best = null;
        for (Place p : seed.places)
            if (best == null || km(lat, lng, p.lat, p.lng) < km(lat, lng, best.lat, best.lng)) best = p;
        return best != null && km(lat, lng, best.lat, best.lng) <= maxKm ? best : null;
    }

    /** Places whose name or address has a word starting with each word of the text, accents and case ignored. */
    List<Place> search(String text) {
        List<Place> found = new ArrayList<>();
        String[] wanted = words(text).trim().split(" ");
        for (Place p : seed.places) {
            String words = " " + words(p.name + " " + p.address());
            boolean all = !wanted[0].isEmpty();
            for (String w : wanted) all &= words.contains(" " + w);
            if (all) found.add(p);
        }
        return found;
    }

    private static String words(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ");
    }

    /** The address a point is known by: the nearest seeded place within 1 km, else the coordinates. */
    String addressOf(double lat, double lng) {
        Place p = nearest(lat, lng, 1);
        return p != null ? p.address() : String.format(Locale.ENGLISH, "%.6f,%.6f", lat, lng);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double minutes(double km) {
        return km / CITY_KMH * 60;
    }
}
