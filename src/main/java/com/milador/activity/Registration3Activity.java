/*
 * Collects a driver's vehicle details, car photos and vehicle documents during registration, then
 * sends them to the server as one form map. Car number, colour, year and make/model come from the
 * layout, or a vehicle is picked from CarTypesActivity when the signup bean carries a vehicle
 * list. Doors, seating and third-row seating appear only when resource flags enable them. Trip
 * parameters arrive through TripParamsCommunicator callbacks. Continue runs validation, uploads
 * car photos to S3, then callRegistarAPI, which may first upload document images and re-enter
 * itself before posting through Retrofit. textMap and carImageMap are shared by these steps and
 * filled as each one completes.
 */
package com.milador.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.milador.R;
import com.milador.bean.CarTypeBean;
import com.milador.bean.DocumentsBean;
import com.milador.bean.Field;
import com.milador.bean.RegistrationBean;
import com.milador.bean.SignupBean;
import com.milador.bean.TripParameterBean;
import com.milador.bean.VehicleListBean;
import com.milador.communicator.TripParamsCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.fragment.TripParameterFragment;
import com.milador.retro.RetroController;
import com.milador.util.AWSCommunicator;
import com.milador.util.App;
import com.milador.util.BaseActivity;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.RunTimePermission;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click, focus and spinner listener for its own views, and as the
 * TripParamsCommunicator that TripParameterFragment pages report checked or unchecked trip
 * parameters to.
 */
