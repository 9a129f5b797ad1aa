/*
 * Walks a driver through sign-up on a Robolectric phone against StandIn, with helpers for the
 * parts handed to other screens. smsCode reads the code back from the server, pickPlace answers
 * the place search, choosePicture answers the picture dialog and the gallery, and facebook fills
 * the sign-in dialog. Each test starts from the splash, and several close the phone and relaunch
 * to check what the device or the server kept.
 */
package com.milador.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milador.activity.EditProfileNew;
import com.milador.activity.LoginActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.NumberVerificationActivity;
import com.milador.activity.Registration1Activity;
import com.milador.activity.Registration2Activity;
import com.milador.activity.Registration3Activity;
import com.milador.activity.SponsorPage;
import com.milador.activity.SsnActivity;
import com.milador.host.Phone;
import com.milador.host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-up from the login screen against the stand-in server: the form (a refusal keeps it), the SMS code
 * the server makes and checks, documents, vehicle and SSN up to the login screen (back leaves the app, not the finished
 * steps; the app opens again at home), and the login at home, whose profile shows the form's home details; Facebook sign-in;
 * and the login of a driver whose sign-up is unfinished going on where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpJobTest {
    private Phone phone;

    @Before
    public void start() {
        StandIn.start();
        phone = new Phone();
        phone.prepare();
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
    }

    @After
    public void end() {
        phone.close();
    }

    /** The code in the last SMS the server "sent" to the number, as the phone's inbox shows it. */
    static String smsCode(String mobile) {
        // The server's last SMS to the number is searched for "code is" followed by digits: on
        // "Your code is 4821." group 1 is "4821". With no match the assertion fails and shows the
        // inbox.
        String inbox = StandIn.rider("/sms/last", "mobile", mobile);
        Matcher m = Pattern.compile("code is (\\d+)").matcher(inbox);
        assertTrue(inbox, m.find());
        return m.group(1);
    }

    /** Leaving the home address opens the place search: the driver looks up the city address and picks the first place. */
    private void pickPlace(String text) {
        // The settle before the click gives the search results time to fill the list, since row 0
        // is read with getChildAt(0).
        phone.type("edit", text);
        phone.settle(1500);
        android.widget.ListView list = (android.widget.ListView) phone.find("list", 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        phone.settle(2500);
    }

    @Test
    public void newDriverSignsUpInTheFormAndGoesThroughDocumentsVehicleAndSsnToHome() {
        phone.tap("tvRegister", 0);
        assertEquals(Registration1Activity.class, phone.current().getClass());
        // An empty form is refused first with the first-name message, which button1 dismisses.
        phone.tap("tvContinue", 0);
        assertTrue(phone.show(), phone.show().contains("First name is required"));
        phone.tap("button1", 0);

        phone.type("edtFirstName", "Joana");
        phone.type("edtLastName", "Ribeiro");
        phone.type("edtEmailAddress", "joana.ribeiro@example.com");
        phone.type("edtPassword", "Joana@123");
        phone.type("edtConfirmPassword", "Joana@123");
        phone.type("edtMobileNumber", "11987654321");
        phone.type("edtHomeNumber", "11934567890");
        phone.type("edtOrganizationKey", "SPTAXI");
        phone.type("edtHomeAddress", "Rua Augusta, 1200");
        // The referral code is typed as empty; the sign-up below goes on without it.
        phone.type("edtReferalcodeKey", "");
        pickPlace("Paulista");
        // The picked place fills the address field, so the dump shows it starting with the place's
        // street.
        assertTrue(phone.show(), phone.show().contains("#edtAddress \"Avenida Paulista"));
        phone.tap("chkAgreeWithTerms", 0);
        phone.tap("tvContinue", 0);
        // The first mobile number already belongs to a driver, so the server refuses it. The form
        // must then still hold what was typed, including the picked address.
        assertTrue(phone.show(), phone.show().contains("This mobile number is already registered."));
        phone.tap("button1", 0);
        assertEquals(phone.show(), Registration1Activity.class, phone.current().getClass());
        assertTrue(phone.show(), phone.show().contains("#edtFirstName \"Joana\"") && phone.show().contains("#edtAddress \"Avenida Paulista"));
        phone.type("edtMobileNumber", "11976543210");
        phone.tap("tvContinue", 0);
        assertEquals(phone.show(), NumberVerificationActivity.class, phone.await(NumberVerificationActivity.class, 10000).getClass());

        // A code sure to be wrong: if the real code is "0000" the test types "1111", otherwise
        // "0000".
        phone.type("edtVerificationCode", "0000".equals(smsCode("+5511976543210")) ? "1111" : "0000");
        phone.tap("tvConfirm", 0);
        assertTrue(phone.show(), phone.show().contains("The verification code is not correct."));
        // The right code is read again from the server's last SMS to the same number.
        phone.type("edtVerificationCode", smsCode("+5511976543210"));
        phone.tap("tvConfirm", 0);
        assertEquals(phone.show(), Registration2Activity.class, phone.await(Registration2Activity.class, 10000).getClass());
        // Submitting with no licence picture is refused with the CNH message.
        phone.tap("tvSubmit", 0);
        assertTrue(phone.show(), phone.show().contains("Select image Of Driving licence (CNH)"));
        phone.tap("button1", 0);
        choosePicture("tvUploadLicenseDetails");
        phone.tap("tvSubmit", 0);
        assertEquals(phone.show(), Registration3Activity.class, phone.await(Registration3Activity.class, 15000).getClass());

        // Car model and type, plate, colour, a picture of each of the four sides and the car
        // document are all given before the vehicle is submitted.
        phone.tap("edtCar", 0);
        phone.tap("tvCarType", 0);
        phone.type("edtCarNumber", "RIB-4E56");
        phone.type("edtCarColor", "Branco");
        for (String side : new String[]{"ivLeftSide", "ivRightSide", "ivFrontSide", "ivBackSide"}) choosePicture(side);
        phone.tap("tvCarDocument", 0);
        choosePicture("tvUploadLicenseDetails");
        phone.tap("tvSubmit", 0);
        // The vehicle submit stays on the same screen; Continue then leads to the SSN step, with
        // up to 30000 ms allowed.
        assertEquals(phone.show(), Registration3Activity.class, phone.await(Registration3Activity.class, 5000).getClass());
        phone.tap("tvContinue", 0);
        assertEquals(phone.show(), SsnActivity.class, phone.await(SsnActivity.class, 30000).getClass());
        // "123-45-678" holds 8 digits and is refused; "123-45-6789" holds the 9 the check counts,
        // hyphens aside.
        phone.type("edtSsn", "123-45-678");
        phone.tap("tvAgree", 0);
        assertTrue(phone.show(), phone.show().contains("The social security number has 9 digits."));
        phone.tap("button1", 0);
        phone.type("edtSsn", "123-45-6789");
        phone.tap("tvAgree", 0);
        assertTrue(phone.show(), phone.show().contains("Your account is ready"));
        phone.tap("button1", 0);
        assertEquals(phone.show(), LoginActivity.class, phone.await(LoginActivity.class, 5000).getClass());
        // Back from the login screen leaves no current activity, so the finished sign-up steps are
        // not on the back stack.
        phone.back();
        assertEquals(phone.show(), null, phone.current());

        // The relaunch opens home, not login, so the finished sign-up left a stored login on the
        // device.
        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
        assertEquals(phone.show(), MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
        // Logging out and in with the new account's number and password checks that the server
        // kept the credentials.
        phone.stayOffline();
        phone.tap("imgMenu", 0);
        phone.tap("llLogout", 0);
        phone.tap("tvLogout", 0);
        assertEquals(phone.show(), LoginActivity.class, phone.await(LoginActivity.class, 10000).getClass());
        phone.logIn("11976543210", "Joana@123");
        assertEquals(phone.show(), MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
        phone.stayOffline();
        phone.tap("imgMenu", 0);
        phone.tap("tvViewProfile", 0);
        assertEquals(phone.show(), EditProfileNew.class, phone.await(EditProfileNew.class, 5000).getClass());
        // The home address, the +55 country code and the home number from the form must come back
        // in the profile.
        assertTrue(phone.show(), phone.show().contains("#edtHomeAddress \"Rua Augusta, 1200\"")
                && phone.show().contains("#edtHomeCountryCode \"+55\"") && phone.show().contains("#edtHomeNumber \"11934567890\""));
    }

    /**
     * Fills the sign-in dialog's e-mail and name fields and confirms. The organization-key dialog
     * is answered only when the dump shows its field, since not every path asks for it.
     */
    private void facebook(String email, String first, String last) {
        phone.tap("btnloginFb", 0);
        phone.type("edit", email);
        phone.type("text1", first);
        phone.type("text2", last);
        phone.tap("button1", 0);
        if (phone.show().contains("#edtOrganizationKey")) {
            phone.type("edtOrganizationKey", "SPTAXI");
            phone.tap("tvOkay", 0);
        }
        phone.settle(3000);
    }

    @Test
    public void facebookLoginOpensALinkedAccountOrSignsUpANewOne() {
        // An e-mail with no linked account opens the sign-up form with name and e-mail already
        // filled. The rest is completed up to number verification.
        facebook("carla.dias@example.com", "Carla", "Dias");
        assertEquals(phone.show(), Registration1Activity.class, phone.await(Registration1Activity.class, 10000).getClass());
        assertTrue(phone.show(), phone.show().contains("#edtFirstName \"Carla\"") && phone.show().contains("\"carla.dias@example.com\""));
        phone.type("edtPassword", "Carla@123");
        phone.type("edtConfirmPassword", "Carla@123");
        phone.type("edtMobileNumber", "11912123434");
        phone.type("edtHomeNumber", "11934343434");
        phone.type("edtOrganizationKey", "SPTAXI");
        phone.type("edtHomeAddress", "Rua Oscar Freire, 500");
        phone.type("edtReferalcodeKey", "");
        pickPlace("Paulista");
        phone.tap("chkAgreeWithTerms", 0);
        phone.tap("tvContinue", 0);
        assertEquals(phone.show(), NumberVerificationActivity.class, phone.await(NumberVerificationActivity.class, 10000).getClass());

        // Signing in again with the same e-mail resumes at number verification, where the first
        // run stopped.
        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
        facebook("carla.dias@example.com", "Carla", "Dias");
        assertEquals(phone.show(), NumberVerificationActivity.class, phone.await(NumberVerificationActivity.class, 10000).getClass());

        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
        // A different e-mail goes straight to home, so the server must already hold a finished
        // driver for it.
        facebook("bruno.lima@example.com", "Bruno", "Lima");
        assertEquals(phone.show(), MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
    }

    /** "Choose from library" in the app's picture dialog, and the gallery's answer. */
    private void choosePicture(String id) {
        // Item 1 of the dialog's list is the library choice; the Gallery helper then hands its
        // answer to the current activity.
        phone.tap(id, 0);
        android.widget.ListView list = (android.widget.ListView) phone.find("select_dialog_listview", 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        phone.settle(1000);
        com.milador.host.Gallery.answer(phone.current(), null);
        phone.settle(1500);
    }

    @Test
    public void loginOfAnUnfinishedSignUpGoesOnAtItsStep() {
        // This seeded driver's sign-up is unfinished, so logging in lands on the licence step of
        // Registration2Activity instead of home.
        phone.type("edtMobileNumber", "11944443333");
        phone.type("edtPassword", "Ana@12345");
        phone.tap("tvLogin", 0);
        phone.type("edtOrganizationKey", "SPTAXI");
        phone.tap("tvOkay", 0);
        assertEquals(phone.show(), Registration2Activity.class, phone.await(Registration2Activity.class, 15000).getClass());
        assertTrue(phone.show(), phone.show().contains("Driving licence (CNH)"));
    }
}
