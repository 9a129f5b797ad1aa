/*
 * Runs each account job from a fresh launch of the splash, with one seeded driver per test, so a
 * changed password or number cannot upset another test. Tests log in through Phone.logIn, reach
 * the menu through openMenu, and check each server answer in the text of show(). Several close the
 * phone and relaunch to prove what the app stored.
 */
package com.milador.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milador.activity.ChangePasswordActivity;
import com.milador.activity.EditProfileNew;
import com.milador.activity.ForgotPasswordActivity;
import com.milador.activity.LoginActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.MenuActivity;
import com.milador.activity.SettingsActivity;
import com.milador.activity.SponsorPage;
import com.milador.host.Phone;
import com.milador.host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account jobs of a driver (seeded in seed-account.json, one driver per job) from the start:
 * forgot password, change password, log out and edit profile, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private Phone phone;

    @Before
    public void start() {
        StandIn.start();
        phone = new Phone();
        phone.prepare();
        launch();
    }

    @After
    public void end() {
        phone.close();
    }

    /**
     * The same launch, settle and position are repeated on every relaunch, so a second Phone
     * starts the same way as the first.
     */
    private void launch() {
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
    }

    /**
     * Waits up to 15000 ms for home after a login, switches the driver offline and opens the menu.
     * Each assertion carries the screen dump, so a failed wait shows where the app stopped.
     */
    private void openMenu() {
        assertEquals(phone.show(), MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
        phone.stayOffline();
        phone.tap("imgMenu", 0);
        assertEquals(phone.show(), MenuActivity.class, phone.await(MenuActivity.class, 5000).getClass());
    }

    @Test
    public void forgottenPasswordIsReplacedByOneMailedToTheDriver() {
        phone.tap("tvForgotPassword", 0);
        assertEquals(ForgotPasswordActivity.class, phone.current().getClass());
        // An address with nothing after the @ is refused in the app's "(error: " form, before the
        // server's own refusals below.
        phone.type("edtEmailAddress", "marina.costa@");
        phone.tap("tvSubmit", 0);
        assertTrue(phone.show(), phone.show().contains("(error: "));
        phone.type("edtEmailAddress", "nobody@example.com");
        phone.tap("tvSubmit", 0);
        assertTrue(phone.show(), phone.show().contains("No driver account uses this e-mail address."));
        // button1 closes the server's dialog so the form can be used again.
        phone.tap("button1", 0);
        phone.type("edtEmailAddress", "marina.costa@example.com");
        phone.tap("tvSubmit", 0);
        assertTrue(phone.show(), phone.show().contains("A new password was sent to marina.costa@example.com."));
        phone.tap("button1", 0);
        assertEquals(LoginActivity.class, phone.current().getClass());

        // The new password is read from the server's last mail to that address. On "...password is
        // Xy7k2q." the greedy \S+ backs off one character for the literal dot, so group 1 is
        // "Xy7k2q".
        Matcher mail = Pattern.compile("password is (\\S+)\\.").matcher(StandIn.rider("/mail/last", "email", "marina.costa@example.com"));
        assertTrue(mail.find());
        // The old password must now be refused, and the mailed one must log in.
        phone.logIn("11955554444", "Marina@123");
        assertTrue(phone.show(), phone.show().contains("The password is incorrect."));
        phone.tap("button1", 0);
        phone.logIn("11955554444", mail.group(1));
        assertEquals(phone.show(), MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() {
        phone.logIn("11966665555", "Paulo@123");
        openMenu();
        phone.tap("llSettings", 0);
        assertEquals(SettingsActivity.class, phone.current().getClass());
        phone.tap("tvChangePassword", 0);
        assertEquals(ChangePasswordActivity.class, phone.current().getClass());
        phone.type("edtCurrentPassword", "Paulo@123");
        phone.type("edtNewPassword", "Paulo@123 "); // the current password with a trailing space, which is trimmed when sent
        phone.type("edtRetypePassword", "Paulo@123 ");
        phone.tap("tvChangePassword", 0);
        assertTrue(phone.show(), phone.show().contains("(error: The new password must differ from the current one)"));
        // With a differing new password the request is sent, and the server refuses the wrong
        // current password.
        phone.type("edtCurrentPassword", "Wrong@123");
        phone.type("edtNewPassword", "Paulo@456");
        phone.type("edtRetypePassword", "Paulo@456");
        phone.tap("tvChangePassword", 0);
        assertTrue(phone.show(), phone.show().contains("The current password is incorrect."));
        phone.tap("button1", 0);
        // Only the current password is retyped; the new and retype fields still hold the previous
        // attempt's new password.
        phone.type("edtCurrentPassword", "Paulo@123");
        phone.tap("tvChangePassword", 0);
        // A successful change logs the driver out to the login screen.
        assertEquals(phone.show(), LoginActivity.class, phone.await(LoginActivity.class, 10000).getClass());

        phone.logIn("11966665555", "Paulo@123");
        assertTrue(phone.show(), phone.show().contains("The password is incorrect."));
        phone.tap("button1", 0);
        phone.logIn("11966665555", "Paulo@456");
        assertEquals(phone.show(), MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
    }

    @Test
    public void loggedOutDriverStartsOnTheLoginScreen() {
        phone.logIn("11977776666", "Rita@1234");
        openMenu();
        phone.tap("llLogout", 0);
        phone.tap("tvLogout", 0);
        assertEquals(phone.show(), LoginActivity.class, phone.await(LoginActivity.class, 10000).getClass());

        // A new Phone relaunched after the logout must open on login, not home, so the logout also
        // cleared the stored login.
        phone.close();
        phone = new Phone();
        launch();
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void editedNameShowsInTheMenu_theVerifiedNewNumberLogsIn_theStoredGenderShows() {
        phone.logIn("11988887777", "Lucas@123");
        openMenu();
        phone.tap("tvViewProfile", 0);
        assertEquals(phone.show(), EditProfileNew.class, phone.await(EditProfileNew.class, 5000).getClass());
        // (?s) lets .* cross lines, while [^\n]* keeps the [x] mark on the same line as #rbMale,
        // so only a checked male button matches.
        assertTrue(phone.show(), phone.show().matches("(?s).*#rbMale[^\n]*\\[x\\].*"));
        // An incomplete e-mail address must keep the profile screen open instead of saving.
        phone.type("edtEmailAddress", "lucas.pereira@");
        phone.tap("tvSave", 0);
        assertEquals(EditProfileNew.class, phone.current().getClass());
        phone.type("edtEmailAddress", "lucas.p@example.com");
        phone.type("edtFirstName", "Lucas");
        phone.type("edtLastName", "Pereira Neto");
        phone.type("edtDriverContactNumber", "11988880000");
        phone.tap("rbFemale", 0);
        phone.tap("tvSave", 0);
        // Changing the contact number needs the code sent by SMS to it; the number is looked up
        // with +55 before the 11 digits typed.
        phone.type("edtVerificationCode", SignUpJobTest.smsCode("+5511988880000"));
        phone.tap("button1", 0);
        assertEquals(phone.show(), MenuActivity.class, phone.await(MenuActivity.class, 10000).getClass());
        assertTrue(phone.show(), phone.show().contains("Lucas Pereira Neto"));

        // After a relaunch, home opens from the stored login. Logging out and back in with the new
        // number shows the server kept the change, and reopening the profile shows the stored
        // gender.
        phone.tap("imgClose", 0);
        phone.close();
        phone = new Phone();
        launch();
        phone.stayOffline();
        phone.tap("imgMenu", 0);
        phone.tap("llLogout", 0);
        phone.tap("tvLogout", 0);
        phone.logIn("11988880000", "Lucas@123");
        openMenu();
        phone.tap("imgDriverProfile", 0); // the header's photo opens the profile too
        assertTrue(phone.show(), phone.show().matches("(?s).*#rbFemale[^\n]*\\[x\\].*"));
    }
}
