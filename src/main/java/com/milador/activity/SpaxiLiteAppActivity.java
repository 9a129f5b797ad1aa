/*
 * Shows a server-supplied list of info pages for an organization and sends each tapped row to a
 * phone call, a contact screen, a website or a generic content page. onCreate sets up the toolbar
 * and then calls initControl, which binds the views and starts getFields. The Retrofit callback in
 * getFields stores the returned fields in documentDataList and attaches ItemAdapter. The adapter
 * rows and the click listener both read that one list by position, so a row's position is also its
 * field index. Placing a call needs CALL_PHONE, and REQUEST_CALL ties the permission request to
 * its result.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.milador.R;
import com.milador.bean.BankDetailFieldBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.PermissionUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing InternetCommunicator lets retry() reload the list from outside this class.
 */
public class SpaxiLiteAppActivity extends AppCompatActivity implements View.OnClickListener,InternetCommunicator,HttpStateCodes {
    private MyTextView tvTitle;
    private ImageView imgLeft;
    private ListView lvItem;
    private LinearLayout mLayout;
    private MyTextView tvEmpty;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    /**
     * Set only by a successful response in getFields and null until then; ItemAdapter and the
     * click listener both index into it.
     */
    private List<BankDetailFieldBean.BankField> documentDataList;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; results
     * with any other code go to super.
     */
    private final int REQUEST_CALL = 14;


