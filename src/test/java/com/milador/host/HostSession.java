package com.milador.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.app.Activity;
import android.content.Intent;

import com.milador.activity.SponsorPage;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's session under the host: launches SponsorPage, as the launcher icon does, then reads
 * commands from standard input, one a line:
 * <pre>
 *   show                    the screen: activity and shown views with id names and texts
 *   tap ID [N]              tap the (N-th) shown view with that id name
 *   pick LIST [N]           pick the (N-th) row of a shown list, e.g. pick list 0 in the place search
 *   photo [FILE]            answer the app's open picture chooser with that JPEG (default: a picture made here)
 *   type ID TEXT            type TEXT into that view
 *   mockgps LAT LNG         a fix from a mock-location app (the app reports fake GPS on a trip)
 *   press ID                long-press that view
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
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            try {
                switch (words[0]) {
                    case "show":
                        break;
                    case "tap":
                        phone.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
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
                        phone.settle(1500);
                        Fcm.deliver(phone);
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
                    case "quit":
                        phone.close();
                        return;
                    default:
                        System.out.println("commands: show, tap ID [N], pick LIST [N], item ID N, photo [FILE], type ID TEXT, link ID [N], press ID, set ID N, back, gps LAT LNG, mockgps LAT LNG, wait S, shot FILE, rider PATH K=V..., swipe ID [N], card NUMBER MM/YY, fcm, quit");
                        continue;
                }
                System.out.println(phone.show());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        phone.close();
    }

    /** What card.io's camera gives back for the card held to it: the scan answered to the screen that opened it. */
    public static void scanCard(Phone phone, String number, String expiry) {
        String[] mmyy = expiry.split("/");
        int year = Integer.parseInt(mmyy[1]);
        Intent scan = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard(number.replaceAll("\\D", ""), Integer.parseInt(mmyy[0]), year < 100 ? 2000 + year : year, null, null, null));
        Activity top = phone.current();
        if (!top.getClass().getName().startsWith("io.card.payment.")) {
            Shadows.shadowOf(top).receiveResult(new Intent(top, CardIOActivity.class), CardIOActivity.RESULT_CARD_INFO, scan);
        }
        for (; top.getClass().getName().startsWith("io.card.payment."); top = phone.current()) {
            top.setResult(CardIOActivity.RESULT_CARD_INFO, scan);
            top.finish();
            phone.settle(300);
        }
        phone.settle(2000);
    }
}
