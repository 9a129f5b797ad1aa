// Stand-in for the ride-hailing backend's driver API, the menu's screens, earnings, online hours, incentives,
// outstanding amount, history, scheduled trips. Its data: seed-menu.json beside the main seed (trips, online
// periods, help, pages, ...), trip dates given as days before the server's start, with the trips the driver ends
// (TripApi) and the times the driver goes online and offline (Api); figures are summed from them.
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
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Everything this class serves comes from seed-menu.json, read in register() next to the file
 * named by the standin.seed property, plus static in-memory state, so register() must run before
 * any other method because it sets seed, store, zone, today and the seeded driver. `today` is
 * fixed when register() runs, so seeded dates stay relative to the server's start day. Revenue,
 * incentive, online hours, outstanding amount and history all build on trips(), which merges ended
 * Store requests (from id 101 on) with the seeded trips (for the seeded driver only), sorted
 * newest first. The amount owed is the commission on a week's cash trips less verified agent
 * payments, and a payment is verified only by the four-digit code that agentCode shows.
 * riderSchedule and riderCancelsSchedule change the schedule list and notify the driver through
 * RequestApi.deliver.
 */
final class MenuApi {
    static final class Trip {
        String id, rider, start, from, to, payment, status, rating, feedback;
        int days_ago;
        double minutes, km, tip, cancel_charge;
        transient LocalDateTime at;
        transient double fare, cut, earn, fromLat, fromLng, toLat, toLng, hold, holdMinutes, tolls;
        transient String fromAddress, toAddress;
    }

    static final class Period {
        int days_ago;
        String from, to;
    }

    static final class Schedule {
        String id, rider, rider_number, from, to, status, driver = "1";
        int in_hours;
        transient LocalDateTime when;
    }

    static final class Payment {
        String week, year, agent, code;
        double amount;
        boolean verified;
    }

    private static final class Seed {
        String time_zone;
        double commission_percent, peak_bonus, weekly_hour_limit;
        int subscription_days;
        int[][] peak_hours;
        List<JsonObject> notifications, help, pages, destinations, bank_fields, agents;
        JsonObject referral;
        List<Trip> trips;
        List<Period> online;
        List<Schedule> schedules;
    }

    private static final DateTimeFormatter DAY = fmt("EEE, dd MMM yyyy"), DATE = fmt("dd MMM yyyy"),
            STAMP = fmt("yyyy-MM-dd hh:mm:ss a"), US_DATE = fmt("MM/dd/yyyy"), CLOCK = fmt("hh:mm a"), MONTH = fmt("MMMM yyyy");
    private static final String[] LANGUAGES = {"en-us", "fa"};

    private static Seed seed;
    private static Store store;
    private static Store.Driver seeded;
    private static ZoneId zone;
    private static LocalDate today;
    private static final Map<String, List<JsonObject>> sos = new LinkedHashMap<>();
    private static final Map<String, List<LocalDateTime[]>> onlineTimes = new LinkedHashMap<>();
    private static final Map<String, JsonObject> bank = new LinkedHashMap<>();
    private static final Map<String, List<String>> jobTypes = new LinkedHashMap<>();
    private static final List<JsonObject> messages = new ArrayList<>();
    private static final List<Payment> payments = new ArrayList<>();
    private static final Random random = new Random();
    private static int nextId = 100;

    private MenuApi() {
    }

