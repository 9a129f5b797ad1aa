/*
 * Keeps the destination list in a field that the inner adapter reads. Every server call goes
 * through send, which shows the progress dialog, handles the shared status codes and runs a
 * Success callback only for status "1". Adding a destination goes through the Places picker, then
 * a geocoding request by place id, then the save call. Deleting asks for confirmation in a dialog
 * first. Both adding and deleting reload the whole list on success. Activation flips the tapped
 * row's state and stores it in the session, then shows the list that comes back or reloads when
 * none does.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.milador.R;
import com.milador.api.CallApiByAsync;
import com.milador.bean.MyDestinationBean;
import com.milador.bean.ResponseBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's saved destinations (mydestinationslist). A place picked in Places Autocomplete and
 * geocoded by its id is saved with mydestinations (action "1"); a row's bin removes it (action
 * "2"); tapping a row switches it on or off as the destination the driver is heading for
 * (ActivateMydestination, status "1"/"0"; the active one comes back with is_default "1").
 */
public class MyDestination extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {

    /**
     * Request code for the Places picker; onActivityResult accepts a result only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_PLACE = 31;

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ListView lvDestinations;
    private MyTextView tvEmpty;
    /**
     * showDestinations replaces this list rather than changing it in place; the adapter and the
     * click listener always read the current list.
     */
    private List<MyDestinationBean> destinations = new ArrayList<>();
    /**
     * Its methods read destinations, so calling notifyDataSetChanged after the list is swapped is
     * enough to refresh the rows.
     */
    private final DestinationAdapter destinationAdapter = new DestinationAdapter();

