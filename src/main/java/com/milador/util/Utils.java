/*
 * Wraps one Context and offers the screens helpers that are mostly stateless, plus one shared
 * piece of state: a progress dialog built on first use, with its gifMessage label, that the show,
 * hide and checkCause methods share. Dialog helpers show nothing when the target activity is
 * finishing. Location helpers read pickup and drop-off values as strings from SessionManager and
 * turn them into Address objects, and clearSession wipes that store except for language and
 * navigation choice. The rest are conversions, Google Maps URL builders, keyboard control,
 * notifications that open SponsorPage, and bitmap work done on copies or cache files.
 */
package com.milador.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.milador.R;
import com.milador.activity.LoginActivity;
import com.milador.activity.SponsorPage;
import com.milador.bean.CountryListPojo;
import com.milador.socket.Client;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: dialogs, the progress dialog, notifications, keyboard, checks of
 * input, network and location state, and small conversions.
 */
public class Utils {
    /**
     * Used both when creating the channel and when building each notification; on Android O and
     * later the two must match for the notification to appear.
     */
    private static final String CHANNEL_ID = "driver_notifications";
    private final Context context;
    /**
     * Built once by getGifDialog and reused; gifMessage is null until that first build.
     */
    private Dialog gifDialog;
    private TextView gifMessage;

    public Utils(Context context) {
        this.context = context;
    }

    /** An OK dialog with the message. */
    public void showOk(String message) {
        showOk(message, context);
    }

