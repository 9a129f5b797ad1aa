/*
 * Two paths lead to returnPlace, which writes the session and closes the activity. Tapping an
 * autocomplete row first needs a Geocoding round trip to get coordinates. Tapping a favourite
 * returns its stored coordinates at once. The search box decides which list is visible. Only
 * isDropOff differs between pickup and drop-off, so all shared behaviour stays here.
 */
package com.milador.carpool;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.adapter.PlacesAutoCompleteAdapter;
import com.milador.api.CallApiByAsync;
import com.milador.api.onTaskComplete;
import com.milador.bean.FavoriteAddressBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.FavoriteAddressDBHelper;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the car-pool pickup from Places autocomplete (its coordinates from the Geocoding API by
 * place id) or from the saved favourites. Stores the pickup in the session and returns result 2
 * with the coordinates under KEY_PICKUP_LAT / KEY_PICKUP_LNG and the place title in "intent_data".
 * SearchDropOffActivity does the same for the drop-off.
 */
public class SearchPickupActivity extends AppCompatActivity implements HttpStateCodes {
    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private PlacesAutoCompleteAdapter placesAdapter;
    private List<FavoriteAddressBean> favoriteAddressList;
    private ListView lvPlaces, lvFavoriteAddress;

    /**
     * Override hook that picks the toolbar title, the four session keys and the result code. The
     * base class answers pickup.
     */
    protected boolean isDropOff() {
        return false;
    }

    /**
     * The base context is the one returned by App's setLocale, so strings and layouts this
     * activity loads resolve against it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_place);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(isDropOff() ? R.string.lbl_select_dropoff_location : R.string.lbl_pick_up_location);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lvPlaces = findViewById(R.id.lvPlaces);
        // The adapter's filter fetches suggestions for the typed text. The click handler below
        // reads the place id, title and description back from it by row position.
        placesAdapter = new PlacesAutoCompleteAdapter(this, R.layout.row_search_place);
        lvPlaces.setAdapter(placesAdapter);
        lvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPlaceLocation(placesAdapter.getPlaceId(position), placesAdapter.getTitle(position), placesAdapter.getDescription(position));
            }
        });

        // Favourites are read once, when the activity is created, and the helper is closed
        // straight away. A favourite saved while this screen is open does not show until the
        // screen is created again.
        FavoriteAddressDBHelper favoriteAddressDBHelper = new FavoriteAddressDBHelper(this);
        SQLiteDatabase db = favoriteAddressDBHelper.getReadableDatabase();
        favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(db);
        favoriteAddressDBHelper.close();
        List<String> favoriteRows = new ArrayList<>();
        for (FavoriteAddressBean favorite : favoriteAddressList) {
            // Each row shows the title and the description on two lines. The rows are built in
            // list order, so a row's position indexes favoriteAddressList directly.
            favoriteRows.add(favorite.getTitle() + System.getProperty("line.separator") + favorite.getDescription());
        }
        lvFavoriteAddress = findViewById(R.id.lvFavoriteAddress);
        lvFavoriteAddress.setAdapter(new ArrayAdapter<>(this, R.layout.row_search_place, favoriteRows));
        lvFavoriteAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoriteAddressBean favorite = favoriteAddressList.get(position);
                returnPlace(favorite.getTitle(), favorite.getDescription(), favorite.getPlaceId(), favorite.getLatitude(), favorite.getLongitude());
            }
        });

        ((MyEditText) findViewById(R.id.edtSearchPlace)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty. It hides the suggestions and shows the
                // favourites again without starting a search.
                boolean isSearching = s.toString().trim().length() > 0;
                lvPlaces.setVisibility(isSearching ? View.VISIBLE : View.GONE);
                lvFavoriteAddress.setVisibility(isSearching ? View.GONE : View.VISIBLE);
                if (isSearching) {
                    placesAdapter.getFilter().filter(s.toString().trim());
                }
            }
        });
    }

    /**
     * When there is no network, the dialog is shown and no request or progress dialog starts.
     * Otherwise the progress dialog stays up until onComplete hides it, whatever the outcome.
     */
    private void getPlaceLocation(final String placeId, final String title, final String address) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        objUtils.showGifProgressDialog(getString(R.string.lbl_getting_address));
        // The request runs on the shared thread-pool executor, so several taps can be in flight at
        // once. Each callback keeps its own placeId, title and address.
        new CallApiByAsync("https://maps.googleapis.com/maps/api/geocode/json?place_id=" + placeId + "&key=" + getString(R.string.API_KEY), null, null, new onTaskComplete() {
            @Override
            public void onComplete(String result) {
                objUtils.hideGifProgressDialog();
                try {
                    // Uses only the first result's geometry.location. An empty results array, a
                    // missing key or a body that is not JSON throws. That is caught below and the
                    // activity stays open with an error message.
                    JSONObject location = new JSONObject(result).getJSONArray(constant.KEY_RESULT).getJSONObject(0)
                            .getJSONObject(constant.KEY_GEOMETRY).getJSONObject(constant.KEY_LOCATION);
                    // Coordinates become strings so they match the text-typed latitude and
                    // longitude of favourites, for example 52.52 becomes "52.52".
                    returnPlace(title, address, placeId, String.valueOf(location.getDouble("lat")), String.valueOf(location.getDouble("lng")));
                } catch (Exception e) {
                    LogUtil.e("<<getPlaceLocation>> " + e);
                    objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes lat, lng, address and place id under either the pickup or the drop-off session keys.
     * The result intent always uses the pickup key names for the coordinates, so the caller tells
     * the two cases apart only by result code: 2 for pickup, 10 for drop-off.
     */
    private void returnPlace(String title, String address, String placeId, String lat, String lng) {
        boolean isDropOff = isDropOff();
        objSessionManager.setStringDetail(isDropOff ? constant.KEY_DROP_OFF_LAT : constant.KEY_PICKUP_LAT, lat);
        objSessionManager.setStringDetail(isDropOff ? constant.KEY_DROP_OFF_LNG : constant.KEY_PICKUP_LNG, lng);
        objSessionManager.setStringDetail(isDropOff ? constant.KEY_DROP_OFF_LOCATION_ADDRESS : constant.KEY_PICKUP_LOCATION_ADDRESS, address);
        objSessionManager.setStringDetail(isDropOff ? constant.KEY_DROP_OFF_PLACE_ID : constant.KEY_PICKUP_PLACE_ID, placeId);
        Intent intent = new Intent();
        intent.putExtra(constant.KEY_PICKUP_LAT, lat);
        intent.putExtra(constant.KEY_PICKUP_LNG, lng);
        intent.putExtra("intent_data", title);
        setResult(isDropOff ? 10 : 2, intent);
        finish();
    }
}
