/*
 * Puts a single launcher-icon view into a window layered over other apps when the service is
 * created, and takes it out again in onDestroy. windowManager and bubble are set in onCreate and
 * read in onDestroy. A tap on the icon brings MainActivity forward or starts it from outside any
 * activity.
 */
package com.milador.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.milador.R;
import com.milador.activity.MainActivity;

/**
 * Floating app icon shown over other apps while the driver navigates in Google Maps or Waze; a
 * tap brings MainActivity back to the front. The icon goes away when the service stops.
 */
public class AppBubbleService extends Service {

    private WindowManager windowManager;
    private ImageView bubble;

    /**
     * Returns null, so binding yields no interface; the bubble lives only while the service is
     * started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        bubble = new ImageView(this);
        bubble.setImageResource(R.mipmap.ic_launcher);
        bubble.setContentDescription(getString(R.string.app_name));
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppBubbleService.this, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task of its
                // own; REORDER_TO_FRONT brings an existing MainActivity forward instead of
                // stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // From Android O apps must use TYPE_APPLICATION_OVERLAY for such windows; older releases
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, so the driver keeps using
        // the navigation app while the icon floats.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Pinned to the start edge a third of the way down: on a 1920-pixel-tall display y is 640.
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        windowManager.addView(bubble, params);
    }

    @Override
    public void onDestroy() {
        // Checking and then clearing bubble keeps removeView from running twice for the same view.
        if (bubble != null) {
            windowManager.removeView(bubble);
            bubble = null;
        }
        super.onDestroy();
    }
}
