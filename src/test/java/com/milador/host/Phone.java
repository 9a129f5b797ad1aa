package com.milador.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does a phone's part for the app under Robolectric: starts the activities and services the app
 * asks for, hands results back, runs the main thread in step with real time, feeds GPS fixes
 * and passes on taps, typing and the back key. It adds nothing to what the app does.
 */
public class Phone {
    private final List<Screen> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final java.util.Map<View, String> finishedPages = new java.util.WeakHashMap<>();
    private final java.util.Set<android.app.Notification> shownNotifications = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent requestIntent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent requestIntent, int requestCode) {
            this.controller = controller;
            this.requestIntent = requestIntent;
            this.requestCode = requestCode;
        }
    }

    /**
     * Each test's application is a new process for the app: the Retrofit client that
     * RetroController keeps in static fields is made again with the new application.
     */
    public Phone() {
        for (String name : new String[]{"retroWS", "retrofit", "constant", "objSessionManager", "objUtils"}) {
            try {
                Field field = com.milador.retro.RetroController.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's id, what a user would allow at the prompts, and GPS switched on. */
    public void prepare() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE);
        android.provider.Settings.Secure.putString(app().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f0c2a9e71d34b68");
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    public Activity launch(Class<? extends Activity> cls) {
        stack.add(new Screen(Robolectric.buildActivity(cls, new Intent(app(), cls)).setup(), null, -1));
        settle(300);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main thread for about the given real time, starting and ending what the app asks. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            followApp();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the given screen is on top, for at most the given real time. */
    public Activity await(Class<? extends Activity> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (current() == null || current().getClass() != cls)) {
            settle(100);
        }
        settle(300);
        return current();
    }

    private void followApp() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = current() == null ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            int code = forResult != null && forResult.intent == intent ? forResult.requestCode : -1;
            Class<? extends Activity> cls = classOf(intent, Activity.class);
            if (cls == null) {
                System.out.println("[phone] no app handles " + intent);
                continue;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    finishTop();
                }
            }
            // CLEAR_TOP: the newest open screen of this class and those above it close, and it is made again (the app sets no SINGLE_TOP)
            int cleared = -1;
            for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == cls && !stack.get(i).controller.get().isFinishing()) {
                    cleared = i;
                }
            }
            stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, code));
            System.out.println("[phone] started " + cls.getSimpleName());
            while (cleared >= 0 && stack.size() - 1 > cleared) { // as Android: they close after the new screen shows, none resumed
                finishAt(cleared);
            }
        }
        for (Intent serviceIntent : startedServices()) {
            Class<? extends Service> cls = classOf(serviceIntent, Service.class);
            if (cls == null) {
                continue;
            }
            Service running = null;
            for (Service s : services) {
                if (s.getClass() == cls) {
                    running = s;
                }
            }
            if (running == null) {
                running = Robolectric.buildService(cls, serviceIntent).create().get();
                services.add(running);
            }
            running.onStartCommand(serviceIntent, 0, 1);
        }
        Intent stopped;
        while ((stopped = shadowOf(app()).getNextStoppedService()) != null) {
            for (Service s : new ArrayList<>(services)) {
                if (stopped.getComponent() != null && s.getClass().getName().equals(stopped.getComponent().getClassName())) {
                    s.onDestroy();
                    services.remove(s);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                finishAt(i);
            }
        }
        for (View root : windows()) {
            finishPages(root);
        }
    }

    /** The phone's browser engine: a page a shown web view loads finishes loading (Robolectric's WebView runs none). */
    private void finishPages(View view) {
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && shadowOf(web).getWebViewClient() != null && !url.equals(finishedPages.put(web, url))) {
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The services the app asked to start until now, after the alarms that are due: a start asked
     * from a service's own start waits for the next step, as on a phone, where each start is a
     * message to the main thread.
     */
    private List<Intent> startedServices() {
        fireWallClockAlarms();
        repeatFix();
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started.add(intent);
        }
        return started;
    }

    /**
     * A phone's alarm service sends an alarm set in wall-clock time (RTC, RTC_WAKEUP) when the clock
     * reaches it; the host's alarm service counts every trigger time as elapsed time.
     */
    private void fireWallClockAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ((alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP)
                    && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * A phone's location service keeps reporting the position while the app asks for it, standing
     * still too (every 10 s, the interval the app asks); the host reports only the fixes it is given.
     */
    private void repeatFix() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null && System.currentTimeMillis() - last.getTime() >= 10000) {
            Location fix = new Location(last);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
        }
    }

    private void finishTop() {
        finishAt(stack.size() - 1);
    }

    private void finishAt(int index) {
        Screen screen = stack.remove(index);
        Activity activity = screen.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        try {
            screen.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("[phone] " + activity.getClass().getSimpleName() + " failed to close: " + e);
        }
        System.out.println("[phone] closed " + activity.getClass().getSimpleName());
        if (index > 0 && index == stack.size() && screen.requestCode >= 0) {
            Activity parent = stack.get(index - 1).controller.get();
            shadowOf(parent).receiveResult(screen.requestIntent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (index > 0 && index == stack.size() && !stack.get(index - 1).controller.get().isFinishing()) { // as Android: a finishing screen is not resumed
            stack.get(index - 1).controller.resume();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> classOf(Intent intent, Class<T> base) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            return base.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Every window on screen, the activity's first and the newest dialog last. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) {
                    roots.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    public String show() {
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(current() == null ? "(none)" : current().getClass().getSimpleName()).append('\n');
        for (View root : windows()) {
            out.append("window:\n");
            describe(root, 1, out);
        }
        // the notification shade: what the app has posted since the last look
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (shownNotifications.add(n)) {
                out.append("notification: ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                        .append(": ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
            }
        }
        return out.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "hint: " + ((EditText) view).getHint();
        }
        if (id != null || !text.isEmpty() || (view instanceof TextView && ((TextView) view).getError() != null)) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            if (!view.isEnabled()) {
                out.append(" (disabled)");
            }
            if (view instanceof TextView && ((TextView) view).getError() != null) {
                out.append(" (error: ").append(((TextView) view).getError()).append(')');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The windows a finger reaches, newest first: those of the current screen (a dialog or popup over it, even one
     * shown before the screen's own window was added) down to the first that takes every touch (a popup that takes
     * no focus, such as a field's error, lets touches outside it through), else the screen itself. Windows of the
     * screens behind it, and windows of no screen (left over from a closed one), are not reached.
     */
    public List<View> touchWindows() {
        List<View> roots = windows(), reached = new ArrayList<>();
        View screen = current() == null ? null : current().getWindow().peekDecorView();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            Activity owner = null;
            for (Screen shown : stack) {
                if (shown.controller.get().getWindow().peekDecorView() == root) {
                    owner = shown.controller.get();
                }
            }
            for (Context c = root.getContext(); owner == null && c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
                if (c instanceof Activity) {
                    owner = (Activity) c;
                }
            }
            if (owner != null && owner == current() && root != screen) {
                reached.add(root);
                int flags = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags;
                if ((flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                    return reached;
                }
            }
        }
        if (roots.contains(screen)) {
            reached.add(screen);
        }
        if (reached.isEmpty()) {
            throw new IllegalStateException("no window is shown");
        }
        return reached;
    }

    /**
     * The index-th shown view with that id name in the windows a finger reaches, or else with that shown text ('_'
     * for a space), as a finger finds it: views without an id (e.g. radio buttons the code builds) are known by their text.
     */
    public View find(String name, int index) {
        List<View> found = new ArrayList<>();
        List<View> reached = touchWindows();
        for (View window : reached) {
            collect(window, name, false, found);
        }
        for (int i = 0; found.isEmpty() && i < reached.size(); i++) {
            collect(reached.get(i), name.replace('_', ' '), true, found);
        }
        if (index >= found.size()) {
            throw new IllegalArgumentException("no view #" + name + (index > 0 ? " [" + index + "]" : "") + " shown in the top window");
        }
        return found.get(index);
    }

    private void collect(View view, String name, boolean byText, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (byText ? view instanceof TextView && name.equals(((TextView) view).getText().toString().trim()) : name.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), name, byText, found);
            }
        }
    }

    /** A finger's tap: a view that takes no click passes it to the nearest clickable parent; a disabled one takes none. */
    public void tap(String name, int index) {
        View view = find(name, index);
        for (View v = view; !view.isClickable() && v.getParent() instanceof View; ) {
            v = (View) v.getParent();
            if (v.isClickable()) {
                view = v;
            }
        }
        if (!view.isEnabled()) {
            throw new IllegalStateException("#" + name + " is disabled: the tap does nothing");
        }
        view.performClick();
        settle(1500);
    }

    /** Picks row n of the shown list with that id name, as a tap on the row does. */
    public void pick(String idName, int n, long settleMillis) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(idName, 0);
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        settle(settleMillis);
    }

    public void type(String idName, String text) {
        View view = find(idName, 0);
        view.requestFocus();
        ((TextView) view).setText(text);
        settle(300);
    }

    /** Logs in by phone on the login screen; the organisation key is given where the app asks for it. */
    public void logIn(String mobile, String password) {
        type("edtMobileNumber", mobile);
        type("edtPassword", password);
        tap("tvLogin", 0);
        if (show().contains("#edtOrganizationKey")) {
            type("edtOrganizationKey", "SPTAXI");
            tap("tvOkay", 0);
        }
        settle(3000);
    }

    /** Home asks an offline driver to go online, in a dialog over the screen: he stays offline. */
    public void stayOffline() {
        if (show().contains("#tvOffline")) {
            tap("tvOffline", 0);
        }
    }

    /** A ride whose driver is at the pickup, taken to its summary: arrived, started with the rider's passcode, ended with no tolls. */
    public Activity tripToSummary(String passcode) {
        tap("tvArrived", 0);
        tap("tvStartTrip", 0);
        tap("tvstartyes", 0);
        type("edtPasscode", passcode);
        tap("tvOkay", 0);
        settle(2000);
        tap("tvEndTrip", 0);
        tap("tvOnline", 0);
        settle(2000);
        tap("tvcancel", 0);
        settle(2000);
        tap("button2", 0);
        return await(com.milador.activity.TripSummaryActivity.class, 10000);
    }

    public void back() {
        View top = null; // the key goes to the newest window that takes focus
        for (View window : windows().isEmpty() ? new ArrayList<View>() : touchWindows()) {
            if (top == null && (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = window;
            }
        }
        if (top != null) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle(1000);
    }

    /** A GPS fix at the position, as the device's receiver would report it. */
    public void gps(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.simulateLocation(location);
        settle(500);
    }

    /** Draws the newest window into a PNG file. */
    public File screenshot(String path) throws java.io.IOException {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void close() {
        while (!stack.isEmpty()) {
            finishTop();
        }
        for (Service s : services) {
            s.onDestroy();
        }
        services.clear();
    }
}