    private static DateTimeFormatter fmt(String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH);
    }

    static void register(Api api) {
        store = api.store();
        Path file = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")).resolveSibling("seed-menu.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        zone = ZoneId.of(seed.time_zone);
        today = LocalDate.now(zone);
        seeded = store.drivers().get(0);
        for (Trip t : seed.trips) price(t, seeded);
        for (Schedule s : seed.schedules) s.when = LocalDateTime.now(zone).plusHours(s.in_hours).withMinute(0).withSecond(0).withNano(0);
        api.add("getnotification", (f, d, t) -> withList(ok(""), "notification", notifications()));
        api.add("deletenotification", MenuApi::deleteNotification);
        api.addOpen("getparentdata", (f, d, t) -> help(f, "0")); // the login screen's "Need help?" asks before any login
        api.addOpen("getchilddata", (f, d, t) -> help(f, f.get("help_id")));
        api.add("inserttriphelpdata", MenuApi::raiseHelp);
        api.add("contactus", MenuApi::contactUs);
        api.add("Languageset", MenuApi::language);
        api.add("getemergencycontact", (f, d, t) -> withList(ok(""), "contacts", contacts(d)));
        api.add("addemergencycontact", MenuApi::addContact);
        api.add("deleteemergencycontact", MenuApi::deleteContact);
        api.add("staticpagesfield", (f, d, t) -> withList(ok(""), "BankFields", pageFields()));
        api.addOpen("staticPages", MenuApi::page); // the sign-up form opens the terms before any login
        api.add("GetReferralDetails", MenuApi::referral);
        api.add("mydestinationslist", (f, d, t) -> destinations(ok("")));
        api.add("ActivateMydestination", MenuApi::activateDestination);
        api.add("mydestinations", MenuApi::editDestinations);
        api.add("getDriverReview", MenuApi::reviews);
        api.add("getbankdetailsfield", MenuApi::bankFields);
        api.add("listingbankdetail", MenuApi::bankDetails);
        api.add("bankdetail", MenuApi::saveBank);
        api.add("getdriverallowcartype", (f, d, t) -> vehicle(ok(""), d));
        api.add("editdriverallowcartype", MenuApi::editJobTypes);
        api.add("getdriverwokringhours", MenuApi::workingHours);
        api.add("getdriversubscriptiondays", MenuApi::subscription);
        api.add("getdriverrevenue", MenuApi::revenue);
        api.add("getdriveronlinehrs", MenuApi::onlineHours);
        api.add("getdriverincentive", MenuApi::incentive);
        api.add("getdriveroutstandingamount", MenuApi::outstanding);
        api.add("get_all_agents", (f, d, t) -> withList(ok(""), "data", agents()));
        api.add("initiate_payment_for_driver_to_agent", MenuApi::initiatePayment);
        api.add("checkverifycode_for_driver_to_agent", MenuApi::verifyPayment);
        api.add("history", MenuApi::history);
        api.add("Getscheduledpreferreddata", MenuApi::schedules);
        api.add("Scheduledstatus", MenuApi::answerSchedule);
    }

    /** The menu's switches in the start state: rows shown for what this driver has. */
    static void screenState(JsonObject o, Store.Driver d) {
        o.addProperty("is_show_subscription", 1);
        o.addProperty("subscription_warning_msg", subscriptionText());
        o.addProperty("show_driver_incentive", "1");
        o.addProperty("mydestinations_status", true);
        o.addProperty("is_preferred_scheduled", "1");
        o.addProperty("allow_agent_collection", "1");
        o.addProperty("istaxenable", "0");
    }

    private static JsonObject ok(String message) {
        return Api.reply("1", message);
    }

    private static JsonObject withList(JsonObject o, String key, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        o.add(key, a);
        return o;
    }

    private static String text(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String hours(long minutes) {
        return String.format(Locale.ENGLISH, "%d:%02d", minutes / 60, minutes % 60);
    }

    private static String currency(Store.Driver d) {
        return store.org(d.organization).currency;
    }

    // ---- notifications, help, contact, settings, pages, referral

    private static synchronized List<JsonObject> notifications() {
        Map<String, JsonObject> byLabel = new LinkedHashMap<>();
        for (JsonObject n : seed.notifications) {
            String label = n.get("label").getAsString();
            JsonObject item = byLabel.computeIfAbsent(label, l -> {
                JsonObject o = new JsonObject();
                o.addProperty("label", l);
                o.add("data", new JsonArray());
                return o;
            });
            JsonObject m = new JsonObject();
            m.addProperty("noty_id", n.get("id").getAsString());
            m.addProperty("messages", n.get("message").getAsString());
            item.getAsJsonArray("data").add(m);
        }
        return new ArrayList<>(byLabel.values());
    }

    private static synchronized JsonObject deleteNotification(Map<String, String> f, Store.Driver d, String t) {
        if (!seed.notifications.removeIf(n -> n.get("id").getAsString().equals(text(f, "noti_id"))))
            return Api.reply("0", "This notification no longer exists.");
        return ok("The notification is deleted.");
    }

    /** The topics under parent, for the FAQ (is_for_faq "1") or for help with a trip ("2"). */
    private static JsonObject help(Map<String, String> f, String parent) {
        boolean faq = "1".equals(f.get("is_for_faq"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : seed.help)
            if (h.get("parent").getAsString().equals(parent) && h.get("faq").getAsBoolean() == faq) found.add(h);
        if (found.isEmpty() && parent.equals("0")) return Api.reply("0", "No help topics are available.");
        return withList(ok(""), "data", found);
    }

    private static synchronized JsonObject raiseHelp(Map<String, String> f, Store.Driver d, String t) {
        JsonObject topic = null;
        for (JsonObject h : seed.help) if (h.get("id").getAsString().equals(text(f, "help_id"))) topic = h;
        if (topic == null || !topic.has("input_fields")) return Api.reply("0", "This help topic takes no report.");
        Trip trip = trip(text(f, "request_id"), d);
        if (trip == null) return Api.reply("0", "Choose the trip this report is about from your trip history.");
        JsonObject m = new JsonObject();
        m.addProperty("topic", topic.get("title").getAsString());
        m.addProperty("request_id", trip.id);
        for (JsonElement e : topic.getAsJsonArray("input_fields")) {
            JsonObject field = e.getAsJsonObject();
            String key = field.get("title_key").getAsString();
            if ("1".equals(field.get("is_mandatory").getAsString()) && text(f, key).isEmpty())
                return Api.reply("0", field.get("title").getAsString() + " is required.");
            m.addProperty(key, text(f, key));
        }
        messages.add(m);
        return ok("Your report about the trip with " + trip.rider + " is sent.");
    }

    private static synchronized JsonObject contactUs(Map<String, String> f, Store.Driver d, String t) {
        if (text(f, "comment").isEmpty()) return Api.reply("0", "Please write your message.");
        JsonObject m = new JsonObject();
        m.addProperty("driver_id", d.id);
        m.addProperty("comment", text(f, "comment"));
        messages.add(m);
        return ok("Thank you, " + d.first_name + ". Your message is sent; we answer within one working day.");
    }

    private static JsonObject language(Map<String, String> f, Store.Driver d, String t) {
        for (String l : LANGUAGES) if (l.equals(text(f, "language"))) return ok("The language is changed.");
        return Api.reply("0", "This language is not offered.");
    }

    /** The driver's emergency contacts (settings), which TripApi's SOS alerts too. */
    static synchronized List<JsonObject> contacts(Store.Driver d) {
        return sos.computeIfAbsent(d.id, k -> new ArrayList<>());
    }

    private static synchronized JsonObject addContact(Map<String, String> f, Store.Driver d, String t) {
        String name = text(f, "name"), mobile = text(f, "mobile").replaceAll("[\\s()-]", "");
        if (name.isEmpty()) return Api.reply("0", "Enter the contact's name.");
        if (!mobile.matches("\\+?\\d{8,15}")) return Api.reply("0", "Enter a valid mobile number.");
        List<JsonObject> list = contacts(d);
        for (JsonObject c : list)
            if (c.get("mobile").getAsString().equals(mobile)) return Api.reply("0", "This number is already an emergency contact.");
        if (list.size() >= 5) return Api.reply("0", "You can keep at most 5 emergency contacts.");
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("mobile", mobile);
        list.add(c);
        return ok(name + " is added to your emergency contacts.");
    }

    private static synchronized JsonObject deleteContact(Map<String, String> f, Store.Driver d, String t) {
        if (!contacts(d).removeIf(c -> c.get("mobile").getAsString().equals(text(f, "mobile"))))
            return Api.reply("0", "This number is not an emergency contact.");
        return ok("The contact is deleted.");
    }

    private static List<JsonObject> pageFields() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : seed.pages) {
            JsonObject o = p.deepCopy();
            o.remove("content");
            list.add(o);
        }
        return list;
    }

    private static JsonObject page(Map<String, String> f, Store.Driver d, String t) {
        for (JsonObject p : seed.pages)
            if (p.get("field_key").getAsString().equals(text(f, "page_id")) && p.has("content")) {
                JsonObject o = ok("");
                o.addProperty("data", p.get("content").getAsString());
                return o;
            }
        return Api.reply("0", "This page does not exist.");
    }

    private static JsonObject referral(Map<String, String> f, Store.Driver d, String t) {
        JsonObject r = seed.referral, o = ok("");
        String code = r.get("code").getAsString(), org = store.org(d.organization).name;
        o.addProperty("referral_code", code);
        o.addProperty("message_txt", "Invite drivers with your code " + code + ": you earn " + currency(d) + " " + r.get("bonus").getAsString()
                + " when they complete " + r.get("trips").getAsString() + " trips.");
        o.addProperty("message_share", "Drive with " + org + ": sign up with my code " + code + " and start earning.");
        o.add("referral_used_data", r.get("used"));
        return o;
    }

    // ---- my destinations, reviews, bank, job types, working hours, subscription

    private static synchronized JsonObject destinations(JsonObject o) {
        return withList(o, "mydestinations", seed.destinations);
    }

    private static JsonObject destination(String id) {
        for (JsonObject x : seed.destinations) if (x.get("id").getAsString().equals(id)) return x;
        return null;
    }

    /** status "1" makes the destination the active one (one at a time), "0" turns it off. */
    private static synchronized JsonObject activateDestination(Map<String, String> f, Store.Driver d, String t) {
        JsonObject x = destination(text(f, "destination_id"));
        if (x == null) return Api.reply("0", "This destination no longer exists.");
        boolean on = "1".equals(text(f, "status"));
        for (JsonObject y : seed.destinations) if (on) y.addProperty("is_default", "0");
        x.addProperty("is_default", on ? "1" : "0");
        return destinations(ok(on ? "Requests towards this destination come first now." : "The destination is turned off."));
    }

    /** action "1" adds a destination, "2" deletes one. */
    private static synchronized JsonObject editDestinations(Map<String, String> f, Store.Driver d, String t) {
        if ("2".equals(text(f, "action"))) {
            JsonObject x = destination(text(f, "destination_id"));
            if (x == null) return Api.reply("0", "This destination no longer exists.");
            seed.destinations.remove(x);
            return ok("The destination is deleted.");
        }
        String address = text(f, "destination_address");
        try {
            Double.parseDouble(text(f, "dest_lat"));
            Double.parseDouble(text(f, "dest_lon"));
        } catch (NumberFormatException e) {
            return Api.reply("0", "The destination has no position.");
        }
        if (address.isEmpty()) return Api.reply("0", "The destination has no address.");
        for (JsonObject y : seed.destinations)
            if (y.get("destination_address").getAsString().equals(address)) return Api.reply("0", "This destination is already saved.");
        JsonObject x = new JsonObject();
        x.addProperty("id", String.valueOf(++nextId));
        x.addProperty("destination_address", address);
        x.addProperty("dest_lat", text(f, "dest_lat"));
        x.addProperty("dest_lon", text(f, "dest_lon"));
        x.addProperty("is_default", "0");
        seed.destinations.add(x);
        return ok("The destination is saved.");
    }

    private static JsonObject reviews(Map<String, String> f, Store.Driver d, String t) {
        List<JsonObject> list = new ArrayList<>();
        for (Trip trip : trips("502", d)) {
            if (trip.rating == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("rider_image", "");
            o.addProperty("review_date", trip.at.format(DATE));
            o.addProperty("rider_name", trip.rider);
            o.addProperty("feedback_reason_message", trip.feedback);
            o.addProperty("reason_text", "");
            o.addProperty("ratting", trip.rating);
            o.addProperty("rqst_accpt_driver_userid", d.id);
            list.add(o);
        }
        return withList(ok(""), "detail", list);
    }

    private static synchronized JsonObject bankFields(Map<String, String> f, Store.Driver d, String t) {
        JsonObject saved = bank.get(d.id);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject field : seed.bank_fields) {
            JsonObject o = field.deepCopy();
            String key = field.get("field_key").getAsString();
            o.addProperty("field_value", saved != null && saved.has(key) ? saved.get(key).getAsString() : "");
            list.add(o);
        }
        return withList(ok(""), "BankFields", list);
    }

    private static synchronized JsonObject bankDetails(Map<String, String> f, Store.Driver d, String t) {
        JsonObject o = ok(bank.containsKey(d.id) ? "" : "No bank account is saved yet.");
        if (bank.containsKey(d.id)) o.add("bankdata", bank.get(d.id));
        return o;
    }

    private static synchronized JsonObject saveBank(Map<String, String> f, Store.Driver d, String t) {
        JsonObject saved = new JsonObject();
        for (JsonObject field : seed.bank_fields) {
            String key = field.get("field_key").getAsString(), value = text(f, key), label = field.get("field_label").getAsString();
            if (value.isEmpty() && "1".equals(field.get("is_mandatory").getAsString())) return Api.reply("0", label + " is required.");
            if (!value.isEmpty() && "number".equals(field.get("field_type").getAsString()) && !value.matches("[\\d-]{3,20}"))
                return Api.reply("0", label + " must be a number.");
            saved.addProperty(key, value);
        }
        saved.addProperty("driver_id", d.id);
        bank.put(d.id, saved);
        return ok("Your bank details are saved.");
    }

    private static synchronized List<String> allowed(Store.Driver d) {
        return jobTypes.computeIfAbsent(d.id, k -> new ArrayList<>(java.util.Collections.singletonList(d.car_type_id)));
    }

    /** The driver's car and the car types it may take jobs for: its own type and the ones below it. */
    private static synchronized JsonObject vehicle(JsonObject o, Store.Driver d) {
        JsonArray types = new JsonArray();
        int own = Integer.parseInt(d.car_type_id);
        for (int i = 1; i <= own; i++) {
            Store.CarType c = store.carType(String.valueOf(i));
            if (!c.car_type_id.equals(String.valueOf(i))) continue;
            JsonObject ct = new JsonObject();
            ct.addProperty("car_type_id", c.car_type_id);
            ct.addProperty("car_type_name", c.name);
            ct.addProperty("is_selected", allowed(d).contains(c.car_type_id) ? "1" : "0");
            ct.addProperty("is_ride_with_pet", "0");
            types.add(ct);
        }
        JsonObject v = new JsonObject();
        v.add("carType", types);
        v.addProperty("sub_car_id", d.id);
        v.addProperty("car_number", d.car_number);
        JsonArray a = new JsonArray();
        a.add(v);
        o.add("vehicleData", a);
        return o;
    }

    private static synchronized JsonObject editJobTypes(Map<String, String> f, Store.Driver d, String t) {
        List<String> chosen = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(text(f, "car_types")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if ("1".equals(c.get("is_selected").getAsString())) chosen.add(c.get("car_type_id").getAsString());
            }
        } catch (RuntimeException e) {
            return Api.reply("0", "The job types could not be read.");
        }
        chosen.removeIf(id -> Integer.parseInt(id) > Integer.parseInt(d.car_type_id));
        if (chosen.isEmpty()) return Api.reply("0", "Choose at least one job type.");
        allowed(d).clear();
        allowed(d).addAll(chosen);
        return vehicle(ok("Your job types are saved."), d);
    }

    /** Hours online in the current week (Monday on) against the weekly limit. */
    private static JsonObject workingHours(Map<String, String> f, Store.Driver d, String t) {
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        long minutes = 0;
        LocalDateTime now = LocalDateTime.now(zone);
        for (LocalDateTime[] p : periods(d)) {
            LocalDateTime from = p[0], to = p[1];
            if (to.isAfter(now)) to = now;
            if (!from.toLocalDate().isBefore(monday) && to.isAfter(from)) minutes += java.time.Duration.between(from, to).toMinutes();
        }
        long limit = (long) (seed.weekly_hour_limit * 60);
        JsonObject o = ok("");
        o.addProperty("total_working_hrs", hours(minutes));
        o.addProperty("remainig_hrs", hours(Math.max(0, limit - minutes)));
        o.addProperty("legal_message", "By law you may drive at most " + (long) seed.weekly_hour_limit
                + " hours a week; the week started on " + monday.format(DATE) + ".");
        return o;
    }

    private static String subscriptionText() {
        LocalDate end = today.plusDays(seed.subscription_days);
        return "Your subscription is valid until " + end.format(DATE) + " (" + seed.subscription_days + " days left).";
    }

    private static JsonObject subscription(Map<String, String> f, Store.Driver d, String t) {
        return ok(subscriptionText());
    }

    // ---- trips and earnings

    private static LocalDateTime at(int daysAgo, String clock) {
        return today.minusDays(daysAgo).atTime(LocalTime.parse(clock));
    }

    /** A seeded trip's time, places and fare from the car type's prices. */
    private static void price(Trip t, Store.Driver d) {
        t.at = at(t.days_ago, t.start);
        t.fare = t.status.equals("502") ? store.carType(d.car_type_id).fare(t.km, t.minutes) : t.cancel_charge;
        Store.Place from = store.place(t.from), to = store.place(t.to);
        t.fromAddress = from.address();
        t.toAddress = to.address();
        t.fromLat = from.lat;
        t.fromLng = from.lng;
        t.toLat = to.lat;
        t.toLng = to.lng;
        cut(t);
    }

    /** The organisation's commission and what the driver keeps. */
    private static void cut(Trip t) {
        t.cut = round(t.fare * seed.commission_percent / 100);
        t.earn = round(t.fare + t.tip - t.cut);
    }

    /** The trips the driver ended through the trip endpoints: Store's requests (ids from 101) with TripApi's fares and times. */
    private static List<Trip> liveTrips(Store.Driver d) {
        List<Trip> list = new ArrayList<>();
        Store.Request r;
        for (int id = 101; (r = store.request(id)) != null; id++) {
            if (!r.state.equals("ended") || !r.driverId.equals(d.id)) continue;
            TripApi.Trip x = TripApi.trip(r);
            Trip t = new Trip();
            t.id = String.valueOf(r.id);
            t.rider = r.riderName;
            t.payment = "cash";
            t.status = "502";
            t.at = LocalDateTime.ofInstant(Instant.ofEpochMilli(x.startedAt), zone);
            t.minutes = Math.round((x.endedAt - x.startedAt) / 60000.0);
            t.km = x.km;
            t.fare = x.fare;
            t.hold = x.holdCharge;
            t.holdMinutes = x.holdMinutes;
            t.tolls = x.tolls;
            t.fromAddress = r.pickupAddress;
            t.toAddress = r.dropAddress;
            t.fromLat = r.pickupLat;
            t.fromLng = r.pickupLng;
            t.toLat = r.dropLat;
            t.toLng = r.dropLng;
            cut(t);
            list.add(t);
        }
        return list;
    }

    private static List<Trip> trips(String status, Store.Driver d) {
        List<Trip> list = new ArrayList<>();
        List<Trip> all = liveTrips(d);
        if (d.id.equals(seeded.id)) all.addAll(seed.trips); // the seeded trips are the seeded driver's
        for (Trip t : all) if (status == null || t.status.equals(status)) list.add(t);
        list.sort(Comparator.comparing((Trip t) -> t.at).reversed());
        return list;
    }

    private static Trip trip(String id, Store.Driver d) {
        for (Trip t : trips(null, d)) if (t.id.equals(id)) return t;
        return null;
    }

    /** The menu header's trip count (Api's user data): the seeded driver's completed trips and the trips ended live (each kind counts its own). */
    static int tripCount(Store.Driver d) {
        int n = d.totalTrips;
        if (d.id.equals(seeded.id)) for (Trip t : seed.trips) if (t.status.equals("502")) n++;
        return n;
    }

    /** The menu header's rating: the average of the riders' ratings of the driver's trips, "0" before any. */
    static String rating(Store.Driver d) {
        double sum = 0;
        int n = 0;
        for (Trip t : trips("502", d))
            if (t.rating != null) {
                sum += Double.parseDouble(t.rating);
                n++;
            }
        return n == 0 ? "0" : String.format(Locale.ENGLISH, "%.1f", sum / n);
    }

    /** Api's gooffline and logout: status "1" opens an online period of the driver, "2" closes it. */
    static synchronized void status(Store.Driver d, String status) {
        List<LocalDateTime[]> p = onlineTimes.computeIfAbsent(d.id, k -> new ArrayList<>());
        boolean open = !p.isEmpty() && p.get(p.size() - 1)[1] == null;
        if (status.equals("1") && !open) p.add(new LocalDateTime[]{LocalDateTime.now(zone), null});
        else if (status.equals("2") && open) p.get(p.size() - 1)[1] = LocalDateTime.now(zone);
    }

    /** The seeded online periods and the stored ones, an open one up to now. */
    private static synchronized List<LocalDateTime[]> periods(Store.Driver d) {
        List<LocalDateTime[]> list = new ArrayList<>();
        for (Period p : seed.online) list.add(new LocalDateTime[]{at(p.days_ago, p.from), at(p.days_ago, p.to)});
        for (LocalDateTime[] p : onlineTimes.getOrDefault(d.id, new ArrayList<>()))
            list.add(new LocalDateTime[]{p[0], p[1] == null ? LocalDateTime.now(zone) : p[1]});
        return list;
    }

    /** Groups items by the Monday of their week, newest week first, keeping each week's items by day. */
    private static <T> TreeMap<LocalDate, TreeMap<LocalDate, List<T>>> weeks(List<T> items, Function<T, LocalDate> day) {
        TreeMap<LocalDate, TreeMap<LocalDate, List<T>>> weeks = new TreeMap<>(Comparator.reverseOrder());
        for (T i : items) {
            LocalDate date = day.apply(i);
            weeks.computeIfAbsent(date.with(DayOfWeek.MONDAY), k -> new TreeMap<>()).computeIfAbsent(date, k -> new ArrayList<>()).add(i);
        }
        return weeks;
    }

    private static void weekDates(JsonObject w, LocalDate monday) {
        w.addProperty("week_start_date", monday.format(DATE));
        w.addProperty("week_end_date", monday.plusDays(6).format(DATE));
        w.addProperty("week_number_of_year", monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    private static JsonObject earnings(Store.Driver d, String key, String dayCount, String dayList, String tripEarn, boolean incentive) {
        JsonArray weekList = new JsonArray();
        List<Trip> done = trips("502", d);
        if (incentive) done.removeIf(t -> bonus(t) == 0);
        for (Map.Entry<LocalDate, TreeMap<LocalDate, List<Trip>>> week : weeks(done, t -> t.at.toLocalDate()).entrySet()) {
            JsonObject w = new JsonObject();
            weekDates(w, week.getKey());
            JsonArray days = new JsonArray();
            double weekEarn = 0;
            for (Map.Entry<LocalDate, List<Trip>> day : week.getValue().entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("date", day.getKey().format(DAY));
                o.addProperty("date_day", day.getKey().format(fmt("EEE")));
                JsonArray list = new JsonArray();
                double dayEarn = 0;
                for (Trip t : day.getValue()) {
                    double earn = incentive ? bonus(t) : t.earn;
                    dayEarn += earn;
                    JsonObject x = new JsonObject();
                    x.addProperty("distance", money(t.km));
                    x.addProperty(tripEarn, round(earn));
                    x.addProperty(incentive ? "start_date" : "start_time", t.at.format(STAMP));
                    x.addProperty("end_time", t.at.plusMinutes((long) t.minutes).format(STAMP));
                    list.add(x);
                }
                o.addProperty(dayCount, day.getValue().size());
                o.addProperty("total_earning_day", round(dayEarn));
                o.add(dayList, list);
                days.add(o);
                weekEarn += dayEarn;
            }
            w.addProperty("week_earn", round(weekEarn));
            w.add("days", days);
            weekList.add(w);
        }
        JsonObject o = ok(weekList.size() == 0 ? "No earnings yet." : "");
        o.addProperty("country_currency", currency(d));
        o.addProperty("distance_measurement", "km");
        o.addProperty("time_format", "1");
        JsonObject r = new JsonObject();
        r.add("week", weekList);
        o.add(key, r);
        return o;
    }

    private static JsonObject revenue(Map<String, String> f, Store.Driver d, String t) {
        return earnings(d, "revenue", "trip_per_day", "day_trip", "earn_trip", false);
    }

    /** The peak bonus of a trip started in the peak hours. */
    private static double bonus(Trip t) {
        for (int[] h : seed.peak_hours) if (t.at.getHour() >= h[0] && t.at.getHour() < h[1]) return seed.peak_bonus;
        return 0;
    }

    private static JsonObject incentive(Map<String, String> f, Store.Driver d, String t) {
        return earnings(d, "incentive", "incentive_per_day", "day_incentive", "earn_incentive", true);
    }

    /** Online periods and trip minutes by month, week and day; totals over all. */
    private static JsonObject onlineHours(Map<String, String> f, Store.Driver d, String t) {
        Map<LocalDate, long[]> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (LocalDateTime[] p : periods(d))
            byDay.computeIfAbsent(p[0].toLocalDate(), k -> new long[2])[0] += java.time.Duration.between(p[0], p[1]).toMinutes();
        List<Trip> done = trips("502", d);
        for (Trip x : done) byDay.computeIfAbsent(x.at.toLocalDate(), k -> new long[2])[1] += (long) x.minutes;
        Map<String, Map<LocalDate, List<LocalDate>>> months = new LinkedHashMap<>();
        for (LocalDate day : byDay.keySet())
            months.computeIfAbsent(day.format(MONTH), k -> new TreeMap<>(Comparator.reverseOrder()))
                    .computeIfAbsent(day.with(DayOfWeek.MONDAY), k -> new ArrayList<>()).add(day);
        JsonArray monthList = new JsonArray();
        long online = 0, trip = 0;
        for (Map.Entry<String, Map<LocalDate, List<LocalDate>>> m : months.entrySet()) {
            JsonArray weekList = new JsonArray();
            long mOnline = 0, mTrip = 0;
            for (Map.Entry<LocalDate, List<LocalDate>> w : m.getValue().entrySet()) {
                JsonArray days = new JsonArray();
                long wOnline = 0, wTrip = 0;
                for (LocalDate day : w.getValue()) {
                    long[] v = byDay.get(day);
                    JsonObject o = new JsonObject();
                    o.addProperty("date", day.format(DAY));
                    o.addProperty("day_online_hrs", hours(v[0]));
                    o.addProperty("day_trip_hrs", hours(v[1]));
                    days.add(o);
                    wOnline += v[0];
                    wTrip += v[1];
                }
                JsonObject o = new JsonObject();
                o.addProperty("week_number", String.valueOf(w.getKey().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
                o.addProperty("week_start_date", w.getKey().format(DATE));
                o.addProperty("week_end_date", w.getKey().plusDays(6).format(DATE));
                o.addProperty("week_online_hrs", hours(wOnline));
                o.addProperty("week_trip_hrs", hours(wTrip));
                o.add("days", days);
                weekList.add(o);
                mOnline += wOnline;
                mTrip += wTrip;
            }
            JsonObject o = new JsonObject();
            o.addProperty("month_year", m.getKey());
            o.addProperty("online_hrs", hours(mOnline));
            o.addProperty("trip_hrs", hours(mTrip));
            o.add("week", weekList);
            monthList.add(o);
            online += mOnline;
            trip += mTrip;
        }
        JsonObject o = ok("");
        o.addProperty("total_online_hrs", hours(online));
        o.addProperty("total_trip_hrs", hours(trip));
        o.addProperty("total_trips", done.size());
        JsonObject data = new JsonObject();
        data.add("month", monthList);
        o.add("onlineData", data);
        return o;
    }

    /** Commission of the cash trips of the week (the driver kept the fare) less what agents have received. */
    private static synchronized double owed(LocalDate monday, Store.Driver d) {
        double owed = 0;
        for (Trip t : trips(null, d))
            if (t.payment.equals("cash") && t.fare > 0 && t.at.toLocalDate().with(DayOfWeek.MONDAY).equals(monday)) owed += t.cut;
        for (Payment p : payments)
            if (p.verified && p.week.equals(week(monday)) && p.year.equals(year(monday))) owed -= p.amount;
        return round(owed);
    }

    private static String week(LocalDate monday) {
        return String.valueOf(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    private static String year(LocalDate monday) {
        return String.valueOf(monday.get(IsoFields.WEEK_BASED_YEAR));
    }

    private static LocalDate monday(String week, String year) {
        try {
            return LocalDate.of(Integer.parseInt(year), 6, 1).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, Long.parseLong(week)).with(DayOfWeek.MONDAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static synchronized JsonObject outstanding(Map<String, String> f, Store.Driver d, String t) {
        List<JsonObject> list = new ArrayList<>();
        for (LocalDate monday : weeks(trips(null, d), x -> x.at.toLocalDate()).keySet()) {
            double owed = owed(monday, d);
            if (owed <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("pay_amount", money(owed));
            o.addProperty("year", year(monday));
            o.addProperty("week_number", week(monday));
            o.addProperty("week_start_date", monday.format(DATE));
            o.addProperty("week_end_date", monday.plusDays(6).format(DATE));
            list.add(o);
        }
        JsonObject o = withList(ok(list.isEmpty() ? "You owe nothing." : ""), "outstanding", list);
        o.addProperty("country_currency", currency(d));
        return o;
    }

    private static List<JsonObject> agents() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : seed.agents) {
            JsonObject o = a.deepCopy(), ll = new JsonObject();
            ll.add("lat", o.remove("lat"));
            ll.add("lng", o.remove("lng"));
            o.add("address_latlng", ll);
            list.add(o);
        }
        return list;
    }

    private static JsonObject agent(String id) {
        for (JsonObject a : seed.agents) if (a.get("agent_id").getAsString().equals(id)) return a;
        return null;
    }

    /** Starts a cash payment to an agent; the agent receives a code that the driver enters to confirm. */
    private static synchronized JsonObject initiatePayment(Map<String, String> f, Store.Driver d, String t) {
        JsonObject a = agent(text(f, "agent_id"));
        LocalDate monday = monday(text(f, "week"), text(f, "year"));
        if (a == null) return Api.reply("0", "This agent does not exist.");
        if (monday == null) return Api.reply("0", "Choose the week to pay for.");
        double amount;
        try {
            amount = Double.parseDouble(text(f, "initiate_amount"));
        } catch (NumberFormatException e) {
            return Api.reply("0", "Enter the amount to pay.");
        }
        double owed = owed(monday, d);
        if (amount <= 0 || amount > owed + 0.001)
            return Api.reply("0", "Enter an amount between 0.01 and " + money(owed) + ".");
        Payment p = new Payment();
        p.week = week(monday);
        p.year = year(monday);
        p.agent = a.get("agent_id").getAsString();
        p.amount = round(amount);
        p.code = String.format(Locale.ENGLISH, "%04d", random.nextInt(10000));
        payments.removeIf(x -> !x.verified && x.agent.equals(p.agent) && x.week.equals(p.week) && x.year.equals(p.year));
        payments.add(p);
        return ok(a.get("name").getAsString() + " received a code at " + a.get("mobile").getAsString()
                + "; enter it once you have handed over " + currency(d) + " " + money(p.amount) + ".");
    }

    /** The agent's phone: the code of the agent's payment waiting for it. */
    static synchronized JsonObject agentCode(Map<String, String> form) throws StandInServer.Refused {
        for (Payment p : payments)
            if (!p.verified && p.agent.equals(form.get("agent_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("verification_code", p.code);
                o.addProperty("amount", money(p.amount));
                return o;
            }
        throw new StandInServer.Refused(404, "No payment is waiting for this agent.");
    }

    private static synchronized JsonObject verifyPayment(Map<String, String> f, Store.Driver d, String t) {
        for (Payment p : payments)
            if (!p.verified && p.agent.equals(text(f, "agent_id")) && p.week.equals(text(f, "week")) && p.year.equals(text(f, "year"))) {
                if (!p.code.equals(text(f, "verification_code"))) return Api.reply("0", "The verification code is wrong.");
                p.verified = true;
                return ok("The payment of " + currency(d) + " " + money(p.amount) + " to " + agent(p.agent).get("name").getAsString() + " is confirmed.");
            }
        return Api.reply("0", "No payment to this agent is waiting for a code.");
    }

    /** A receipt line as the app's beans read it (Fare: label and rate, Discount: discount_name and discount_value). */
    private static JsonObject line(String nameKey, String name, String valueKey, double value) {
        JsonObject o = new JsonObject();
        o.addProperty(nameKey, name);
        o.addProperty(valueKey, money(value));
        return o;
    }

    /**
     * Each trip with its receipt, whose lines add up to its total: the ride's base, distance and time (the minimum fare as
     * the base when it applies), hold and tolls (a live trip's, as TripApi kept them) or the cancellation charge make the
     * fare the rider paid; the commission is taken off and the tip added. The row and the receipt's total are what
     * the driver earns, as Revenue counts it: before_tax (fare and tip) less cut_off (the commission), also actual_payment.
     */
    private static JsonObject history(Map<String, String> f, Store.Driver d, String t) {
        Store.CarType car = store.carType(d.car_type_id);
        List<JsonObject> list = new ArrayList<>();
        for (Trip x : trips(null, d)) {
            boolean done = x.status.equals("502");
            double ride = round(x.fare - x.hold - x.tolls);
            boolean minimum = done && ride <= car.minimum_fare;
            double base = done ? (minimum ? ride : car.base_fare) : 0, km = done && !minimum ? round(car.per_km * x.km) : 0;
            JsonObject o = new JsonObject();
            o.addProperty("rider_name", x.rider);
            o.addProperty("rider_image", "");
            o.addProperty("userid", store.riderId(x.rider));
            o.addProperty("user_appaxi_request_id", x.id);
            o.addProperty("ratting", x.rating == null ? "0" : x.rating);
            o.addProperty("payment_type", x.payment.equals("cash") ? "Cash" : "Card");
            o.addProperty("is_promotion", "0");
            o.addProperty("pickup_time", x.at.format(US_DATE));
            o.addProperty("time", x.at.format(CLOCK));
            o.addProperty("trip_status", x.status);
            Api.places(o, x.fromAddress, x.fromLat, x.fromLng, x.toAddress, x.toLat, x.toLng);
            o.addProperty("car_name", car.name);
            o.addProperty("car_number", d.car_number);
            o.addProperty("duration", money(x.minutes));
            o.addProperty("distance_km", money(x.km));
            o.addProperty("base_fare", money(base));
            o.addProperty("km_price", money(km));
            o.addProperty("mnt_price", money(done ? ride - base - km : 0));
            o.addProperty("sub_total", money(x.fare));
            o.addProperty("hold_charge", money(x.hold));
            o.addProperty("hold_time", money(x.holdMinutes));
            o.addProperty("actual_payment", money(x.earn));
            o.addProperty("is_applied_minimum_fare", minimum ? "1" : "0");
            o.addProperty("toll_price", money(x.tolls));
            o.addProperty("tip_price", money(x.tip));
            JsonArray charges = new JsonArray(), cuts = new JsonArray();
            if (!done && x.fare > 0) charges.add(line("label", "Cancellation charge", "rate", x.fare));
            if (x.cut > 0) cuts.add(line("discount_name", String.format(Locale.ENGLISH, "Commission (%.0f%%)", seed.commission_percent), "discount_value", x.cut));
            o.add("additional_fare", charges);
            o.add("other_discount", cuts);
            o.addProperty("distance_measurement", "km");
            o.addProperty("cancellation_charge", money(done ? 0 : x.fare));
            o.addProperty("country_currency", currency(d));
            o.addProperty("cut_off", money(x.cut));
            o.addProperty("before_tax", money(x.fare + x.tip));
            o.addProperty("is_tax_enable", "0");
            o.addProperty("path_image", "");
            list.add(o);
        }
        JsonObject o = withList(ok(list.isEmpty() ? "No trips yet." : ""), "detail", list);
        o.addProperty("time_format", "1");
        o.addProperty("help_feature", "1");
        return o;
    }

    // ---- scheduled trips

    private static JsonObject schedule(Schedule s) {
        Store.Place from = store.place(s.from), to = store.place(s.to);
        Store.Driver d = store.driver(s.driver);
        Store.CarType car = store.carType(d.car_type_id);
        double km = Store.km(from.lat, from.lng, to.lat, to.lng) * 1.3;
        LocalDateTime when = s.when;
        JsonObject o = new JsonObject();
        o.addProperty("schedule_request_id", s.id);
        o.addProperty("schedule_request_status", s.status);
        o.addProperty("rider_name", s.rider);
        o.addProperty("rider_number", s.rider_number);
        o.addProperty("car_id", car.car_type_id);
        o.addProperty("car_type", car.name);
        o.addProperty("pickup_date", when.format(DATE));
        o.addProperty("pickup_time", when.format(fmt("HH:mm")));
        Api.places(o, from.address(), from.lat, from.lng, to.address(), to.lat, to.lng);
        o.addProperty("estimate_fare", store.org(d.organization).currency + " " + money(car.fare(km, Store.minutes(km))));
        return o;
    }

    private static synchronized JsonObject schedules(Map<String, String> f, Store.Driver d, String t) {
        List<JsonObject> list = new ArrayList<>();
        seed.schedules.sort(Comparator.comparing(s -> s.when)); // by pickup time, a rider's new one among the seeded
        for (Schedule s : seed.schedules) if (s.driver.equals(d.id) && !s.status.equals("3")) list.add(schedule(s));
        JsonObject o = withList(ok(""), "schedule", list);
        o.addProperty("time_format", "1");
        return o;
    }

    private static Schedule findSchedule(String id) {
        for (Schedule s : seed.schedules) if (s.id.equals(id)) return s;
        return null;
    }

    /** status "2" accepts an offered scheduled trip, "3" declines it. */
    private static synchronized JsonObject answerSchedule(Map<String, String> f, Store.Driver d, String t) {
        Schedule s = findSchedule(text(f, "schedule_request_id"));
        String status = text(f, "status");
        if (s == null || !s.driver.equals(d.id)) return Api.reply("0", "The rider has cancelled this scheduled trip.");
        if (!s.status.equals("1")) return Api.reply("0", "You have already answered this scheduled trip.");
        if (!status.equals("2") && !status.equals("3")) return Api.reply("0", "Unknown answer.");
        s.status = status;
        return withList(ok(status.equals("2") ? "The scheduled trip is yours." : "The scheduled trip is declined."), "schedule",
                new ArrayList<>());
    }

    /**
     * A rider's scheduled trip with a preferred driver (rider side): /rider/schedule rider_name pickup_lat pickup_lng drop_off_lat
     * drop_off_lng [in_hours, driver_id] offers it to the driver (preferred_request); /rider/schedule_remind and
     * /rider/schedule_due schedule_request_id remind the driver of an accepted one (preferred_notify) or make it a live ride
     * assigned to the driver (preferred_schedule_request: the trip screen opens on it).
     */
    static synchronized JsonObject riderSchedule(String path, Map<String, String> f, Sockets sockets) throws StandInServer.Refused {
        Schedule s = findSchedule(f.getOrDefault("schedule_request_id", ""));
        JsonObject push = new JsonObject(), o = new JsonObject();
        if (path.equals("/rider/schedule")) {
            s = new Schedule();
            s.rider = f.getOrDefault("rider_name", "").trim();
            s.rider_number = f.getOrDefault("rider_number", "");
            s.driver = f.getOrDefault("driver_id", "1");
            Store.Place from = near(f, "pickup"), to = near(f, "drop_off");
            if (s.rider.isEmpty() || store.driver(s.driver) == null) throw new StandInServer.Refused(400, "rider_name and a driver_id are required");
            s.id = String.valueOf(++nextId);
            s.from = from.place_id;
            s.to = to.place_id;
            s.status = "1";
            s.when = LocalDateTime.now(zone).plusHours(Integer.parseInt(f.getOrDefault("in_hours", "24"))).withMinute(0).withSecond(0).withNano(0);
            seed.schedules.add(s);
            push.addProperty("push_type", "preferred_request");
            push.addProperty("response_message", s.rider + " asks you for a scheduled trip on " + s.when.format(DATE) + " at "
                    + s.when.format(CLOCK) + " from " + from.name + ".");
        } else if (s == null || !s.status.equals("2")) {
            throw new StandInServer.Refused(409, "No scheduled trip the driver has accepted.");
        } else if (path.equals("/rider/schedule_remind")) {
            push.addProperty("push_type", "preferred_notify");
            push.addProperty("response_message", "Reminder: " + s.rider + "'s scheduled trip at " + s.when.format(CLOCK) + " from "
                    + store.place(s.from).name + ".");
        } else {
            if (store.activeRequest(s.driver) != null) throw new StandInServer.Refused(409, "The driver has a ride.");
            Store.Place from = store.place(s.from), to = store.place(s.to);
            Store.Request r = new Store.Request();
            r.pickupLat = from.lat;
            r.pickupLng = from.lng;
            r.dropLat = to.lat;
            r.dropLng = to.lng;
            r.pickupAddress = from.address();
            r.dropAddress = to.address();
            r.riderName = s.rider;
            r.riderId = store.riderId(s.rider);
            r.driverId = s.driver;
            r.carTypeId = store.driver(s.driver).car_type_id;
            r.state = "accepted";
            store.addRequest(r);
            seed.schedules.remove(s);
            push.addProperty("push_type", "preferred_schedule_request");
            push.addProperty("request_id", String.valueOf(r.id));
            push.addProperty("user_id", r.riderId);
            push.addProperty("response_message", s.rider + "'s scheduled trip from " + from.name + " is due.");
            o.addProperty("request_id", r.id);
        }
        o.addProperty("schedule_request_id", s.id);
        o.addProperty("pushed", RequestApi.deliver(store, sockets, store.driver(s.driver), push));
        return o;
    }

    private static Store.Place near(Map<String, String> f, String key) throws StandInServer.Refused {
        try {
            Store.Place p = store.nearest(Double.parseDouble(f.get(key + "_lat")), Double.parseDouble(f.get(key + "_lng")), 2);
            if (p != null) return p;
        } catch (NullPointerException | NumberFormatException ignored) {
        }
        throw new StandInServer.Refused(400, key + "_lat and " + key + "_lng must be near a known place");
    }

    /** The rider cancels a scheduled trip (rider side /rider/schedule_cancel schedule_request_id=..). */
    static synchronized JsonObject riderCancelsSchedule(Map<String, String> form, Sockets sockets) throws StandInServer.Refused {
        Schedule s = findSchedule(form.getOrDefault("schedule_request_id", ""));
        if (s == null || s.status.equals("3")) throw new StandInServer.Refused(404, "No such scheduled trip.");
        seed.schedules.remove(s);
        JsonObject push = new JsonObject();
        push.addProperty("push_type", "rider_cancelled_schedule_request");
        push.addProperty("schedule_request_id", s.id);
        push.addProperty("response_message", s.rider + " cancelled the scheduled trip.");
        JsonObject o = new JsonObject();
        o.addProperty("schedule_request_id", s.id);
        o.addProperty("pushed", RequestApi.deliver(store, sockets, store.driver(s.driver), push));
        return o;
    }
}
