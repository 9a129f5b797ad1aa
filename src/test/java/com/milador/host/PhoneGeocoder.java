/*
 * A Robolectric shadow replaces android.location.Geocoder in the tests. isPresent always reports a
 * geocoder. getFromLocation makes a real HTTPS request for the reverse-geocoding JSON of a point
 * and maps each result into an Address, returning at most max of them.
 */
package com.milador.host;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service behind android.location.Geocoder: asks Google's geocoding web API
 * (the stand-in at maps.googleapis.com) for the address of a point, as a phone's backend does.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
        // Locale.ENGLISH keeps the decimal point a dot whatever the default locale is, and %f
        // prints six decimals, so -23.5712 is sent as -23.571200.
        URL url = new URL(String.format(Locale.ENGLISH,
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&language=en", lat, lng));
        JsonObject o;
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            o = new JsonParser().parse(in).getAsJsonObject();
        }
        List<Address> found = new ArrayList<>();
        // A reply without "results" gives an empty list instead of failing.
        JsonArray results = o.has("results") ? o.getAsJsonArray("results") : new JsonArray();
        // Stops once max addresses are collected, so a max of zero or less returns an empty list
        // without reading any result.
        for (int i = 0; i < results.size() && found.size() < max; i++) {
            JsonObject r = results.get(i).getAsJsonObject();
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, r.get("formatted_address").getAsString());
            JsonObject at = r.getAsJsonObject("geometry").getAsJsonObject("location");
            a.setLatitude(at.get("lat").getAsDouble());
            a.setLongitude(at.get("lng").getAsDouble());
            for (JsonElement c : r.getAsJsonArray("address_components")) {
                JsonObject part = c.getAsJsonObject();
                // The types array is matched as JSON text, quotes included, so "sublocality" does
                // not count as "locality". For example, "sublocality" holds b before locality, not
                // a quote.
                String types = part.get("types").toString();
                // Country is tested first, so a component tagged both ways only sets the country.
                // A later matching component overwrites an earlier one.
                if (types.contains("\"country\"")) {
                    a.setCountryCode(part.get("short_name").getAsString());
                    a.setCountryName(part.get("long_name").getAsString());
                } else if (types.contains("\"locality\"")) {
                    a.setLocality(part.get("long_name").getAsString());
                }
            }
            found.add(a);
        }
        return found;
    }
}
