/*
 * Lets a signed-in user of type "2" view and change their profile: name, phone number, email,
 * photo, hard-of-hearing and disability flags, gender, trip-parameter switches and working days.
 * Boolean and string resources decide which sections are shown. The form is filled from
 * SessionManager values and the local trip-parameter table, not from the network. Saving runs in a
 * fixed order: validate, then send and verify an SMS code if the phone number differs from the
 * stored one, then upload a newly picked photo to S3, then post the edit-profile request. A
 * successful save writes the results back to the session and the trip-parameter table, sends a
 * local profile-update broadcast and closes the screen; leaving with unsaved edits asks first.
 */
package com.milador.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.milador.R;
import com.milador.bean.CountryListPojo;
import com.milador.bean.ResponseBean;
import com.milador.bean.SignupBean;
import com.milador.bean.TripParameterBean;
import com.milador.bean.ViewProfileBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.Databasehelper;
import com.milador.database.TripParameterDBHelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.PermissionUtil;
import com.milador.util.RunTimePermission;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the cancel, save, photo, edit-icon and phone-code views that
 * initControl registers, and routes the toolbar and menu actions into the same save and back
 * handling.
 */
public class EditProfileNew extends AppCompatActivity implements View.OnClickListener,
        HttpStateCodes {
    /**
     * Request code matched in onRequestPermissionsResult; the snackbar action reuses it, so a
     * repeated request lands in the same branch.
     */
    private static final int REQUEST_STORAGE = 0;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Recomputed from scratch on every isProfileEdited() call, so it holds only the result of the
     * most recent comparison.
     */
    boolean isProfileEdited = false;
    /**
     * Index 0 is the unchecked state and index 1 the checked state. thumbColors and trackColors
     * must list their colors in this same order, because ColorStateList pairs each state with the
     * color at the same index.
     */
    int[][] states = new int[][]{
            new int[]{-android.R.attr.state_checked}, // unchecked
            new int[]{android.R.attr.state_checked}  // checked
    };
    /**
     * Stays null until onCreate sets it. onCreate must set it before fillTripParameters, because
     * every switch that method builds is tinted with these arrays.
     */
    int[] thumbColors = null;
    int[] trackColors = null;
    private AmazonS3 s3;
    private TransferUtility transferUtility;
    private Constant constant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private MyEditText edtDriverEmail, edtDriverContactNumber, edtDriverPhoneCode,
            edtFirstName, edtLastName;
    private MyEditText edtDisability;
    private MyEditText edtDriverName;
    private TextView tvDriverRating, tvNumberOfTrips, tvCarNumber;
    private ImageView imgBlurProfile;
    private ImageView imgUserProfile;
    /**
     * Name of the profile image as stored on the server. It is loaded from the session in
     * callViewProfileAPI, replaced with the uploaded name plus ".jpeg" when an S3 upload
     * completes, sent as KEY_PROFILE_PIC and compared against the session in isProfileEdited.
     */
    private String ProfileImage;
    private String bucketName = "";
    /**
     * JPEG quality, read from an integer resource in onCreate, used when the picked photo is
     * written to its local file.
     */
    private int compressQuality;
    /**
     * While true, onBackPressed may show the save prompt. Once it is false (after a confirmed "No"
     * or a successful save), the next back press closes the screen at once, which is how the save
     * path finishes the activity.
     */
    private boolean showSaveProfileDialog = true;
    /**
     * mLists keeps every country loaded for the picker and filteredListArray holds the rows
     * currently shown. The adapter constructor fills both, and ModelFilter replaces
     * filteredListArray on each search.
     */
    private List<CountryListPojo> mLists, filteredListArray;
    private ArrayList<CountryListPojo> mCountryListPojos;
    private Dialog mDialog;
    /**
     * Single-slot holder for the most recently picked or captured image, overwritten at several
     * steps of onActivityResult.
     */
    private Bitmap[] bitmap = {null};
    /**
     * Local JPEG of the newly chosen photo. It stays null until a photo is picked, and
     * uploadProfile uploads to S3 only when it is non-null.
     */
    private File finalFile;
    private int PERMISSION_SETTINGS = 88;
    /**
     * Upper bound in pixels used by scaleImage to pick a downsampling factor for the picked image.
     */
    private int MAX_IMAGE_DIMENSION = 256;
    private String TAG = "EditProfileActivity";
    private LinearLayout llTripParameters, llcarnumber, llEmailaddress, llDisability, llGender;
    private LinearLayout llWorkingDays;
    private RadioGroup rgGender;
    private CheckBox cbSunday, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday;
    /**
     * One entry per trip parameter, loaded from the local table in onCreate. Its order must match
     * the rows in llTripParameters, because callEditProfileAPI pairs them by index.
     */
    private List<TripParameterBean> tripParameterList;
    private SwitchCompat switchDisability;
    private TripParameterDBHelper tripParameterDBHelper;
    private SQLiteDatabase dbTripParameter;
    private TextView tvCancel, tvSave;
    private CoordinatorLayout mLayout;
    /**
     * Snapshot of the trip parameters with their switch states, built by callEditProfileAPI and
     * written to the local table only after the server reports success.
     */
    private List<TripParameterBean> updatedParameterList = new ArrayList<>();
    private LinearLayout llHomeDetails, llHardHearing;
    private EditText edtHomeAddress, edtHomeNumber, edtHomeCountryCode;
    private SwitchCompat switchHardHearing;
    /**
     * Holds "1" when the hard-of-hearing switch is on and "2" when it is off. It is seeded from
     * the session, so it can hold any other stored value until the switch is toggled.
     */
    private String isHardHearing;
    RunTimePermission runTimePermission;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by App, so the resources used by this
        // activity resolve in that language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    /**
     * Stores the bitmap in the device MediaStore and returns the content URI of the new entry,
     * which lets a camera thumbnail go through the same URI-based scaling as a gallery pick.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Uri.parse(MediaStore.Images.Media
                .insertImage(getContentResolver(), inImage, "image", null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("result");
        Uri uri = null;
        // The camera result carries only a small thumbnail in the "data" extra. It is saved into
        // the MediaStore to get a URI that scaleImage can read.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            bitmap[0] = (Bitmap) data.getExtras().get("data");
            uri = getImageUri(bitmap[0]);
        } else if (requestCode == 2) {
            if (data != null) {
                Cursor returnCursor = getContentResolver().query(data.getData(), null, null, null, null);
                uri = data.getData();
                // A content URI is read through the ContentResolver stream. Otherwise the DATA
                // column gives a file path, and without a cursor the URI path itself is decoded.
                if (uri.toString().startsWith("content://")) {
                    try {
                        InputStream in = getContentResolver().openInputStream(uri);
                        bitmap[0] = BitmapFactory.decodeStream(in);
                        if (in != null) in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (returnCursor != null) {
                    returnCursor.moveToFirst();
                    String picturePath = returnCursor.getString(returnCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    bitmap[0] = BitmapFactory.decodeFile(picturePath);
                } else {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), data.getData().getPath());
                    bitmap[0] = bitmapDrawable.getBitmap();
                }
                // The cursor is opened for every gallery result, so it is closed here whichever
                // branch was used.
                if (returnCursor != null) returnCursor.close();
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Rescales the image to at most about MAX_IMAGE_DIMENSION on each side and applies any
            // MediaStore rotation before it is compressed and shown.
            bitmap[0] = scaleImage(uri);

            if (bitmap[0] != null) {
                bitmap[0].compress(Bitmap.CompressFormat.JPEG, compressQuality, bytes);
            }

            // The file name is the current time in milliseconds plus ".JPEG", so each pick writes
            // a new file in external storage.
            File f = new File(android.os.Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".JPEG");
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write removes the partial file and returns before finalFile is set, so
                // a later save does not upload it.
                f.delete();
                return;
            }
            // Setting finalFile is what makes the next save upload this image and send its new
            // name to the server.
            finalFile = f;
            imgUserProfile.setImageBitmap(bitmap[0]);

            // Builds the blurred background from the same bitmap with the argument 14; when
            // blurImage returns null, the previous background stays.
            Bitmap bmp = objUtils.blurImage(bitmap[0], 14);
            if (bmp != null) {
                BitmapDrawable ob = new BitmapDrawable(bmp);
                imgBlurProfile.setImageDrawable(ob);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Dialog dialog = new AlertDialog.Builder(EditProfileNew.this).setIcon(getResources().getDrawable
                (R.mipmap.ic_launcher))
                .setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_alert_name)))
                .setMessage(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_want_to_save_profile)))
                .setPositiveButton(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_yes)),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The save chain starts only when the stored contact number is
                                // non-empty. A changed number goes through SMS verification first,
                                // and an unchanged one goes straight to the photo upload and edit
                                // request.
                                if (isValidProfile()) {
                                    if (objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER) != null
                                            && objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER).length() > 0) {
                                        if (!objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER).
                                                equalsIgnoreCase(edtDriverContactNumber.getText().toString())) {

                                            callSendAPI(true, true);
                                        } else {
                                            uploadProfile(true);
                                        }
                                    }
                                }
                            }
                        })
                .setNegativeButton(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_no)),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the flag before calling the superclass makes any later
                                // back press skip the prompt.
                                showSaveProfileDialog = false;
                                EditProfileNew.super.onBackPressed();
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                            }
                        })
                .create();
        // Not cancelable, so the user must choose Yes or No and cannot dismiss the prompt by
        // tapping outside it.
        dialog.setCancelable(false);

        if (showSaveProfileDialog) {
            if (isProfileEdited()) {
                dialog.show();
            } else {
                showSaveProfileDialog = false;
                super.onBackPressed();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
            }
        } else {
            showSaveProfileDialog = false;
            super.onBackPressed();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
            case R.id.tvCancel:
                onBackPressed();
                break;

            case R.id.tvSave:
                // Same validation and phone-number check as the back-prompt "Yes" button and the
                // save menu item. When the stored number is empty, nothing is sent.
                if (isValidProfile()) {
                    if (objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER) != null
                            && objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER).length() > 0) {
                        if (!objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER).
                                equalsIgnoreCase(edtDriverContactNumber.getText().toString())) {

                            callSendAPI(true, true);
                        } else {
                            uploadProfile(true);
                        }
                    }
                }
                break;

            case R.id.imgUserProfile:
                // Passes both the server image name and the local file, so showDriverImage can
                // display a photo that has not been uploaded yet.
                objUtils.showDriverImage(ProfileImage, finalFile);
                break;
            case R.id.ivEdit:
                // The edit icon is hidden when this resource flag is false, and the flag is
                // checked again here before permissions are requested.
                if (getResources().getBoolean(R.bool.is_to_allow_edit_profile_picture))
                    showStoragePreview();
                break;

            case R.id.edtDriverPhoneCode:
                // The country picker opens only when the fix_country_code_for_phone_numbers
                // resource holds no text.
                if (getResources().getString(R.string.fix_country_code_for_phone_numbers).isEmpty()) {
                    getCountryList();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new);

        llHardHearing = findViewById(R.id.llHardHearing);
        switchHardHearing = findViewById(R.id.switchHardHearing);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);

        if (getResources().getBoolean(R.bool.is_hard_hearing)) {
            llHardHearing.setVisibility(View.VISIBLE);
        }

        // S3 setup is asynchronous. transferUtility is assigned only in onResult, using
        // AWSMobileClient credentials and a pool of 8 transfer threads; on error it is only
        // logged.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails result) {
                Log.d(TAG, "onResult: " + result.getUserState());


                TransferUtilityOptions transferUtilityOptions = new TransferUtilityOptions();
                transferUtilityOptions.setTransferThreadPoolSize(8);

                transferUtility = TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance()))
                        .transferUtilityOptions(transferUtilityOptions)
                        .build();


            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Initialization error.", e);
            }
        });

        constant = new Constant();
        objUtils = new Utils(this);
        objSessionManager = new SessionManager(this);
        compressQuality = getResources().getInteger(R.integer.image_compress_quality);
        bucketName = getResources().getString(R.string.s3_bucket_name);

        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};

        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        // This database handle is kept open for the life of the activity, used to clear and refill
        // the trip-parameter table after a successful save, and closed in onDestroy.
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);
        setToolbar();
        initControl();

        // When the stored organization key equals this fixed value, the email field cannot be
        // edited.
        if (objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).equals("E4A6I2")) {
            edtDriverEmail.setEnabled(false);
        }
        fillTripParameters();
        isHardHearing = objSessionManager.getStringDetail(constant.KEY_IS_HARD_HEARING);
        // Stored "1" turns the switch on and "2" turns it off; any other value leaves the layout
        // default, while isHardHearing keeps the stored value until the switch is toggled.
        if (isHardHearing.equals("1")) {
            switchHardHearing.setChecked(true);
        } else if (isHardHearing.equals("2")) {
            switchHardHearing.setChecked(false);
        }
        switchHardHearing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHardHearing = isChecked ? "1" : "2";
            }
        });
        // The separate first and last name fields are used only when both stored parts are
        // non-empty; otherwise the single name field is shown with the stored full name.
        // callEditProfileAPI chooses which field to send by which one is visible.
        if (objSessionManager.getStringDetail(constant.KEY_FIRST_NAME) != null &&
                !objSessionManager.getStringDetail(constant.KEY_FIRST_NAME).isEmpty() && objSessionManager.getStringDetail(constant.KEY_LAST_NAME) != null &&
                !objSessionManager.getStringDetail(constant.KEY_LAST_NAME).isEmpty()) {

            edtDriverName.setVisibility(View.GONE);
            edtFirstName.setVisibility(View.VISIBLE);
            edtLastName.setVisibility(View.VISIBLE);
            edtFirstName.setText(objSessionManager.getStringDetail(constant.KEY_FIRST_NAME));
            edtLastName.setText(objSessionManager.getStringDetail(constant.KEY_LAST_NAME));
        } else {
            edtDriverName.setVisibility(View.VISIBLE);
            edtFirstName.setVisibility(View.GONE);
            edtLastName.setVisibility(View.GONE);
            edtDriverName.setText(objSessionManager.getStringDetail(constant.DRIVER_NAME));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        menu.findItem(R.id.itmSaveProfile).setTitle(objUtils.getDefaultTypeFaceSS(
                getResources().getString(R.string.lbl_save_profile)));
        menu.findItem(R.id.itmChangePassword).setTitle(objUtils.getDefaultTypeFaceSS(
                getResources().getString(R.string.lbl_change_password)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate; the helper methods that clear and insert trip
        // parameters rely on it staying open until then.
        if (dbTripParameter != null) dbTripParameter.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.itmSaveProfile:
                // Runs the same save chain as the Save button: validate, then verify a changed
                // phone number or go straight to upload and edit.
                if (isValidProfile()) {
                    if (objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER) != null
                            && objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER)
                            .length() > 0) {
                        if (!objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER)
                                .equalsIgnoreCase(edtDriverContactNumber.getText().toString())) {
                            callSendAPI(true, true);
                        } else {
                            uploadProfile(true);
                        }
                    }
                }
                break;

            case R.id.itmChangePassword:
                // Opens the change-password screen with the same push animation used when leaving
                // this screen.
                startActivity(new Intent(EditProfileNew.this, ChangePasswordActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {

            if (PermissionUtil.verifyPermissions(grantResults)) {
                selectImage();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.CAMERA) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog alertDialog = new AlertDialog.Builder(EditProfileNew.this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                        .setTitle(getString(R.string.lbl_app_name))
                        .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                        .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system details page for this package so the user can
                                // grant the permissions by hand.
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(i, PERMISSION_SETTINGS);
                            }
                        }).setCancelable(false)
                        .create();
                alertDialog.show();
            } else {
                Snackbar.make(mLayout,
                        getString(R.string.lbl_storage_access_require),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(getText(R.string.lbl_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(EditProfileNew.this,
                                                new String[]{android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_STORAGE);
                                    }
                                })
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the edit-profile request from the visible form and posts it with Retrofit. The
     * showDialog argument controls only whether the progress dialog appears. On status "1", every
     * saved value is written back to the session and the trip-parameter table, a local
     * KEY_PROFILE_UPDATE broadcast is sent, and onBackPressed closes the screen because
     * showSaveProfileDialog is cleared first.
     */
    private void callEditProfileAPI(final boolean showDialog) {
        final HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // With the single name field visible, its trimmed text is sent. Otherwise the name is
        // first and last name joined by one space, for example "Ana" and "Lee" give "Ana Lee".
        map.put(constant.KEY_NAME, edtDriverName.getVisibility() == View.VISIBLE ?
                edtDriverName.getText().toString().trim() : String.format(Locale.ENGLISH, "%s %s",
                edtFirstName.getText().toString(), edtLastName.getText().toString()));
        if (!edtFirstName.getText().toString().isEmpty()) {
            map.put(constant.KEY_FIRST_NAME, edtFirstName.getText().toString().trim());
        }
        if (!edtLastName.getText().toString().isEmpty()) {
            map.put(constant.KEY_LAST_NAME, edtLastName.getText().toString().trim());
        }
        // Every request in this screen sends user type "2".
        map.put(constant.KEY_USER_TYPE, "2".trim());
        if (ProfileImage != null && ProfileImage.length() > 0) {
            map.put(constant.KEY_PROFILE_PIC, ProfileImage);
        }
        // The hard-of-hearing value is written to the session here, before the request is sent, so
        // it is stored even if the request fails.
        if (getResources().getBoolean(R.bool.is_hard_hearing)) {
            map.put(constant.KEY_HARD_HEARING, isHardHearing);
            objSessionManager.setStringDetail(constant.KEY_IS_HARD_HEARING, isHardHearing);
        }
        // The mobile number is the phone code directly followed by the trimmed number, for example
        // "+44" and "7700900000" give "+447700900000".
        map.put(constant.KEY_MOBILE, edtDriverPhoneCode.getText().toString() + edtDriverContactNumber.getText().toString().trim());
        map.put(constant.KEY_PHONE_CODE, edtDriverPhoneCode.getText().toString());
        // Disability text is sent only when the switch is on and the text is non-empty; otherwise
        // an empty value is sent.
        map.put(constant.KEY_DISABILITY, !edtDisability.getText().toString().isEmpty() && switchDisability.isChecked() ?
                edtDisability.getText().toString() : "");

        if (edtDriverEmail.getText().toString().trim().length() > 0)
            map.put(constant.KEY_EMAIL, edtDriverEmail.getText().toString().trim());

        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            // Cleared first so a repeated save attempt does not add the parameters twice.
            updatedParameterList.clear();
            // Row i of llTripParameters was built from tripParameterList entry i, with the label
            // at child 0 and the switch at child 1, so index i gives both the row and its
            // parameter.
            for (int i = 0; i < llTripParameters.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) llTripParameters.getChildAt(i);
                SwitchCompat switchCompat = (SwitchCompat) ll.getChildAt(1);
                map.put(tripParameterList.get(i).getParameterKey(), switchCompat.isChecked() ? "1" : "0");
                TripParameterBean tripParameterBean = tripParameterList.get(i);
                // The bean from tripParameterList is updated in place, so the in-memory list also
                // reflects the new switch state.
                tripParameterBean.setIsEnabled(switchCompat.isChecked() ? "1" : "0");
                updatedParameterList.add(tripParameterBean);
            }
            // Every checked day is followed by a comma except Saturday, so with Sunday and Monday
            // checked the value is KEY_SUNDAY + "," + KEY_MONDAY + ",". String.split drops the
            // trailing empty piece when the value is read back in callViewProfileAPI.
            StringBuilder workingDays = new StringBuilder();
            if (cbSunday.isChecked()) {
                workingDays.append(constant.KEY_SUNDAY);
                workingDays.append(",");
            }
            if (cbMonday.isChecked()) {
                workingDays.append(constant.KEY_MONDAY);
                workingDays.append(",");
            }
            if (cbTuesday.isChecked()) {
                workingDays.append(constant.KEY_TUESDAY);
                workingDays.append(",");
            }
            if (cbWednesday.isChecked()) {
                workingDays.append(constant.KEY_WEDNESDAY);
                workingDays.append(",");
            }
            if (cbThursday.isChecked()) {
                workingDays.append(constant.KEY_THURSDAY);
                workingDays.append(",");
            }
            if (cbFriday.isChecked()) {
                workingDays.append(constant.KEY_FRIDAY);
                workingDays.append(",");
            }
            if (cbSaturday.isChecked()) {
                workingDays.append(constant.KEY_SATURDAY);
            }
            map.put(constant.KEY_WORKING_DAYS, workingDays.toString());

        }

        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            // Male is sent as "1" and female as "2"; with no radio button checked, no gender key
            // is sent.
            if (rgGender.getCheckedRadioButtonId() == R.id.rbMale) {
                map.put(constant.KEY_GENDER, "1");
            } else if (rgGender.getCheckedRadioButtonId() == R.id.rbFemale) {
                map.put(constant.KEY_GENDER, "2");
            }
        }

        LogUtil.e("Request param callEditProfileAPI" + map.toString());
        objUtils.hideSoftKeyboard(EditProfileNew.this);
        if (objUtils.isNetworkAvailable()) {
            if (showDialog)
                objUtils.showGifProgressDialog(getString(R.string.lbl_saving));
            RetroController.getRetroWS(this).editProfile(map).enqueue(new Callback<ViewProfileBean>() {
                @Override
                public void onFailure(Call<ViewProfileBean> call, Throwable t) {
                    // When objUtils.checkCause accepts the failure, the whole save is run again
                    // through uploadProfile without the progress dialog, which re-uploads
                    // finalFile if it is set.
                    if (objUtils.checkCause(t)) {
                        uploadProfile(false);
                    }
                }

                @Override
                public void onResponse(Call<ViewProfileBean> call, Response<ViewProfileBean> response) {
                    objUtils.hideGifProgressDialog();
                    if (response.code() == 200) {
                        if (response != null) {
                            try {
                                LogUtil.e("<<callEditProfileAPI>>" + response.body().toString());
                                // Status "1" means success; "3" and "4" reset the stored login
                                // flag and show the server message through setAlertMessage; any
                                // other status shows the message in an OK dialog.
                                if (response.body().responseStatus.equals("1")) {

                                    showSaveProfileDialog = false;
                                    // The local table is emptied and refilled from
                                    // updatedParameterList, so it matches what was just sent.
                                    clearTripParamDb();
                                    for (int g = 0; g < updatedParameterList.size(); g++) {
                                        saveTripParamToDb(updatedParameterList.get(g).getParameterKey(), updatedParameterList.get(g).getParameterLabel(),
                                                updatedParameterList.get(g).getIsEnabled());
                                    }

                                    // Some session values come from the form (email, contact
                                    // number, phone code, image name), others from the driver data
                                    // returned by the server (names and driver email).
                                    objSessionManager.setStringDetail(constant.KEY_EMAIL, edtDriverEmail.getText().toString().trim());
                                    objSessionManager.setStringDetail(constant.DRIVER_NAME, response.body().getDriverData().getDriverName());
                                    objSessionManager.setStringDetail(constant.DRIVER_EMAIL, response.body().getDriverData().getDriverEmail());
                                    objSessionManager.setStringDetail(constant.DRIVER_CONTACT_NUMBER, edtDriverContactNumber.getText().toString().trim());
                                    objSessionManager.setStringDetail(constant.DRIVER_PROFILE_IMAGE, ProfileImage);
                                    objSessionManager.setStringDetail(constant.DRIVER_PHONE_CODE, edtDriverPhoneCode.getText().toString());
                                    objSessionManager.setStringDetail(constant.KEY_IS_CARRY_A_BOX, map.get(constant.KEY_IS_CARRY_A_BOX));
                                    objSessionManager.setStringDetail(constant.KEY_WORKING_DAYS, map.get(constant.KEY_WORKING_DAYS));
                                    objSessionManager.setStringDetail(constant.KEY_FIRST_NAME, response.body().getDriverData().getFirstName());
                                    objSessionManager.setStringDetail(constant.KEY_DISABILITY, map.get(constant.KEY_DISABILITY));
                                    objSessionManager.setStringDetail(constant.KEY_IS_DISABILITY_CHECKED, switchDisability.isChecked() ? "1" : "2");
                                    objSessionManager.setStringDetail(constant.KEY_LAST_NAME, response.body().getDriverData().getLastName());
                                    if (getResources().getBoolean(R.bool.is_to_take_gender))
                                        objSessionManager.setStringDetail(constant.KEY_GENDER, map.get(constant.KEY_GENDER));
                                    Intent i = new Intent();
                                    i.setAction(constant.KEY_PROFILE_UPDATE);
                                    LocalBroadcastManager.getInstance(EditProfileNew.this).sendBroadcast(i);
                                    // showSaveProfileDialog was set to false above, so this closes
                                    // the screen without the save prompt.
                                    onBackPressed();
                                } else if (response.body().responseStatus.equals("3") ||
                                        response.body().responseStatus.equals("4")) {
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().message, EditProfileNew.this);
                                } else {
                                    objUtils.showOk(response.body().message, EditProfileNew.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.code() == 401) {
                        // An HTTP 401 resets the stored login flag and shows the response's status
                        // message.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), EditProfileNew.this);
                    }
                }
            });
        } else {
            objUtils.networkNotAvailableDialog(EditProfileNew.this);
        }
    }

    /**
     * Fills the form from values already stored in the session; no network request is made. It
     * also decides the visibility of the home-details and email rows and preloads the photo and
     * working days. initControl calls it last, after every view it writes to has been found.
     */
    private void callViewProfileAPI() {
        llHomeDetails = findViewById(R.id.llHomeDetails);
        if (getResources().getBoolean(R.bool.is_to_ask_home_details)) {
            llHomeDetails.setVisibility(View.VISIBLE);
            edtHomeAddress = findViewById(R.id.edtHomeAddress);
            edtHomeCountryCode = findViewById(R.id.edtHomeCountryCode);
            edtHomeNumber = findViewById(R.id.edtHomeNumber);
            edtHomeAddress.setText(objSessionManager.getStringDetail(constant.KEY_HOME_ADDRESS));
            // The stored home code is removed from the stored home phone to leave only the local
            // part, for example "+15551234" with code "+1" becomes "5551234".
            edtHomeNumber.setText(objSessionManager.getStringDetail(constant.KEY_HOME_PHONE_NUMBER)
                    .replace(objSessionManager.getStringDetail(constant.KEY_HOME_NUMBER_CODE), ""));
            edtHomeCountryCode.setText(objSessionManager.getStringDetail(constant.KEY_HOME_NUMBER_CODE));
        } else {
            llHomeDetails.setVisibility(View.GONE);
        }

        edtDriverName.setText(objSessionManager.getStringDetail(constant.DRIVER_NAME));
        if (objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().trim() != null
                && objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().trim().length() > 0) {
            // A stored email containing "#" hides the email row. isValidProfile accepts such an
            // address without further checks.
            if (objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().contains("#"))
                llEmailaddress.setVisibility(View.GONE);
            else
                llEmailaddress.setVisibility(View.VISIBLE);
            edtDriverEmail.setText(objSessionManager.getStringDetail(constant.KEY_EMAIL));
        } else {
            llEmailaddress.setVisibility(View.GONE);
        }
        tvDriverRating.setText(objSessionManager.getStringDetail(constant.DRIVER_RATTING));
        // lbl_number_of_trips is a format string that receives the stored trip count as a text
        // argument.
        tvNumberOfTrips.setText(String.format(Locale.ENGLISH, getString(R.string.lbl_number_of_trips),
                objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)));
        edtDriverPhoneCode.setText(objSessionManager.getStringDetail(constant.DRIVER_PHONE_CODE));
        edtDriverContactNumber.setText(objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER));

        ProfileImage = objSessionManager.getStringDetail(constant.DRIVER_PROFILE_IMAGE);
        LogUtil.e("profile pic" + ProfileImage);
        if (ProfileImage != null && ProfileImage.length() > 0) {
            // The image URL is the base URL, the driver folder, "/", the profile folder, "/" and
            // the stored name. The same URL is loaded into both the sharp and the blurred image
            // views.
            Picasso.with(EditProfileNew.this).load(
                    getString(R.string.amazon_base_url)
                            + getResources().getString(R.string.amazon_driver) + "/"
                            + getResources().getString(R.string.amazon_profile)
                            + "/" + ProfileImage).into(imgUserProfile);
            Picasso.with(EditProfileNew.this).load(
                    getString(R.string.amazon_base_url)
                            + getResources().getString(R.string.amazon_driver) + "/"
                            + getResources().getString(R.string.amazon_profile)
                            + "/" + ProfileImage).into(imgBlurProfile);
        } else {
            // Without a stored image name, only the sharp view gets the placeholder; the blurred
            // background keeps its layout default.
            imgUserProfile.setImageDrawable(getResources()
                    .getDrawable(R.drawable.img_place_icon));
        }

        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            try {
                // Each comma-separated piece checks the matching day box, compared without case;
                // unknown pieces are ignored. An exception, such as a null stored value, is
                // printed and leaves all boxes as they were.
                String[] workingDays = objSessionManager.getStringDetail(constant.KEY_WORKING_DAYS).split(",");
                for (int i = 0; i < workingDays.length; i++) {
                    if (workingDays[i].equalsIgnoreCase(constant.KEY_SUNDAY)) {
                        cbSunday.setChecked(true);
                    } else if (workingDays[i].equalsIgnoreCase(constant.KEY_MONDAY)) {
                        cbMonday.setChecked(true);
                    } else if (workingDays[i].equalsIgnoreCase(constant.KEY_TUESDAY)) {
                        cbTuesday.setChecked(true);
                    } else if (workingDays[i].equalsIgnoreCase(constant.KEY_WEDNESDAY)) {
                        cbWednesday.setChecked(true);
                    } else if (workingDays[i].equalsIgnoreCase(constant.KEY_THURSDAY)) {
                        cbThursday.setChecked(true);
                    } else if (workingDays[i].equalsIgnoreCase(constant.KEY_FRIDAY)) {
                        cbFriday.setChecked(true);
                    } else if (workingDays[i].equalsIgnoreCase(constant.KEY_SATURDAY)) {
                        cbSaturday.setChecked(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to send an SMS code to phone code plus number. When isTosDialog is true and
     * the status is "1", a verification dialog opens. The isDialog argument controls only the
     * progress dialog. On a failure that checkCause accepts, the request is repeated without the
     * progress dialog.
     */
    private void callSendAPI(final boolean isTosDialog, final boolean isDialog) {
        objUtils.hideSoftKeyboard(EditProfileNew.this);
        if (objUtils.isNetworkAvailable()) {
            if (isDialog)
                objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
            final HashMap<String, String> map = new HashMap<>();
            map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
            map.put(constant.KEY_MOBILE, edtDriverPhoneCode.getText().toString() + edtDriverContactNumber.getText().toString());
            map.put(constant.KEY_USER_TYPE, "2");
            LogUtil.e("Request Param callSendAPI " + map.toString());
            RetroController.getRetroWS(this).sendSMS(map).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    if (objUtils.checkCause(t)) {
                        callSendAPI(isTosDialog, false);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    objUtils.hideGifProgressDialog();
                    try {
                        LogUtil.e("<<callSendAPI>>" + response.body());

                        if (response.code() == 200) {
                            if (response.body().responseStatus.equals("1")) {
                                if (isTosDialog) {
                                    // The dialog's buttons are created with null listeners and
                                    // overridden in OnShowListener, because AlertDialog's own
                                    // button handling would dismiss the dialog even when the code
                                    // field is empty. The buttons exist only after show(), which
                                    // is why the override is done there.
                                    View view = getLayoutInflater().inflate(R.layout.dialog_number_verification, null);

                                    final MyEditText edtVerificationCode = view.findViewById(R.id.edtVerificationCode);
                                    final AlertDialog alertDialog = new AlertDialog.Builder(EditProfileNew.this)
                                            .setTitle(getResources().getString(R.string.lbl_verification_code_message))
                                            .setView(view)
                                            .setPositiveButton(getResources().getString(R.string.lbl_verify), null)
                                            .setNegativeButton(getResources().getString(R.string.lbl_resend), null).create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            Button buttonOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (edtVerificationCode.getText().toString().length() > 0) {
                                                        alertDialog.dismiss();
                                                        // The number sent for verification is rebuilt from
                                                        // the current fields without trimming, unlike the
                                                        // trimmed number the edit request sends.
                                                        callVerifyAPI(edtDriverPhoneCode.getText().toString() + edtDriverContactNumber.getText().toString(), edtVerificationCode.getText().toString(), true);
                                                    } else {
                                                        edtVerificationCode.setError(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_verification_code_is_required)));
                                                    }
                                                }
                                            });
                                            Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            buttonCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Resend calls with isTosDialog false, so a second
                                                    // verification dialog is not stacked on the one
                                                    // already open.
                                                    callSendAPI(false, true);
                                                }
                                            });
                                        }
                                    });
                                    alertDialog.show();
                                }
                            } else if (response.body().responseStatus.equals("3") ||
                                    response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, EditProfileNew.this);
                            } else {
                                // Any status other than 1, 3 or 4 shows the server message as an
                                // error on the contact number field.
                                edtDriverContactNumber.setError(objUtils.getDefaultTypeFaceSS(response.body().message));
                            }
                        } else if (response.code() == 401) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), EditProfileNew.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            objUtils.networkNotAvailableDialog(EditProfileNew.this);
        }
    }


    /**
     * Sends the entered code with KEY_IS_EDIT_PROFILE set to "1". Status "1" continues the save
     * with uploadProfile(true), and a failure that checkCause accepts repeats the same request
     * without the progress dialog. Error handling follows callSendAPI.
     */
    private void callVerifyAPI(final String mobileNo, final String verificationCode, final boolean isDialog) {
        objUtils.hideSoftKeyboard(EditProfileNew.this);
        if (objUtils.isNetworkAvailable()) {
            if (isDialog)
                objUtils.showGifProgressDialog(getString(R.string.lbl_verifing));
            HashMap<String, String> map = new HashMap<>();
            map.put(constant.KEY_MOBILE, mobileNo);
            map.put(constant.KEY_VERIFICATION_CODE, verificationCode);
            map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
            map.put(constant.KEY_USER_TYPE, "2");
            map.put(constant.KEY_IS_EDIT_PROFILE, "1");
            LogUtil.e("Request Param callVerifyAPI " + map.toString());
            RetroController.getRetroWS(this).verifyOTP(map).enqueue(new Callback<SignupBean>() {
                @Override
                public void onFailure(Call<SignupBean> call, Throwable t) {
                    if (objUtils.checkCause(t)) {
                        callVerifyAPI(mobileNo, verificationCode, false);
                    }
                }

                @Override
                public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                    objUtils.hideGifProgressDialog();
                    if (response.code() == 200) {
                        if (response != null) {
                            try {
                                LogUtil.e("<<callVerifyAPI>>" + response.body().toString());
                                if (response.body().responseStatus.equals("1")) {
                                    uploadProfile(true);
                                } else if (response.body().responseStatus.equals("3") ||
                                        response.body().responseStatus.equals("4")) {
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().message, EditProfileNew.this);
                                } else {
                                    edtDriverContactNumber.setError(objUtils.getDefaultTypeFaceSS(response.body().message));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), EditProfileNew.this);
                    }
                }
            });
        } else {
            objUtils.networkNotAvailableDialog(EditProfileNew.this);
        }
    }


    /**
     * Adds one horizontal row per trip parameter, in list order, each with the label at child 0
     * and a switch at child 1. callEditProfileAPI depends on that layout and order. A switch
     * starts checked only when isEnabled equals "1".
     */
    private void fillTripParameters() {
        for (int i = 0; i < tripParameterList.size(); i++) {

            LinearLayout ll = new LinearLayout(EditProfileNew.this);
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setBackgroundColor(getResources().getColor(R.color.black));
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // getDp converts 20 density-independent pixels into pixels for the padding on all four
            // sides.
            ll.setPadding(objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20));

            TextView textView = getTextView();
            textView.setText(tripParameterList.get(i).getParameterLabel());
            ll.addView(textView);

            SwitchCompat switchCompat = getSwitchCompat();
            if (tripParameterList.get(i).getIsEnabled().equals("1"))
                switchCompat.setChecked(true);
            else
                switchCompat.setChecked(false);
            ll.addView(switchCompat);

            llTripParameters.addView(ll);
        }
    }


    /**
     * Creates a switch whose thumb and track are tinted through ColorStateLists built from states,
     * so unchecked gives a light grey thumb on a white track and checked gives a white thumb on a
     * green track.
     */
    private SwitchCompat getSwitchCompat() {
        SwitchCompat switchCompat = new SwitchCompat(EditProfileNew.this);
        switchCompat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        switchCompat.setGravity(Gravity.END);

        DrawableCompat.setTintList(
                DrawableCompat.wrap(switchCompat.getThumbDrawable()),
                new ColorStateList(states, thumbColors)
        );

        DrawableCompat.setTintList(
                DrawableCompat.wrap(switchCompat.getTrackDrawable()),
                new ColorStateList(states, trackColors)
        );

        return switchCompat;
    }

    /**
     * Width 0 with weight 1 makes the label take all remaining width, which pushes the switch
     * added after it to the end of the row. The typeface is loaded from an asset file on each
     * call.
     */
    private TextView getTextView() {
        TextView view = new MyTextView(EditProfileNew.this);

        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));

        return view;
    }

    /**
     * The toolbar's back arrow goes through onBackPressed, so the unsaved-changes prompt applies
     * to it as well.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(objUtils.getDefaultTypeFaceSS(getResources().getText(R.string.lbl_edit_profile).toString()));
        toolbar.setNavigationIcon(R.drawable.back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up views, applies the resource flags that show or hide each section, and wires the
     * click listeners; it ends with callViewProfileAPI, which needs every view found here. It
     * reads edtFirstName and edtLastName, so onCreate must have looked them up before calling it.
     */
    private void initControl() {
        edtDisability = (MyEditText) findViewById(R.id.edtDisability);
        llDisability = (LinearLayout) findViewById(R.id.llDisability);
        TextInputLayout txtDisability = findViewById(R.id.txtDisability);
        switchDisability = findViewById(R.id.switchDisability);
        if (getResources().getBoolean(R.bool.is_to_ask_for_disability)) {
            llDisability.setVisibility(View.VISIBLE);
            // The listener is registered before the initial setChecked, so a stored checked state
            // also reveals the disability text field.
            switchDisability.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    txtDisability.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            // The stored disability text is restored only when it is non-empty and the stored
            // checked flag is "1"; otherwise the switch starts off and the text is cleared.
            if (!objSessionManager.getStringDetail(constant.KEY_DISABILITY).isEmpty() &&
            objSessionManager.getStringDetail(constant.KEY_IS_DISABILITY_CHECKED).equals("1")) {
                switchDisability.setChecked(true);
                edtDisability.setText(objSessionManager.getStringDetail(constant.KEY_DISABILITY));
            }else {
                switchDisability.setChecked(false);
                edtDisability.setText(null);
            }
        } else {
            llDisability.setVisibility(View.GONE);
        }
        llGender = (LinearLayout) findViewById(R.id.llGender);
        llcarnumber = (LinearLayout) findViewById(R.id.llcarnumber);
        llEmailaddress = (LinearLayout) findViewById(R.id.llEmailaddress);
        tvCarNumber = (MyTextView) findViewById(R.id.tvCarNumber);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        // The gender row appears only when gender is both collected and editable. A stored "1"
        // checks male, "2" checks female, and any other value leaves the group unchanged.
        if (getResources().getBoolean(R.bool.is_to_take_gender) &&
                getResources().getBoolean(R.bool.is_to_allow_edit_gender)) {
            llGender.setVisibility(View.VISIBLE);
            if (objSessionManager.getStringDetail(constant.KEY_GENDER).equals("1")) {
                RadioButton rbMale = (RadioButton) rgGender.findViewById(R.id.rbMale);
                rbMale.setChecked(true);
                RadioButton rbFemale = (RadioButton) rgGender.findViewById(R.id.rbFemale);
                rbFemale.setChecked(false);
            } else if (objSessionManager.getStringDetail(constant.KEY_GENDER).equals("2")) {
                RadioButton rbFemale = (RadioButton) rgGender.findViewById(R.id.rbFemale);
                rbFemale.setChecked(true);
                RadioButton rbMale = (RadioButton) rgGender.findViewById(R.id.rbMale);
                rbMale.setChecked(false);
            }
        } else {
            llGender.setVisibility(View.GONE);
        }
        // The car number row is shown only when a non-empty car number is stored; it is displayed
        // as read-only text.
        if (objSessionManager.getStringDetail(constant.KEY_CAR_NUMBER) != null
                && objSessionManager.getStringDetail(constant.KEY_CAR_NUMBER).length() > 0) {
            llcarnumber.setVisibility(View.VISIBLE);
            tvCarNumber.setText(objSessionManager.getStringDetail(constant.KEY_CAR_NUMBER));
        } else {
            llcarnumber.setVisibility(View.GONE);
        }
        llTripParameters = (LinearLayout) findViewById(R.id.llTripParameters);

        mLayout = (CoordinatorLayout) findViewById(R.id.llMain);
        tvDriverRating = (MyTextView) findViewById(R.id.tvDriverRating);
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            tvDriverRating.setVisibility(View.VISIBLE);
        } else {
            tvDriverRating.setVisibility(View.GONE);
        }

        tvNumberOfTrips = (MyTextView) findViewById(R.id.tvNumberOfTrips);
        edtDriverName = (MyEditText) findViewById(R.id.edtDriverName);
        // When names may not be edited, the single and the split name fields are all disabled.
        if (!getResources().getBoolean(R.bool.is_to_edit_name)) {
            edtDriverName.setEnabled(false);
            edtFirstName.setEnabled(false);
            edtLastName.setEnabled(false);
        }
        edtDriverName.setSelection(edtDriverName.getText().length());
        edtDriverContactNumber = (MyEditText) findViewById(R.id.edtDriverContactNumber);
        edtDriverContactNumber.setSelection(edtDriverContactNumber.getText().length());
        edtDriverPhoneCode = (MyEditText) findViewById(R.id.edtDriverPhoneCode);
        edtDriverPhoneCode.setOnClickListener(this);
        edtDriverEmail = (MyEditText) findViewById(R.id.edtEmailAddress);
        edtDriverEmail.setSelection(edtDriverName.getText().length());
        edtDriverName.setClickable(false);
        imgBlurProfile = (ImageView) findViewById(R.id.imgBlurProfile);

        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        imgUserProfile.setOnClickListener(this);
        ImageView ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);
        if (getResources().getBoolean(R.bool.is_to_allow_edit_profile_picture)) {
            ivEdit.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.GONE);
        }
        runTimePermission = new RunTimePermission(this);
        // User Preference

        cbSunday = (CheckBox) findViewById(R.id.cbSunday);
        cbMonday = (CheckBox) findViewById(R.id.cbMonday);
        cbTuesday = (CheckBox) findViewById(R.id.cbTuesday);
        cbWednesday = (CheckBox) findViewById(R.id.cbWednesday);
        cbThursday = (CheckBox) findViewById(R.id.cbThursday);
        cbFriday = (CheckBox) findViewById(R.id.cbFriday);
        cbSaturday = (CheckBox) findViewById(R.id.cbSaturday);
        llWorkingDays = findViewById(R.id.llWorkingDays);
        // The trip parameter rows and the working-day boxes are shown or hidden together by the
        // same resource flag.
        if (getResources().getBoolean(R.bool.is_user_preference_enabled))
            showUserPreferenceView();
        else
            hideUserPreferenceView();

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        callViewProfileAPI();
    }

    /**
     * Compares each form value with its stored value, ignoring case and trimming, and reports any
     * difference. The contact number is compared without trimming the form text. When user
     * preferences are enabled the result is always true, so the save prompt appears whenever that
     * flag is on. Any exception, such as a null stored value, is printed and the result found so
     * far is returned.
     */
    private boolean isProfileEdited() {
        isProfileEdited = false;
        try {
            if (
                    !objSessionManager.getStringDetail(constant.DRIVER_PROFILE_IMAGE)
                            .trim().equalsIgnoreCase(this.ProfileImage.trim())) {
                isProfileEdited = true;
            }
            if (
                    !objSessionManager.getStringDetail(constant.DRIVER_NAME)
                            .trim().equalsIgnoreCase(edtDriverName.getText().toString().trim())) {
                isProfileEdited = true;
            }
            if (!(objSessionManager.getStringDetail(constant.KEY_FIRST_NAME)
                    .trim().equalsIgnoreCase(edtFirstName.getText().toString().trim())) ||
                    !(objSessionManager.getStringDetail(constant.KEY_LAST_NAME)
                            .trim().equalsIgnoreCase(edtLastName.getText().toString().trim()))) {
                isProfileEdited = true;
            }
            if (!(objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER)
                    .trim().equalsIgnoreCase(edtDriverContactNumber.getText().toString()))) {
                isProfileEdited = true;
            }
            if (!(objSessionManager.getStringDetail(constant.DRIVER_EMAIL)
                    .trim().equalsIgnoreCase(edtDriverEmail.getText().toString().trim()))) {
                isProfileEdited = true;
            }
            if (!objSessionManager.getStringDetail(constant.KEY_IS_HARD_HEARING)
                    .equalsIgnoreCase(isHardHearing)) {
                isProfileEdited = true;
            }
            if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
                isProfileEdited = true;
            }
            if (getResources().getBoolean(R.bool.is_to_ask_for_disability)) {
                // Disability counts as changed when the stored text differs, when the switch is on
                // but the stored flag is not "1", or when it is off but the stored flag is not
                // "2".
                if (!objSessionManager.getStringDetail(constant.KEY_DISABILITY).equals(edtDisability.getText().toString()) ||
                switchDisability.isChecked() && !objSessionManager.getStringDetail(constant.KEY_IS_DISABILITY_CHECKED).equals("1") ||
                !switchDisability.isChecked() && !objSessionManager.getStringDetail(constant.KEY_IS_DISABILITY_CHECKED).equals("2")) {
                    isProfileEdited = true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProfileEdited;
    }

    /**
     * Checks the single name field, then the email, then the disability text. A non-empty email
     * must pass isValidEmail unless it contains "#", which returns true at once and skips the
     * disability check. With no email, the contact number needs at least 7 characters after
     * trimming, so "12345" fails. Each failure puts an error on its field and returns false.
     */
    private boolean isValidProfile() {
        if (edtDriverName.getText().toString().trim().length() > 0) {
            if (edtDriverEmail.getText().toString().trim().length() > 0) {
                if (edtDriverEmail.getText().toString().trim().contains("#"))
                    return true;
                if (!objUtils.isValidEmail(edtDriverEmail)) {
                    edtDriverEmail.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_invalid_email)));
                    return false;
                }
            } else {
                if (edtDriverContactNumber.getText().toString().trim().length() < 7) {
                    edtDriverContactNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_invalid_mobile_number)));
                    return false;
                }
            }

            // Only applies when the disability row is visible and the switch is on; then the text
            // must not be empty.
            if (llDisability.getVisibility() == View.VISIBLE && switchDisability.isChecked()  && edtDisability.getText().toString().isEmpty()) {
                edtDisability.setError(getString(R.string.err_disability));
                return false;
            }
        } else {
            edtDriverName.setError(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_name_is_required)));
            return false;
        }
        return true;
    }

    private void setProfilePic(File f) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (bitmap[0] != null) {
            bitmap[0].compress(Bitmap.CompressFormat.JPEG, compressQuality, bytes);
        }

        File f1 = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".JPEG");
        try {
            f1.createNewFile();
            FileOutputStream fo = new FileOutputStream(f1);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finalFile = f1;

        int getOrientation = getCameraPhotoOrientation(f1.getAbsolutePath());
        Matrix matrix = new Matrix();
        matrix.postRotate(getOrientation);
        bitmap[0] = Bitmap.createBitmap(bitmap[0], 0, 0, bitmap[0].getWidth(),
                bitmap[0].getHeight(), matrix, true);

        imgUserProfile.setImageBitmap(bitmap[0]);
        imgBlurProfile.setImageBitmap(bitmap[0]);
        if (bitmap[0] != null) {
            BitmapDrawable ob = new BitmapDrawable(bitmap[0]);
            imgBlurProfile.setImageDrawable(ob);
        }
    }

    private int getCameraPhotoOrientation(String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Builds a new country picker dialog on each call from the local country database, which is
     * closed once the list has been read. Typing filters the list, Enter hides the keyboard, and
     * the search icon clears the text, which shows the full list again.
     */
    private void getCountryList() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);
        Databasehelper databasehelper = new Databasehelper(EditProfileNew.this);
        databasehelper.openDataBase();
        Cursor cusror = databasehelper.getCountryList();

        mCountryListPojos = objUtils.getCountryList(cusror);
        databasehelper.close();

        final ListView listview = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);

        // The soft keyboard is forced open only if the search field actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);

        final CountryListAdapter mAdapter = new CountryListAdapter(EditProfileNew.this,
                R.layout.row_country, mCountryListPojos);
        listview.setAdapter(mAdapter);

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit runs the adapter's filter with the whole current text.
                mAdapter.getFilter().filter((editable.toString()));
            }
        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    objUtils.hideSoftKeyboard(EditProfileNew.this);
                    // Returning true consumes the Enter key, so it only hides the keyboard and
                    // adds no text.
                    return true;
                }
                return false;
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAutoCompleteTextView.setText("");
            }
        });

        mDialog.show();
    }

    /**
     * Empties the local trip-parameter table through the handle opened in onCreate;
     * callEditProfileAPI calls it just before reinserting the saved values.
     */
    private void clearTripParamDb() {
        tripParameterDBHelper.deleteAllTripParameter(dbTripParameter);
    }

    private void saveTripParamToDb(String parameterKey, String parameterLabel, String isEnabled) {
        tripParameterDBHelper.insertTripParameter(parameterKey, parameterLabel, isEnabled, dbTripParameter);
    }

    /**
     * Reads the image bounds first without decoding pixels, swaps width and height for a 90 or 270
     * degree orientation, then decodes with a sample size from the larger ratio to
     * MAX_IMAGE_DIMENSION. For a 1024x768 image the ratios are 4 and 3, so inSampleSize is 4 and
     * the result is about 256x192. The image is then rotated, re-encoded at quality 100 and
     * decoded again.
     */
    private Bitmap scaleImage(Uri uri) throws IOException {
        InputStream is = getContentResolver().openInputStream(uri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();
        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(uri);
        Log.e(TAG, "scaleImage: " + orientation);
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = getContentResolver().openInputStream(uri);
        if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
            float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
            float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Decode a downsampled bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The ratio is truncated to an integer, and BitmapFactory rounds the sample size down
            // to a power of two, so the result can stay larger than MAX_IMAGE_DIMENSION; for
            // example a ratio of 3.9 becomes 3 and then 2.
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();

        /*
         * if the orientation is not 0 (or -1, which means we don't know), we
         * have to do a rotation.
         */
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }

        String type = getContentResolver().getType(uri);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The image is re-encoded by MIME type: PNG stays lossless and JPEG uses quality 100. Any
        // other type is encoded as JPEG at quality 100.
        if (type.equals("image/png")) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } else {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] bMapArray = stream.toByteArray();
        stream.close();
        return BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
    }

    /**
     * Reads the ORIENTATION column for the URI from the MediaStore. It returns -1 when there is no
     * cursor or the query does not give exactly one row, and scaleImage then skips rotation
     * because it rotates only for values above 0.
     */
    private int getOrientation(Uri imageUri) {
        Cursor cursor = getContentResolver().query(
                imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                null, null, null);

        if (cursor == null) {
            return -1;
        }
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Hides both the trip-parameter switches and the working-day boxes.
     */
    private void hideUserPreferenceView() {
        llTripParameters.setVisibility(View.GONE);
        llWorkingDays.setVisibility(View.GONE);
    }

    private void showUserPreferenceView() {
        llTripParameters.setVisibility(View.VISIBLE);
        llWorkingDays.setVisibility(View.VISIBLE);
    }

    /**
     * Offers camera or gallery and matches the tapped option by its label text. The camera uses
     * request code 100 and the gallery uses 2, the codes onActivityResult checks. Only the camera
     * branch dismisses the dialog itself.
     */
    private void selectImage() {
        final CharSequence[] options = {getResources().getString(R.string.lbl_take_photo),
                getResources().getString(R.string.lbl_choose_from_library)};

        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileNew.this);
        builder.setTitle(getResources().getString(R.string.lbl_add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.lbl_take_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 100);
                    dialog.dismiss();
                } else if (options[item].equals(getResources().getString(R.string.lbl_choose_from_library))) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
            }
        });
        builder.show();
    }

    /**
     * Requests camera, read-storage and write-storage permissions through RunTimePermission and
     * opens the photo chooser only when they are granted; a denial does nothing.
     */
    private void showStoragePreview() {
        runTimePermission.requestPermission(new String[]{
                        android.Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new RunTimePermission.RunTimePermissionListener() {
                    @Override
                    public void permissionGranted() {
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });

    }

    public void transferObserverListener(TransferObserver transferObserver) {
    }

    /**
     * First step after validation and phone verification. If a new photo file exists it is
     * uploaded to S3 with public-read access, and only when the transfer completes does the edit
     * request run. Without a photo the edit request runs directly. In both paths an unchanged
     * profile just goes back. The progress dialog is shown for an upload whatever showDialog is.
     */
    private void uploadProfile(final boolean showDialog) {
        try {
            if (finalFile != null) {
                objUtils.showGifProgressDialog(getString(R.string.lbl_uploading));

                String image;
                try {
                    // A new name is "profile" plus a random number from 0 to 99999 plus the
                    // current milliseconds, for example "profile4821" followed by the timestamp. A
                    // non-empty stored "profile" value replaces it; otherwise the generated name
                    // is stored under "image_name".
                    image = "profile" + getRandomNumber() + System.currentTimeMillis();
                    if (objSessionManager.getStringDetail("profile") != null && objSessionManager.getStringDetail("profile").length() > 0) {
                        image = objSessionManager.getStringDetail("profile");

                    } else {
                        objSessionManager.setStringDetail("image_name", image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                final String fileName = image;
                // The object key is "driver/profile/" plus the name plus ".jpeg", and the name
                // plus ".jpeg" becomes ProfileImage once the upload completes.
                transferUtility.upload(
                        "driver/profile/" + image + ".jpeg",
                        finalFile, CannedAccessControlList.PublicRead).setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (state.equals(TransferState.COMPLETED)) {
                            // ProfileImage is set before isProfileEdited runs, so the new image
                            // name differs from the stored one and counts as a change.
                            ProfileImage = fileName + ".jpeg";
                            // The dialog and the follow-up request are posted with runOnUiThread
                            // because they touch views from inside the transfer callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    objUtils.hideGifProgressDialog();
                                    if (isProfileEdited())
                                        callEditProfileAPI(showDialog);
                                    else
                                        EditProfileNew.this.onBackPressed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        int progress = (int) ((bytesCurrent / bytesTotal) * 100);
                        Log.d("TAG", String.valueOf(progress));
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        Log.d("TAG", String.valueOf(ex.getCause()));
                        // On a failed transfer only the progress dialog is hidden; no edit request
                        // is sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                objUtils.hideGifProgressDialog();
                            }
                        });
                    }

                });
            } else {
                // Without a new photo, an unchanged profile goes back, and onBackPressed then
                // finds nothing edited and closes the screen without asking.
                if (isProfileEdited())
                    callEditProfileAPI(showDialog);
                else
                    onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            objUtils.hideGifProgressDialog();
        }
    }

    /**
     * Returns a random integer from 0 to 99999 as text, used as part of a new image name.
     */
    private String getRandomNumber() {
        Random rnNew = new Random();
        return "" + rnNew.nextInt(100000);
    }

    /**
     * Adapter for the country picker. It keeps its own full copy in mLists and the visible subset
     * in filteredListArray, both fields of the activity, so search results are taken from every
     * country no matter what the adapter currently shows.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListPojo> implements Filterable {
        Activity mActivity;
        private ModelFilter filter;
        private int layoutResourceId;
        private ViewHolder holder = null;

        /**
         * ArrayAdapter keeps the passed list as its own storage, which publishResults clears and
         * refills. mLists is a separate copy, so clearing the adapter does not shrink the set
         * later searches start from.
         */
        public CountryListAdapter(Activity mActivity, int layoutResourceId, ArrayList<CountryListPojo> data) {
            super(mActivity, layoutResourceId, data);
            this.mActivity = mActivity;
            this.layoutResourceId = layoutResourceId;
            mLists = new ArrayList<>();
            mLists.addAll(data);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count comes from filteredListArray rather than the adapter's own list, so the
            // rows shown match the last filter result.
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            // Created once and reused, so every keystroke goes through the same Filter instance.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored in its tag instead of looking up the
            // text view again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(layoutResourceId, null);
                holder = new ViewHolder();

                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the country name with its calling value in parentheses.
            String name = filteredListArray.get(position).getCountry_name() +
                    " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(name);


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edtDriverPhoneCode.setError(null);
                    // Choosing a row clears any error on the phone code field, sets it to "+"
                    // followed by the entry's country code value and closes the dialog.
                    String countryTelCode = "+" + filteredListArray.get(position).getCountry_code();
                    edtDriverPhoneCode.setText(countryTelCode);
                    mDialog.dismiss();
                }
            });
            return convertView;
        }

        public class ViewHolder {

            MyTextView textCountryName;
        }

        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The filter runs off the UI thread. The search text is lower-cased and trimmed,
                // and a country matches when its name or code contains it, so "ind" matches any
                // name containing "ind". Empty text returns the full mLists.
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<CountryListPojo> filterItems = new ArrayList<>();

                    for (int i = 0, l = mLists.size(); i < l; i++) {
                        CountryListPojo country = mLists.get(i);
                        if (country.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint) ||
                                country.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint))
                            filterItems.add(country);
                    }
                    result.count = filterItems.size();
                    result.values = filterItems;
                } else {
                    synchronized (this) {
                        result.values = mLists;
                        result.count = mLists.size();
                    }

                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. The adapter's list is cleared and refilled with the
                // results; with no matches the data set is marked invalid and the list shows
                // nothing.
                filteredListArray = (List<CountryListPojo>) results.values;
                clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
