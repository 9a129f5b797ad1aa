/*
 * Keeps the driver's emergency contacts in step with the server. onCreate wires the views and
 * calls getContacts, which fills ContactAdapter and shows or hides the empty message. An add goes
 * from onClick through isValidData to addSosContact, and a delete goes from a row's delete image
 * through confirmDelete to deleteSosContact. Both run through callChangeContact, which on success
 * clears the form and reloads the list. Every reply passes isHandled, which also resets the login
 * flag on a 401 or on status 3 or 4, and every request carries the organization key that
 * baseParams reads from the session.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.ContactBean;
import com.milador.bean.ResponseBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's emergency contacts, which the SOS button of the trip screen calls and alerts:
 * list them, add one by name and number, delete one by its number.
 */
public class SosActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    /**
     * Read by isValidData and onClick, and emptied after each successful add or delete.
     */
    private MyEditText edtName, edtMobileNumber;
    /**
     * Its visibility is set after each list load: shown only while the adapter holds no contacts.
     */
    private MyTextView tvNoContact;
    private ContactAdapter contactAdapter;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's locale to the base context before any resource is read, so this
        // screen's strings use the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        // The helpers are built before the first request, because getContacts at the end of
        // onCreate uses them.
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(R.string.lbl_emergency_contacts);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        edtName = findViewById(R.id.edtName);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        tvNoContact = findViewById(R.id.tvNoContact);
        findViewById(R.id.tvAddContact).setOnClickListener(this);
        contactAdapter = new ContactAdapter();
        ((ListView) findViewById(R.id.lvContacts)).setAdapter(contactAdapter);
        // The first load shows the progress dialog; retries started from onFailure pass false
        // instead.
        getContacts(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (v.getId() == R.id.tvAddContact && isValidData()) {
            HashMap<String, String> map = baseParams();
            // Values are sent trimmed but not stripped, so a '+' or spaces in the number reach the
            // server as typed; only the check counts digits alone.
            map.put(constant.KEY_NAME, edtName.getText().toString().trim());
            map.put(constant.KEY_MOBILE, edtMobileNumber.getText().toString().trim());
            objUtils.hideSoftKeyboard(this);
            callChangeContact(RetroController.getRetroWS(this).addSosContact(map), true);
        }
    }

    /**
     * Sets an error on the first bad field and stops, so one tap marks at most one field. The
     * number counts only its digits: "+1 (555) 12" becomes "155512", which has six digits and is
     * refused as shorter than seven.
     */
    private boolean isValidData() {
        if (edtName.getText().toString().trim().isEmpty()) {
            edtName.setError(getString(R.string.lbl_enter_name));
            return false;
        }
        String mobile = edtMobileNumber.getText().toString().replaceAll("[^0-9]", "");
        if (mobile.isEmpty()) {
            edtMobileNumber.setError(getString(R.string.lbl_mobile_number_is_required));
            return false;
        }
        if (mobile.length() < 7) {
            edtMobileNumber.setError(getString(R.string.msg_invalide_phn_number));
            return false;
        }
        return true;
    }

    /**
     * Builds a new map on each call, so callers can add their own keys without affecting another
     * request.
     */
    private HashMap<String, String> baseParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        return map;
    }

    /**
     * isProgress is false only on a retry, so a retry does not show a second dialog.
     */
    private void getContacts(final boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        RetroController.getRetroWS(this).getSosContacts(baseParams()).enqueue(new Callback<ContactBean>() {
            @Override
            public void onResponse(Call<ContactBean> call, Response<ContactBean> response) {
                objUtils.hideGifProgressDialog();
                // The ContactBean body is passed to isHandled as a ResponseBean, so it carries the
                // same status and message fields.
                if (isHandled(response.code(), response.body(), response.message())) {
                    List<ContactBean> contacts = response.body().getContactBeanList();
                    // The adapter is cleared before new rows are added, so a reload after an add
                    // or delete replaces the list instead of appending to it. A null list from the
                    // server leaves the list empty.
                    contactAdapter.clear();
                    if (contacts != null) {
                        contactAdapter.addAll(contacts);
                    }
                    tvNoContact.setVisibility(contactAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ContactBean> call, Throwable t) {
                // Retries the whole fetch only when Utils.checkCause accepts the failure;
                // otherwise nothing further happens here.
                if (objUtils.checkCause(t)) {
                    getContacts(false);
                }
            }
        });
    }

    /**
     * Sends an add or delete; on success the form is emptied and the list fetched again.
     */
    private void callChangeContact(final Call<ResponseBean> call, boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (isHandled(response.code(), response.body(), response.message())) {
                    edtName.setText("");
                    edtMobileNumber.setText("");
                    // Fetches the list again instead of changing the adapter locally, so the rows
                    // match what the server holds.
                    getContacts(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> failed, Throwable t) {
                if (objUtils.checkCause(t)) {
                    // A Retrofit Call can be executed only once, so the retry enqueues a clone of
                    // the failed call. The clone keeps the same parameters and is sent without a
                    // new dialog.
                    callChangeContact(failed.clone(), false);
                }
            }
        });
    }

    /**
     * True for an answer with status "1"; any other answer is shown here.
     */
    private boolean isHandled(int code, ResponseBean body, String httpMessage) {
        // A 401 and a status of 3 or 4 both set the login flag to 0 and show an alert. The 401
        // case uses the HTTP status message because its body may be absent.
        if (code == 401) {
            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
            objUtils.setAlertMessage(httpMessage, this);
        } else if (body != null) {
            LogUtil.e("<<SosActivity>> " + body);
            if ("1".equals(body.responseStatus)) {
                return true;
            } else if ("3".equals(body.responseStatus) || "4".equals(body.responseStatus)) {
                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                objUtils.setAlertMessage(body.message, this);
            } else {
                objUtils.showOk(body.message);
            }
        }
        return false;
    }

    /**
     * Deletes by the contact's number, not its name, and sends nothing unless Yes is tapped.
     */
    private void confirmDelete(final ContactBean contact) {
        objUtils.getAlerDialog().setMessage(getString(R.string.msg_delete_emergency_contact))
                .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map = baseParams();
                        map.put(constant.KEY_MOBILE, contact.getNumber());
                        callChangeContact(RetroController.getRetroWS(SosActivity.this).deleteSosContact(map), true);
                    }
                }).setNegativeButton(getString(R.string.lbl_no), null).show();
    }

    /**
     * Passes resource id 0 because getView inflates row_sos_contact itself; clear and addAll
     * change the list held here and refresh the ListView.
     */
    private class ContactAdapter extends ArrayAdapter<ContactBean> {
        ContactAdapter() {
            super(SosActivity.this, 0, new ArrayList<ContactBean>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and inflates a new row only when
            // it does not.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_sos_contact, parent, false);
            }
            final ContactBean contact = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(contact.getName());
            ((TextView) convertView.findViewById(R.id.tvPhoneNo)).setText(contact.getNumber());
            // Set again on every bind because rows are recycled: the listener must capture this
            // position's contact, not the contact the view showed before.
            convertView.findViewById(R.id.imgDeleteContact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(contact);
                }
            });
            return convertView;
        }
    }
}
