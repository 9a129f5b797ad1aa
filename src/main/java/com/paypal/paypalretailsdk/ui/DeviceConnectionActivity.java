package com.paypal.paypalretailsdk.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.paypal.paypalretailsdk.ui.connection.ConnectReaderPresenter;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

/**
 * Hosts the SDK's reader-connection screens, each a presenter fragment swapped in by tag.
 */
public class DeviceConnectionActivity extends FragmentActivity {

    /** The drawable resource of that name, or null. */
    public Drawable getDrawableFromText(String name) {
        int id = name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(this, id);
    }

    /** "CONNECT_READER" reconnects the last reader; any other tag scans for a reader. */
    public void replacePresenter(String tag, Bundle arguments) {
        Fragment presenter = "CONNECT_READER".equals(tag) ? new ConnectReaderPresenter() : new ScanReadersPresenter();
        presenter.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, presenter, tag).commit();
    }
}
