package com.milador.payment;

import static org.junit.Assert.assertEquals;

import com.milador.activity.AddCard;
import com.milador.activity.ShowCards;
import com.milador.host.HostSession;
import com.milador.pool.DriverJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cards: with none saved the scan opens at once; a scanned card is saved, a misread number refused, a card deleted. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobTest extends DriverJob {

    @Test
    public void cardsAreScannedListedAndDeleted() {
        scanOpens(() -> open(false, "llPayment"));
        assertEquals(AddCard.class, phone.current().getClass());
        HostSession.scanCard(phone, "4111 1111 1111 1111", "12/29");
        assertEquals(ShowCards.class, phone.await(ShowCards.class, 6000).getClass());
        phone.settle(2000);
        see("**** **** **** 1111");

        scanOpens(() -> phone.tap("tvAddCard", 0));
        phone.settle(2000);
        HostSession.scanCard(phone, "4111 1111 1111 1112", "11/30");
        see("The card number is not valid.");
        phone.tap("button1", 0);
        HostSession.scanCard(phone, "5555 5555 5555 4444", "11/30");
        phone.await(ShowCards.class, 6000);
        phone.settle(2000);
        see("**** **** **** 4444");

        ((com.daimajia.swipe.SwipeLayout) phone.find("swipeLay", 0)).open(false);
        phone.tap("layDeleteCard", 0);
        phone.settle(3000);
        String screen = phone.show();
        assertEquals(screen, false, screen.contains("**** **** **** 1111"));
        see("**** **** **** 4444");
    }

    /** card.io's camera screen cannot open under the host (its manifest entry is left out): the host answers its scan. */
    private void scanOpens(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            if (!String.valueOf(e.getMessage()).contains("io.card.payment.CardIOActivity")) throw e;
            phone.settle(1500);
        }
    }
}
