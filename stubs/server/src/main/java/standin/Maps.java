// Stand-in for Google's Maps web services (maps.googleapis.com, maps.google.com): geocoding, directions,
// distance matrix, place autocomplete and place details in Google's JSON shapes, answered from the seeded
// places; a route is a straight leg (haversine) driven at a fixed city speed.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Maps {
    /** Reverse geocoding names a seeded place within NEAR_KM of the point, and takes the city of one within GEOCODE_KM. */
    private static final double GEOCODE_KM = 50, NEAR_KM = 0.3;
    private final Store store;

    Maps(Store store) {
        this.store = store;
    }

    /** The answer to a GET on path, or null for a path Google does not serve. */
    JsonObject answer(String path, Map<String, String> q) {
        // No key parameter is checked, unlike Google's web services, which answer REQUEST_DENIED
        // when the key is missing or not valid.
        switch (path) {
            case "/maps/api/geocode/json":
                return geocode(q);
            case "/maps/api/directions/json":
                return directions(q);
            case "/maps/api/distancematrix/json":
                return matrix(q);
            case "/maps/api/place/autocomplete/json":
                return autocomplete(q);
            case "/maps/api/place/details/json":
                return details(q);
            default:
                return null;
        }
    }

    private JsonObject geocode(Map<String, String> q) {
        List<Store.Place> found = new ArrayList<>();
        if (q.containsKey("latlng")) {
            double[] p = point(q.get("latlng"));
            Store.Place near = p == null ? null : store.nearest(p[0], p[1], NEAR_KM);
            if (near != null) found.add(near);
            else if (p != null) return pointResult(p[0], p[1], store.nearest(p[0], p[1], GEOCODE_KM));
        } else if (q.containsKey("place_id")) {
            Store.Place p = store.place(q.get("place_id"));
            if (p != null) found.add(p);
        } else {
            found.addAll(store.search(q.get("address")));
        }
        JsonArray results = new JsonArray();
        for (Store.Place p : found) results.add(result(p));
        JsonObject o = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        o.add("results", results);
        return o;
    }

    private JsonObject directions(Map<String, String> q) {
        double[] a = locate(q.get("origin")), b = locate(q.get("destination"));
        JsonArray routes = new JsonArray();
        if (a != null && b != null) {
            boolean imperial = "imperial".equalsIgnoreCase(q.get("units"));
            String points = polyline(a, b);
            JsonObject step = measure(new JsonObject(), a, b, imperial);
            step.add("start_location", latLng(a[0], a[1]));
            step.add("end_location", latLng(b[0], b[1]));
            step.add("polyline", points(points));
            step.addProperty("html_instructions", "Drive to <b>" + store.addressOf(b[0], b[1]) + "</b>");
            step.addProperty("travel_mode", "DRIVING");
            JsonObject leg = measure(new JsonObject(), a, b, imperial);
            leg.addProperty("start_address", store.addressOf(a[0], a[1]));
            leg.addProperty("end_address", store.addressOf(b[0], b[1]));
            leg.add("start_location", latLng(a[0], a[1]));
            leg.add("end_location", latLng(b[0], b[1]));
            JsonArray steps = new JsonArray();
            steps.add(step);
            leg.add("steps", steps);
            JsonObject bounds = new JsonObject();
            bounds.add("northeast", latLng(Math.max(a[0], b[0]), Math.max(a[1], b[1])));
            bounds.add("southwest", latLng(Math.min(a[0], b[0]), Math.min(a[1], b[1])));
            JsonObject route = new JsonObject();
            route.add("bounds", bounds);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            route.add("legs", legs);
            route.add("overview_polyline", points(points));
            route.addProperty("summary", leg.get("end_address").getAsString());
            routes.add(route);
        }
        // A request that lacks origin or destination also gets NOT_FOUND here, while Google
        // answers such a request with INVALID_REQUEST.
        JsonObject o = status(routes.size() > 0 ? "OK" : "NOT_FOUND");
        o.add("routes", routes);
        return o;
    }

    private JsonObject matrix(Map<String, String> q) {
        if (!q.containsKey("origins") || !q.containsKey("destinations")) return status("INVALID_REQUEST");
        boolean imperial = "imperial".equalsIgnoreCase(q.get("units"));
        JsonArray origins = new JsonArray(), destinations = new JsonArray(), rows = new JsonArray();
        String[] ds = q.get("destinations").split("\\|");
        for (String d : ds) {
            double[] b = locate(d);
            destinations.add(b == null ? "" : store.addressOf(b[0], b[1]));
        }
        for (String o : q.get("origins").split("\\|")) {
            double[] a = locate(o);
            origins.add(a == null ? "" : store.addressOf(a[0], a[1]));
            JsonArray elements = new JsonArray();
            for (String d : ds) {
                double[] b = locate(d);
                elements.add(a == null || b == null ? status("NOT_FOUND") : measure(status("OK"), a, b, imperial));
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        JsonObject o = status("OK");
        o.add("origin_addresses", origins);
        o.add("destination_addresses", destinations);
        o.add("rows", rows);
        return o;
    }

    private JsonObject autocomplete(Map<String, String> q) {
        List<Store.Place> found = store.search(q.get("input"));
        String components = q.getOrDefault("components", "");
        if (components.startsWith("country:"))
            found.removeIf(p -> !components.substring(8).contains(p.country.toLowerCase(Locale.ROOT)));
        double[] near = point(q.get("location"));
        if (near != null) found.sort(Comparator.comparingDouble(p -> Store.km(near[0], near[1], p.lat, p.lng)));
        // Every matching seeded place becomes a prediction, unlike Google's autocomplete, which
        // gives back at most five.
        JsonArray predictions = new JsonArray();
        for (Store.Place p : found) {
            JsonObject text = new JsonObject();
            text.addProperty("main_text", p.name);
            text.addProperty("secondary_text", p.address());
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", p.name + ", " + p.address());
            prediction.addProperty("place_id", p.place_id);
            prediction.add("structured_formatting", text);
            prediction.add("types", types("establishment", "point_of_interest"));
            predictions.add(prediction);
        }
        JsonObject o = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        o.add("predictions", predictions);
        return o;
    }

    private JsonObject details(Map<String, String> q) {
        Store.Place p = store.place(q.getOrDefault("place_id", ""));
        if (p == null) return status("NOT_FOUND");
        JsonObject result = result(p);
        result.addProperty("name", p.name);
        JsonObject o = status("OK");
        o.add("result", result);
        return o;
    }

    private JsonObject result(Store.Place p) {
        JsonArray components = new JsonArray();
        if (p.street_number != null) components.add(component(p.street_number, p.street_number, "street_number"));
        components.add(component(p.route, p.route, "route"));
        components.add(component(p.sublocality, p.sublocality, "sublocality_level_1", "sublocality", "political"));
        components.add(component(p.city, p.city, "locality", "political"));
        components.add(component(p.state_long, p.state, "administrative_area_level_1", "political"));
        components.add(component(p.country_long, p.country, "country", "political"));
        components.add(component(p.postal_code, p.postal_code, "postal_code"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", latLng(p.lat, p.lng));
        geometry.addProperty("location_type", "ROOFTOP");
        JsonObject r = new JsonObject();
        r.add("address_components", components);
        r.addProperty("formatted_address", p.address());
        r.add("geometry", geometry);
        r.addProperty("place_id", p.place_id);
        r.add("types", types("establishment", "point_of_interest"));
        return r;
    }

    /** A point near no seeded place: its address is the point itself, in the city, state and country of the region's place. */
    private static JsonObject pointResult(double lat, double lng, Store.Place region) {
        JsonArray components = new JsonArray();
        String address = String.format(Locale.ENGLISH, "%.6f, %.6f", lat, lng);
        if (region != null) {
            components.add(component(region.city, region.city, "locality", "political"));
            components.add(component(region.state_long, region.state, "administrative_area_level_1", "political"));
            components.add(component(region.country_long, region.country, "country", "political"));
            address += " - " + region.city + " - " + region.state + ", " + region.country_long;
        }
        JsonObject geometry = new JsonObject();
        geometry.add("location", latLng(lat, lng));
        geometry.addProperty("location_type", "GEOMETRIC_CENTER");
        JsonObject r = new JsonObject();
        r.add("address_components", components);
        r.addProperty("formatted_address", address);
        r.add("geometry", geometry);
        r.addProperty("place_id", String.format(Locale.ENGLISH, "point:%.6f,%.6f", lat, lng));
        r.add("types", types("plus_code"));
        JsonArray results = new JsonArray();
        results.add(r);
        JsonObject o = status("OK");
        o.add("results", results);
        return o;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        c.add("types", types(types));
        return c;
    }

    /** Adds Google's distance and duration objects for the straight leg a -> b to target. */
    private static JsonObject measure(JsonObject target, double[] a, double[] b, boolean imperial) {
        double km = Store.km(a[0], a[1], b[0], b[1]);
        long metres = Math.round(km * 1000), seconds = Math.round(Store.minutes(km) * 60);
        JsonObject distance = new JsonObject();
        distance.addProperty("text", imperial
                ? (km < 0.161 ? Math.round(metres * 3.28084) + " ft" : String.format(Locale.ENGLISH, "%.1f mi", km / 1.609344))
                : (metres < 1000 ? metres + " m" : String.format(Locale.ENGLISH, "%.1f km", km)));
        distance.addProperty("value", metres);
        long minutes = Math.max(1, Math.round(seconds / 60.0)), hours = minutes / 60, rest = minutes % 60;
        String text = (hours > 0 ? hours + (hours == 1 ? " hour" : " hours") : "")
                + (hours > 0 && rest > 0 ? " " : "") + (rest > 0 ? rest + (rest == 1 ? " min" : " mins") : "");
        JsonObject duration = new JsonObject();
        duration.addProperty("text", text);
        duration.addProperty("value", seconds);
        target.add("distance", distance);
        target.add("duration", duration);
        return target;
    }

    /** "lat,lng", "place_id:ID" or a text naming a seeded place. */
    private double[] locate(String s) {
        if (s == null) return null;
        double[] p = point(s);
        if (p != null) return p;
        List<Store.Place> found = s.startsWith("place_id:") ? new ArrayList<>() : store.search(s);
        Store.Place place = found.isEmpty() ? store.place(s.replaceFirst("^place_id:", "")) : found.get(0);
        return place == null ? null : new double[]{place.lat, place.lng};
    }

    private static double[] point(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Google's encoded polyline format. */
    private static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static JsonObject points(String encoded) {
        JsonObject o = new JsonObject();
        o.addProperty("points", encoded);
        return o;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    private static JsonArray types(String... types) {
        JsonArray a = new JsonArray();
        for (String t : types) a.add(t);
        return a;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
