package com.milador.host;

import com.milador.activity.SponsorPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 *   back                    the back key
 *   gps LAT LNG             a GPS fix at that position
 *   wait SECONDS            let the app run
 *   shot FILE.png           save a picture of the newest window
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
                    case "quit":
                        phone.close();
                        return;
                    default:
                        System.out.println("commands: show, tap ID [N], type ID TEXT, back, gps LAT LNG, wait S, shot FILE, quit");
                        continue;
                }
                System.out.println(phone.show());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        phone.close();
    }
}
