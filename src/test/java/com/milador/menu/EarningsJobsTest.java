package com.milador.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milador.host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Earnings, hours, incentives, outstanding amount, history and scheduled trips from the menu (issue 8).
 * Figures are the seeded trips' (stubs/server/seed-menu.json) at the Comfort prices: yesterday 07:40
 * 3.2 km 18 min and 12:15 6.1 km 25 min + R$ 3 tip, the day before 18:05 4.4 km 22 min; 20% commission.
 */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void revenueGoesFromWeekToDayToChart() {
        s.open("llRevenue");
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
        s.shows("#tvPrice \"R$20.27\"", "#tvPrice \"R$13.90\"");
        s.item("lvHistory", 0);
        s.shows("#tvBaseFare \"R$5.00\"", "#tvDistance \"R$11.59\"", "#tvTip \"R$3.00\"", "#tvTotal \"R$20.27\"");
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
        assertFalse(screen, screen.contains("tvAccept") || screen.contains("Henrique Prado"));
        s.shows("\"Gabriela Reis\"");
    }
}
