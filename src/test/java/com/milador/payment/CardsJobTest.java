/*
 * Drives the payment row as the logged-in driver. With no card saved, the row opens card.io's
 * entry form, and a card scanned there leads to the card list. A second card is added from that
 * list. The first row's swipe layout is then opened to delete it, so the order of adding decides
 * which card goes.
 */
package com.milador.payment;

import static org.junit.Assert.assertEquals;

import com.milador.activity.ShowCards;
import com.milador.host.HostSession;
import com.milador.pool.DriverJob;

import io.card.payment.DataEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cards: with none saved card.io's scan opens at once; two cards given to it are saved, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobTest extends DriverJob {

    @Test
    public void cardsAreScannedListedAndDeleted() {
        // false keeps the driver offline; with no card saved yet, the row goes straight to card.io
        // instead of the list.
        open(false, "llPayment");
        assertEquals(DataEntryActivity.class, phone.current().getClass()); // card.io's own form: the host has no camera
        HostSession.scanCard(phone, "4111 1111 1111 1111", "12/29");
        assertEquals(ShowCards.class, phone.await(ShowCards.class, 6000).getClass());
        phone.settle(2000);
        see("**** **** **** 1111");

        phone.tap("tvAddCard", 0);
        phone.settle(2000);
        HostSession.scanCard(phone, "5555 5555 5555 4444", "11/30");
        phone.await(ShowCards.class, 6000);
        phone.settle(2000);
        see("**** **** **** 4444");

        ((com.daimajia.swipe.SwipeLayout) phone.find("swipeLay", 0)).open(false);
        phone.tap("layDeleteCard", 0);
        phone.settle(3000);
        String screen = phone.show();
        // The screen dump is the message: the first card's mask must be gone while the second one
        // stays.
        assertEquals(screen, false, screen.contains("**** **** **** 1111"));
        see("**** **** **** 4444");
    }
}
