/*
 * Screen for one help topic, opened again for each nested sub-topic. onCreate reads the topic bean
 * and the FAQ flag from the intent and fills in the title and HTML description. Outside the FAQ,
 * when the topic has a button label, it builds one MyEditText per field; callHelpAPI(true) sends
 * their validated values. callHelpAPI(false) always runs to load the sub-topics, which
 * showChildren lists. Tapping a sub-topic opens a new copy of this screen that carries the
 * parent's request id. Result 222 passes back up through onActivityResult so each screen in the
 * chain closes.
 */
package com.milador.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milador.R;
import com.milador.bean.Field;
import com.milador.bean.Help;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.help.adapter.HelpAdapter;
import com.milador.help.communicator.HelpCommunicator;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One help topic ("intent_data" = bean.HelpData, INTENT_IS_FOR_FAQ): its description, its
 * sub-topics (getchilddata, each opened here again with request 221), and outside the FAQ a form of
 * its input fields sent with the trip's request id (inserttriphelpdata). A sent form returns 222,
 * which closes every help screen below as well.
 */
public class HelpData extends AppCompatActivity implements HttpStateCodes {
    /**
     * Field list indexes match fieldViews indexes, and both isValidData and callHelpAPI rely on
     * that.
     */
    private com.milador.bean.HelpData helpData;
    private boolean isForFaq;
    /**
     * Filled in field order: entry i belongs to helpData.getFields().get(i).
     */
    private final ArrayList<MyEditText> fieldViews = new ArrayList<>();
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's chosen locale so strings and layouts load in that
        // language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_data);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        // With no "intent_data" extra, helpData is null and the title lookup below throws.
        helpData = (com.milador.bean.HelpData) getIntent().getSerializableExtra("intent_data");
        isForFaq = getIntent().getBooleanExtra(constant.INTENT_IS_FOR_FAQ, false);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(helpData.getTitle());
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (helpData.getDescription() != null) {
            ((MyTextView) findViewById(R.id.tvHelpDescription)).setText(Html.fromHtml(helpData.getDescription()));
        }
        // A topic that has a button label but no fields gets only the submit button.
        if (!isForFaq && helpData.getButton() != null && !helpData.getButton().isEmpty()) {
            LinearLayout llHelpFields = findViewById(R.id.llHelpFields);
            if (helpData.getFields() != null) {
                for (Field field : helpData.getFields()) {
                    MyEditText editText = new MyEditText(this);
                    editText.setHint(field.getTitle());
                    // Looks up ids named edtHelpField1, edtHelpField2 and so on by position.
                    // getIdentifier returns 0 when no resource has that name.
                    editText.setId(getResources().getIdentifier("edtHelpField" + (fieldViews.size() + 1), "id", getPackageName()));
                    llHelpFields.addView(editText);
                    fieldViews.add(editText);
                }
            }
            MyTextView tvSubmit = findViewById(com.drive.driver.R.id.tvSubmit);
            tvSubmit.setText(helpData.getButton());
            tvSubmit.setVisibility(View.VISIBLE);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent while a mandatory field is empty; isValidData marks the
                    // first such field.
                    if (isValidData()) {
                        callHelpAPI(true, true);
                    }
                }
            });
        }
        // Runs for every topic, with or without a form, to fetch the sub-topics.
        callHelpAPI(false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that sent its form returns 222. Passing that on and finishing closes
        // every help screen opened from here. Any other result, such as back, keeps this screen
        // open.
        if (requestCode == 221 && resultCode == 222) {
            setResult(222);
            finish();
        }
    }

    /**
     * Checks fields in order and stops at the first mandatory ("1") field whose trimmed text is
     * empty, then shows an error there and focuses it. Input of only spaces counts as empty.
     */
    private boolean isValidData() {
        for (int i = 0; i < fieldViews.size(); i++) {
            if ("1".equals(helpData.getFields().get(i).isMandatory()) && fieldViews.get(i).getText().toString().trim().isEmpty()) {
                fieldViews.get(i).setError(getString(R.string.msg_help_field_required));
                fieldViews.get(i).requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * isRaise false: fetch the sub-topics; true: send the form.
     */
    private void callHelpAPI(final boolean isRaise, boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        String organization = getString(R.string.organization_key);
        // The organization_key string resource is used when it is not empty; otherwise the
        // organization saved in the session is sent.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, organization.isEmpty() ? objSessionManager.getStringDetail(constant.KEY_ORGANIZATION) : organization);
        map.put(constant.KEY_USER_TYPE, "2");
        // The language key is sent only when a default language is saved; otherwise it is left out
        // of the map.
        if (!objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        // The FAQ flag is sent as "1" or "2", not as a boolean string.
        map.put(constant.KEY_IS_FOR_FAQ, isForFaq ? "1" : "2");
        map.put(constant.KEY_HELP_ID, helpData.getId());
        Call<Help> call;
        if (isRaise) {
            // A topic with no request id sends an empty string instead of leaving the key out.
            map.put(constant.KEY_REQUEST_ID, helpData.getRequestId() == null ? "" : helpData.getRequestId());
            for (int i = 0; i < fieldViews.size(); i++) {
                // Each value is keyed by its field's getTitleKey, so if two fields share a key,
                // only the later value is sent.
                map.put(helpData.getFields().get(i).getTitleKey(), fieldViews.get(i).getText().toString().trim());
            }
            call = RetroController.getRetroWS(this).raiseHelp(map);
        } else {
            call = RetroController.getRetroWS(this).helpData(map);
        }
        LogUtil.e("<<Params callHelpAPI " + isRaise + ">> " + map);
        call.enqueue(new Callback<Help>() {
            @Override
            public void onResponse(Call<Help> call, Response<Help> response) {
                objUtils.hideGifProgressDialog();
                Help body = response.body();
                // Checked before the body because an error response has a null body.
                if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), HelpData.this);
                } else if (body == null) {
                    // Any other response without a body is ignored; the progress dialog has
                    // already been hidden.
                    return;
                } else if (!"1".equals(body.getResponseStatus())) {
                    objUtils.showOk(body.getMessage());
                } else if (isRaise) {
                    // A non-empty closure description replaces the server message. OK then returns
                    // 222 so the help screens below close as well.
                    String closure = helpData.getClosureDescription();
                    objUtils.getAlerDialog().setMessage(closure == null || closure.isEmpty() ? body.getMessage() : closure).setCancelable(false)
                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(222);
                                    finish();
                                }
                            }).show();
                } else if (body.getHelps() != null && !body.getHelps().isEmpty()) {
                    showChildren(body.getHelps());
                }
            }

            @Override
            public void onFailure(Call<Help> call, Throwable t) {
                // When checkCause allows a retry, it runs with isProgress false so a second
                // progress dialog is not opened.
                if (objUtils.checkCause(t)) {
                    callHelpAPI(isRaise, false);
                }
            }
        });
    }

    private void showChildren(ArrayList<com.milador.bean.HelpData> children) {
        RecyclerView rvHelpItems = findViewById(R.id.rvHelpItems);
        rvHelpItems.setLayoutManager(new LinearLayoutManager(this));
        rvHelpItems.setAdapter(new HelpAdapter(this, children, new HelpCommunicator() {
            @Override
            public void showHelpData(com.milador.bean.HelpData child) {
                // The child inherits this screen's request id, so a form sent at any depth carries
                // the same request id.
                child.setRequestId(helpData.getRequestId());
                Intent intent = new Intent(HelpData.this, HelpData.class);
                intent.putExtra("intent_data", child);
                intent.putExtra(constant.INTENT_IS_FOR_FAQ, isForFaq);
                // onActivityResult matches request code 221 before passing a 222 result on.
                startActivityForResult(intent, 221);
            }
        }));
    }
}
