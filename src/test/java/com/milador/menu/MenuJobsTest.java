/*
 * Robolectric tests that go through the app's menu rows one by one, all through a MenuSession.
 * Every test gets a new session, and the phone is closed after each. Steps open a menu row, tap
 * and type into views named by id with an index, let the app run with settle(...), and assert on
 * the text returned by show() or through shows(...). Server-side effects are checked on screen,
 * for example a deleted row staying gone after the list is reopened.
 */
package com.milador.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.milador.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's rows and their screens from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private MenuSession s;

    @Before
    public void start() {
        s = new MenuSession();
    }

    @After
    public void end() {
        // @After runs whether the test passed or failed, so the phone is always closed.
        s.phone.close();
    }

    @Test
    public void notificationsShowInTabsByCategoryAndOneIsDeleted() {
        // The first pass checks the list, deletes the first row and goes back. The second pass
        // reopens the list and checks it again before the final assertion that the deleted text is
        // gone.
        for (int i = 0; i < 2; i++) {
            s.open("frmNotification");
            s.shows("\"All\"", "\"Offers\"", "\"Service\"", "Congonhas airport pickups now use the P4 car park, level 1.");
            // The second pass stops here, so only one notification is deleted.
            if (i == 1) break;
            ((SwipeLayout) s.phone.find("swipeLay", 0)).open(false);
            s.phone.tap("layDeleteNotification", 0);
            s.phone.settle(2000);
            s.phone.tap("imgLeft", 0);
        }
        String screen = s.phone.show();
        assertFalse(screen, screen.contains("Earn R$ 2.50 extra"));
    }

    @Test
    public void helpOpensTopicsAndTheirAnswers() {
        s.open("llHelp");
        s.shows("How do I go online?", "Earnings and payments");
        // Topic index 1 opens a category, and index 0 on the next screen opens its first question.
        s.phone.tap("tvHelpTitle", 1);
        s.phone.settle(2500);
        s.phone.tap("tvHelpTitle", 0);
        s.phone.settle(2500);
        s.shows("#tvTitle \"How are fares calculated?\"", "never less than the minimum fare of your car type");
    }

    @Test
    public void contactUsChecksTheMessageThenSendsIt() {
        s.open("llContactUs");
        // Submitting the empty form first checks the validation message.
        s.phone.tap("tvSubmit", 0);
        s.shows("(error: Write your message)");
        s.phone.type("edtContactUs", "The app froze at the end of a trip");
        s.phone.tap("tvSubmit", 0);
        s.phone.settle(2000);
        s.shows("Thank you, Carlos. Your message is sent");
    }

    @Test
    public void settingsPickWazeKeepOneEmergencyContactSetVolumeAndLanguage() {
        s.open("llSettings");
        s.phone.tap("rbWaze", 0);
        s.shows("#rbWaze \"Waze\" [x]");
        s.phone.tap("tvAddEmergencyContact", 0);
        s.phone.settle(2000);
        // The same name and number are added twice, and the second attempt must produce the
        // duplicate message.
        for (int i = 0; i < 2; i++) {
            s.phone.type("edtName", "Rita Almeida");
            s.phone.type("edtMobileNumber", "11955551234");
            s.phone.tap("tvAddContact", 0);
            s.phone.settle(2000);
        }
        s.shows("#tvName \"Rita Almeida\"", "This number is already an emergency contact.");
        s.phone.tap("button1", 0); // the message's dialog lies over the list
        s.phone.tap("imgDeleteContact", 2); // after the two seeded contacts
        s.phone.tap("button1", 0);
        s.phone.settle(2000);
        assertFalse(s.phone.show().contains("#tvName \"Rita Almeida\""));
        s.phone.tap("imgLeft", 0);
        s.phone.tap("tvVoiceAndSound", 0);
        SeekBar voice = (SeekBar) s.phone.find("sbVoice", 0);
        // x is the point on the track for progress 5: left padding plus the track width times 5
        // over max. With width 300, paddings of 10 and a max of 10, that is 10 + 280 × 5 / 10 =
        // 150.
        float x = voice.getPaddingLeft() + (voice.getWidth() - voice.getPaddingLeft() - voice.getPaddingRight()) * 5f / voice.getMax();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, voice.getHeight() / 2f, 0));
        AudioManager audio = (AudioManager) s.phone.current().getSystemService(Context.AUDIO_SERVICE);
        // Touching the voice bar must set the media stream volume and move the navigation bar to
        // the same value.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, ((SeekBar) s.phone.find("sbNavigation", 0)).getProgress());
        s.phone.tap("imgLeft", 0);
        s.phone.tap("tvDefaultLanguage", 0);
        s.item("lvLanguage", 1);
        s.shows("فارسی is set as the default language");
        s.phone.tap("button1", 0);
        // Picking a language restarts the app on MainActivity, which await must return.
        assertEquals(MainActivity.class, s.phone.await(MainActivity.class, 5000).getClass());
        s.phone.settle(2000);
        s.open("llTripHistory"); // the app in Persian, a receipt's date in the Jalali calendar
        s.item("lvHistory", 0);
        s.shows("\"کرایه پایه\"", "\"مبدأ\"");
        // (?s) lets the pattern span the whole multi-line dump. The date must follow the Arabic
        // comma with a year that begins with 14.
        assertTrue(s.phone.show(), s.phone.show().matches("(?s).*#tvTime \"[0-9: ]+، 14\\d\\d-\\d\\d-\\d\\d\".*"));
        // Backs out at most four times until MainActivity is current, so a screen that never
        // closes cannot loop forever.
        for (int i = 0; i < 4 && !(s.phone.current() instanceof MainActivity); i++) s.phone.back();
        s.open("llSettings");
        s.phone.tap("tvDefaultLanguage", 0);
        s.item("lvLanguage", 0);
        // The confirmation is still in Persian because the switch back to English is not applied
        // until the restart.
        s.shows("English زبان پیش\u200cفرض شد");
        s.phone.tap("button1", 0);
        s.phone.await(MainActivity.class, 5000);
        s.phone.settle(2000);
        s.phone.tap("imgMenu", 0);
        s.shows("\"Settings\"", "\"Trip history\"");
    }

    @Test
    public void informationPagesOpenFromTheMenuAndTheSignUpForm() {
        s.open("llSpaxiLiteApp");
        s.shows("\"Terms and conditions\"", "\"Privacy policy\"");
        s.item("lvItem", 4);
        s.shows("#tvTitle \"Privacy policy\"", "shared with riders only while you are online");
        s.phone.tap("imgLeft", 0);
        // With the permission denied, opening customer care must make the activity request it,
        // which the next assertion reads back from the shadow.
        shadowOf(s.phone.app()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        s.item("lvItem", 0); // customer care, with the call permission never asked for: the system prompt asks
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(s.phone.current()).getLastRequestedPermission().requestedPermissions[0]);
        s.phone.tap("imgLeft", 0);
        s.phone.tap("llLogout", 0); // back on the menu
        s.phone.tap("tvLogout", 0);
        s.phone.settle(2000);
        s.phone.tap("tvNeedHelp", 0); // help topics before login
        s.phone.settle(2500);
        s.shows("How do I go online?", "Earnings and payments");
        s.phone.back();
        s.phone.tap("tvRegister", 0);
        TextView terms = (TextView) s.phone.find("tvTermsAndCondition", 0);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms); // the sign-up form's link
        s.phone.settle(2500);
        s.shows("Drivers must hold a valid licence");
    }

    @Test
    public void inviteFriendsShowsTheCodeAndWhoUsedIt() {
        s.open("llFreeRides");
        s.shows("#tvReferralCode \"CARLOS7K\"", "you earn R$ 20 when they complete 10 trips");
        // The share goes out as a chooser intent, recorded by the shadow application. The wrapped
        // intent's EXTRA_TEXT must carry the referral code.
        s.phone.find("tvShareCode", 0).performClick();
        Intent chooser = shadowOf(s.phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("CARLOS7K"));
        s.phone.tap("tvReferredFriends", 0);
        s.phone.settle(2500);
        s.shows("Marina Costa (driver)", "Pedro Lima (rider)", "#tvReferedLimit \"Trips to complete 10\"", "\"Trips to complete 3\"");
    }

    @Test
    public void myDestinationIsActivatedByATap() {
        s.open("llMyDestinations");
        s.shows("Avenida Pedro Álvares Cabral");
        s.shows("\"Tap to head for this destination\"");
        s.item("lvDestinations", 0);
        s.shows("#tvStatus \"Active - tap to switch off\"");
    }

    @Test
    public void riderReviewsListTheRatedTrips() {
        s.open("llRiderReviews");
        s.shows("#tvRiderName \"Bruno Alves\"", "Took a longer route", "#tvRiderName \"Ana Souza\"", "Very polite driver");
        // The header is checked after the list has loaded.
        s.shows("#tvDriverRating \"4.3\"", "#tvNumberOfTrips \"4 trips\""); // the menu header: the reviews' average, the seeded trips
    }

    @Test
    public void bankDetailsNeedTheMandatoryFieldsThenAreSaved() {
        s.open("llBankDetail");
        // Submitting the blank form first shows the error for the first mandatory field.
        s.phone.tap("tvSubmit", 0);
        s.shows("(error: Account holder is required)");
        s.phone.type("edtBankField1", "Carlos Almeida");
        s.phone.type("edtBankField2", "Banco do Brasil");
        s.phone.type("edtBankField3", "12345-6");
        s.phone.tap("tvSubmit", 0);
        s.phone.settle(2000);
        s.shows("Your bank details are saved.");
    }

    @Test
    public void jobTypesAreLoadedAndAChangeIsSaved() {
        s.open("llJobType");
        s.phone.settle(1500);
        s.shows("#tvCarType \"Pop\"", "#tvCarType \"Comfort\"");
        // The first car type's checkbox is tapped, and after the save it must show as checked.
        s.phone.tap("chkCarType", 0);
        s.phone.settle(2000);
        s.shows("#chkCarType [x]");
    }

    @Test
    public void workingHoursAndSubscriptionAreWorkedOut() {
        s.open("llWorkingHours");
        s.shows("#tvRemainingHours", "By law you may drive at most 60 hours a week");
        // Leaving the working-hours screen returns to the menu, where the subscription row is
        // tapped.
        s.phone.back();
        s.phone.tap("llSubscription", 0); // back on the menu
        s.phone.settle(2500);
        s.shows("Your subscription is valid until", "(30 days left)");
    }
}
