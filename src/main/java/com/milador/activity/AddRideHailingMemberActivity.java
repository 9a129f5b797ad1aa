/*
 * Collects a ride-hailing passenger's name, email, phone number and trip amount, then sends a
 * booking request that uses the driver's current position as the pickup point. During onCreate it
 * starts fused location updates that keep lat and lng current. It also presets the dial code by
 * matching the SIM country against a bundled JSON asset on a background thread. Tapping the
 * dial-code field opens a searchable country dialog filled from a database cursor, and picking a
 * row writes the code back. Submit runs isValidData, then bookingRequestForRideHailing
 * reverse-geocodes lat/lng into an address and country code and posts the form; status "1"
 * finishes with result code 42.
 */
package com.milador.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.milador.R;
import com.milador.bean.CountryListPojo;
import com.milador.bean.RideHailingBean;
import com.milador.custom.MyTextView;
import com.milador.database.Databasehelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRideHailingMemberActivity extends AppCompatActivity {

    /**
     * Form inputs that isValidData checks and bookingRequestForRideHailing copies into the request
     * map untrimmed; edtCountryCode holds the dial code sent as the phone code and is set at
     * startup and by the country dialog.
     */
    private EditText edtname, edtEmailAddress, edtMobileNumber, edtTripAmount,edtCountryCode;
    private MyTextView tvSubmit;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private Context mContext;

    /**
     * Position from onLocationUpdate; both are 0.0 until a fix arrives, and
     * bookingRequestForRideHailing passes them through isValidLatitude/isValidLongitude before
     * use.
     */
    private double lat, lng;
    /**
     * countryCode is written only by getAddress, from the geocoder's first result, and is sent as
     * the country-code parameter; it stays null until a geocode succeeds.
     */
    private String address,countryCode;

    /**
     * mLists is the full country list and filteredListArray the subset currently shown;
     * CountryListAdapter's constructor creates both, and its filter reads and replaces them, so
     * they are null until the dialog has been opened once.
     */
    private List<CountryListPojo> mLists;
    private List<CountryListPojo> filteredListArray;
    /**
     * Kept as a field so a row click inside the adapter can dismiss the dialog.
     */
    private Dialog mDialog;
    /**
     * Both are assigned only when a location permission is held at creation; onDestroy checks them
     * for null before unregistering.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;



    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through App's setLocale before attaching, so resources resolved
        // afterwards come from the context it returns.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_hailing);
        setToolbar();
        // initLocation uses only this activity as context, so it can run before mContext and
        // objUtils are assigned.
        initLocation();
        mContext = this;
        objUtils = new Utils(mContext);
        objSessionManager = new SessionManager(mContext);
        constant = new Constant();
        edtname = findViewById(R.id.edtName);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        // The same flag makes isValidData require an email, so the hint tells the user whether the
        // field may be left empty.
        if(getResources().getBoolean(R.bool.is_email_mandatory_for_ride_hailing))
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email));
        else
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email_optional));
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtCountryCode = findViewById(R.id.edtCountryCode);
        edtTripAmount = findViewById(R.id.edtTripAmount);
        tvSubmit = findViewById(com.drive.driver.R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means no field has claimed focus yet, so the first failing check can move
                // the cursor to its field.
                if (isValidData(false)) {
                    bookingRequestForRideHailing();
                }

            }
        });

        edtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCountryList();
            }
        });
        // getSimCountryIso gives the SIM's two-letter country code; it is compared ignoring case
        // against each asset entry's "code" field. This local is separate from the countryCode
        // field that getAddress fills.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getSimCountryIso();
        // An empty ISO code (for example with no SIM) skips the asset scan and uses the fixed
        // default in the else branch.
        if (countryCode.trim().length() > 0) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the UI thread before the scan; onPostExecute hides the dialog
                    // whether or not a match was found.
                    objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
                }

                @Override
                protected Void doInBackground(Void... params) {
                    String json = loadJSONFromAsset();

                    try {
                        JSONArray mjArray = new JSONArray(json);
                        // Linear scan over the whole asset array; the first entry whose code
                        // matches wins.
                        for (int i = 0; i < mjArray.length(); i++) {
                            JSONObject j = mjArray.getJSONObject(i);
                            String code = j.getString("code");

                            if (countryCode.equalsIgnoreCase(code)) {
                                final JSONObject obj = j;
                                // The scan runs on a worker thread, so the EditText is updated
                                // through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (getResources().getBoolean(R.bool.is_country_enable) && obj.getString("dial_code").equals("+55")) {
                                                edtCountryCode.setText("+55");
                                            } else {
                                                edtCountryCode.setText(obj.getString("dial_code"));
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Stops at the first match; if nothing matches, the field keeps
                                // whatever text the layout gave it.
                                break;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    objUtils.hideGifProgressDialog();

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } else {
            // Fallback when the SIM reports no country: "+55" when is_country_enable is set,
            // otherwise "+1".
            if (getResources().getBoolean(R.bool.is_country_enable)) {
                edtCountryCode.setText("+55");
            } else {
                edtCountryCode.setText("+1");
            }

            edtCountryCode.setClickable(true);
        }




    }

    /**
     * Opens countryList.json from assets and allocates a buffer of available() bytes. It fills the
     * buffer with one read call and decodes it as UTF-8. On IOException it logs and returns null.
     */
    private String loadJSONFromAsset() {
        // get json from assets folder
        String json = null;
        try {
            InputStream is = getAssets().open("countryList.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so location results stop arriving after the activity is
        // destroyed; both are null when no permission was held at creation.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }


    /**
     * Puts the ride-hailing title and a back arrow in the custom toolbar.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_ride_hailing));


        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        // The back arrow goes through onBackPressed, so it behaves like the hardware back key.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initLocation() {
        try {

            // Either fine or coarse permission is enough; permission is never requested here, so
            // without one lat and lng stay 0.0 and submitting depends on how objUtils judges those
            // values.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(10000); // 10 seconds, in milliseconds
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Updates may arrive as often as every 5000 ms when location is already being
                // computed for other clients, while the normal cadence stays at 10000 ms.
                mLocationRequest.setFastestInterval(5000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(mLocationRequest);
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(AddRideHailingMemberActivity.this);
                // The cached last location, when one exists, fills lat/lng right away instead of
                // waiting for the first periodic update; a null result is ignored.
                fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(final Location location) {
                        if (location != null) {
                            onLocationUpdate(location);
                        }
                    }
                });

                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        onLocationUpdate(locationResult.getLastLocation());
                    }
                };
                // Called from onCreate, so Looper.myLooper() is the main looper and
                // onLocationResult runs on the UI thread, the same thread that reads lat and lng.
                fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
            }
        } catch (Exception e) {
            // Any exception here, such as a permission being revoked between the check and the
            // request, is only logged, and lat and lng keep their last values.
            Log.e("log_tag", "buildGoogleApiClient " + e);
        }
    }

    /**
     * Overwrites both coordinates together so lat and lng always come from the same fix.
     */
    private void onLocationUpdate(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
    }


    /**
     * Runs every check instead of stopping at the first failure, so all errors show at once.
     * cancel records whether a field already took focus. Only the trip-amount branch sets cancel
     * to true, so a later failing mobile check still calls requestFocus. The email check can then
     * move focus again, because validateEmail always requests focus on failure.
     */
    private boolean isValidData(Boolean cancel) {
        boolean valid = true;

        // A trimmed length of zero counts as missing; the amount is not checked for being numeric
        // here.
        if (edtTripAmount.getText().toString().trim().length() <= 0) {
            edtTripAmount.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.err_trip_amount)));
            if (!cancel) {
                edtTripAmount.requestFocus();
                cancel = true;
            }
            valid = false;

        }
        if (edtMobileNumber.getText().toString().trim().length() <= 0) {

            edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required)));
            if (!cancel) {
                edtMobileNumber.requestFocus();
            }
            valid = false;

        } else {
            // With is_country_enable, dashes are removed first and then parentheses, and at least
            // 11 characters must remain. For example "(11)98765-4321" becomes "(11)987654321" and
            // then "11987654321", which has 11 characters and passes. Spaces are not removed, so
            // they count toward the length.
            if (getResources().getBoolean(R.bool.is_country_enable)) {
                String replaceStrdash = edtMobileNumber.getText().toString().trim().replaceAll("-", "");
                Log.e("replacedash", replaceStrdash);
                String replaceStr = replaceStrdash.replaceAll("\\(", "").replaceAll("\\)", "");
                Log.e("replacecross", replaceStr);
                if (replaceStr.length() >= 11) {

                } else {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                    if (!cancel) {
                        // Moves the cursor to the end of the text so the user can edit it right
                        // away.
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                        edtMobileNumber.requestFocus();
                    }
                    valid = false;
                }

            } else {
                // Otherwise the trimmed raw text needs at least 7 characters with nothing
                // stripped, so "555-1234" (8 characters) passes.
                if (edtMobileNumber.getText().toString().trim().length() >= 7) {

                } else {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                    if (!cancel) {
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                        edtMobileNumber.requestFocus();
                    }
                    valid = false;
                }
            }

        }

        if (edtEmailAddress.getText().length() > 0 || getResources().getBoolean(R.bool.is_email_mandatory_for_ride_hailing)) {
            // validateEmail is called before the && so its error is shown even when the amount or
            // mobile checks already failed. An empty email field passes here unless
            // is_email_mandatory_for_ride_hailing is set.
            return validateEmail() && valid;
        } else {
            return valid;
        }

    }

    /**
     * An empty field fails with the "required" message. Non-empty text fails only if
     * objUtils.isValidEmail rejects it. Either failure sets the error, moves the cursor to the end
     * and requests focus.
     */
    private boolean validateEmail() {
        if (edtEmailAddress.getText().toString().trim().length() > 0) {
            if (objUtils.isValidEmail(edtEmailAddress))
                return true;
            else {
                edtEmailAddress.setError(getString(R.string.error_invalid_email));
                edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                edtEmailAddress.requestFocus();
                return false;
            }
        } else {
            edtEmailAddress.setError(getString(R.string.lbl_email_address_is_required));
            edtEmailAddress.setSelection(edtEmailAddress.getText().length());
            edtEmailAddress.requestFocus();
            return false;

        }

    }

    /**
     * Builds a new dialog on every tap. It reads the country rows from the database through a
     * cursor converted by objUtils, and closes the database before the list is shown.
     */
    private void getCountryList() {


        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        ListView listview;
        final AutoCompleteTextView mAutoCompleteTextView;
        ImageView imgSearch;

        Databasehelper databasehelper = new Databasehelper(this);
        databasehelper.openDataBase();
        Cursor curFareCountryList = databasehelper.getCountryList();
        // The cursor is converted to a list before close() is called, so the adapter never touches
        // the database.
        ArrayList<CountryListPojo> arrayListCountry = objUtils.getCountryList(curFareCountryList);
        databasehelper.close();

        listview = mDialog.findViewById(R.id.listview);
        mAutoCompleteTextView = mDialog.findViewById(R.id.editSearchContact);
        // The soft keyboard is forced visible only when the search field actually takes focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        imgSearch = mDialog.findViewById(R.id.imgSearch);
        // Creating the adapter resets the activity's mLists and filteredListArray to this fresh
        // list each time the dialog opens.
        final CountryListAdapter myAdapter = new CountryListAdapter(this,
                R.layout.row_country, arrayListCountry);
        listview.setAdapter(myAdapter);


        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs ModelFilter with the whole current text, so deleting
                // characters widens the results again.
                myAdapter.getFilter().filter(s.toString());
            }
        });

        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter only hides the keyboard; returning true consumes that key-down so it does
                // nothing else in the search field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    objUtils.hideSoftKeyboard(AddRideHailingMemberActivity.this);
                    return true;
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher with an empty query, which restores the full
                // list.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();

    }

    /**
     * Shows filteredListArray rather than the ArrayAdapter's own list: getCount and getView both
     * read it, and ModelFilter replaces it on each query while mLists stays the unfiltered source.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListPojo> implements Filterable {
        Activity mActivity;
        private int layoutResourceId;

        private ModelFilter filter;
        private ViewHolder holder = null;

        public CountryListAdapter(Activity context, int layoutResourceId, ArrayList<CountryListPojo> data) {
            super(context, layoutResourceId, data);
            this.mActivity = context;
            this.layoutResourceId = layoutResourceId;
            // These are the activity's fields, not the adapter's, so the filter and the row click
            // handler share the same lists.
            mLists = new ArrayList<>();

            mLists.addAll(data);
            filteredListArray = new ArrayList<>();

            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Must match the list getView indexes, otherwise positions past the filtered size
            // would throw.
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            // Created once per adapter and reused for every keystroke.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates only when there is no view to recycle; recycled rows get their ViewHolder
            // back from the tag instead of calling findViewById again.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                view = inflater.inflate(layoutResourceId, null);

                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) view.findViewById(R.id.textName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The label reads as "name (calling)". Position indexes the filtered list, so it
            // always matches what the row shows.
            String countryName = filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")";

            holder.textCountryName.setText(countryName);
            // The listener is replaced on every bind so it captures this row's position. The code
            // written back is "+" plus getCountry_code, not the calling value shown in the label.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edtCountryCode.setError(null);
                    String phone_code = "+" + filteredListArray.get(position).getCountry_code();
                    edtCountryCode.setText(phone_code);
                    mDialog.dismiss();

                }
            });

            return view;
        }


        public class ViewHolder {
            MyTextView textCountryName;

        }


        /**
         * performFiltering runs off the UI thread and publishResults runs on it. A query matches a
         * country when its lowercased, trimmed text is contained in either the name or the code.
         * For example "ind" keeps every country whose name contains "ind".
         */
        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String prefix = charSequence.toString().toLowerCase(Locale.getDefault());
                prefix = prefix.toString().trim();
                FilterResults results = new FilterResults();
                // After toString the prefix can never be null, so only the length matters; an
                // empty or whitespace-only query returns mLists itself.
                if (prefix != null && prefix.toString().length() > 0) {
                    ArrayList<CountryListPojo> filteredItems = new ArrayList<CountryListPojo>();

                    for (int i = 0, l = mLists.size(); i < l; i++) {
                        CountryListPojo m = mLists.get(i);
                        // The name is tested first and the code only in the else branch, so a
                        // country matching both is added once.
                        if (m.getCountry_name().toLowerCase(Locale.getDefault()).contains(prefix))
                            filteredItems.add(m);
                        else if (m.getCountry_code().toLowerCase(Locale.getDefault()).contains(prefix))
                            filteredItems.add(m);
                    }
                    results.count = filteredItems.size();
                    results.values = filteredItems;
                } else {
                    synchronized (this) {
                        results.values = mLists;
                        results.count = mLists.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list, then clear() and add() rebuild the ArrayAdapter's own
                // storage. These calls never touch mLists, which is a separate copy, so the full
                // list survives for later queries.
                filteredListArray = (List<CountryListPojo>) results.values;
                clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    // With no matches filteredListArray is empty, so getCount returns 0 and the
                    // list is invalidated instead of refreshed.
                    notifyDataSetInvalidated();
                }
            }
        }


    }

    private String getAddress(double latitude, double longitude) {
        String address="";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                if (addresses.get(0).getAddressLine(1) == null)
                    address=addresses.get(0).getAddressLine(0);
                else if(addresses.get(0).getAddressLine(2)==null){
                    address=addresses.get(0).getAddressLine(0)+ ", " +
                            addresses.get(0).getAddressLine(1) ;
                }else{
                    address=addresses.get(0).getAddressLine(0)+ ", " +
                            addresses.get(0).getAddressLine(1) +","+addresses.get(0).getAddressLine(2);
                }
                // Updated only when a result was read, so a failed geocode leaves the previous
                // countryCode in place.
                countryCode = addresses.get(0).getCountryCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Checks the coordinates and the geocoded address before showing progress and sending the
     * request. Only a response with status "1" closes the activity.
     */
    public void bookingRequestForRideHailing() {

        // Stops with the err_address message when objUtils rejects either coordinate, so no
        // request is sent.
        if (objUtils.isValidLatitude(lat) && objUtils.isValidLongitude(lng)) {

        } else {
            objUtils.showOk(getString(R.string.err_address));
            return;
        }

        // Geocoding runs synchronously at this point; an empty string means no usable address, and
        // the same message is shown.
        String address=getAddress(lat,lng);

        if (address.isEmpty()) {
            objUtils.showOk(getString(R.string.err_address));
            return;
        }
        // Every callback path below hides this progress dialog.
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();

        // Organization, driver id and ride-hailing id come from the session. Payment type is
        // always cash and device type always Android. The pickup point is the current lat/lng
        // together with the geocoded address.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_NAME_RIDEHAILING, edtname.getText().toString());
        map.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        map.put(constant.KEY_EMAIL_RIDEHAILING, edtEmailAddress.getText().toString());
        map.put(constant.KEY_MOBILE, edtMobileNumber.getText().toString());
        map.put(constant.KEY_COUNTRY_CODE, countryCode);
        map.put(constant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
        map.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
        map.put(constant.KEY_PAYMENT_TYPE, constant.KEY_CASH);
        map.put(constant.KEY_RATE, edtTripAmount.getText().toString());
        map.put(constant.KEY_RIDEHAILING_ID, objSessionManager.getStringDetail(constant.KEY_RIDEHAILING_ID));
        map.put(constant.KEY_PICKUP_LATITUDE, String.valueOf(lat));
        map.put(constant.KEY_PICKUP_LONGITUDE, String.valueOf(lng));
        map.put(constant.KEY_PICKUP_ADDRESS, address);

        LogUtil.e("<<REQUEST PARAMS FOR BOOKING REQUEST>>" + map.toString());

        // Retrofit sends the request asynchronously and delivers both callbacks on the main
        // thread, so they can change views and finish directly.
        RetroController.getRetroWS(this).bookingRequestForRideHailing(map).enqueue(new Callback<RideHailingBean>() {
            @Override
            public void onResponse(Call<RideHailingBean> call, Response<RideHailingBean> response) {
                LogUtil.e("<<Response from booking request>>" + response.body());
                if (response.body() != null) {

                    objUtils.hideGifProgressDialog();
                    // Status "1" sets result code 42 for the caller and finishes. Statuses "3" and
                    // "4" go to setAlertMessage, and any other status shows the server message
                    // with showOk.
                    if (response.body().getResponseStatus().equals("1")) {
                        Intent returnIntent = new Intent();
                        setResult(42);
                        finish();

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), AddRideHailingMemberActivity.this);

                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    // A null body, as with a non-2xx reply, shows the HTTP status message instead.
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<RideHailingBean> call, Throwable t) {
                // A network or conversion failure only hides the progress dialog; no message is
                // shown.
                objUtils.hideGifProgressDialog();
            }
        });
    }

}
