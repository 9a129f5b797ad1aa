package com.milador.host;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.milador.activity.SponsorPage;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's session under the host: launches SponsorPage, as the launcher icon does, then reads
 * commands from standard input, one a line:
 * <pre>
 *   show                    the screen: activity and shown views with id names and texts
 *   tap ID [N]              tap the (N-th) shown view with that id name
 *   type ID TEXT            type TEXT into that view
 *   item ID N               pick row N of that list (ListView, GridView)
 *   back                    the back key
 *   gps LAT LNG             a GPS fix at that position
 *   wait SECONDS            let the app run
 *   shot FILE.png           save a picture of the newest window
 *   rider PATH K=V ...      a rider's request to the stand-in server, e.g.
 *                           rider /rider/request pickup_lat=-23.56 pickup_lng=-46.65 drop_off_lat=-23.58 drop_off_lng=-46.66 rider_name=Ana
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
                        AdapterView<?> list = (AdapterView<?>) phone.find(words[1], 0);
                        int row = Integer.parseInt(words[2]);
                        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                        phone.settle(1500);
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
                        System.out.println("commands: show, tap ID [N], type ID TEXT, item ID N, back, gps LAT LNG, wait S, shot FILE, rider PATH K=V..., swipe ID [N], card NUMBER MM/YY, quit");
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
