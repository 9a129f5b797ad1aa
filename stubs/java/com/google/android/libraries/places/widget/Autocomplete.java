// Stand-in for the Google Places SDK's Autocomplete widget: the intent that opens the stand-in
// AutocompleteActivity, and reading its answer (the Place on RESULT_OK, a Status on RESULT_ERROR).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;
import java.util.Locale;

public final class Autocomplete {
    static final String EXTRA_QUERY = "query", EXTRA_DETAILS = "details", EXTRA_STATUS = "status";
    static final String EXTRA_ID = "place_id", EXTRA_ADDRESS = "address", EXTRA_LAT = "lat", EXTRA_LNG = "lng";

    private Autocomplete() {
    }

    /**
     * Only the id, address and position reach the Place here. The SDK's Place can also carry the
     * name and other requested fields.
     */
    public static Place getPlaceFromIntent(Intent data) {
        LatLng latLng = data.hasExtra(EXTRA_LAT)
                ? new LatLng(data.getDoubleExtra(EXTRA_LAT, 0), data.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent data) {
        return data.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final boolean details;
        private String types = "", country = "", bias = "";

        /**
         * The mode is ignored. Asking for NAME alone fetches no details, since only ADDRESS or
         * LAT_LNG sets details.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            details = fields.contains(Place.Field.ADDRESS) || fields.contains(Place.Field.LAT_LNG);
        }

        public IntentBuilder setTypeFilter(TypeFilter filter) {
            types = filter == null ? "" : "&types=" + Uri.encode("(" + filter.name().toLowerCase(Locale.US) + ")");
            return this;
        }

        public IntentBuilder setCountry(String code) {
            country = code == null ? "" : "&components=" + Uri.encode("country:" + code.toLowerCase(Locale.US));
            return this;
        }

        public IntentBuilder setLocationBias(RectangularBounds b) {
            bias = b == null ? "" : "&locationbias=" + Uri.encode(String.format(Locale.US, "rectangle:%f,%f|%f,%f",
                    b.getSouthwest().latitude, b.getSouthwest().longitude, b.getNortheast().latitude, b.getNortheast().longitude));
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_QUERY, types + country + bias)
                    .putExtra(EXTRA_DETAILS, details);
        }
    }
}
