package com.milador.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.content.ClipData;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ViewRootImpl;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milador.activity.SponsorPage;
import com.paypal.manticore.RetailSdkScript;

import android.widget.Button;
import android.widget.EditText;
import io.card.payment.DataEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The app's session under the host: launches SponsorPage, as the launcher icon does, then reads
 * commands from standard input, one a line:
 * <pre>
 *   show                    the screen: activity and shown views with id names and texts, and the notifications
 *                           posted since the screen was last printed (title and text)
 *   tap ID [N]              tap the (N-th) view with that id name in the top window (the newest window of the
 *                           current screen); a view without an id by its shown text (tap Other_reason, '_' a space,
 *                           or tap Other reason: the rest of the line); a disabled view refuses the tap
 *   pick LIST [N]           pick the (N-th) row of a shown list, e.g. pick list 0 in the place search
 *   photo [FILE]            answer the app's open picture chooser with that JPEG (default: a picture made here)
 *   type ID TEXT            type TEXT into that view
 *   mockgps LAT LNG         a fix from a mock-location app (the app reports fake GPS on a trip)
 *   press ID                long-press that view
 *   drag ID TARGET_ID       drag that view with a finger and drop it on the target view
 *   set ID N                set a rating bar to N stars or a slider to step N, select entry N of a spinner, or tap entry N of a list
 *   item ID N               the same as pick
 *   back                    the back key
 *   gps LAT LNG             a GPS fix at that position
 *   wait SECONDS            let the app run
 *   shot FILE.png           save a picture of the newest window
 *   rider PATH K=V ...      a rider's request to the stand-in server, e.g.
 *                           rider /rider/request pickup_lat=-23.56 pickup_lng=-46.65 drop_off_lat=-23.58 drop_off_lng=-46.66 rider_name=Ana
 *   fcm                     deliver the Firebase messages the server holds for this phone
 *   link ID [N]             tap the (N-th) link in that text
 *   swipe ID [N]            swipe the (N-th) shown swipe row open, showing its actions
 *   card NUMBER MM/YY       the card the user holds to card.io's camera: answers the open card scan
 *   paypal EMAIL PASSWORD   the merchant signs in on the PayPal page the app's web view shows
 *   swipe-card NUMBER MM/YY a card swiped on the PayPal Here card reader
 *   quit                    end the session (also at the end of the input)
 * </pre>
 * Not a test: it has no *Test name, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        phone.prepare();
        // the device fires the alarms the app sets (the location upload runs on one every 10 s)
        ShadowAlarmManager.setAutoSchedule(true);
        // and runs animations in step with its clock (unpaused, a countdown ring ran out at once)
        ShadowChoreographer.setPaused(true);
        phone.launch(SponsorPage.class);
        phone.settle(3000);
        System.out.println(phone.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = nextLine(in)) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            try {
                switch (words[0]) {
                    case "show":
                        break;
                    case "tap":
                        if (words.length > 2 && !words[2].matches("\\d+")) {
                            phone.tap(words[1] + " " + words[2], 0); // a shown text with spaces
                        } else {
                            phone.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        }
                        break;
                    case "type":
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "item":
                    case "pick": // a row of a list (e.g. the place search's android:id/list), as a finger picks it
                        phone.pick(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0, 1500);
                        break;
                    case "photo": // the gallery's answer to the app's "choose from library": a picture from the phone's storage
                        Gallery.answer(phone.current(), words.length > 1 ? words[1] : null);
                        phone.settle(1500);
                        break;
                    case "mockgps":
                        Location fix = new Location(LocationManager.GPS_PROVIDER);
                        fix.setLatitude(Double.parseDouble(words[1]));
                        fix.setLongitude(Double.parseDouble(words[2]));
                        fix.setAccuracy(5);
                        fix.setTime(System.currentTimeMillis());
                        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        fix.setMock(true);
                        shadowOf((LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                        phone.settle(500);
                        break;
                    case "press":
                        phone.find(words[1], 0).performLongClick();
                        phone.settle(1500);
                        break;
                    case "drag":
                        drag(phone, phone.find(words[1], 0), phone.find(words[2].trim(), 0));
                        break;
                    case "set":
                        View view = phone.find(words[1], 0);
                        if (view instanceof RatingBar) {
                            // a touch on the N-th star, as a finger gives it (listeners see fromUser)
                            RatingBar bar = (RatingBar) view;
                            float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                                    * (Float.parseFloat(words[2]) - 0.5f) / bar.getNumStars();
                            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
                            }
                        } else if (view instanceof SeekBar) {
                            // a touch at step N of a slider (e.g. a volume)
                            SeekBar bar = (SeekBar) view;
                            float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                                    * Float.parseFloat(words[2]) / bar.getMax();
                            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
                            }
                            System.out.println(words[1] + " at " + bar.getProgress() + " of " + bar.getMax());
                        } else if (view instanceof AbsSpinner) {
                            ((AbsSpinner) view).setSelection(Integer.parseInt(words[2]));
                        } else {
                            phone.pick(words[1], Integer.parseInt(words[2]), 0);
                        }
                        phone.settle(1000);
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "gps":
                        phone.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                        break;
                    case "wait":
                        phone.settle((long) (Double.parseDouble(words[1]) * 1000));
                        break;
                    case "shot":
                        System.out.println("saved " + phone.screenshot(words[1]).getAbsolutePath());
                        continue;
                    case "rider":
                        String[] pairs = words.length > 2 ? words[2].split("\\s+") : new String[0];
                        String[] form = new String[pairs.length * 2];
                        for (int i = 0; i < pairs.length; i++) {
                            form[2 * i] = pairs[i].substring(0, pairs[i].indexOf('='));
                            form[2 * i + 1] = pairs[i].substring(pairs[i].indexOf('=') + 1).replace('_', ' ');
                        }
                        System.out.println(StandIn.rider(words[1], form));
                        // Firebase hands a message on at once: letting the app's alarms run first let a location upload
                        // answered "session ended" log it out before an other_login/account push came (only a notification)
                        Fcm.deliver(phone);
                        phone.settle(1500);
                        break;
                    case "fcm":
                        System.out.println(Fcm.deliver(phone) + " message(s)");
                        break;
                    case "link": // a finger on the N-th link of a text (e.g. the terms in the sign-up form)
                        android.widget.TextView text = (android.widget.TextView) phone.find(words[1], 0);
                        ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class)
                                [words.length > 2 ? Integer.parseInt(words[2]) : 0].onClick(text);
                        phone.settle(1500);
                        break;
                    case "swipe":
                        ((com.daimajia.swipe.SwipeLayout) phone.find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0)).open(false);
                        break;
                    case "card":
                        scanCard(phone, words[1], words[2]);
                        break;
                    case "paypal":
                        System.out.println(payPalSignIn(phone, words[1], words.length > 2 ? words[2] : ""));
                        break;
                    case "swipe-card":
                        swipeCard(phone, words[1], words[2]);
                        break;
                    case "quit":
                        phone.close();
                        return;
                    default:
                        System.out.println("commands: show, tap ID|TEXT [N], pick LIST [N], item ID N, photo [FILE], type ID TEXT, link ID [N], press ID, drag ID TARGET_ID, set ID N, back, gps LAT LNG, mockgps LAT LNG, wait S, shot FILE, rider PATH K=V..., swipe ID [N], card NUMBER MM/YY, paypal EMAIL PASSWORD, swipe-card NUMBER MM/YY, fcm, quit");
                        continue;
                }
                System.out.println(phone.show());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        phone.close();
    }

    /**
     * The next line of input, or null at its end. Maven's exec plugin hands this JVM a copy of Maven's own input and
     * never closes it (its pump sees no end: a run without quit hung), so the end is also seen when nothing is left
     * to read and Maven's input (or this JVM's own) is a pipe that no process can write any more, or a file read to
     * its end.
     */
    private static String nextLine(BufferedReader in) throws Exception {
        for (long idle = 0; !in.ready(); idle += 100) {
            if (idle >= 1000 && idle % 1000 == 0 && (ended(ProcessHandle.current().pid())
                    || ended(ProcessHandle.current().parent().map(ProcessHandle::pid).orElse(-1L)))) {
                return null;
            }
            Thread.sleep(100);
        }
        return in.readLine();
    }

    private static boolean ended(long pid) {
        java.nio.file.Path input = java.nio.file.Paths.get("/proc/" + pid + "/fd/0");
        try {
            String target = java.nio.file.Files.readSymbolicLink(input).toString();
            if (java.nio.file.Files.isRegularFile(input)) {
                return fdInfo(java.nio.file.Paths.get("/proc/" + pid + "/fdinfo/0"), "pos:", 10) >= java.nio.file.Files.size(input);
            }
            if (!target.startsWith("pipe:")) {
                return false; // a terminal ends with quit
            }
            try (java.nio.file.DirectoryStream<java.nio.file.Path> procs = java.nio.file.Files.newDirectoryStream(java.nio.file.Paths.get("/proc"), "[0-9]*")) {
                for (java.nio.file.Path proc : procs) {
                    try (java.nio.file.DirectoryStream<java.nio.file.Path> fds = java.nio.file.Files.newDirectoryStream(proc.resolve("fd"))) {
                        for (java.nio.file.Path fd : fds) {
                            if (target.equals(java.nio.file.Files.readSymbolicLink(fd).toString())
                                    && (fdInfo(proc.resolve("fdinfo").resolve(fd.getFileName()), "flags:", 8) & 3) != 0) {
                                return false; // a writer is left
                            }
                        }
                    } catch (java.io.IOException | RuntimeException e) {
                        // a process or descriptor that ended meanwhile
                    }
                }
            }
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            return false;
        }
    }

    private static long fdInfo(java.nio.file.Path info, String key, int radix) throws java.io.IOException {
        for (String line : java.nio.file.Files.readAllLines(info)) {
            if (line.startsWith(key)) {
                return Long.parseLong(line.substring(key.length()).trim(), radix);
            }
        }
        return -1;
    }

    /**
     * A finger drags a view onto another: its touch goes to the view (where the app starts its drag), then the window
     * gives the drag events as Android's window manager does, the start, the drop at the target's middle and the end.
     * The host's window takes no drag surface, so the drag's local state is kept here as the dragged view.
     */
    public static void drag(Phone phone, View from, View to) {
        int[] at = new int[2];
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.getWidth() / 2f, from.getHeight() / 2f, 0));
        ViewRootImpl window = from.getViewRootImpl();
        if (ReflectionHelpers.getField(window, "mLocalDragState") == null) ReflectionHelpers.setField(window, "mLocalDragState", from);
        to.getLocationInWindow(at);
        ClipData clip = ClipData.newPlainText("", "");
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            boolean drop = action == DragEvent.ACTION_DROP;
            window.dispatchDragEvent(DragEvent.obtain(action, at[0] + to.getWidth() / 2f, at[1] + to.getHeight() / 2f, 0, 0, 0, null,
                    clip.getDescription(), drop ? clip : null, null, null, action == DragEvent.ACTION_DRAG_ENDED));
            phone.settle(300);
        }
        ReflectionHelpers.setField(window, "mLocalDragState", null);
        phone.settle(1500);
    }

    /**
     * The card given to card.io's own screen. Without a camera (as here) card.io opens its card entry form
     * (DataEntryActivity): the number and expiry are typed into its fields and its Done button tapped, and card.io
     * hands the card to the screen that opened the scan. A card that card.io's own checks refuse leaves Done off.
     */
    public static void scanCard(Phone phone, String number, String expiry) {
        Activity form = phone.current();
        if (!(form instanceof DataEntryActivity)) throw new IllegalStateException("card.io's card form is not open");
        ((EditText) ReflectionHelpers.getField(form, "numberEdit")).setText(number.replaceAll("\\D", ""));
        ((EditText) ReflectionHelpers.getField(form, "expiryEdit")).setText(expiry);
        Button done = ReflectionHelpers.getField(form, "doneBtn");
        if (!done.isEnabled()) throw new IllegalStateException("card.io refuses the card " + number + " " + expiry);
        done.performClick();
        phone.settle(2000);
    }

    /**
     * The merchant's sign-in on the PayPal page the app's web view shows (Robolectric's WebView runs no pages): the
     * page's form is posted as the browser would, and the return URL the page redirects to is handed to the web
     * view's client as Android hands it. Returns the page's text, or the URL it redirected to.
     */
    public static String payPalSignIn(Phone phone, String email, String password) {
        WebView web = webView(phone.current().getWindow().getDecorView());
        if (web == null) throw new IllegalStateException("no web view is shown");
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection(Proxy.NO_PROXY);
            post.setInstanceFollowRedirects(false);
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            post.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            String location = post.getHeaderField("Location");
            if (location == null) {
                try (java.util.Scanner page = new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    return page.next().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                }
            }
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location)) web.loadUrl(location);
            phone.settle(4000);
            return "redirected to " + location;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** A card swiped on the PayPal Here reader: its magnetic track 2 (number, expiry YYMM, service code) reaches the reader. */
    public static void swipeCard(Phone phone, String number, String expiry) {
        String[] mmyy = expiry.split("/");
        RetailSdkScript.swipe(";" + number.replaceAll("\\D", "") + "=" + mmyy[1] + mmyy[0] + "101?");
        phone.settle(4000);
    }
}
