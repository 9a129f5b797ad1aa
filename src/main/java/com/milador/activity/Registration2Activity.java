/*
 * Runs the document step of driver registration. It shows one row per document type, lets the user
 * attach photos from the camera or gallery, pick expiry dates and fill extra fields for each
 * document, and checks the mandatory entries on submit. On a valid submit it either returns the
 * edited list to Registration3Activity as an activity result, or uploads each attached image to S3
 * one after another and then posts the form, with the resulting URLs, to the registration
 * endpoint. The static documentDataList is the shared model: row adapters, text watchers and the
 * date picker write into it, and validation, upload and the request body read from it. The S3
 * client exists only after the asynchronous AWS setup in onCreate completes, and
 * showStoragePreview must record the target row before a picked image can be placed.
 */
package com.milador.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.milador.R;
import com.milador.bean.DocumentsBean;
import com.milador.bean.DocumentsBean.DocumentData;
import com.milador.bean.DocumentsBean.DocumentImage;
import com.milador.bean.Field;
import com.milador.bean.RegistrationBean;
import com.milador.bean.SignupBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.AWSCommunicator;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.PermissionUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the toolbar back icon and the submit button, and receives the
 * result of the camera and storage permission request. It also implements HttpStateCodes.
 */
public class Registration2Activity extends AppCompatActivity
        implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
        HttpStateCodes {

    /**
     * Request code passed with PERMISSIONS_STORAGE_P. onRequestPermissionsResult matches on it to
     * tell this request apart from others, which it passes to the superclass.
     */
    private static final int REQUEST_STORAGE = 13;
    /**
     * Camera plus external storage read and write. showStoragePreview opens the picker only when
     * all three are granted, and this whole array is requested at once.
     */
    private static String[] PERMISSIONS_STORAGE_P = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set only when the intent carries KEY_SIGNUP_BEAN. On the return path to
     * Registration3Activity it is filled with the document list, the upload map and the URL map,
     * then sent back as the result.
     */
    private SignupBean signupBean;
    private Constant constant;
    private RecyclerView rvDocumentMain;
    /**
     * Static so that the static nested MyDatePicker can read and write the same document rows as
     * the adapters. Each DocumentData holds its picked images, expiry date and additional field
     * values between screens of the flow.
     */
    private static List<DocumentData> documentDataList;

    /*Document Image related*/
    private Utils objUtils;
    private RecyclerView rvDocuments;
    private DocumentChildAdapter documentChildAdapter;
    /**
     * Request codes for the two image sources. onActivityResult uses them to choose between
     * reading the camera output URI and reading the gallery selection.
     */
    private int REQUEST_CAMERA = 1, SELECT_FILE = 2;
    /**
     * Points at the FileProvider file that the camera app writes the full photo into. It is set
     * just before the camera intent starts and read back in onActivityResult.
     */
    private Uri cameraCaptureUri;
    private RegistrationBean registrationBean = new RegistrationBean();
    /**
     * Maps a document fieldKey to the S3 URLs of its uploaded images. A non-empty map means a
     * whole upload pass succeeded, so callRegistarAPI posts again without uploading a second time.
     */
    private Map<String, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Simple class name of the screen that opened this one, read from KEY_CALLING_ACTIVITY. It
     * controls both the back button and whether submit returns a result instead of registering.
     */
    private String callingActivity;
    private SessionManager objSessionManager;
    /**
     * Request parameters built up over two stages: uploadImageToAWS adds one JSON array of URLs
     * per document, and postRegistration then adds the fixed keys, expiry dates, organisation key
     * and additional fields.
     */
    private HashMap<String, String> textMap = new HashMap<>();
    /**
     * Starts at the Constant default and is replaced in onCreate by the image_compress_quality
     * integer resource. It is the JPEG quality used when a picked image is written to a file.
     */
    private int compressQuality = Constant.COMPRESS_QUALITY;
    /**
     * isMinImage becomes true in onClick when any document needs more than one image, and nothing
     * here resets it. minImage and fieldLabel hold the limit and label of the document that
     * triggered the check.
     */
    private boolean isMinImage;
    private String minImage, fieldLabel;

    /*AWS*/
    private TransferUtility transferUtility;
    private AmazonS3 s3;
    /**
     * Created in the AWS initialisation callback, so it stays null until that callback has run.
     * uploadImageToAWS changes its configuration and uploadImages uses it to build object URLs.
     */
    private AmazonS3Client amazonS3Client;
    private int REQUEST_CAR_DOCUMENT = 9;
    /**
     * Result code given to setResult when this screen returns its documents to
     * Registration3Activity.
     */
    private int RESULT_CAR_DOCUMENT = 8;

    /**
     * Builds one upload job per attached image, then chooses among three ends: return the data to
     * Registration3Activity, post again using URLs already uploaded, or check image minimums and
     * upload.
     */
    private void callRegistarAPI() {

        // The map key carries the fieldKey and a new unique file name, and the value carries the
        // image file and the document's S3 directory. A fresh key object is made per image, so two
        // images of one document become two entries.
        HashMap<DocumentImage, DocumentImage> map = new HashMap<>();

        for (int i = 0; i < documentDataList.size(); i++) {
            List<DocumentImage> documentImageList = documentDataList.get(i)
                    .getDocumentImageList();

            if (documentImageList != null) {
                for (int j = 0; j < documentImageList.size(); j++) {
                    // Despite its name this object is the map value. It holds the local file to
                    // send and the directory prefix that uploadImages puts in front of the file
                    // name.
                    DocumentImage keyDocumentImage = new DocumentsBean().new DocumentImage();
                    keyDocumentImage.setImageFile(
                            documentDataList.get(i).getDocumentImageList().get(j).getImageFile());
                    keyDocumentImage.setDirectoryName(documentDataList.get(i).getDirectoryName());

                    DocumentImage documentImage = new DocumentsBean().new DocumentImage();
                    documentImage.setFieldKey(documentDataList.get(i).getFieldKey());
                    // The name is the fieldKey, then a UUID with its dashes removed (32 hex
                    // characters), then the current millisecond count. For a fieldKey of "license"
                    // that gives "license", 32 hex characters and a run of digits, and
                    // uploadImages adds ".jpeg".
                    documentImage.setFileName(documentDataList.get(i).getFieldKey()
                            + getRandomNumber() + System.currentTimeMillis());

                    map.put(documentImage, keyDocumentImage);
                }
            }
        }

        LogUtil.e("<<MAP>> " + map.toString());

        // When Registration3Activity opened this screen, nothing is uploaded or posted here. The
        // list, the map and any URLs so far are returned in the result, and the method stops.
        if (callingActivity != null && callingActivity.equals(Registration3Activity.class
                .getSimpleName())) {
            Intent intent = new Intent();
            signupBean.setDocumentDataList(documentDataList);
            signupBean.setMap(map);
            signupBean.setImageUrlMap(imageUrlMap);
            intent.putExtra(constant.INTENT_RESULT, signupBean);
            setResult(RESULT_CAR_DOCUMENT, intent);
            finish();
            return;
        }

        // URLs are present only after a full upload pass succeeded, because onFailure clears the
        // map. Those URLs are already in textMap, so a retry after a failed post goes straight to
        // the request.
        if (imageUrlMap.size() > 0) {
            postRegistration();
        } else {
            try {
                // hasTooFewImages calls Integer.parseInt on each document's minImage. A missing or
                // non-numeric value throws here, and the catch below reports it as an unreachable
                // server.
                if (isMinImage && hasTooFewImages()) {
                    objUtils.showOk(String
                            .format(getResources().getString(R.string.lbl_min_image), minImage));
                } else {
                    uploadImageToAWS(map);
                }
            } catch (Exception e) {
                // Also catches a null amazonS3Client when the AWS initialisation callback has not
                // run yet. The progress dialog is closed so the screen does not stay blocked.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                e.printStackTrace();
            }
        }
    }

    /**
     * Completes textMap from documentDataList and the organisation settings, sends it through the
     * uploadImage call, and routes the user by the response's status and state code.
     */
    private void postRegistration() {
        objUtils.hideSoftKeyboard(this);
        objUtils.hideGifProgressDialog();
        objUtils.showUnCancellableGifProgressDialog(this, "",
                getString(R.string.loader_registering));

        // The URL entries added by uploadImageToAWS stay in textMap. These keys are put beside
        // them, overwriting earlier values on a retry.
        textMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
        textMap.put(constant.KEY_USER_TYPE, "2");

        /*Parse additional fields*/
        JSONArray jsonArray = new JSONArray();
        // Each document adds at most one object to jsonArray, and only when at least one of its
        // additional fields has a value.
        for (int i = 0; i < documentDataList.size(); i++) {

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArrayTemp = new JSONArray();

            // Expiry dates are sent only for documents whose showExpiryDate is "1", keyed by that
            // document's expiryDateKey. A missing date is sent as an empty string rather than left
            // out.
            if (documentDataList.get(i).getShowExpiryDate() != null && documentDataList.get(i)
                    .getShowExpiryDate().equals("1")) {
                if (documentDataList.get(i).getExpiryDate() == null) {
                    textMap.put(documentDataList.get(i).getExpiryDateKey(), "");
                } else {
                    textMap.put(documentDataList.get(i).getExpiryDateKey(),
                            documentDataList.get(i).getExpiryDate());
                }
            }

            if (documentDataList.get(i).getAdditionalFields() != null
                    && !documentDataList.get(i).getAdditionalFields().isEmpty()) {
                for (Field field : documentDataList.get(i).getAdditionalFields()) {
                    if (field.getInputType() != null) {
                        // Input type "1" takes its content from getValue, which the text watcher
                        // keeps updated. Type "2" takes it from getDate, which MyDatePicker stores
                        // as yyyy-MM-dd. Any other type, and any empty value, is skipped.
                        switch (field.getInputType()) {
                            case "1": // For EditText
                                if (field.getValue() != null && !field.getValue().isEmpty()) {
                                    try {
                                        JSONObject jsonObjectTemp = new JSONObject();
                                        jsonObjectTemp.put(field.getTitleKey(), field.getValue());
                                        jsonObjectTemp.put(constant.KEY_INPUT_TYPE, field
                                                .getInputType());
                                        jsonObjectTemp.put(constant.KEY_TITLE_KEY, field
                                                .getTitleKey());
                                        jsonArrayTemp.put(jsonObjectTemp);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case "2": // For Date picker
                                if (field.getDate() != null && !field.getDate().isEmpty()) {
                                    try {
                                        JSONObject jsonObjectTemp = new JSONObject();
                                        jsonObjectTemp.put(field.getTitleKey(), field.getDate());
                                        jsonObjectTemp.put(constant.KEY_INPUT_TYPE, field
                                                .getInputType());
                                        jsonObjectTemp.put(constant.KEY_TITLE_KEY, field
                                                .getTitleKey());
                                        jsonArrayTemp.put(jsonObjectTemp);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                }

                // Each entry has the form {KEY_PARENT_KEY: fieldKey, fieldKey: [{titleKey: value,
                // KEY_INPUT_TYPE: "1", KEY_TITLE_KEY: titleKey}, ...]}, so the server finds the
                // inner array under the key named by KEY_PARENT_KEY.
                if (jsonArrayTemp.length() > 0) {
                    try {
                        jsonObject.put(constant.KEY_PARENT_KEY, documentDataList.get(i)
                                .getFieldKey());
                        jsonObject.put(documentDataList.get(i)
                                .getFieldKey(), jsonArrayTemp);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A non-empty organization_key string resource takes priority. Only when it is empty is
        // the organisation stored in the session used, with its whitespace trimmed.
        if (getResources().getString(R.string.organization_key).length() > 0) {
            textMap.put(constant.KEY_USER_ORGANIZATION_KEY, getResources()
                    .getString(R.string.organization_key));
        } else {
            textMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager
                    .getStringDetail(constant.KEY_ORGANIZATION).trim());
        }

        // Sent as one JSON string under KEY_ADD_MORE_FIELDS. When no document has a filled
        // additional field the value is "[]".
        textMap.put(constant.KEY_ADD_MORE_FIELDS, jsonArray.toString());

        LogUtil.e("REQUEST PARAM callRegistarAPI " + textMap.toString());

        // Runs asynchronously. Both callbacks begin by closing the uncancellable progress dialog
        // that was opened above.
        RetroController.getRetroWS(this).uploadImage(textMap).enqueue(
                new Callback<SignupBean>() {
                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                        objUtils.hideGifProgressDialog();

                        // Only HTTP 200 and 401 get a visible reaction. For any other status the
                        // callback only closes the progress dialog.
                        if (response.code() == 200) {
                            if (response != null) {
                                try {
                                    LogUtil.e("<<callRegistarAPI>>" + String.valueOf(response.body()));

                                    // Status "1" is success. "3" or "4" clear the stored login
                                    // flag and show an alert. Any other status shows the server's
                                    // message. An exception from a missing body or field is caught
                                    // and only logged.
                                    if (response.body().responseStatus.equals("1")) {

                                        // The returned ID is stored as the driver id before
                                        // navigating, so the next screens can read it from the
                                        // session.
                                        objSessionManager
                                                .setStringDetail(constant.KEY_DRIVER_ID, response
                                                        .body().ID.trim());

                                        // The state code picks the next screen: "1115" opens
                                        // AddCard, "1118" opens CharityActivity, and any other
                                        // value opens Registration3Activity with the response
                                        // body.
                                        if (response.body().stateCode.equals("1115")) {
                                            Intent i = new Intent(Registration2Activity.this,
                                                    AddCard.class);
                                            //put data in bundle and set
                                            if (getIntent().getSerializableExtra(constant
                                                    .KEY_SIGNUP_BEAN) != null) {
                                                // The organisation key and driver ID come from the
                                                // SignupBean that opened this screen, not from the
                                                // response, and are passed on inside
                                                // registrationBean.
                                                SignupBean bean = (SignupBean) getIntent()
                                                        .getSerializableExtra(constant
                                                                .KEY_SIGNUP_BEAN);
                                                registrationBean.setOrganizationKey(bean
                                                        .organizationKey);
                                                registrationBean.setDriverID(bean.ID);
                                            }
                                            i.putExtra(constant.KEY_SIGNUP_DATA, registrationBean);
                                            i.putExtra(constant.INTENT_EXTRA, Registration2Activity
                                                    .class.getSimpleName());
                                            // FLAG_ACTIVITY_CLEAR_TOP brings an AddCard already in
                                            // the back stack to the top and closes the activities
                                            // above it, and finish removes this screen as well.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                        } else if (response.body().stateCode.equals("1118")) { // opens the charity screen
                                            Intent intent = new Intent(Registration2Activity.this, CharityActivity.class);
                                            intent.putExtra("intent_data", true);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                            finish();
                                        } else {
                                            Intent i = new Intent(Registration2Activity.this,
                                                    Registration3Activity.class);
                                            //put data in bundle and set
                                            if (getIntent().getSerializableExtra(constant
                                                    .KEY_SIGNUP_BEAN) != null) {
                                                SignupBean bean = (SignupBean) getIntent()
                                                        .getSerializableExtra(constant
                                                                .KEY_SIGNUP_BEAN);
                                                registrationBean.setOrganizationKey(bean
                                                        .organizationKey);
                                                registrationBean.setDriverID(bean.ID);
                                            }
                                            i.putExtra(constant.KEY_SIGNUP_DATA, registrationBean);
                                            i.putExtra(constant.INTENT_EXTRA, response.body());
                                            startActivity(i);
                                            finish();
                                        }
                                    } else if (response.body().responseStatus.equals("3")
                                            || response.body().responseStatus.equals("4")) {
                                        // Setting KEY_LOGIN to 0 marks the session as logged out
                                        // before the alert is shown.
                                        objSessionManager.setIntDetail(constant
                                                .KEY_LOGIN, 0);
                                        objUtils.setAlertMessage(response.body().message, Registration2Activity.this);
                                    } else {
                                        objUtils.showOk(response.body().message,
                                                Registration2Activity.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401) {
                            // An HTTP 401 is treated like status "3" or "4": the login flag is
                            // cleared and the HTTP reason phrase is shown.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), Registration2Activity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        // A network or parse failure leaves textMap and imageUrlMap as they are,
                        // so a second submit can post again without uploading.
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(getResources().getString(R.string
                                .lbl_server_cant_be_reached));
                    }
                });
    }

    /**
     * Returns a new, empty temporary file in a hidden ".temp" folder on external storage.
     * File.createTempFile puts random digits between the prefix and the extension and throws if
     * the prefix is shorter than three characters.
     */
    private File createTemporaryFile(String part, String ext) throws IOException {
        // The folder is created on first use. mkdirs returns false if it fails, and createTempFile
        // then throws an IOException, which selectImage handles by not starting the camera.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Fetches the document definitions for the session's organisation and replaces
     * documentDataList with them. A rows adapter is attached only when the returned list is
     * non-empty.
     */
    private void getDocumentList() {
        objUtils.showUnCancellableGifProgressDialog(this, "", getString(R.string.lbl_loading));
        Map<String, String> textMap = new HashMap<>();
        textMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant
                .KEY_ORGANIZATION));

        LogUtil.e("<<PARAMS DOCUMENTS>> " + textMap.toString());

        RetroController.getRetroWS(this).documentsField(textMap).enqueue(
                new Callback<DocumentsBean>() {
                    @Override
                    public void onResponse(Call<DocumentsBean> call,
                                           Response<DocumentsBean> response) {
                        objUtils.hideGifProgressDialog();

                        try {
                            if (response.body() != null) {
                                LogUtil.e("<<DOCUMENTS>> " + response.body().toString());
                                if (response.body().responseStatus.equals("1")) {
                                    // This replaces the static list, so later validation and
                                    // upload act on the fetched definitions. Any images attached
                                    // earlier to the old list are dropped.
                                    documentDataList = response.body().getDocumentDataList();

                                    if (documentDataList != null && documentDataList.size() > 0) {
                                        rvDocumentMain.setAdapter(new DocumentMainAdapter());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<DocumentsBean> call, Throwable t) {
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(getResources().getString(R.string
                                .lbl_server_cant_be_reached));
                    }
                });
    }

    /**
     * A UUID string has 36 characters including four dashes, so the result is 32 hex characters.
     * It keeps upload file names unique even when two images share a fieldKey and a millisecond.
     */
    private String getRandomNumber() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Finds the first document whose image count is below its minImage, where the minimum is
     * greater than one. A mandatory document is checked even with no images, and an optional one
     * only once it has at least one.
     */
    private boolean hasTooFewImages() {
        for (DocumentData documentData : documentDataList) {
            List<DocumentImage> imageList = documentData.getDocumentImageList();
            // A null image list counts as zero images. That only happens for a row that was never
            // built, because DocumentViewHolder replaces a null list with an empty one.
            int count = imageList == null ? 0 : imageList.size();
            int min = Integer.parseInt(documentData.getMinImage());
            // Example: minImage "3" with 1 image gives true. minImage "3" with 0 images gives true
            // only if the document is mandatory. minImage "1" never gives true, since the check
            // needs a minimum above one.
            if (min > 1 && count < min && (count > 0
                    || "1".equals(documentData.getIsFieldMandatory()))) {
                minImage = documentData.getMinImage();
                fieldLabel = documentData.getFieldLabel();
                return true;
            }
        }
        return false;
    }

    /**
     * setToolbar runs first because it wires imgLeft and the title. rvDocumentMain must be found
     * here before setupRecycler sets its layout manager.
     */
    private void initControl() {
        setToolbar();
        rvDocumentMain = (RecyclerView) findViewById(R.id.rvDocumentMain);
    }

    /*Document related methods*/
    private void requestStoragePermission() {
        // Asks Android whether any of the three permissions needs an explanation, and combines the
        // answers with OR.
        boolean showRationalePermission = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat
                .shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat
                .shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA);

        // When none of the three needs an explanation, the user is only told and sent to the app
        // settings dialog. No permission request is made on this path.
        if (!showRationalePermission) {
            Snackbar.make(getWindow().getDecorView(),
                    getString(R.string.msg_permission_not_requesting_storage),
                    Snackbar.LENGTH_SHORT).show();

            objUtils.getSettingDialog(this).show();
        } else {
            // The indefinite snackbar waits for OK. Only that tap sends the request for all three
            // permissions, and the answer arrives in onRequestPermissionsResult.
            Snackbar.make(getWindow().getDecorView(),
                    getString(R.string.msg_storage_access_require),
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(Registration2Activity.this,
                            PERMISSIONS_STORAGE_P, REQUEST_STORAGE);
                }
            }).show();
        }
    }

    /**
     * Offers camera or gallery and starts the matching activity for a result. The picked image
     * comes back through onActivityResult, which adds it to the row recorded by
     * showStoragePreview.
     */
    private void selectImage() {
        final CharSequence[] items = {objUtils.getDefaultTypeFaceSS(getResources().getString(R
                .string.lbl_take_photo)), objUtils.getDefaultTypeFaceSS
                (getResources().getString(R.string.lbl_choose_from_library))};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string
                .lbl_add_photo)));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                // Choices are told apart by comparing their text with the same string resources,
                // ignoring case, so the labels and this comparison must stay in step.
                if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string
                        .lbl_take_photo))) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f;
                    try {
                        // If the file cannot be created, the click does nothing and the camera is
                        // not started.
                        f = createTemporaryFile(getString(R.string.app_name), ".jpg");
                        // Only the unique path is needed, so the empty file is removed and the
                        // camera app creates the file when it saves the photo.
                        f.delete();
                    } catch (Exception e) {
                        return;
                    }

                    // The authority is the package name plus ".provider" and has to match a
                    // FileProvider declared in the manifest, otherwise getUriForFile throws.
                    cameraCaptureUri = FileProvider.getUriForFile(
                            Registration2Activity.this,
                            getApplicationContext().getPackageName() + ".provider",
                            f);

                    // With EXTRA_OUTPUT the camera writes the full image to cameraCaptureUri, so
                    // the result is read from that URI rather than from the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCaptureUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].toString().equalsIgnoreCase(getResources().getString(R
                        .string.lbl_choose_from_library))) {
                    // ACTION_PICK on the external images collection, shown through a chooser so
                    // the user can pick the gallery app.
                    Intent intnt = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intnt.setType("image/*");
                    startActivityForResult(Intent.createChooser(intnt, getResources().getString(R
                            .string.lbl_select_file)), SELECT_FILE);
                } else {
                    return;
                }
            }
        });
        builder.show();
    }

    // onActivityResult method is a callback and invoked by startActivityForResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Turns a camera or gallery result into a JPEG file plus a URI for preview, and adds both
        // to the image list of the row that started the pick. A cancelled result, or a case where
        // no bitmap can be decoded, adds nothing.
        super.onActivityResult(requestCode, resultCode, intent);
        File f = null;
        String imagePath = null;
        Bitmap thumbnail = null;

        // For any result code other than RESULT_OK, imagePath stays null and the block at the end
        // adds nothing.
        if (resultCode == RESULT_OK) {
            // Every camera branch reads the full photo from cameraCaptureUri. One case decodes
            // nothing: a returned intent whose extras are non-null but have no "data" entry, which
            // leaves thumbnail null and ends the method below.
            if (requestCode == REQUEST_CAMERA) {
                try {
                    if (intent != null) {
                        if (intent.hasExtra("data")) {
                            thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                    cameraCaptureUri);
                            Uri uri = objUtils.bitmapToUriConverter(thumbnail);

                            if (uri != null) {
                                imagePath = String.valueOf(uri);
                            }
                        } else if (intent.getExtras() == null) {
                            // Some camera apps return an intent with no extras at all when
                            // EXTRA_OUTPUT was used, and this branch covers that case.
                            thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                    cameraCaptureUri);

                            Uri uri = objUtils.bitmapToUriConverter(thumbnail);

                            if (uri != null) {
                                imagePath = String.valueOf(uri);
                            }
                        }
                    } else {
                        // A null intent is also normal with EXTRA_OUTPUT, so the photo is still
                        // read from the saved URI.
                        thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                cameraCaptureUri);

                        Uri uri = objUtils.bitmapToUriConverter(thumbnail);

                        if (uri != null) {
                            imagePath = String.valueOf(uri);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_FILE && intent != null) {
                // The cursor is used only for non-content URIs, where the "_data" column gives a
                // file path. It is closed after both branches.
                Cursor cursor = getContentResolver().query(intent.getData(), null,
                        null, null, null);

                Uri originalUri = intent.getData();
                // Content URIs are decoded straight from a stream, so the image does not have to
                // be a file on disk.
                if (originalUri.toString().startsWith("content://")) {
                    try {
                        InputStream inputStream = getContentResolver()
                                .openInputStream(originalUri);
                        thumbnail = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        Uri uri = objUtils.bitmapToUriConverter(thumbnail);
                        if (uri != null) {
                            imagePath = String.valueOf(uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // moveToFirst is assumed to find a row. decodeFile returns null for an
                    // unreadable path, and the null check below then ends the method.
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String imgDecodableString = cursor.getString(cursor
                                .getColumnIndex("_data"));
                        thumbnail = BitmapFactory.decodeFile(imgDecodableString);

                        Uri uri = objUtils.bitmapToUriConverter(thumbnail);
                        if (uri != null) {
                            imagePath = String.valueOf(uri);
                        }
                    } else {
                        Uri uri = objUtils.bitmapToUriConverter(thumbnail);
                        if (uri != null) {
                            imagePath = String.valueOf(uri);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Nothing is added without a decoded bitmap. This also ends the method for a gallery
            // result whose cursor was null, because the bitmap was never decoded.
            if (thumbnail == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (thumbnail != null) {
                // Re-encodes the bitmap as JPEG at compressQuality, so the uploaded file is this
                // re-encoded copy and not the original.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, compressQuality, bytes);
            }
            // The file name is the current millisecond count plus ".JPEG", placed in the external
            // storage root. The same file is later sent to S3 through the DocumentImage.
            f = new File(Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".JPEG");

            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
                // The URI from bitmapToUriConverter is used for preview when there is one, and the
                // file's own URI is used only as a fallback.
                if (imagePath == null) {
                    imagePath = String.valueOf(Uri.fromFile(f));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // imageUri is what DocumentChildAdapter decodes for the thumbnail, and imageFile is what
        // uploadImages sends.
        if (imagePath != null) {
            DocumentsBean documentsBean = new DocumentsBean();

            DocumentImage documentImage = documentsBean.new DocumentImage();
            documentImage.setImageUri(imagePath);
            documentImage.setImageFile(f);

            // documentChildAdapter belongs to the row whose upload label was tapped, as recorded
            // by showStoragePreview, and it was built on that document's image list. The preview
            // strip is shown again if the list had been empty.
            documentChildAdapter.getDocumentImageList().add(documentImage);
            if (rvDocuments != null && rvDocuments.getVisibility() == View.GONE) {
                rvDocuments.setVisibility(View.VISIBLE);
            }
            documentChildAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context this activity uses is wrapped with the app's chosen locale, so getString
        // returns text in that language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    /**
     * Otherwise the press is ignored. The toolbar back icon goes through this method too, so it
     * does nothing in that case either.
     */
    @Override
    public void onBackPressed() {
        // Back is only allowed when this screen was opened from Registration3Activity
        if (callingActivity != null && callingActivity.equals(Registration3Activity.class
                .getSimpleName())) {
            super.onBackPressed();
        }
    }

    /**
     * imgLeft goes back. tvSubmit validates every document and then, if the network is available,
     * starts callRegistarAPI.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == com.drive.driver.R.id.tvSubmit) {
            // A missing image or expiry date on a mandatory document shows one message and stops
            // checking any later documents. A missing required extra field shows its message
            // without stopping the loop.
            boolean isValid = true;

            if (documentDataList != null && documentDataList.size() > 0) {
                for (int i = 0; i < documentDataList.size(); i++) {

                    // getIsFieldMandatory is compared directly, so every document has to supply
                    // it. An expiry date is required only when the document is mandatory, has
                    // images, and has showExpiryDate "1".
                    if (documentDataList.get(i).getIsFieldMandatory().equals("1")) {
                        if (documentDataList.get(i).getDocumentImageList() != null
                                && documentDataList.get(i).getDocumentImageList().size() > 0) {
                            if (documentDataList.get(i).getShowExpiryDate() != null
                                    && documentDataList.get(i).getShowExpiryDate().equals("1")
                                    && (documentDataList.get(i).getExpiryDate() == null
                                    || documentDataList.get(i).getExpiryDate().length() < 1)) {
                                isValid = false;
                                objUtils.showOk(getResources().getString(R.string
                                        .lbl_select_expiry_date) + " " + getResources().getString(R.string
                                        .lbl_of) + " " + documentDataList.get(i)
                                        .getFieldLabel());
                                break;
                            }
                        } else {
                            isValid = false;
                            objUtils.showOk(getResources().getString(R.string.lbl_select_image) + " " + getResources().getString(R.string
                                    .lbl_of) + " " + documentDataList.get(i).getFieldLabel());
                            break;
                        }
                    }

                    // Flags the minimum image check for callRegistarAPI. minImage and fieldLabel
                    // here end up as those of the last document with a minimum above one, until
                    // hasTooFewImages replaces them with the one that fails.
                    if (Integer.parseInt(documentDataList.get(i).getMinImage()) > 1) {
                        isMinImage = true;
                        minImage = documentDataList.get(i).getMinImage();
                        fieldLabel = documentDataList.get(i).getFieldLabel();
                    }

                    // Only fields with isMandatory "1" are checked. A text field needs a non-empty
                    // value and a date field a non-empty stored date. The title is put into the
                    // msg_field_is_required format.
                    if (documentDataList.get(i).getAdditionalFields() != null
                            && !documentDataList.get(i).getAdditionalFields().isEmpty()) {
                        for (Field field : documentDataList.get(i).getAdditionalFields()) {
                            if (field.getInputType() != null) {
                                if (field.isMandatory() != null && field.isMandatory().equals("1")) {
                                    switch (field.getInputType()) {
                                        case "1": //EditText
                                            if (field.getValue() == null || field.getValue()
                                                    .isEmpty()) {
                                                objUtils.showOk(String.format(Locale.ENGLISH,
                                                        getString(R
                                                                .string.msg_field_is_required),
                                                        field.getTitle()));
                                                isValid = false;
                                            }
                                            break;
                                        case "2": //Date Picker
                                            if (field.getDate() == null || field.getDate()
                                                    .isEmpty()) {
                                                objUtils.showOk(String.format(Locale.ENGLISH,
                                                        getString(R
                                                                .string.msg_field_is_required),
                                                        field.getTitle()));
                                                isValid = false;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // With an empty or null document list, isValid stays true and submit goes straight to
            // the network check.
            if (isValid) {
                if (objUtils.isNetworkAvailable()) {
                    callRegistarAPI();
                } else {
                    objUtils.networkNotAvailableDialog(this);
                }
            }
        }
    }

    /**
     * Order matters: the helpers must exist before initControl and setupRecycler use them, and
     * rvDocumentMain must be set up before an adapter is attached from the intent's SignupBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration2);

        TextView tvSubmit = (TextView) findViewById(com.drive.driver.R.id.tvSubmit);
        MyTextView tvNoDocumentFound = (MyTextView) findViewById(R.id.tvNoDocumentFound);

        tvSubmit.setOnClickListener(this);

        // constant, objUtils and objSessionManager are created here and used by every later step,
        // including the network callbacks.
        constant = new Constant();
        objUtils = new Utils(this);
        objSessionManager = new SessionManager(this);

        // The integer resource replaces the Constant default, so the resource sets the JPEG
        // quality used in onActivityResult.
        compressQuality = getResources().getInteger(R.integer.image_compress_quality);

        initControl();
        setupRecycler();

        Bundle bundle = getIntent().getExtras();

        // registrationBean is replaced with the incoming one so that postRegistration can add the
        // organisation key and driver ID before passing it on. The name and contact values are
        // read only for the log line.
        if (bundle != null && getIntent().getSerializableExtra(constant.KEY_SIGNUP_DATA) != null) {
            registrationBean = (RegistrationBean) getIntent().getSerializableExtra(constant
                    .KEY_SIGNUP_DATA);

            String Name = registrationBean.getDriverName();
            String Firstname = registrationBean.getFirstName();
            String LastName = registrationBean.getLastName();
            String EmailID = registrationBean.getDriverEmail();
            String Mobile = registrationBean.getDriverMobileNumber();

            LogUtil.e(Name + EmailID + Mobile);
        }

        // Initialisation is asynchronous. Until onResult runs, amazonS3Client and transferUtility
        // are null, and an upload started earlier fails inside callRegistarAPI's catch. An error
        // is only logged.
        AWSMobileClient.getInstance().initialize(
                getApplicationContext(),
                new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e("Registration2Activity", "Initialization error.", e);
                    }

                    @Override
                    public void onResult(UserStateDetails result) {
                        Log.d("Registration2Activity", "onResult: " + result.getUserState());

                        new TransferUtilityOptions().setTransferThreadPoolSize(8);

                        ClientConfiguration clientConfiguration = new ClientConfiguration();
                        // ClientConfiguration timeouts are in milliseconds, so 1200000 is twenty
                        // minutes. uploadImageToAWS later replaces this configuration on the same
                        // client.
                        clientConfiguration.setConnectionTimeout(1200000);

                        // The S3 client signs requests with the AWSMobileClient credentials, and
                        // transferUtility is built on that client and the app's awsconfiguration.
                        amazonS3Client = new AmazonS3Client(AWSMobileClient.getInstance(),
                                clientConfiguration);

                        transferUtility = TransferUtility
                                .builder()
                                .context(getApplicationContext())
                                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                .s3Client(amazonS3Client)
                                .build();
                    }
                }
        );

        // Read before the document list is loaded, so that back and submit already know their mode
        // when the screen is first used.
        if (bundle != null && bundle.containsKey(constant.KEY_CALLING_ACTIVITY)) {
            callingActivity = bundle.getString(constant.KEY_CALLING_ACTIVITY);
        }

        // The document definitions come in inside the SignupBean. The rows adapter is attached
        // only when there is at least one document.
        if (bundle != null && getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null) {
            signupBean = (SignupBean) getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN);
            documentDataList = signupBean.getDocumentDataList();

            if (documentDataList != null && documentDataList.size() > 0) {
                rvDocumentMain.setAdapter(new DocumentMainAdapter());
            }
        }

        // With no list at all, submit is disabled and the "no document" text is shown. An empty,
        // non-null list leaves submit enabled with no rows.
        if (documentDataList == null) {
            tvSubmit.setEnabled(false);
            tvNoDocumentFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reports the outcome of the storage and camera request in a snackbar. The picker is not
     * reopened, so the user taps the upload label again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // Received permission result for storage and camera permissions
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(getWindow().getDecorView(),
                        getString(R.string.msg_storage_permission_avai),
                        Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(getWindow().getDecorView(),
                        getString(R.string.msg_permission_not_granted),
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*Recycler Related*/
    private void setupRecycler() {
        // Vertical, non-reversed list of document rows. Each row builds its own horizontal list of
        // image thumbnails.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        rvDocumentMain.setLayoutManager(layoutManager);
        rvDocumentMain.setItemAnimator(new DefaultItemAnimator());
    }

    /*Toolbar related*/
    private void setToolbar() {
        // The title view and imgLeft come from the shared toolbar layout included in
        // activity_registration2.
        TextView tvTitle = (TextView) findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_more_detail));

        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
    }

    /**
     * Records which row's adapter and recycler will receive the next picked image, then opens the
     * picker or asks for permissions. The recording has to happen first, because onActivityResult
     * reads these fields.
     */
    private void showStoragePreview(DocumentChildAdapter documentChildAdapter, RecyclerView
            rvDocuments) {
        this.documentChildAdapter = documentChildAdapter;
        this.rvDocuments = rvDocuments;
        // check storage and camera permissions are granted or not
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            //It is already granted. So, show storage access to user.
            selectImage();
        } else {
            // Request storage permission
            requestStoragePermission();
        }
    }

    /*AWS related*/
    private void uploadImageToAWS(Map<DocumentImage, DocumentImage> map) {
        // Uploads every image in the map one by one, then moves the resulting URLs into textMap
        // and posts the registration. Any failure stops the chain and shows an error.
        objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string
                .lbl_uploading));

        // This replaces the configuration set in onCreate on the same client before the uploads
        // start.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(0);

        amazonS3Client.setConfiguration(clientConfiguration);

        String bucketName = getResources().getString(R.string.s3_bucket_name);

        // Iteration order of a HashMap is not fixed, so images are uploaded in no set order. URLs
        // are still grouped by fieldKey in imageUrlMap.
        List<DocumentImage> documentImageList = new ArrayList<>();
        for (Map.Entry<DocumentImage, DocumentImage> entry : map.entrySet()) {
            documentImageList.add(entry.getKey());
        }

        // An empty list means no document has an image, and the request is posted with no URL
        // entries.
        if (!documentImageList.isEmpty()) {
            uploadImages(documentImageList, map, 0, new AWSCommunicator() {
                @Override
                public void onSuccess() {
                    // Each document gets one parameter named by its fieldKey, holding a JSON array
                    // string of its URLs, for example ["url1","url2"] for two images.
                    for (Map.Entry<String, List<String>> entry : imageUrlMap.entrySet()) {
                        textMap.put(entry.getKey(), new Gson().toJson(entry
                                .getValue()));
                    }

                    postRegistration();
                }

                @Override
                public void onFailure() {
                    // Clearing the map makes the next submit upload every image again, even those
                    // that finished before the failure.
                    imageUrlMap.clear();
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string
                            .lbl_server_cant_be_reached));
                }
            });
        } else {
            postRegistration();
        }
    }

    private void uploadImages(final List<DocumentImage> documentImageList, Map<DocumentImage,
            DocumentImage> map, final int position, final AWSCommunicator awsCommunicator) {
        // position indexes documentImageList. The next upload starts only from the COMPLETED
        // callback of the previous one, so the uploads run strictly one after another.
        final DocumentImage key = documentImageList.get(position);
        final DocumentImage value = map.get(key);
        try {
            // Identity documents are stored private: the address sent with the registration
            // names the object and grants no public read.
            TransferObserver uploadObserver =
                    transferUtility.upload(value.getDirectoryName() + key
                            .getFileName() + ".jpeg", value
                            .getImageFile(), CannedAccessControlList.Private);

            // Attach a listener to the observer to get state update and progress notifications
            uploadObserver.setTransferListener(new TransferListener() {

                // Only COMPLETED is acted on. Other states are ignored, and failures arrive
                // through onError.
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // The URL is built from the bucket in the S3TransferUtility block of the AWS
                    // configuration and the same object key used for the upload, directory plus
                    // file name plus ".jpeg".
                    if (state.equals(TransferState.COMPLETED)) {
                        // Handle a completed upload.

                        String attachmentUrl = amazonS3Client.getResourceUrl(AWSMobileClient
                                .getInstance().getConfiguration().optJsonObject("S3TransferUtility")
                                .optString("Bucket"), value.getDirectoryName() + key
                                .getFileName() + ".jpeg");

                        // The list for an existing fieldKey is extended, and a new list is made
                        // for the first URL of a field, so a document with three images ends with
                        // three URLs.
                        if (imageUrlMap.containsKey(key.getFieldKey())) {
                            List<String> urlList = imageUrlMap.get(key.getFieldKey());
                            try {
                                urlList.add(attachmentUrl);
                                imageUrlMap.put(key.getFieldKey(), urlList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            List<String> urlList = new ArrayList<>();
                            try {
                                urlList.add(attachmentUrl);
                                imageUrlMap.put(key.getFieldKey(), urlList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Recursion moves to the next image. After the last index, which is size
                        // minus one, onSuccess runs once.
                        if (position < documentImageList.size() - 1) {
                            uploadImages(documentImageList, map, position + 1, awsCommunicator);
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
                    // A transfer error stops the chain, and images after this one are not
                    // uploaded.
                    awsCommunicator.onFailure();
                }
            });
        } catch (Exception e) {
            // An exception while starting the transfer, such as a null transferUtility, is
            // reported as a failure in the same way.
            awsCommunicator.onFailure();
        }
    }

    /*Inner Classes*/
    private class DocumentViewHolder extends RecyclerView.ViewHolder {
        /**
         * rvDocuments shows this row's thumbnails. The remaining views are filled and wired in
         * DocumentMainAdapter.onBindViewHolder.
         */
        private RecyclerView rvDocuments;
        private MyTextView tvUploadLicenseDetails, tvExpiryDate, tvLabel;
        private LinearLayout llAdditionalFields;

        /**
         * position comes in as the view type, which equals the adapter position, so each holder is
         * built for exactly one document and is never rebound to another.
         */
        public DocumentViewHolder(View itemView, int position) {
            super(itemView);

            rvDocuments = (RecyclerView) itemView.findViewById(R.id.rvDocuments);
            rvDocuments.setLayoutManager(new LinearLayoutManager(Registration2Activity.this,
                    LinearLayoutManager.HORIZONTAL, false));
            rvDocuments.setItemAnimator(new DefaultItemAnimator());

            // A null or empty image list is replaced with a new empty list stored on the document,
            // so later code can add to it. The preview strip stays hidden until there is an image.
            if (documentDataList.get(position).getDocumentImageList() == null || documentDataList
                    .get(position).getDocumentImageList().isEmpty()) {
                List<DocumentImage> rvChildList = new ArrayList<>();
                documentDataList.get(position).setDocumentImageList(rvChildList);
                rvDocuments.setVisibility(View.GONE);
            } else {
                rvDocuments.setVisibility(View.VISIBLE);
            }

            // The adapter is created on the document's image list and kept as the recycler's tag.
            // The upload click reads the tag back to pass this row's adapter to
            // showStoragePreview.
            DocumentChildAdapter documentChildAdapter = new DocumentChildAdapter(documentDataList
                    .get(position).getDocumentImageList(), rvDocuments);

            rvDocuments.setAdapter(documentChildAdapter);
            rvDocuments.setTag(documentChildAdapter);
            tvUploadLicenseDetails = (MyTextView) itemView.findViewById(R.id
                    .tvUploadLicenseDetails);
            tvExpiryDate = (MyTextView) itemView.findViewById(R.id.tvExpiryDate);
            tvLabel = (MyTextView) itemView.findViewById(R.id.tvLabel);
            llAdditionalFields = (LinearLayout) itemView.findViewById(R.id.llAdditionalFields);
        }
    }

    /**
     * Holds one thumbnail and its remove label, both bound by DocumentChildAdapter.
     */
    private class DocumentChildViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDocId;
        MyTextView tvRemove;

        public DocumentChildViewHolder(View view) {
            super(view);
            tvRemove = (MyTextView) view.findViewById(R.id.tvRemove);
            imgDocId = (ImageView) view.findViewById(R.id.imgDocId);
        }
    }

    /**
     * Renders one row per document with its label, upload action, optional expiry date and extra
     * fields, writing user input back into documentDataList.
     */
    private class DocumentMainAdapter extends RecyclerView.Adapter<DocumentViewHolder> {
        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.row_document_main, parent, false);
            LogUtil.e("<<POSITION>> " + viewType);
            return new DocumentViewHolder(view, viewType);
        }

        /**
         * Returning the position gives each row its own view type, so RecyclerView does not reuse
         * a holder across rows and the per-row wiring in the holder's constructor stays right.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final DocumentViewHolder viewHolder, final int position) {
            // The image count is checked against maxImage before the picker opens. For example,
            // with maxImage "2" and two images already attached, lbl_max_image is shown with the
            // label and 2.
            viewHolder.tvUploadLicenseDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A maxImage that is not numeric throws, and the catch below only logs it,
                        // so the tap does nothing.
                        int maxImage = Integer.parseInt(documentDataList.get(position)
                                .getMaxImage());
                        if (documentDataList.get(position).getDocumentImageList().size() < maxImage) {
                            showStoragePreview((DocumentChildAdapter) viewHolder.rvDocuments
                                    .getTag(), viewHolder.rvDocuments);
                        } else {
                            objUtils.showOk(String.format(getResources().getString(R.string
                                    .lbl_max_image), documentDataList.get(position)
                                    .getFieldLabel(), maxImage));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // showExpiryDate "1" shows the date control, and "2", empty or null hides it. Any
            // other value leaves the visibility as the layout sets it.
            if (documentDataList.get(position).getShowExpiryDate() != null && !documentDataList
                    .get(position).getShowExpiryDate().isEmpty()) {
                if (documentDataList.get(position).getShowExpiryDate().equals("1")) {
                    viewHolder.tvExpiryDate.setVisibility(View.VISIBLE);

                    if (documentDataList.get(position).getDisplayExpiryDate() != null
                            && !documentDataList.get(position).getDisplayExpiryDate().isEmpty()) {
                        viewHolder.tvExpiryDate.setText(documentDataList.get(position)
                                .getDisplayExpiryDate());
                    } else {
                        viewHolder.tvExpiryDate.setText(getString(R.string.lbl_select_expiry_date));
                    }

                    viewHolder.tvExpiryDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null additional field position tells MyDatePicker to store the
                            // result as the document's own expiry date.
                            DialogFragment newFragment = new MyDatePicker(
                                    position, viewHolder.tvExpiryDate,
                                    null, DocumentMainAdapter.this);
                            newFragment.show(getSupportFragmentManager(), "Date Picker");
                        }
                    });
                } else if (documentDataList.get(position).getShowExpiryDate().equals("2")) {
                    viewHolder.tvExpiryDate.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvExpiryDate.setVisibility(View.GONE);
            }

            // "1" marks the label with a red asterisk and "2" shows it plain. Any other value
            // leaves tvLabel unchanged.
            if (documentDataList.get(position).getIsFieldMandatory().equals("1")) {
                String fieldLabel = documentDataList.get(position).getFieldLabel() + "\t\t*";

                // Colours the trailing asterisk red
                Spannable spannable = new SpannableString(fieldLabel);
                // The label is followed by two tabs and "*". For a label "ID" of length 2 the text
                // is "ID\t\t*", and the span from 4 to 5 covers only the asterisk.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                        documentDataList.get(position).getFieldLabel().length() + 2,
                        documentDataList.get(position).getFieldLabel().length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.tvLabel.setText(spannable);
            } else if (documentDataList.get(position).getIsFieldMandatory().equals("2")) {
                viewHolder.tvLabel.setText(documentDataList.get(position).getFieldLabel());
            }

            /*Add additional fields*/
            viewHolder.llAdditionalFields.removeAllViews();
            // The container was just emptied, so rebinding the same row rebuilds its fields
            // instead of adding copies. Input type "1" becomes a text box and "2" a title with a
            // date label.
            if (documentDataList.get(position).getAdditionalFields() != null && !documentDataList
                    .get(position).getAdditionalFields().isEmpty()) {
                for (int i = 0; i < documentDataList.get(position).getAdditionalFields()
                        .size(); i++) {
                    Field field = documentDataList.get(position).getAdditionalFields().get(i);

                    // Check for null
                    if (field.getInputType() != null) {
                        switch (field.getInputType()) {
                            case "1": //EditText
                                TextInputLayout textInputLayout = new TextInputLayout(
                                        Registration2Activity.this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout
                                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, objUtils.getDp(8), 0, 0);
                                textInputLayout.setLayoutParams(layoutParams);

                                MyEditText editText = new MyEditText(Registration2Activity.this);
                                editText.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                editText.setTextColor(ContextCompat.getColor(
                                        Registration2Activity.this, R.color.black));

                                // A trailing "*" in the hint marks a required text field, the same
                                // rule that onClick enforces with isMandatory "1".
                                if (field.isMandatory() != null && field.isMandatory().equals("1")) {
                                    editText.setHint(field.getTitle() + "*");
                                } else {
                                    editText.setHint(field.getTitle());
                                }

                                // The saved value is put back before the watcher is added, so
                                // restoring it does not write back into the model.
                                editText.setText(field.getValue());

                                // The field's index is copied into a final variable so that the
                                // watcher writes into this field and not the loop's final index.
                                final Integer additionalFieldPosition = i;
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int
                                            count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before,
                                                              int count) {
                                        try {
                                            // Every keystroke stores the full current text in the
                                            // field's value, which is where postRegistration and
                                            // validation read it.
                                            documentDataList.get(position).getAdditionalFields()
                                            .get(additionalFieldPosition).setValue(s.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                textInputLayout.addView(editText);
                                viewHolder.llAdditionalFields.addView(textInputLayout);
                                break;

                            case "2": //Date Picker
                                LinearLayout horizontalLayout = new LinearLayout(
                                        Registration2Activity.this);
                                LinearLayout.LayoutParams parentLayoutParams =
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                                .MATCH_PARENT, LinearLayout.LayoutParams
                                                .WRAP_CONTENT);
                                horizontalLayout.setLayoutParams(parentLayoutParams);
                                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                                horizontalLayout.setPadding(objUtils.getDp(8),
                                        objUtils.getDp(8), objUtils.getDp(8),
                                        objUtils.getDp(8));

                                // Width 0 with weight 0.5 on both views splits the row evenly,
                                // title on the left and date label on the right.
                                LinearLayout.LayoutParams paramsTextTitle = new LinearLayout
                                        .LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                                        0.5f);
                                MyTextView tvTitle = new MyTextView(Registration2Activity.this);
                                tvTitle.setLayoutParams(paramsTextTitle);
                                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                tvTitle.setTextColor(ContextCompat.getColor(
                                        Registration2Activity.this,
                                        R.color.black));

                                if (field.isMandatory() != null && field.isMandatory().equals("1")) {
                                    tvTitle.setText(String.format(Locale.ENGLISH, "%s *", field
                                            .getTitle()));
                                } else {
                                    tvTitle.setText(field.getTitle());
                                }

                                tvTitle.setGravity(Gravity.START);

                                LinearLayout.LayoutParams paramsTextLabel = new LinearLayout
                                        .LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                                        0.5f);

                                // The field index goes to MyDatePicker so the chosen date is
                                // stored on this field rather than as the document's expiry date.
                                final Integer additionalFieldPosition1 = i;

                                MyTextView tvSetLabel = new MyTextView(Registration2Activity.this);
                                tvSetLabel.setLayoutParams(paramsTextLabel);
                                tvSetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                tvSetLabel.setTextColor(ContextCompat.getColor(
                                        Registration2Activity.this,
                                        R.color.black));

                                // A chosen date is shown in its MM/dd/yyyy display form. Otherwise
                                // the label reads lbl_set followed by the field title.
                                if (field.getDisplayDate() != null && !field.getDisplayDate()
                                        .isEmpty()) {
                                    tvSetLabel.setText(field.getDisplayDate());
                                } else {
                                    tvSetLabel.setText(String.format(Locale.ENGLISH, "%s %s",
                                            getString(R
                                                    .string.lbl_set), field.getTitle()));
                                }

                                tvSetLabel.setGravity(Gravity.END);
                                tvSetLabel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This field's date is stored in the model, and the
                                        // adapter is refreshed so this label is rebuilt with the
                                        // new display date.
                                        DialogFragment newFragment = new MyDatePicker(
                                                position, tvSetLabel, additionalFieldPosition1,
                                                DocumentMainAdapter.this);
                                        newFragment.show(getSupportFragmentManager(), "Date Picker");
                                    }
                                });

                                horizontalLayout.addView(tvTitle);
                                horizontalLayout.addView(tvSetLabel);
                                viewHolder.llAdditionalFields.addView(horizontalLayout);
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The adapter is attached only when documentDataList is non-empty, so the count is
            // positive whenever it is read.
            return documentDataList.size();
        }
    }

    /**
     * Shows the thumbnails of one document and removes entries from that document's image list.
     * rvMain is the strip it hides when the list becomes empty.
     */
    private class DocumentChildAdapter extends RecyclerView.Adapter<DocumentChildViewHolder> {
        private List<DocumentImage> documentImageList;
        private RecyclerView rvMain;

        /**
         * The given list is used directly, and onActivityResult adds to it through
         * getDocumentImageList.
         */
        public DocumentChildAdapter(List<DocumentImage> documentImageList, RecyclerView rvMain) {
            this.documentImageList = documentImageList;
            this.rvMain = rvMain;
        }

        public List<DocumentImage> getDocumentImageList() {
            return documentImageList;
        }

        public void setDocumentImageList(List<DocumentImage> documentImageList) {
            this.documentImageList = documentImageList;
        }

        @Override
        public DocumentChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.row_document_child, parent, false);
            return new DocumentChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DocumentChildViewHolder viewHolder, final int position) {
            Bitmap bitmap = null;
            try {
                // Each bind decodes the full bitmap again from the stored URI. If decoding fails,
                // the bitmap stays null and the thumbnail is cleared.
                Uri imageUri = Uri.parse(documentImageList.get(position).getImageUri());
                bitmap = MediaStore.Images.Media
                        .getBitmap(Registration2Activity.this.getContentResolver(),
                                imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.imgDocId.setImageBitmap(bitmap);

            viewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item at the position captured when this holder was bound.
                    // notifyDataSetChanged rebinds every holder, so the captured positions are
                    // refreshed after each removal.
                    documentImageList.remove(position);
                    notifyDataSetChanged();

                    // Hides the row's thumbnail strip once no images are left, and shows it while
                    // any remain.
                    if (documentImageList.size() <= 0) {
                        if (rvMain == null) {
                            return;
                        } else {
                            rvMain.setVisibility(View.GONE);
                        }
                    } else if (documentImageList.size() > 0) {
                        if (rvMain == null) {
                            return;
                        } else {
                            rvMain.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return documentImageList.size();
        }
    }

    /**
     * Date picker dialog used both for a document's expiry date and for date-type extra fields,
     * writing the chosen date straight into documentDataList.
     */
    @SuppressLint("ValidFragment")
    public static class MyDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * position picks the document, and additionalFieldPosition picks the extra field, with
         * null meaning the document's own expiry date.
         */
        private int position;
        private MyTextView tvExpiryDate;
        private Integer additionalFieldPosition;
        private DocumentMainAdapter documentMainAdapter;

        /**
         * Fragments re-created by the system use this constructor, which leaves
         * documentMainAdapter null, and onDateSet returns early in that case.
         */
        public MyDatePicker() {
        }

        /**
         * tvExpiryDate is kept but the dialog does not set its text. The adapter refresh in
         * onDateSet redraws it from the model.
         */
        public MyDatePicker(int position, MyTextView tvExpiryDate, Integer additionalFieldPosition,
                            DocumentMainAdapter documentMainAdapter) {
            this.position = position;
            this.tvExpiryDate = tvExpiryDate;
            this.additionalFieldPosition = additionalFieldPosition;
            this.documentMainAdapter = documentMainAdapter;
        }

        /**
         * The picker opens on today's date from the device calendar. Month values here are
         * zero-based.
         */
        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // Past dates are blocked for expiry dates
            if (additionalFieldPosition == null || (documentDataList.get(position)
                    .getAdditionalFields().get(additionalFieldPosition).isExpiryDate() != null
                    && documentDataList.get(position).getAdditionalFields()
                            .get(additionalFieldPosition).isExpiryDate().equals("1"))) {
                // The minimum is set to the current moment, so today and later can be picked. This
                // applies to every document expiry date, and to an extra field only when its
                // isExpiryDate is "1".
                dialog.getDatePicker().setMinDate(c.getTime().getTime());
            }

            return dialog;
        }

        /**
         * Months arrive zero-based and are stored plus one. Month index 2 and day 7 are stored as
         * year-03-07 and shown as 03/07/year, with %02d padding to two digits.
         */
        @Override
        @SuppressLint("DefaultLocale")
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Returning here skips any write into the model when the dialog was re-created without
            // its arguments.
            if (documentMainAdapter == null) {
                return;
            }
            // Stores the chosen date as yyyy-MM-dd and shows it as MM/dd/yyyy
            String actualDate = year + "-" + String.format("%02d", month + 1) + "-" + String
                    .format("%02d", day);
            String displayDate = String.format("%02d", month + 1) + "/" + String
                    .format("%02d", day) + "/" + year;

            // A field index stores the date and its display form on that extra field. Without one
            // they become the document's expiry date, which the submit check and postRegistration
            // read.
            if (additionalFieldPosition != null) {
                documentDataList.get(position).getAdditionalFields().get(additionalFieldPosition)
                        .setDate(actualDate);
                documentDataList.get(position).getAdditionalFields().get(additionalFieldPosition)
                        .setDisplayDate(displayDate);
            } else {
                documentDataList.get(position).setExpiryDate(actualDate);
                documentDataList.get(position).setDisplayExpiryDate(displayDate);
            }

            // Refreshing the whole adapter rebinds the row, and the expiry or date label then
            // shows the new display date.
            documentMainAdapter.notifyDataSetChanged();
        }
    }
}