    public void showOk(String message, Context dialogContext) {
        // A dialog shown over a finishing activity cannot attach its window, so nothing is shown
        // then.
        if (dialogContext instanceof Activity && ((Activity) dialogContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(dialogContext)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.lbl_ok, null)
                .show();
    }

    /**
     * Tells the driver that the session ended: on OK the session is cleared and the login screen
     * opens in a new task.
     */
    public void setAlertMessage(String message, final Context dialogContext) {
        if (dialogContext instanceof Activity && ((Activity) dialogContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(dialogContext)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.lbl_ok, (dialog, which) -> {
                    // The session is cleared before the login screen starts, so login sees an
                    // empty session; CLEAR_TASK drops every screen of the old session from the
                    // back stack.
                    clearSession();
                    Intent intent = new Intent(dialogContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    dialogContext.startActivity(intent);
                })
                .show();
    }

    /** A refusal: the message with OK and nothing else (the session goes on). */
    public void setAlertMessage(String message) {
        showOk(message, context);
    }

    /**
     * A builder with only the app title set; callers add the message and buttons.
     */
    public AlertDialog.Builder getAlerDialog() {
        return new AlertDialog.Builder(context).setTitle(R.string.app_name);
    }

    /** A dialog that sends the driver to this app's system settings to grant permissions. */
    public AlertDialog getSettingDialog(final Context dialogContext) {
        return new AlertDialog.Builder(dialogContext)
                .setTitle(R.string.lbl_grant_permissions)
                .setMessage(R.string.msg_grant_permissions)
                .setPositiveButton(R.string.lbl_grant, (dialog, which) -> {
                    // Opens this package's app details page, where the user can switch permissions
                    // on; NEW_TASK lets this work when dialogContext is not an activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", dialogContext.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogContext.startActivity(intent);
                })
                .setNegativeButton(R.string.lbl_cancel, null)
                .create();
    }

    public void networkNotAvailableDialog(Context dialogContext) {
        showOk(dialogContext.getString(R.string.lbl_no_internet), dialogContext);
    }

    /** The progress dialog, made on first use. */
    public Dialog getGifDialog() {
        // Built without a layout file: a white horizontal row with a spinner and the message text,
        // 16 dp of padding around and between them; the transparent window background leaves only
        // that row visible.
        if (gifDialog == null) {
            gifDialog = new Dialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(getDp(16), getDp(16), getDp(16), getDp(16));
            layout.setBackgroundColor(Color.WHITE);
            layout.addView(new ProgressBar(context));
            gifMessage = new TextView(context);
            gifMessage.setTextColor(Color.BLACK);
            gifMessage.setPadding(getDp(16), 0, 0, 0);
            layout.addView(gifMessage);
            gifDialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (gifDialog.getWindow() != null) {
                gifDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return gifDialog;
    }

    public void showGifProgressDialog(String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // getGifDialog must run before gifMessage is touched, since it creates the label on first
        // use; cancelable goes back to true on every call, undoing an earlier un-cancellable one.
        getGifDialog().setCancelable(true);
        // A null or empty message falls back to the generic loading text.
        gifMessage.setText(TextUtils.isEmpty(message) ? context.getString(R.string.lbl_loading) : message);
        // A repeated call while the dialog is up only changes its text.
        if (!gifDialog.isShowing()) {
            gifDialog.show();
        }
    }

    public void showUnCancellableGifProgressDialog(Context dialogContext, String title, String message) {
        // A title goes on its own line above the message, e.g. "Upload" and "Please wait" give
        // "Upload\nPlease wait"; dialogContext is not used, the dialog stays on the stored
        // context. Setting cancelable to false after showing overrides the true set inside
        // showGifProgressDialog.
        showGifProgressDialog(TextUtils.isEmpty(title) ? message : title + "\n" + message);
        gifDialog.setCancelable(false);
    }

    public void hideGifProgressDialog() {
        if (gifDialog != null && gifDialog.isShowing()) {
            try {
                // Dismiss throws IllegalArgumentException when the dialog's window is no longer
                // attached, as after its activity went away; that case is only logged.
                gifDialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogUtil.e("progress dialog already detached");
            }
        }
    }

    /**
     * Decides what a failed call does: a time-out is retried (true); any other failure closes
     * the progress dialog and tells the driver that the server can't be reached (false).
     */
    public boolean checkCause(Throwable t) {
        LogUtil.e("call failed: " + t);
        if (t instanceof SocketTimeoutException) {
            return true;
        }
        // The progress dialog closes before the error dialog opens, so the message is not left
        // under a spinner.
        hideGifProgressDialog();
        showOk(context.getString(R.string.lbl_server_cant_be_reached));
        return false;
    }

    public CharSequence getDefaultTypeFaceSS(String text) {
        // Null becomes an empty span, so callers can set the result on a TextView without a check.
        return new SpannableString(text == null ? "" : text);
    }

    public NotificationManager sendNotification(int id, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O; creating one with an existing id again only updates it,
        // so doing it on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, SponsorPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id also serves as the request code, so each id gets its own
        // PendingIntent; FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting with an id already in use replaces the earlier notification.
        manager.notify(id, builder.build());
        return manager;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isGPSEnable() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts here; isLocationEnable also accepts network location.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationEnable() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isOverlayPermissionGranted() {
        // Before Android M the permission is granted at install, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Asks for the draw-over-other-apps permission when it is not granted yet. */
    public void requestOverlayPermissionIfRequired() {
        // Needs an Activity, since the answer returns through its onActivityResult with
        // REQUEST_DRAW_OVER_OTHER_APP_PERMISSION; with any other context nothing happens.
        if (!isOverlayPermissionGranted() && context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, Constant.REQUEST_DRAW_OVER_OTHER_APP_PERMISSION);
        }
    }

    /** Names the installed apps, other than this one, that ask for the mock-location permission. */
    public String areThereMockPermissionApps() {
        List<String> names = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
                // Apps that request no permissions, and this app itself, are skipped.
                if (packageInfo.requestedPermissions == null || info.packageName.equals(context.getPackageName())) {
                    continue;
                }
                for (String permission : packageInfo.requestedPermissions) {
                    if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) {
                        names.add(info.packageName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed between the two lookups is logged and skipped.
                LogUtil.e(e.getMessage());
            }
        }
        // A comma-joined list such as "a.b,c.d", or an empty string when no app matches.
        return TextUtils.join(",", names);
    }

    public boolean isStringAnInt(String value) {
        try {
            // Surrounding spaces are ignored, so " 42 " gives true; null, "4.2" and numbers past
            // int range give false.
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public boolean isValidEmail(EditText editText) {
        String email = editText.getText().toString().trim();
        // The trimmed text must be non-empty and match Android's EMAIL_ADDRESS pattern.
        return !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isValidLatitude(double latitude) {
        // Bounds are inclusive: -90 and 90 pass, 90.1 fails, and NaN fails both comparisons.
        return latitude >= -90 && latitude <= 90;
    }

    public boolean isValidLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    public boolean isPickupAvailable(SessionManager sessionManager) {
        Constant constant = new Constant();
        // Both stored strings must parse as doubles; an absent key reads as "" and fails, so a
        // pickup never set counts as unavailable.
        return isCoordinate(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT))
                && isCoordinate(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
    }

    public boolean isDropOffAvailable(SessionManager sessionManager) {
        Constant constant = new Constant();
        return isCoordinate(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT))
                && isCoordinate(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
    }

    private boolean isCoordinate(String value) {
        try {
            // Accepts anything Double.parseDouble takes, including "NaN" and exponent forms; the
            // range is not checked here.
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public Address getPickupAddressObj(SessionManager sessionManager, Constant constant) {
        return addressOf(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS),
                sessionManager.getStringDetail(constant.KEY_PICKUP_LAT), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
    }

    public Address getDropOffAddressObj(SessionManager sessionManager, Constant constant) {
        return addressOf(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS),
                sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT), sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
    }

    private Address addressOf(String line, String lat, String lng) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        if (isCoordinate(lat) && isCoordinate(lng)) {
            address.setLatitude(Double.parseDouble(lat));
            address.setLongitude(Double.parseDouble(lng));
        }
        return address;
    }

    /** The title when there is one, else the first part of the address line. */
    public String getShortAddress(String title, Address address) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (address == null) {
            return "";
        }
        // Feature name and street together, e.g. "12" and "Main St" give "12 Main St"; addresses
        // from addressOf have neither, so they take the address-line path.
        if (!TextUtils.isEmpty(address.getFeatureName()) && !TextUtils.isEmpty(address.getThoroughfare())) {
            return address.getFeatureName() + " " + address.getThoroughfare();
        }
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        // Keeps the text before the first comma: "12 Main St, Springfield" gives "12 Main St".
        return line.split(",")[0];
    }

    /**
     * Great-circle distance between two points: in kilometres for unit "K", nautical miles for
     * "N", statute miles otherwise.
     */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        // Spherical law of cosines: dist holds the cosine of the central angle between the two
        // points.
        double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
        // Clamping to [-1, 1] keeps acos from giving NaN when rounding pushes the value just past
        // 1 for equal points; degrees times 60 give nautical miles, and times 1.1515 statute
        // miles. One degree of arc gives 60 × 1.1515 ≈ 69.09 miles, or about 111.19 km with "K".
        dist = Math.toDegrees(Math.acos(Math.min(1, Math.max(-1, dist)))) * 60 * 1.1515;
        if ("K".equals(unit)) {
            dist = dist * 1.609344;
        } else if ("N".equals(unit)) {
            // "N" converts back from statute miles: 69.09 × 0.8684 ≈ 60.0 nautical miles per
            // degree.
            dist = dist * 0.8684;
        }
        return dist;
    }

    public String getDirectionsUrlNew(double originLat, double originLng, double destLat, double destLng) {
        // Coordinates go in as Java's default double text, e.g. 52.5 and 13.4 give
        // origin=52.5,13.4; the key comes from the API_KEY string resource.
        return "https://maps.googleapis.com/maps/api/directions/json?origin=" + originLat + "," + originLng
                + "&destination=" + destLat + "," + destLng + "&mode=driving&key=" + context.getString(R.string.API_KEY);
    }

    /**
     * Same query layout against the Distance Matrix endpoint, whose answer carries travel time.
     */
    public String getEtaUrl(double originLat, double originLng, double destLat, double destLng) {
        return "https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + originLat + "," + originLng
                + "&destinations=" + destLat + "," + destLng + "&mode=driving&key=" + context.getString(R.string.API_KEY);
    }

    public int getDp(int value) {
        // Converts dp to pixels and truncates: 10 dp at a density of 2.625 is 26.25, giving 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public int sizeInDp(int value) {
        return getDp(value);
    }

    public void hideSoftKeyboard(Context activityContext) {
        // Needs a focused view in the activity for its window token; without one nothing happens.
        if (activityContext instanceof Activity && ((Activity) activityContext).getCurrentFocus() != null) {
            hideKeyboardOnEditText(((Activity) activityContext).getCurrentFocus().getWindowToken());
        }
    }

    public void hideKeyboardOnEditText(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public void showKeyBord(EditText editText) {
        // Focus comes first so the input method has a target; SHOW_IMPLICIT lets the system still
        // decide not to show the keyboard.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showKeyboard(EditText editText) {
        showKeyBord(editText);
    }

    /** Clears the stored session (the push client stops with it); the chosen language and navigation app stay. */
    public void clearSession() {
        Client.stop();
        Constant constant = new Constant();
        SessionManager sessionManager = new SessionManager(context);
        // Language and navigation are read before clear and written back after it; absent values
        // come back as "" and 0.
        String language = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
        int navigation = sessionManager.getIntDetail(constant.KEY_NAVIGATION);
        sessionManager.clear();
        sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, language);
        sessionManager.setIntDetail(constant.KEY_NAVIGATION, navigation);
    }

    public ArrayList<CountryListPojo> getCountryList(Cursor cursor) {
        ArrayList<CountryListPojo> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        // Reads from the cursor's current position onward and closes it at the end; a missing
        // column makes getColumnIndexOrThrow throw IllegalArgumentException.
        while (cursor.moveToNext()) {
            CountryListPojo pojo = new CountryListPojo();
            pojo.setCountry_name(cursor.getString(cursor.getColumnIndexOrThrow("country_name")));
            pojo.setCountry_code(cursor.getString(cursor.getColumnIndexOrThrow("country_code")));
            pojo.setCountry_calling(cursor.getString(cursor.getColumnIndexOrThrow("country_calling")));
            list.add(pojo);
        }
        cursor.close();
        return list;
    }

    /** Saves the bitmap as a JPEG in the cache folder and returns its file URI. */
    public Uri bitmapToUriConverter(Bitmap bitmap) {
        try {
            // The millisecond timestamp keeps successive file names apart; any failure, a null
            // bitmap included, is logged and gives null.
            File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
            // The stream is closed before the URI is returned, so the file is complete when a
            // caller reads it.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, Constant.COMPRESS_QUALITY, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /** A box blur of the given radius, on a copy of the bitmap. */
    public Bitmap blurImage(Bitmap source, int radius) {
        // The copy is mutable so setPixels can write into it; source stays as it was.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two one-dimensional passes, rows then columns, give a square box blur of side 2 × radius
        // + 1: radius 1 averages a 3×3 block.
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -radius; k <= radius; k++) {
                        int xx = horizontal ? x + k : x, yy = horizontal ? y : y + k;
                        // Neighbours past the edge are skipped and n counts only those used, so
                        // with radius 1 an edge pixel averages 2 values per pass instead of 3.
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                            continue;
                        }
                        int p = pixels[yy * w + xx];
                        // The unsigned shift keeps alpha in 0 to 255; a signed one would turn
                        // alpha above 127 negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                    // Integer division truncates each mean: red 10, 11, 12 gives 11, while 10, 11
                    // gives 10.
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            // The row result becomes the input of the column pass; writing into pixels during a
            // pass would mix already blurred values into later sums.
            System.arraycopy(out, 0, pixels, 0, pixels.length);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public void showDriverImage(String url, File file) {
        showImage(url, file);
    }

    public void showRiderImage(String url, File file) {
        showImage(url, file);
    }

    /** Shows the picture full size in a dialog: the local file when given, else the URL. */
    private void showImage(String url, File file) {
        Dialog dialog = new Dialog(context);
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        dialog.setContentView(imageView);
        // A local file that exists wins; otherwise a URL loads with Picasso, the placeholder
        // showing until it arrives; with neither, only the placeholder shows.
        if (file != null && file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).placeholder(R.drawable.place_holder).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.place_holder);
        }
        dialog.show();
    }

    public String getDeviceID() {
        // The ANDROID_ID setting for this device as returned to this app.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Turns a currency symbol sent as HTML entities (e.g. "&#36;") into its characters. */
    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        // Entities become characters and any markup is dropped, leaving only the text.
        return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
