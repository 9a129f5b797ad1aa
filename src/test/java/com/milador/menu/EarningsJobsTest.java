package com.milador.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milador.activity.MainActivity;
import com.milador.host.StandIn;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Earnings, hours, incentives, outstanding amount, history and scheduled trips from the menu.
 * Figures are the seeded trips' (stubs/server/seed-menu.json) at the Comfort prices: yesterday 07:40
 * 3.2 km 18 min and 12:15 6.1 km 25 min + R$ 3 tip, the day before 18:05 4.4 km 22 min, 9 days before 09:30 8 km; 20% commission.
 * A trip counts what the driver earns: the fare less the commission, with the tip.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EarningsJobsTest {
    private MenuSession s;

    @Before
    public void start() {
        s = new MenuSession();
    }

    @After
    public void end() {
        s.phone.close();
    }

    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("America/Sao_Paulo"));

    /** Whether the trip of days ago lies in the newest week with trips (yesterday's). */
    private static boolean inNewestWeek(int daysAgo) {
        return TODAY.minusDays(daysAgo).with(DayOfWeek.MONDAY).equals(TODAY.minusDays(1).with(DayOfWeek.MONDAY));
    }

    @Test
    public void revenueGoesFromWeekToDayToChart() {
        s.open("llRevenue");
        int trips = 2 + (inNewestWeek(2) ? 1 : 0) + (inNewestWeek(9) ? 1 : 0);
        s.shows("#tvNumberOfTrips \"" + trips + " Trips\"");
        s.item("lvRevenue", 0);
        s.shows("#tvEarn \"R$37.17\"", "\"2 Trips\"");
        int yesterday = s.phone.show().contains("R$16.85") ? 1 : 0;
        s.phone.tap("imgRight", 0);
        s.shows("#flChart");
        s.phone.back();
        s.item("lvWeekRevenue", yesterday);
        s.shows("07:40 - 07:58", "12:15 - 12:40", "#tvEarn \"R$23.27\"");
    }

    @Test
    public void onlineHoursAreSummedByMonthWeekAndDay() {
        s.open("llOnlineHours");
        s.shows("#tvOnlineHours \"17:30\"", "#tvTripHours \"1:35\"", "#tvNumberOfTrips \"4\"");
        s.item("lvYearOnline", 0);
        s.item("lvWeekOnlineHours", 0);
        s.shows("#lvDayOnlineHours", "#tvOnlineHours \"6:30\"", "#tvTripHours \"0:43\"");
    }

    @Test
    public void incentivesCountThePeakHourTrips() {
        s.open("llIncentive");
        s.item("lvWeeklyRevenue", 0);
        s.shows("Incentive", "#tvEarn \"R$2.5\"");
        s.item("lvWeekRevenue", 0); // the week's first day: its first peak-hour trip, at its start, with its distance
        s.shows(inNewestWeek(2) ? "#tvDate \"1 ) 18:05\"" : "#tvDate \"1 ) 07:40\"", inNewestWeek(2) ? "\"4.40 km\"" : "\"3.20 km\"");
    }

    @Test
    public void outstandingCommissionIsPaidToAnAgentWithItsCode() {
        s.open("llCollectionAgent");
        s.shows("#tvTotal \"Total due amount R$8.69\"");
        s.phone.tap("btnPay", 0);
        s.phone.settle(2500);
        s.phone.tap("btnPayment", 0);
        s.phone.type("edtTripAmount", "2.00");
        s.phone.tap("tvOkay", 0);
        s.phone.settle(2000);
        s.phone.type("edtVerificationCode", "99999");
        s.phone.tap("tvOkay", 0);
        s.phone.settle(2000);
        s.shows("The verification code is wrong.");
        s.phone.tap("button1", 0);
        s.shows("#edtVerificationCode");
        String code = StandIn.rider("/rider/agent_code", "agent_id", "1").replaceAll(".*\"verification_code\":\"(\\d+)\".*", "$1");
        s.phone.type("edtVerificationCode", code);
        s.phone.tap("tvOkay", 0);
        s.phone.settle(2000);
        s.shows("The payment of R$ 2.00 to Maria Souza is confirmed.");
    }

    @Test
    public void tripHistoryShowsTheReceiptAndSendsHelpAboutTheTrip() {
        s.open("llTripHistory");
        s.shows("#tvPrice \"R$23.27\"", "#tvPrice \"R$13.90\"");
        s.item("lvHistory", 0);
        s.shows("#tvBaseFare \"R$5.00\"", "#tvDistance \"R$11.59\"", "#tvDuration \"R$8.75\"", "\"Commission (20%)\"", "\"-R$5.07\"",
                "#tvTip \"R$3.00\"", "#tvTotal \"R$23.27\""); // 25.34 - 5.07 + 3.00, as Revenue counts it
        s.phone.tap("tvNeedHelp", 0);
        s.phone.settle(2500);
        s.phone.tap("tvHelpTitle", 0);
        s.phone.settle(2500);
        s.phone.tap("tvSubmit", 0);
        s.shows("(error: This field is required)");
        s.phone.type("edtHelpField1", "Charged for a longer route");
        s.phone.tap("tvSubmit", 0);
        s.phone.settle(2000);
        s.shows("We will review the fare of this trip within 48 hours.");
    }

    @Test
    public void scheduledRequestIsAcceptedAndARiderCancelledOneGoesAtOnce() {
        s.phone.tap("tvOnline", 0);
        s.phone.settle(2500);
        s.open("llScheduleTrips");
        s.shows("\"Gabriela Reis\"", "\"Isabela Moura\"");
        s.phone.tap("tvAccept", 0);
        s.phone.settle(2000);
        s.shows("\"Henrique Prado\"");
        assertTrue(StandIn.rider("/rider/schedule_cancel", "schedule_request_id", "702").contains("\"pushed\":true"));
        s.phone.settle(2000);
        String screen = s.phone.show();
        assertFalse(screen, screen.contains("tvAccept") || screen.contains("\"Henrique Prado\"")); // the row (the cancel's notification names him)
        s.shows("\"Gabriela Reis\"");
    }

    /** A rider's scheduled trip with this driver as preferred: offered, accepted, then due: the trip screen opens on it. */
    @Test
    public void scheduledTripOfAPreferredRiderOpensTheTripScreenWhenDue() {
        if (s.phone.show().contains("#tvOnline")) s.phone.tap("tvOnline", 0);
        else for (int i = 0; i < 2; i++) s.phone.tap("llDriverStatus", 0); // online since the test before: off and on, the push client restarts
        s.phone.settle(2500);
        String id = StandIn.rider("/rider/schedule", "rider_name", "Laura Dias", "pickup_lat", "-23.5614", "pickup_lng", "-46.6559",
                "drop_off_lat", "-23.6261", "drop_off_lng", "-46.656", "in_hours", "3").replaceAll(".*\"schedule_request_id\":\"(\\d+)\".*", "$1");
        assertTrue(StandIn.rider("/rider/schedule_due", "schedule_request_id", id).contains("error")); // not accepted yet
        s.open("llScheduleTrips");
        s.shows("#tvRiderName \"Laura Dias\"");
        s.phone.tap("tvAccept", 0);
        s.phone.settle(2000);
        assertTrue(StandIn.rider("/rider/schedule_remind", "schedule_request_id", id).contains("\"pushed\":true"));
        String ride = StandIn.rider("/rider/schedule_due", "schedule_request_id", id).replaceAll(".*\"request_id\":(\\d+).*", "$1");
        s.phone.await(MainActivity.class, 10000);
        s.phone.settle(3000);
        s.shows("#tvCustomerName \"Laura Dias\"", "#tvAddress \"Avenida Paulista, 1578", "#tvArrived");
        StandIn.rider("/rider/cancel", "request_id", ride); // frees the driver for the next test
    }

    /**
     * Runs last (a new trip changes this week's figures): one the driver ends 1.6 km on, at a point near no seeded place, at Comfort's
     * minimum fare R$ 9.00 and the route's two tolls, R$ 4.80 and R$ 3.20.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone, so the toll rows are laid out as shown
    public void tripsEndedLiveCountInHistoryOutstandingAndHours() {
        if (s.phone.show().contains("#tvOnline")) s.phone.tap("tvOnline", 0);
        else for (int i = 0; i < 2; i++) s.phone.tap("llDriverStatus", 0); // online since the test before: off and on, the push client restarts here
        String id = StandIn.rider("/rider/request", "pickup_lat", "-23.5616", "pickup_lng", "-46.6561", "drop_off_lat", "-23.5874",
                "drop_off_lng", "-46.6576", "rider_name", "Ana Souza").replaceAll(".*\"request_id\":(\\d+).*", "$1");
        s.phone.settle(3000);
        String code = StandIn.rider("/rider/assign", "request_id", id, "admin", "0").replaceAll(".*\"passcode\":\"(\\d+)\".*", "$1");
        s.phone.settle(3000);
        s.phone.gps(-23.5615, -46.6560);
        s.phone.settle(2000);
        for (String tap : new String[]{"tvArrived", "tvStartTrip", "tvstartyes"}) s.phone.tap(tap, 0);
        s.phone.type("edtPasscode", code);
        s.phone.tap("tvOkay", 0);
        s.phone.settle(2000);
        s.phone.gps(-23.5650, -46.6520);
        s.phone.settle(6000);
        s.phone.gps(-23.5712, -46.6448);
        s.phone.settle(6000);
        for (String tap : new String[]{"tvEndTrip", "tvOnline", "cbToll"}) s.phone.tap(tap, 0);
        s.phone.tap("cbToll", 1);
        for (String tap : new String[]{"tvOK", "button2"}) s.phone.tap(tap, 0);
        s.shows("#tvTariff \"R$17.00 Cash\""); // the summary: the minimum fare and both tolls
        for (String tap : new String[]{"tvStartNewTrip", "tvdone"}) s.phone.tap(tap, 0);
        s.phone.await(MainActivity.class, 10000);
        s.phone.tap("imgMenu", 0);
        s.shows("#llMyDestinations");
        s.phone.tap("llTripHistory", 0);
        s.phone.settle(2500);
        s.shows("#tvPrice \"R$13.60\"", "#tvDropOffLocation \"-23.571200, -46.644800 - São Paulo - SP, Brazil\"");
        s.item("lvHistory", 0);
        s.shows("#tvBaseFare \"R$9.00\"", "#tvTollCharge \"R$8.00\"", "\"-R$3.40\"", "#tvTotal \"R$13.60\"");
        s.phone.back();
        s.phone.tap("imgLeft", 0);
        s.open("llCollectionAgent");
        s.shows("#tvTotal \"Total due amount R$10.09\""); // 8.69, less the 2.00 paid to the agent before, plus its 3.40 commission
        s.phone.tap("imgLeft", 0);
        s.open("llOnlineHours");
        s.item("lvYearOnline", 0);
        s.item("lvWeekOnlineHours", 0);
        s.shows(LocalDate.now(ZoneId.of("America/Sao_Paulo")).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)));
    }
}