    /**
     * Runs with the parsed body on status "1" only; every other outcome is handled inside send.
     */
    private interface Success<T> {
        void on(T body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_destination);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_my_destinations);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        tvEmpty = findViewById(R.id.tvEmpty);
        lvDestinations = findViewById(R.id.lvDestinations);
        lvDestinations.setAdapter(destinationAdapter);
        lvDestinations.setOnItemClickListener((parent, view, position, id) -> activate(destinations.get(position)));
        findViewById(R.id.tvAddDestination).setOnClickListener(v -> {
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
            // Only the id and name are requested; the address and position come from geocoding the
            // id.
            startActivityForResult(new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(this), REQUEST_PLACE);
        });
        getDestinations();
    }

    /**
     * Builds a fresh map on each call, so callers can add their own keys without affecting other
     * requests.
     */
    private HashMap<String, String> driverParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        return map;
    }

    /**
     * The ResponseBean bound lets send read responseStatus and message from any response type.
     */
    private <T extends ResponseBean> void send(Call<T> call, final Success<T> success) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                objUtils.hideGifProgressDialog();
                T body = response.body();
                // A 401 resets the login flag to 0 and shows the HTTP message; statuses "3" and
                // "4" do the same with the server's message.
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), MyDestination.this);
                } else if (body == null) {
                    LogUtil.e("<<MyDestination>> no body " + response.code());
                } else if ("1".equals(body.responseStatus)) {
                    success.on(body);
                } else if ("3".equals(body.responseStatus) || "4".equals(body.responseStatus)) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.message, MyDestination.this);
                } else {
                    objUtils.showOk(body.message);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    // A Retrofit call cannot be enqueued twice, so a clone is enqueued with this
                    // same callback; this repeats for as long as checkCause accepts the error.
                    call.clone().enqueue(this);
                }
            }
        });
    }

    private void getDestinations() {
        send(RetroController.getRetroWS(this).getDestList(driverParams()), body -> showDestinations(body.getMyDestinationList()));
    }

    private void showDestinations(List<MyDestinationBean> list) {
        // A null list becomes empty, so the row count and the empty notice agree.
        destinations = list != null ? list : new ArrayList<>();
        destinationAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(destinations.isEmpty() ? View.VISIBLE : View.GONE);
        lvDestinations.setVisibility(destinations.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void activate(MyDestinationBean destination) {
        // Toggles the state: a row whose is_default is "1" sends "0", and any other value, null
        // included, sends "1".
        final String status = "1".equals(destination.getIsdefault()) ? "0" : "1";
        HashMap<String, String> map = driverParams();
        map.put(constant.KEY_DESTINATION_ID, destination.getId());
        map.put(constant.KEY_STATUS, status);
        send(RetroController.getRetroWS(this).activateDestination(map), body -> {
            // The session stores the status that was sent, and only after the server has accepted
            // it.
            objSessionManager.setStringDetail(constant.KEY_MY_DEST_STATUS, status);
            // When the answer lists destinations, they are shown directly and no second request is
            // needed; otherwise the list is fetched again.
            if (body.getMyDestinationList() != null) {
                showDestinations(body.getMyDestinationList());
            } else {
                getDestinations();
            }
        });
    }

    private void delete(MyDestinationBean destination) {
        HashMap<String, String> map = driverParams();
        map.put(constant.KEY_ACTION, "2");
        map.put(constant.KEY_DESTINATION_ID, destination.getId());
        send(RetroController.getRetroWS(this).mydestinations(map), body -> getDestinations());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty picker result is ignored.
        if (requestCode == REQUEST_PLACE && resultCode == RESULT_OK && data != null) {
            addPlace(Autocomplete.getPlaceFromIntent(data).getId());
        }
    }

    /** Geocodes the picked place for its address and position, then saves it as a destination. */
    private void addPlace(String placeId) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_getting_address));
        // The geocoding request runs on AsyncTask's thread pool executor instead of the default
        // serial one.
        new CallApiByAsync("https://maps.googleapis.com/maps/api/geocode/json?place_id=" + placeId + "&key=" + getString(R.string.API_KEY),
                null, null, result -> {
            objUtils.hideGifProgressDialog();
            try {
                // Only the first result is used; an empty results array throws JSONException and
                // ends in the catch.
                JSONObject place = new JSONObject(result).getJSONArray(constant.KEY_RESULTS).getJSONObject(0);
                JSONObject location = place.getJSONObject(constant.KEY_GEOMETRY).getJSONObject(constant.KEY_LOCATION);
                HashMap<String, String> map = driverParams();
                map.put(constant.KEY_ACTION, "1");
                map.put(constant.KEY_DESTINATION_ADDRESS, place.getString(constant.KEY_FORMATTED_ADDRESS));
                // Coordinates are sent as strings from String.valueOf, so 12.5 becomes "12.5".
                map.put(constant.KEY_DEST_LAT, String.valueOf(location.getDouble("lat")));
                map.put(constant.KEY_DEST_LON, String.valueOf(location.getDouble("lng")));
                // The list is reloaded only after the save succeeds.
                send(RetroController.getRetroWS(this).mydestinations(map), body -> getDestinations());
            } catch (JSONException | NullPointerException e) {
                LogUtil.e("<<addPlace>> " + result);
                // Any parsing problem asks the user to try again, and nothing is saved.
                objUtils.showOk(getString(R.string.msg_not_completed_try_again));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void retry() {
        getDestinations();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    private class DestinationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return destinations.size();
        }

        @Override
        public Object getItem(int position) {
            return destinations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows get the address, the status label and a new delete listener on every
            // call, so no row keeps another destination's data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_my_destination, parent, false);
            }
            // Captured by the delete listener, so the dialog removes the destination this row
            // shows now.
            final MyDestinationBean destination = destinations.get(position);
            ((MyTextView) convertView.findViewById(R.id.tvAddress)).setText(destination.getDestinationaddress());
            ((MyTextView) convertView.findViewById(R.id.tvStatus)).setText(
                    "1".equals(destination.getIsdefault()) ? R.string.lbl_active : R.string.lbl_activate);
            // Deleting needs Yes in the confirmation dialog; No only closes it.
            convertView.findViewById(R.id.imgDelete).setOnClickListener(v -> objUtils.getAlerDialog()
                    .setMessage(R.string.msg_delete_destination)
                    .setPositiveButton(R.string.lbl_yes, (dialog, which) -> delete(destination))
                    .setNegativeButton(R.string.lbl_no, null)
                    .show());
            return convertView;
        }
    }
}
