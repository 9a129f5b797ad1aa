package com.milador.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a set of permissions. When all are granted already the listener hears it at once;
 * otherwise the system asks with request code 0 and the screen's onRequestPermissionsResult
 * handles the answer.
 */
public class RunTimePermission {
    public static final int REQUEST_CODE = 0;
    private final Context context;

    public RunTimePermission(Context context) {
        this.context = context;
    }

    public void requestPermission(String[] permissions, RunTimePermissionListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                return;
            }
        }
        listener.permissionGranted();
    }

    public interface RunTimePermissionListener {
        void permissionGranted();

        void permissionDenied();
    }
}
