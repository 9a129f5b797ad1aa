package com.milador.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.milador.R;
import com.milador.activity.CheckAppStatusActivity;
import com.milador.activity.LoginActivity;

/**
 * Shows a push's message over whatever is on screen. After an admin car change the driver's
 * state is loaded again; after a login on another device the session ends and login opens.
 */
public class TransDialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Constant constant = new Constant();
        final boolean carChange = constant.KEY_ADMIN_CAR_CHANGE.equals(getIntent().getStringExtra(constant.KEY_TYPE));
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getIntent().getStringExtra(constant.KEY_RESPONSE_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(R.string.lbl_ok, (dialog, which) -> {
                    Intent intent;
                    if (carChange) {
                        intent = new Intent(this, CheckAppStatusActivity.class);
                    } else {
                        new Utils(this).clearSession();
                        intent = new Intent(this, LoginActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .show();
    }
}
