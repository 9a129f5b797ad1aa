// Stand-in for the Facebook sign-in screen (the Facebook service is not here). Views built in code: the
// e-mail (android:id/edit), first name (android:id/text1) and last name (android:id/text2) the account
// would have, OK (android:id/button1) and Cancel (android:id/button2). OK returns a random token and the
// profile, with a user id derived from the e-mail; Cancel or back returns RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final int REQUEST_CODE = 0xface;
    public static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_TOKEN = "token", EXTRA_PROFILE = "profile";

    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Log in with Facebook\nThe app asks for: "
                + TextUtils.join(", ", getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS)));
        root.addView(title);
        final EditText email = field(android.R.id.edit, "E-mail");
        final EditText first = field(android.R.id.text1, "First name");
        final EditText last = field(android.R.id.text2, "Last name");
        button(android.R.id.button1, "OK").setOnClickListener(v -> {
            if (filled(email) & filled(first) & filled(last)) {
                signIn(email.getText().toString().trim(), first.getText().toString().trim(), last.getText().toString().trim());
            }
        });
        button(android.R.id.button2, "Cancel").setOnClickListener(v -> finish());
        setContentView(root);
    }

    /**
     * The real Facebook sign-in gets the user id and token from Facebook. Here the id is the 64
     * most significant bits of a name-based UUID of the lower-cased e-mail, with the sign bit
     * cleared, so one e-mail always maps to the same non-negative id. The token is a fresh random
     * UUID with its dashes removed.
     */
    private void signIn(String email, String first, String last) {
        String id = Long.toString(UUID.nameUUIDFromBytes(email.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        try {
            JSONObject profile = new JSONObject().put("id", id).put("email", email)
                    .put("first_name", first).put("last_name", last).put("name", first + " " + last);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_PROFILE, profile.toString()));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        finish();
    }

    private boolean filled(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError("Required");
            return false;
        }
        return true;
    }

    private EditText field(int id, String hint) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setSingleLine();
        root.addView(field);
        return field;
    }

    private Button button(int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        root.addView(button);
        return button;
    }
}