public class Registration3Activity extends BaseActivity implements AdapterView.OnItemSelectedListener,
        View.OnFocusChangeListener, View.OnClickListener,
        HttpStateCodes, TripParamsCommunicator {

    private SessionManager objSessionManager;
    private Constant constant;
    private Utils objUtils;
    private Spinner spYear, spDoors, spSeatingCapacity;
    /**
     * Model years for spYear, newest first; built in onCreate and rebuilt when a picked vehicle
     * gives an acceptable age.
     */
    private List<Integer> carYearArray = new ArrayList<>();

    private RegistrationBean registrationBean = new RegistrationBean();
    private SignupBean signupbean = new SignupBean();
    private String carId = null;
    /**
     * JPEG quality from resources, passed to Bitmap.compress when a picked or captured photo is
     * written to a file.
     */
    private int compressQuality;
    private String year = null;
    private String seatingCapacity = null, doors = null;
    private TextInputLayout layoutMake, layoutCarModel;

    /**
     * Vehicle returned by CarTypesActivity, null until one is picked; when set it supplies make,
     * model, vehicle id and car types instead of the text fields.
     */
    private VehicleListBean.VehicleBean cardata;
    private EditText edtCarModel, edtCarColor, edtCarNumber;
    private MyEditText edtMake, edtCar;

    private ArrayList<CarTypeBean> carListArray;

    private ImageView ivRightSide, ivLeftSide, ivFrontSide, ivBackSide, ivClicked;
    /**
     * Form fields for the registration call, filled in stages: photo names after the photo upload,
     * document URL lists after the document upload, and the rest in callRegistarAPI. It is never
     * cleared, so keys from an earlier attempt stay in later ones.
     */
    private HashMap<String, String> textMap = new HashMap<String, String>();

    /**
     * Request codes for the camera and the gallery picker, matched in onActivityResult.
     */
    private int REQUEST_CAMERA = 1, SELECT_FILE = 2;
    /**
     * Request and result codes used with Registration2Activity; a document result is accepted only
     * when both match.
     */
    private int REQUEST_CAR_DOCUMENT = 9, RESULT_CAR_DOCUMENT = 8;
    /**
     * Car photo per side, keyed by the side constants; each value holds the generated file name
     * and the local JPEG, and after upload the name gains a ".jpeg" suffix.
     */
    private Map<String, DocumentsBean.DocumentImage> carImageMap = new HashMap<>();
    /**
     * Side key of the photo being picked; onClick sets it before the picker opens, and
     * onActivityResult stores the result under it.
     */
    private String IMAGE_TYPE;
    private LinearLayout llCarDocument, llTripParameters;
    private CirclePageIndicator indicatorTripParameters;
    private ViewPager vpTripParameters;
    private TripParametersAdapter tripParametersAdapter;
    private List<TripParameterBean> tripParameterList = null;
    /**
     * Number of pager pages, each holding up to two trip parameters.
     */
    private int tripParameterLength = 0;
    /**
     * Index of the next trip parameter to hand out; getItem advances it as it builds each page.
     */
    private int currentPosition = 0;
    /**
     * Keys of the checked trip parameters; each is sent with the value "1".
     */
    private List<String> selectedTripParamsList = new ArrayList<>();
    /**
     * Document data returned by the document screen; null until that screen reports back.
     */
    private List<DocumentsBean.DocumentData> documentDataList;
    private TextView tvCarDocument;
    private SwitchCompat swRowSeating;

    /**
     * The transfer utility and S3 client are created only in the AWSMobileClient init callback;
     * both upload chains use them.
     */
    private TransferUtility transferUtility;
    private AmazonS3 s3;
    private AmazonS3Client amazonS3Client;

    private String TAG = Registration3Activity.class.getSimpleName();
    RunTimePermission runTimePermission;

    private static final int REQUEST_STORAGE = 13;
    private static String[] PERMISSIONS_STORAGE_P = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale that App chooses, so resources resolve in that
        // language.
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrarion3);
        layoutMake = findViewById(R.id.layoutMake);
        layoutCarModel = findViewById(R.id.layoutCarModel);
        edtCar = findViewById(R.id.edtCar);
        edtMake = findViewById(R.id.edtMake);
        edtMake.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Initialisation is asynchronous, so the S3 client and transfer utility exist only once
        // onResult has run; onError only logs.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                Log.d(TAG, "onResult: " + userStateDetails.getUserState());

                TransferUtilityOptions transferUtilityOptions = new TransferUtilityOptions();
                // Up to eight transfers can run at once, though both upload chains here start the
                // next file only after the previous one completes.
                transferUtilityOptions.setTransferThreadPoolSize(8);

                ClientConfiguration clientConfiguration = new ClientConfiguration();
                // A 1200000 ms (20 minute) connection timeout for the shared S3 client.
                clientConfiguration.setConnectionTimeout(1200000);
                amazonS3Client = new AmazonS3Client(AWSMobileClient.getInstance(), clientConfiguration);

                transferUtility = TransferUtility
                        .builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(amazonS3Client)
                        .transferUtilityOptions(transferUtilityOptions)
                        .build();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Initialization error.", e);
            }
        });
        objSessionManager = new SessionManager(this);
        constant = new Constant();
        objUtils = new Utils(this);
        compressQuality = getResources().getInteger(R.integer.image_compress_quality);

        spYear = findViewById(R.id.spYear);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year range goes back car_year years when that resource is positive, else 15. With
        // current year Y and 15, the list runs Y down to Y-15, 16 entries.
        int fromYear = currentYear - (getResources().getInteger(R.integer.car_year) > 0 ? getResources().getInteger(R.integer.car_year) : 15);
        for (int i = currentYear; i >= fromYear; i--) {
            carYearArray.add(i);
        }
        ArrayAdapter cityAdapter = new ArrayAdapter<>(Registration3Activity.this, R.layout.row_default_tip, carYearArray);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYear.setAdapter(cityAdapter);
        spDoors = findViewById(R.id.spDoors);
        TextView tvDoors = findViewById(R.id.tvNumberOfDoors);
        // callRegistarAPI reads the same flag before sending the door count, so the spinner is
        // read only when it is shown and filled.
        if (getResources().getBoolean(R.bool.is_to_ask_number_of_doors)) {
            tvDoors.setVisibility(View.VISIBLE);
            spDoors.setVisibility(View.VISIBLE);

            ArrayAdapter<CharSequence> adapterDoors = ArrayAdapter.createFromResource(
                    this,
                    R.array.no_of_doors,
                    R.layout.row_default_tip
            );
            adapterDoors.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDoors.setAdapter(adapterDoors);
        } else {
            tvDoors.setVisibility(View.GONE);
            spDoors.setVisibility(View.GONE);
        }

        spSeatingCapacity = findViewById(R.id.spSeatingCapacity);
        TextView tvSeatingCapacity = findViewById(R.id.tvSeatingCapacity);
        // As with doors, the seating capacity is sent only when this flag is on.
        if (getResources().getBoolean(R.bool.is_to_ask_seating_capacity)) {
            tvSeatingCapacity.setVisibility(View.VISIBLE);
            spSeatingCapacity.setVisibility(View.VISIBLE);

            ArrayAdapter<CharSequence> adapterSeatingCapacity = ArrayAdapter.createFromResource(
                    this,
                    R.array.seating_capacity,
                    R.layout.row_default_tip
            );
            adapterSeatingCapacity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSeatingCapacity.setAdapter(adapterSeatingCapacity);
        } else {
            tvSeatingCapacity.setVisibility(View.GONE);
            spSeatingCapacity.setVisibility(View.GONE);
        }

        LinearLayout parentThirdRow = findViewById(R.id.parentThirdRow);
        // The switch is read in callRegistarAPI even when its row is hidden, so its resource
        // default is still sent.
        if (getResources().getBoolean(R.bool.is_to_show_third_row_seating)) {
            parentThirdRow.setVisibility(View.VISIBLE);
        } else {
            parentThirdRow.setVisibility(View.GONE);
        }
        swRowSeating = findViewById(R.id.swRowSeating);
        swRowSeating.setChecked(getResources().getBoolean(R.bool.is_third_row_seating_default_on));

        edtCarNumber = findViewById(R.id.edtCarNumber);
        // AllCaps makes the typed number, model and colour upper case before they are sent.
        edtCarNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtCarNumber.setOnFocusChangeListener(this);
        edtCarModel = findViewById(R.id.edtCarModel);
        edtCarModel.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtCarModel.setOnFocusChangeListener(this);
        edtCarColor = findViewById(R.id.edtCarColor);
        edtCarColor.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtCarColor.setOnFocusChangeListener(this);

        MyTextView tvContinue = findViewById(R.id.tvContinue);
        tvContinue.setOnClickListener(this);

        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_car_details));
        runTimePermission = new RunTimePermission(Registration3Activity.this);

        // Sign-up data from the earlier step replaces the empty default bean only when the extra
        // is present.
        if (getIntent().getExtras() != null) {
            if (getIntent().getSerializableExtra(constant.KEY_SIGNUP_DATA) != null) {
                registrationBean = (RegistrationBean) getIntent().getSerializableExtra(constant.KEY_SIGNUP_DATA);
            }
        }

        // The signup bean supplies the vehicle list and document list that change which inputs are
        // shown and validated.
        if (getIntent().getExtras() != null) {
            if (getIntent().getSerializableExtra(constant.INTENT_EXTRA) != null) {
                signupbean = (SignupBean) getIntent().getSerializableExtra(constant.INTENT_EXTRA);
            }
        }

        // With a vehicle list, free-text make and model are hidden and edtCar opens a picker, so
        // isValidData requires a picked vehicle instead of a typed model.
        if (signupbean.getVehicleList() != null) {
            layoutMake.setVisibility(View.GONE);
            edtCar.setVisibility(View.VISIBLE);
            layoutCarModel.setVisibility(View.GONE);

            // Gaining focus performs a click, so moving focus onto the field opens the picker just
            // as tapping it does.
            edtCar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        edtCar.performClick();
                    }
                }
            });

            edtCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Registration3Activity.this, CarTypesActivity.class);
                    intent.putExtra("intent_data", signupbean);
                    // The picker answers with result code 72, which onActivityResult pairs with
                    // request 71.
                    startActivityForResult(intent, 71);
                }
            });
        }


        ivLeftSide = findViewById(R.id.ivLeftSide);
        ivLeftSide.setOnClickListener(this);
        ivRightSide = findViewById(R.id.ivRightSide);
        ivRightSide.setOnClickListener(this);
        ivFrontSide = findViewById(R.id.ivFrontSide);
        ivFrontSide.setOnClickListener(this);
        ivBackSide = findViewById(R.id.ivBackSide);
        ivBackSide.setOnClickListener(this);

        LinearLayout llCarPhotos = findViewById(R.id.llCarPhotos);
        // When this flag is off the photo row is hidden and isValidData skips every photo check.
        if (getResources().getBoolean(R.bool.key_show_car_images)) {
            llCarPhotos.setVisibility(View.VISIBLE);
        } else {
            llCarPhotos.setVisibility(View.GONE);
        }

        llTripParameters = findViewById(R.id.llTripParameters);
        vpTripParameters = findViewById(R.id.vpTripParameters);
        indicatorTripParameters = findViewById(R.id.indicatorTripParameters);

        // Trip parameters come from the KEY_SIGNUP_BEAN extra when present, otherwise from the
        // registration bean; a null list hides the section.
        tripParameterList = getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null ?
                ((SignupBean) getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN)).getTripParameterList() :
                registrationBean.getTripParameterList();

        if (tripParameterList != null) {
            llTripParameters.setVisibility(View.VISIBLE);
            // Two trip parameters are shown per page
            tripParameterLength = tripParameterList.size() % 2 == 0 ?
                    tripParameterList.size() / 2 : ((tripParameterList.size() - 1) / 2) + 1;
            // The page count is the ceiling of size/2: five parameters give (5-1)/2+1 = 3 pages,
            // four give 4/2 = 2.
            tripParametersAdapter = new TripParametersAdapter(getSupportFragmentManager());
            // getItem ignores its position and hands out parameters through the shared
            // currentPosition, so this relies on the pages being built once each and in page
            // order.
            vpTripParameters.setOffscreenPageLimit(tripParameterLength);
            vpTripParameters.setAdapter(tripParametersAdapter);
            indicatorTripParameters.setViewPager(vpTripParameters);
        } else {
            llTripParameters.setVisibility(View.GONE);
        }

        llCarDocument = findViewById(R.id.llCarDocument);
        tvCarDocument = findViewById(R.id.tvCarDocument);

        // The document row shows only for a non-empty document list; isValidData then requires the
        // tag set when the document screen returns.
        if (signupbean.getDocumentDataList() != null && !signupbean.getDocumentDataList().isEmpty()) {
            llCarDocument.setVisibility(View.VISIBLE);
            tvCarDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The document screen gets the signup bean and this activity's name, and is
                    // expected to answer with RESULT_CAR_DOCUMENT.
                    Intent intent = new Intent(Registration3Activity.this, Registration2Activity.class);
                    intent.putExtra(constant.KEY_SIGNUP_BEAN, signupbean);
                    intent.putExtra(constant.KEY_CALLING_ACTIVITY, Registration3Activity.class.getSimpleName());
                    startActivityForResult(intent, REQUEST_CAR_DOCUMENT);
                }
            });
        } else {
            llCarDocument.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter whose pages each show up to two consecutive trip parameters.
     */
    private class TripParametersAdapter extends FragmentStatePagerAdapter {
        public TripParametersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Same ceiling count computed in onCreate.
            return tripParameterLength;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are filled by the cursor, not by position. For five parameters: page one takes
            // 0 and 1, leaving the cursor at 2; page two takes 2 and 3 (cursor 4); page three
            // takes 4 alone (cursor 5).
            Fragment fragment = new TripParameterFragment();
            Bundle bundle = new Bundle();

            ArrayList<TripParameterBean> parameterList = new ArrayList<>();

            parameterList.add(tripParameterList.get(currentPosition));
            // The second parameter is added only when one is left, so an odd count leaves a single
            // item on the last page.
            if (currentPosition + 1 < tripParameterList.size()) {
                parameterList.add(tripParameterList.get(++currentPosition));
            }

            bundle.putParcelableArrayList("intent_data", parameterList);
            fragment.setArguments(bundle);

            currentPosition++;
            return fragment;
        }
    }

    @Override
    public void setTripParam(String tripParam) {
        // The list keeps duplicates, but each key becomes one textMap entry, so repeats collapse
        // when sent.
        selectedTripParamsList.add(tripParam);
        Log.d(TAG, "setTripParam: " + selectedTripParamsList.toString());
    }

    @Override
    public void resetTripParam(String tripParam) {
        // remove drops only the first matching entry; a key missing from the list is ignored.
        selectedTripParamsList.remove(tripParam);
        Log.d(TAG, "setTripParam: " + selectedTripParamsList.toString());
    }

    @Override
    public void onFocusChange(View view, boolean gotFocus) {
        // Focus changes on model and colour also come here, but only the car number has a case, so
        // only it gets an error when left empty.
        switch (view.getId()) {
            case R.id.edtCarNumber:
                if (edtCarNumber.getText().toString().trim().length() <= 0) {
                    if (!gotFocus) {
                        edtCarNumber.setError(getString(R.string.lbl_mobile_car_is_required));
                    }
                }
                break;

        }
    }

    /**
     * Runs every check instead of stopping at the first, so all field errors are set together;
     * each failing check that calls showOk opens its own dialog.
     */
    public boolean isValidData() {
        boolean isValid = true;

        // Trimming means a number of only spaces counts as empty.
        if (edtCarNumber.getText().toString().trim().equals("")) {
            isValid = false;
            edtCarNumber.setError(getString(R.string.lbl_mobile_car_is_required));
        }

        // the model is asked only when no vehicle list is given (the picked vehicle names it)
        if (getResources().getBoolean(R.bool.is_car_model_mandatory) && layoutCarModel.getVisibility() == View.VISIBLE) {
            if (edtCarModel.getText().toString().trim().equals("")) {
                isValid = false;
                edtCarModel.setError(getString(R.string.lbl_car_model_is_required));
            }
        }

        if (getResources().getBoolean(R.bool.is_car_color_mandatory)) {
            if (edtCarColor.getText().toString().trim().equals("")) {
                isValid = false;
                edtCarColor.setError(getString(R.string.lbl_car_color_is_required));
            }
        }

        // A picked vehicle is required only when the signup bean has a vehicle list.
        if (signupbean.getVehicleList() != null) {
            if (cardata == null) {
                objUtils.showOk(getResources().getString(R.string.lbl_car_type_is_required));
                isValid = false;
            }
        }

        if (getResources().getBoolean(R.bool.key_show_car_images)) {
            if (getResources().getBoolean(R.bool.key_is_car_images_necessary)) {
                // The sides are checked in the order right, left, front, back, and only the first
                // missing one is reported.
                if (!carImageMap.containsKey(constant.KEY_CAR_RIGHT)) {
                    isValid = false;
                    objUtils.showOk(getResources().getString(R.string.lbl_car_right_is_required));
                } else if (!carImageMap.containsKey(constant.KEY_CAR_LEFT)) {
                    isValid = false;
                    objUtils.showOk(getResources().getString(R.string.lbl_car_left_is_required));
                } else if (!carImageMap.containsKey(constant.KEY_CAR_FRONT)) {
                    isValid = false;
                    objUtils.showOk(getResources().getString(R.string.lbl_car_front_is_required));
                } else if (!carImageMap.containsKey(constant.KEY_CAR_BACK)) {
                    isValid = false;
                    objUtils.showOk(getResources().getString(R.string.lbl_car_back_is_required));
                }
            }
        }
        if (signupbean.getDocumentDataList() != null && !signupbean.getDocumentDataList().isEmpty()) {
            // The tag is set to true in onActivityResult when the document screen returns, so a
            // null tag means no documents yet.
            if (tvCarDocument.getTag() == null) {
                isValid = false;
                objUtils.showOk(getResources().getString(R.string.msg_vehicle_document_is_required));
            }
        }
        return isValid;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        carId = carListArray.get(i).getCarTypeId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        carId = carListArray.get(0).getCarTypeId();
    }

    @Override
    public void onClick(View view) {
        // The four photo views set the side key and target view; Continue starts the submit chain.
        // Any other id does nothing.
        ImageView ivClick = null;

        switch (view.getId()) {
            case R.id.ivLeftSide:
                IMAGE_TYPE = constant.KEY_CAR_LEFT;
                ivClick = ivLeftSide;
                break;

            case R.id.ivRightSide:
                IMAGE_TYPE = constant.KEY_CAR_RIGHT;
                ivClick = ivRightSide;
                break;

            case R.id.ivFrontSide:
                IMAGE_TYPE = constant.KEY_CAR_FRONT;
                ivClick = ivFrontSide;
                break;

            case R.id.ivBackSide:
                IMAGE_TYPE = constant.KEY_CAR_BACK;
                ivClick = ivBackSide;
                break;

            case R.id.tvContinue:
                if (objUtils.isNetworkAvailable()) {
                    if (isValidData()) {
                        // Starts the chain: car photos upload, then callRegistarAPI, which may
                        // upload document images before the form is posted.
                        uploadImageToAWS(carImageMap);
                    }
                } else {
                    objUtils.networkNotAvailableDialog(Registration3Activity.this);
                }
                break;
        }
        if (ivClick != null) {
            // The target view is saved before permissions and the picker, because onActivityResult
            // puts the preview into ivClicked.
            ivClicked = ivClick;
            showStoragePreview();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three kinds of result: the document screen, the vehicle picker, and a camera or
        // gallery photo.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAR_DOCUMENT && resultCode == RESULT_CAR_DOCUMENT) {
            // The returned bean replaces signupbean, so its document map and image URL map steer
            // callRegistarAPI from then on.
            signupbean = (SignupBean) data.getSerializableExtra(constant.INTENT_RESULT);
            documentDataList = signupbean.getDocumentDataList();
            tvCarDocument.setText(getString(R.string.msg_vehicle_document));
            tvCarDocument.setTextColor(ContextCompat.getColor(this, R.color.green));
            // Marks the documents as supplied for isValidData and turns the label green.
            tvCarDocument.setTag(true);
        }

        if (requestCode == 71 && resultCode == 72) {
            cardata = (VehicleListBean.VehicleBean) data.getSerializableExtra("intent_data");
            edtCar.setText(cardata.getVehicleName());
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            int fromYear;
            // The picked vehicle's acceptable age is a number of years back; with "5" in year Y
            // the list becomes Y down to Y-5, six entries. Without one, the previous list stays.
            if (signupbean.getVehicleList() != null && cardata.getAcceptableFromYear() != null) {
                carYearArray.clear();
                Calendar c = Calendar.getInstance();
                c.add(Calendar.YEAR, -Integer.parseInt(cardata.getAcceptableFromYear()));
                fromYear = c.get(Calendar.YEAR);

                for (int i = currentYear; i >= fromYear; i--) {
                    carYearArray.add(i);
                }
            }


            // A new adapter is set in both cases, replacing the spinner's earlier adapter.
            ArrayAdapter cityAdapter = new ArrayAdapter<Integer>(Registration3Activity.this, R.layout.row_default_tip, carYearArray);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spYear.setAdapter(cityAdapter);
        }

        String fileName = null;
        File file = null;
        Bitmap bitmap = null;

        // Photo results only. Each branch tries to get a bitmap; without a bitmap, fileName stays
        // null and nothing is stored.
        if (resultCode == RESULT_OK) {
            Uri uri;
            if (requestCode == REQUEST_CAMERA) {
                if (data == null) {
                    bitmap = null;
                } else {
                    // A camera intent started without an output URI returns a small thumbnail
                    // bitmap in the "data" extra.
                    if (data.hasExtra("data")) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                        uri = objUtils.bitmapToUriConverter(bitmap);
                        if (uri != null) {
                            fileName = String.valueOf(uri);
                        }
                    } else if (data.getExtras() != null) {
                        bitmap = null;
                    } else {
                        // With no extras at all, the bitmap is loaded from the result URI's path.
                        String picturePath = data.getData().getPath();
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), picturePath);
                        bitmap = bitmapDrawable.getBitmap();
                        uri = objUtils.bitmapToUriConverter(bitmap);
                        if (uri != null) {
                            fileName = String.valueOf(uri);
                        }
                    }
                }
            } else if (requestCode == SELECT_FILE) {

                if (data != null) {
                    Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
                    Uri uriImage = data.getData();
                    if (uriImage.toString().startsWith("content://")) {
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uriImage));
                            uri = objUtils.bitmapToUriConverter(bitmap);
                            if (uri != null) {
                                fileName = String.valueOf(uri);
                            }
                            new BitmapDrawable(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (c != null) {
                        c.moveToFirst();
                        String imgDecodableString = c.getString(c.getColumnIndex("_data"));
                        bitmap = BitmapFactory.decodeFile(imgDecodableString);
                        uri = objUtils.bitmapToUriConverter(bitmap);
                        if (uri != null) {
                            fileName = String.valueOf(uri);
                        }
                        new BitmapDrawable(bitmap);
                    } else {
                        String picturePath = data.getData().getPath();
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), picturePath);
                        bitmap = bitmapDrawable.getBitmap();
                        uri = objUtils.bitmapToUriConverter(bitmap);
                        if (uri != null) {
                            fileName = String.valueOf(uri);
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }

            // With no bitmap, the stream stays empty and an empty file is still written below.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bytes);
            }

            // Each result gets a file in the external storage root, named by the current time in
            // milliseconds.
            file = new File(Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".JPEG");
            try {
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
                // Falls back to the written file's URI when the converter gave none but a bitmap
                // exists.
                if (fileName == null && bitmap != null) {
                    fileName = String.valueOf(Uri.fromFile(file));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        // Only a non-null fileName stores a photo; the preview shows the written file, and any
        // earlier photo for the same side is replaced.
        if (fileName != null) {
            ivClicked.setImageURI(Uri.fromFile(file));
            DocumentsBean.DocumentImage documentImage = new DocumentsBean().new DocumentImage();
            // Upload name is the side key, a random number up to 99999, and the time in
            // milliseconds, so repeated picks get different names.
            documentImage.setFileName(IMAGE_TYPE + getRandomNumber() + System.currentTimeMillis());
            documentImage.setImageFile(file);
            carImageMap.put(IMAGE_TYPE, documentImage);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is honoured only when the KEY_SIGNUP_BEAN extra is present; otherwise the press is
        // ignored and the user stays here.
        if (getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null) {
            super.onBackPressed();
        }
    }

    /**
     * Entered twice when documents need uploading: first it starts the document upload, whose
     * success fills imageUrlMap and calls back here, so the second pass reaches the form post.
     */
    private void callRegistarAPI() {
        // Vehicle documents are uploaded first while their image URLs are still missing
        if (signupbean.getMap() != null && !signupbean.getMap().isEmpty()
                && (signupbean.getMap() == null || signupbean.getMap().isEmpty()
                || signupbean.getImageUrlMap() == null || signupbean.getImageUrlMap().isEmpty())) {
            try {
                uploadCarDocumentImageToAWS(signupbean.getMap());
            } catch (Exception e) {
                e.printStackTrace();
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

        } else {
            // Swaps the upload progress dialog for the registering one.
            objUtils.hideSoftKeyboard(Registration3Activity.this);
            objUtils.hideGifProgressDialog();
            objUtils.showGifProgressDialog(getString(R.string.loader_registering));

            // The organization key set here is overwritten below, where the resource value wins
            // when non-empty.
            textMap.put(constant.KEY_USER_TYPE, "2");
            textMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            textMap.put(constant.KEY_CAR_NUMBER, "" + edtCarNumber.getText().toString().trim());
            textMap.put(constant.KEY_CAR_COLOR, "" + edtCarColor.getText().toString().trim());
            // The year is the selected spinner item's text, for example "2019" for an Integer
            // entry.
            textMap.put(constant.KEY_CAR_YEAR, "" + spYear.getSelectedItem().toString());
            // A picked vehicle supplies model, make, vehicle id and car types; the car types go as
            // a JSON array string built with Gson.
            if (cardata != null) {
                textMap.put(constant.KEY_CAR_MODEL, "" + cardata.getModel());
                textMap.put(constant.KEY_CAR_MAKE, cardata.getVehicleName());
                textMap.put(constant.KEY_VEHICLE_ID, cardata.getVehicleId());
                JsonArray jsonArray = new JsonArray();
                for (int i = 0; i < cardata.getCarTypes().size(); i++) {
                    jsonArray.add(cardata.getCarTypes().get(i));
                }
                textMap.put(constant.KEY_CAR_TYPES, "" + jsonArray);
            } else {
                textMap.put(constant.KEY_CAR_MODEL, "" + edtCarModel.getText().toString().trim());
                textMap.put(constant.KEY_CAR_MAKE, edtMake.getText().toString());
            }
            // Same flag as onCreate, so the doors spinner is read only when it was filled.
            if (getResources().getBoolean(R.bool.is_to_ask_number_of_doors)) {
                textMap.put(constant.KEY_CAR_DOOR, spDoors.getSelectedItem().toString());
            }

            if (getResources().getBoolean(R.bool.is_to_ask_seating_capacity)) {
                textMap.put(constant.KEY_CAR_SEATING_CAPACITY, spSeatingCapacity.getSelectedItem().toString());
            }

            // Third-row seating is sent as "1" when on and "2" when off.
            if (swRowSeating.isChecked()) {
                textMap.put(constant.KEY_THIRD_ROW_SEATING, "1");
            } else {
                textMap.put(constant.KEY_THIRD_ROW_SEATING, "2");
            }

            // Each checked trip parameter becomes its own field with the value "1".
            if (selectedTripParamsList != null && selectedTripParamsList.size() > 0) {
                for (int i = 0; i < selectedTripParamsList.size(); i++) {
                    textMap.put(selectedTripParamsList.get(i), "1");
                }
            }

            textMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
            textMap.put(constant.KEY_USER_TYPE, "2");

            // Builds one JSON array from the documents' extra fields; its entries map
            // KEY_PARENT_KEY to a document's field key and that field key to the array of filled
            // field objects.
            JSONArray addMoreFieldsArray = new JSONArray();
            if (documentDataList != null && !documentDataList.isEmpty()) {
                for (int i = 0; i < documentDataList.size(); i++) {
                    JSONObject objectForAddMoreField = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    // A document with showExpiryDate "1" always sends its expiry key, with an
                    // empty string when no date was set.
                    if (documentDataList.get(i).getShowExpiryDate() != null && documentDataList.get(i).getShowExpiryDate().equals("1")) {
                        if (documentDataList.get(i).getExpiryDate() == null) {
                            textMap.put(documentDataList.get(i).getExpiryDateKey(), "");
                        } else {
                            textMap.put(documentDataList.get(i).getExpiryDateKey(), documentDataList.get(i).getExpiryDate());
                        }

                    }

                    // Documents with no extra fields are skipped only after their expiry date is
                    // handled.
                    if (documentDataList.get(i).getAdditionalFields() == null || documentDataList.get(i).getAdditionalFields().isEmpty())
                        continue;
                    for (Field field : documentDataList.get(i).getAdditionalFields()) {
                        if (field.getInputType() == null)
                            continue;

                        // Input type "1" sends the typed value and "2" the date; any other type,
                        // and any empty value, adds nothing.
                        switch (field.getInputType()) {
                            case "1":
                                if (field.getValue() != null && !field.getValue().isEmpty()) {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put(field.getTitleKey(), field.getValue());
                                        obj.put(constant.KEY_INPUT_TYPE, field.getInputType());
                                        obj.put(constant.KEY_TITLE_KEY, field.getTitleKey());
                                        jsonArray.put(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;

                            case "2":
                                if (field.getDate() != null && !field.getDate().isEmpty()) {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put(field.getTitleKey(), field.getDate());
                                        obj.put(constant.KEY_INPUT_TYPE, field.getInputType());
                                        obj.put(constant.KEY_TITLE_KEY, field.getTitleKey());
                                        jsonArray.put(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;
                        }
                    }

                    // A document none of whose fields are filled adds no entry, so the array can
                    // end up empty, sent as "[]".
                    if (jsonArray.length() > 0) {
                        try {
                            objectForAddMoreField.put(constant.KEY_PARENT_KEY, documentDataList.get(i).getFieldKey());
                            objectForAddMoreField.put(documentDataList.get(i).getFieldKey(), jsonArray);
                            addMoreFieldsArray.put(objectForAddMoreField);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A non-empty organization_key resource overrides the session's organization.
            if (getResources().getString(R.string.organization_key).length() > 0) {
                textMap.put(constant.KEY_USER_ORGANIZATION_KEY, getResources().getString(R.string.organization_key));
            } else {
                textMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            }
            // The whole extra-fields array goes as one string field.
            textMap.put(constant.KEY_ADD_MORE_FIELDS, addMoreFieldsArray.toString());
            LogUtil.e("<<PARAMS callRegistarAPI>> " + textMap.toString());
            // The request is sent through the app's Retrofit service with textMap as its fields.
            Call<SignupBean> registarCall = RetroController.getRetroWS(Registration3Activity.this).uploadCarDocuments(textMap);

            registarCall.enqueue(new Callback<SignupBean>() {
                @Override
                public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                    // The dialog is hidden first, so every response leaves no spinner, whichever
                    // branch follows.
                    objUtils.hideGifProgressDialog();

                    // Only a 200 with a body is acted on beyond hiding the dialog; a 401 logs out,
                    // and other codes show nothing.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            try {
                                LogUtil.e("<<callRegistarAPI>>" + response.body() + "");
                                // Status "1": the user is marked logged in and the driver id is
                                // saved; state code 1114 opens SsnActivity without finishing,
                                // other codes show a non-cancellable alert that leads to
                                // LoginActivity.
                                if (response.body().responseStatus.equals("1")) {

                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 1);
                                    objSessionManager.setStringDetail(constant.KEY_DRIVER_ID, response.body().ID.trim());

                                    objSessionManager.setStringDetail(constant.KEY_ORGANIZATION, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
                                    // Any exception in this block, such as a null field from the
                                    // body or bean, is caught below and only printed, leaving the
                                    // user on this screen.
                                    LogUtil.e("key" + registrationBean.getOrganizationKey().trim());

                                    if (response.body().stateCode != null && response.body().stateCode.equals("1114")) {
                                        Intent intent = new Intent(Registration3Activity.this, SsnActivity.class);
                                        startActivity(intent);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Registration3Activity.this);
                                        builder.setTitle(R.string.lbl_alert_name);
                                        builder.setMessage(response.body().message);
                                        builder.setCancelable(false);
                                        // OK clears the stack above LoginActivity and finishes
                                        // this screen.
                                        builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Registration3Activity.this, LoginActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView messageView = dialog.findViewById(android.R.id.message);

                                        Typeface face = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
                                        messageView.setTypeface(face);
                                        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                                        Typeface typeface = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
                                        btnPositive.setTypeface(typeface);
                                    }

                                } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(Registration3Activity.this);
                                    builder.setTitle(R.string.lbl_alert_name);
                                    builder.setMessage(response.body().message);
                                    builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(Registration3Activity.this, LoginActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                        }
                                    });

                                    android.app.AlertDialog dialog = builder.create();
                                    dialog.show();
                                    TextView messageView = dialog.findViewById(android.R.id.message);

                                    Typeface face = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
                                    messageView.setTypeface(face);
                                    Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                                    Typeface typeface = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");

                                    btnPositive.setTypeface(typeface);
                                } else if (response.body().responseStatus.equals("2")) {
                                    if (response.body().stateCode != null && response.body().stateCode.equals("1114")) {
                                        Intent intent = new Intent(Registration3Activity.this, SsnActivity.class);
                                        startActivity(intent);
                                    } else if (response.body().stateCode != null && response.body().stateCode.equals("1118")) {
                                        Intent intent = new Intent(Registration3Activity.this, CharityActivity.class);
                                        intent.putExtra("intent_data", true);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(Registration3Activity.this);
                                        builder.setTitle(R.string.lbl_alert_name);
                                        builder.setMessage(response.body().message);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent(Registration3Activity.this, LoginActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                finish();
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        TextView messageView = dialog.findViewById(android.R.id.message);

                                        Typeface face = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
                                        messageView.setTypeface(face);
                                        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                                        Typeface typeface = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");

                                        btnPositive.setTypeface(typeface);
                                    }

                                } else {
                                    // Any other status just shows the server message and keeps the
                                    // form for another try.
                                    objUtils.showOk(response.body().getMessage());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 marks the user logged out and shows the HTTP status message.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), Registration3Activity.this);
                    }
                }

                @Override
                public void onFailure(Call<SignupBean> call, Throwable t) {
                    // A network failure only reports the error; textMap keeps its entries for the
                    // next attempt.
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            });
        }
    }

    private String getRandomNumber() {
        // nextInt(100000) gives 0 to 99999, returned in decimal without padding, so 42 becomes
        // "42".
        SecureRandom rand = new SecureRandom();

        int number = rand.nextInt(100000);
        return number + "";
    }


    /**
     * Offers camera or gallery; the tapped item is matched by comparing its text, ignoring case,
     * with the same resource strings.
     */
    private void selectImage() {

        final CharSequence[] items = {objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_take_photo)), objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_choose_from_library))};
        AlertDialog.Builder builder = new AlertDialog.Builder(Registration3Activity.this);
        builder.setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_add_photo)));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.lbl_take_photo))) {
                    // No output URI is passed, so the result carries only the thumbnail read under
                    // "data" in onActivityResult.
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);

                } else if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.lbl_choose_from_library))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The gallery pick goes through a chooser and comes back under SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.lbl_select_file)), SELECT_FILE);

                }
            }
        });
        builder.show();
    }

    /**
     * The picker opens only once camera and storage permissions are granted; denial does nothing.
     */
    private void showStoragePreview() {
        runTimePermission.requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RunTimePermission.RunTimePermissionListener() {
            @Override
            public void permissionGranted() {

                selectImage();
            }

            @Override
            public void permissionDenied() {

            }
        });

    }

    /**
     * Uploads the document images in signupbean's map, where each key is a document entry and its
     * value holds the directory and the local file.
     */
    private void uploadCarDocumentImageToAWS(final Map<DocumentsBean.DocumentImage, DocumentsBean.DocumentImage> selectedDocumentImageMap) {

        objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_uploading));

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // Applies a connection timeout of 0 to the shared client in place of the one set at init.
        clientConfiguration.setConnectionTimeout(0);

        amazonS3Client.setConfiguration(clientConfiguration);

        final String bucketName = getResources().getString(R.string.s3_bucket_name);

        final List<DocumentsBean.DocumentImage> selectedDocumentImageList = new ArrayList<>();

        // The keys are copied into a list so uploadDocumentImages can step through them by index;
        // HashMap gives them no set order.
        for (Map.Entry<DocumentsBean.DocumentImage, DocumentsBean.DocumentImage> entry : selectedDocumentImageMap.entrySet()) {
            selectedDocumentImageList.add(entry.getKey());
        }

        if (!selectedDocumentImageList.isEmpty()) {

            uploadDocumentImages(selectedDocumentImageList, selectedDocumentImageMap, 0, new AWSCommunicator() {
                @Override
                public void onSuccess() {
                    // Each field key's URL list is sent as a JSON array string, and
                    // callRegistarAPI now finds imageUrlMap filled and posts the form.
                    for (Map.Entry<String, List<String>> entry : signupbean.getImageUrlMap().entrySet()) {
                        textMap.put(entry.getKey(), new Gson().toJson(entry.getValue()));
                    }
                    callRegistarAPI();
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            // With no documents, the form is posted directly.
            callRegistarAPI();
        }
    }

    /**
     * Uploads one image per call and starts the next only when the current one completes; with
     * three images, onSuccess runs after position 2 finishes.
     */
    private void uploadDocumentImages(final List<DocumentsBean.DocumentImage> selectedDocumentImageList,
                                      final Map<DocumentsBean.DocumentImage, DocumentsBean.DocumentImage> selectedDocumentImageMap,
                                      final int position, final AWSCommunicator awsCommunicator) {

        final DocumentsBean.DocumentImage keyDocumentImage = selectedDocumentImageList.get(position);
        // The value, found by the key, supplies the directory and local file; the key supplies the
        // file name and field key.
        final DocumentsBean.DocumentImage valueDocumentImage = selectedDocumentImageMap.get(keyDocumentImage);
        try {

            // Vehicle documents are stored private: the address sent with the registration
            // names the object and grants no public read.
            TransferObserver transferObserver =
                    transferUtility.upload(valueDocumentImage.getDirectoryName() + keyDocumentImage.getFileName() + ".jpeg",
                            valueDocumentImage.getImageFile(), CannedAccessControlList.Private);

            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state.equals(TransferState.COMPLETED)) {
                        // The URL uses the bucket from the S3TransferUtility section of the
                        // AWSMobileClient configuration and the same object key used for the
                        // upload.
                        String resourceUrl = amazonS3Client.getResourceUrl(AWSMobileClient.getInstance().
                                        getConfiguration().
                                        optJsonObject("S3TransferUtility").
                                        optString("Bucket"),
                                valueDocumentImage.getDirectoryName() + keyDocumentImage.getFileName() + ".jpeg");

                        List<String> urlList;
                        // Images sharing a field key collect in one URL list, in upload order;
                        // signupbean's imageUrlMap must already be non-null here.
                        if (signupbean.getImageUrlMap().containsKey(keyDocumentImage.getFieldKey())) {
                            urlList = signupbean.getImageUrlMap().get(keyDocumentImage.getFieldKey());
                            try {
                                urlList.add(resourceUrl);
                                signupbean.getImageUrlMap().put(keyDocumentImage.getFieldKey(), urlList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            urlList = new ArrayList<>();
                            try {
                                urlList.add(resourceUrl);
                                signupbean.getImageUrlMap().put(keyDocumentImage.getFieldKey(), urlList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // Recursion through the completion callback keeps the uploads sequential
                        // and in list order.
                        if (position < selectedDocumentImageList.size() - 1) {
                            uploadDocumentImages(selectedDocumentImageList, selectedDocumentImageMap, position + 1, awsCommunicator);
                        } else {
                            awsCommunicator.onSuccess();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            });
        } catch (Exception e) {
            // A failure while starting the upload is reported the same way as a transfer error.
            e.printStackTrace();
            objUtils.hideGifProgressDialog();
            objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
        }
    }

    /**
     * Uploads every car photo in carImageMap, then posts the form; with no photos it posts at
     * once.
     */
    private void uploadImageToAWS(final Map<String, DocumentsBean.DocumentImage> selectedDocumentImageMap) {

        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_uploading));
        final List<String> selectedDocumentImageList = new ArrayList<>();

        // Side keys are copied into a list so uploadImages can step through them while the map is
        // rewritten.
        for (Map.Entry<String, DocumentsBean.DocumentImage> entry : selectedDocumentImageMap.entrySet()) {
            selectedDocumentImageList.add(entry.getKey());
        }

        if (selectedDocumentImageList.size() > 0) {

            uploadImages(selectedDocumentImageList, selectedDocumentImageMap, 0, new AWSCommunicator() {
                @Override
                public void onSuccess() {
                    // By now each photo's name has gained ".jpeg", so each side key is sent with
                    // the uploaded object's file name.
                    for (Map.Entry<String, DocumentsBean.DocumentImage> entry : carImageMap.entrySet()) {
                        textMap.put(entry.getKey(), entry.getValue().getFileName());
                    }
                    callRegistarAPI();
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            callRegistarAPI();
        }
    }

    /**
     * Uploads the photo at position and, on completion, continues with the next one or calls
     * onSuccess after the last.
     */
    private void uploadImages(final List<String> selectedDocumentImageList,
                              final Map<String, DocumentsBean.DocumentImage> selectedDocumentImageMap,
                              final int position, final AWSCommunicator awsCommunicator) {

        final String keyDocumentImage = selectedDocumentImageList.get(position);
        final DocumentsBean.DocumentImage valueDocumentImage = selectedDocumentImageMap.get(keyDocumentImage);
        try {

            // Object key is "driver/vehicle/" plus the stored name plus ".jpeg"; a name N gives
            // "driver/vehicle/N.jpeg", readable publicly.
            TransferObserver transferObserver =
                    transferUtility.upload("driver/vehicle/" + valueDocumentImage.getFileName() + ".jpeg",
                            valueDocumentImage.getImageFile(), CannedAccessControlList.PublicRead);

            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state.equals(TransferState.COMPLETED)) {
                        // The entry is replaced with a copy whose name carries the ".jpeg" suffix,
                        // matching the object key's last part, and the same file.
                        DocumentsBean.DocumentImage documentImage = new DocumentsBean().new DocumentImage();
                        documentImage.setFileName(valueDocumentImage.getFileName() + ".jpeg");
                        documentImage.setImageFile(valueDocumentImage.getImageFile());
                        carImageMap.put(keyDocumentImage, documentImage);

                        if (position < selectedDocumentImageList.size() - 1) {
                            uploadImages(selectedDocumentImageList, selectedDocumentImageMap, position + 1, awsCommunicator);
                        } else {
                            awsCommunicator.onSuccess();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    // An error stops the chain here, so onSuccess never runs and the form is not
                    // posted.
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            objUtils.hideGifProgressDialog();
            objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
        }
    }
}