    /**
     * The automatic retry from onFailure passes false, so a repeated attempt opens no new progress
     * dialog.
     */
    private void getFields(final boolean showProgress) {
        if (objUtils.isNetworkAvailable()) {

            if (showProgress)
                objUtils.showGifProgressDialog(getString(R.string.lbl_loading));

            HashMap<String, String> params = new HashMap<>();
            // The organization key comes from the string resource when that resource is non-empty;
            // otherwise it falls back to the value kept in the session store.
            if (getResources().getString(R.string.organization_key) != null && getResources().getString(R.string.organization_key).length() > 0) {
                params.put(constant.KEY_USER_ORGANIZATION_KEY, getResources().getString(R.string.organization_key));
            } else {
                params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
            }
            // The user type is always sent as the fixed value "2".
            params.put(constant.KEY_USER_TYPE, "2");
            // The language is added only when the session holds a non-empty default; otherwise the
            // key is left out of the request.
            if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty())
                params.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
            LogUtil.e("Request Param SpaxiLiteApp" + params.toString());
            Call<BankDetailFieldBean> loginCall = RetroController.getRetroWS(this).staticPageField(params);

            // Retrofit runs the call asynchronously and delivers these callbacks on the Android
            // main thread, so they can update views directly.
            loginCall.enqueue(new Callback<BankDetailFieldBean>() {
                @Override
                public void onResponse(Call<BankDetailFieldBean> call, Response<BankDetailFieldBean> response) {
                    objUtils.hideGifProgressDialog();
                    try {
                        // Only 200 and 401 are handled. Any other status just hides the progress
                        // dialog and leaves the list as it was.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                LogUtil.e("SpaxiLiteApp"+response.body().toString());
                                documentDataList = response.body().getBankFieldList();
                                // A null or empty list hides the ListView and shows tvEmpty. A
                                // non-empty list gets a fresh ItemAdapter, which reads the list
                                // just stored.
                                if (documentDataList != null && documentDataList.size() > 0) {
                                    tvEmpty.setVisibility(View.GONE);
                                    lvItem.setVisibility(View.VISIBLE);
                                    lvItem.setAdapter(new ItemAdapter());
                                } else {
                                    lvItem.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (response.code() == 401) { // error code
                            // On 401 the stored login flag is reset to 0, and the server's status
                            // message is shown in an alert.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), SpaxiLiteAppActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BankDetailFieldBean> call, Throwable t) {
                    // A retry happens only when objUtils.checkCause accepts the throwable; any
                    // other failure is dropped without a message.
                    if (objUtils.checkCause(t)) {
                        getFields(false);
                    }

                }
            });
        } else {
            objUtils.networkNotAvailableDialog(this);
        }
    }

    private void initControl() {
        mLayout = findViewById(R.id.llMain);
        tvEmpty = findViewById(R.id.tvEmpty);
        // The title extra is optional. Without it, the toolbar title keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title"))
            tvTitle.setText(bundle.getString("title"));

        lvItem = findViewById(R.id.lvItem);
        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                // The field key picks the action. A trimmed, case-insensitive match on
                // call_customer_care places a call, the contact-us and website keys open their
                // targets, and every other key opens ContentActivity.
                if (documentDataList.get(i).getFieldKey().trim().equalsIgnoreCase("call_customer_care")) {
                    intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + documentDataList.get(i).getcustomerCareNumber()));
                    // Without CALL_PHONE the call is never placed: the rationale snackbar or the
                    // system prompt is shown and the method returns. Once permission is granted,
                    // the user has to tap the row again.
                    if (ContextCompat.checkSelfPermission(SpaxiLiteAppActivity.this,
                            android.Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Permission is not granted
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SpaxiLiteAppActivity.this,
                                android.Manifest.permission.CALL_PHONE)) {
                            Snackbar.make(mLayout, getString(R.string.msg_storage_access_require),
                                    Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.lbl_ok
                            ), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat
                                            .requestPermissions(SpaxiLiteAppActivity.this,
                                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                                    REQUEST_CALL);
                                }
                            }).show();
                            return;

                        } else {
                            // Never asked, or refused for good: the system prompt answers, and
                            // onRequestPermissionsResult sends a final refusal to the settings.
                            ActivityCompat.requestPermissions(SpaxiLiteAppActivity.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                            return;
                        }
                    }
                } else if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_CONTACT_US)) {
                    intent = new Intent(SpaxiLiteAppActivity.this, ContactUsActivity.class);
                } else if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_WEBSITE)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The website URL comes from the field itself, not from a fixed resource.
                    intent.setData(Uri.parse(documentDataList.get(i).getWebsite()));
                } else {
                    intent = new Intent(SpaxiLiteAppActivity.this, ContentActivity.class);
                    // ContentActivity receives the field label as its title and the field key
                    // under the "PageId" extra.
                    intent.putExtra(constant.KEY_TITLE, documentDataList.get(i).getFieldLabel());
                    intent.putExtra("PageId", documentDataList.get(i).getFieldKey());
                    // With CLEAR_TOP, an existing ContentActivity in the task is brought forward
                    // and the activities above it are closed, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right_new, R.anim.slide_out_right_new);
                    // This branch has already started its activity with its own slide transition,
                    // so it returns before the shared startActivity below.
                    return;
                }


                // Reached only by the call branch with permission already granted, and by the
                // contact-us and website branches.
                startActivity(intent);
            }
        });
        // The first load shows the progress dialog; retries triggered by onFailure do not.
        getFields(true);
    }


    private void setToolbar() {
        tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        // Installs the layout's toolbar as the action bar. The title and back icon are separate
        // views inside it.
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before any resource lookup, so strings and
        // layouts resolve in the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super finishes the activity, so the push animation
        // replaces the default exit.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so any other view is ignored.
        if (view.equals(imgLeft)) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaxi_lite_app);
        objUtils = new Utils(this);
        objSessionManager=new SessionManager(this);
        constant = new Constant();

        // setToolbar must run before initControl, because initControl writes the title into
        // tvTitle, which setToolbar assigns.
        setToolbar();
        initControl();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            // A grant only shows a confirmation; no call is placed from here.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(mLayout, getString(R.string.msg_call_permission_avai),
                        Snackbar.LENGTH_SHORT).show();

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CALL_PHONE)) {
                // Refused with no rationale due: the system asks no more, so the app settings are
                // offered.
                Snackbar.make(mLayout,
                        getString(R.string.msg_permission_not_requesting_storage),
                        Snackbar.LENGTH_SHORT)
                        .show();
                objUtils.getSettingDialog(SpaxiLiteAppActivity.this).show();
            } else {

                // Refused, but a rationale is still due, so the next tap on the call row shows the
                // rationale snackbar again.
                Snackbar.make(mLayout, getString(R.string.msg_permission_not_granted),
                        Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void retry() {
        // A retry requested through InternetCommunicator reloads with the progress dialog shown.
        getFields(true);
    }



    /**
     * Holds no data of its own; every method reads the activity's documentDataList.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read straight from the field, so this adapter is attached only after a
            // non-empty list has been stored.
            return documentDataList.size();
        }

        @Override
        public Object getItem(int i) {
            // No item objects or ids are exposed; the click listener looks up fields in
            // documentDataList by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so the layout is inflated only
            // for new rows.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_info_pages, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows only the field label. The key, number and URL are read at click time.
            holder.tvItem.setText(documentDataList.get(i).getFieldLabel());
            return convertView;
        }
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private MyTextView tvItem;

        public ViewHolder(View convertView) {
            tvItem = convertView.findViewById(R.id.tvItem);
        }
    }
}
