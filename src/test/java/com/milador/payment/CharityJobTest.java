/*
 * Opens Charity from settings and checks the guide text and the list. Submitting with nothing
 * chosen must raise the app's select-charity message. A row's detail page then picks a charity,
 * which the list's submit saves. Reopening and submitting again shows the same charity, so the
 * choice is kept on the server side.
 */
package com.milador.payment;

import com.milador.activity.CharityActivity;
import com.milador.activity.CharityDetail;
import com.milador.pool.DriverJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Charity from settings: the guide and list show, saving needs a choice, the chosen charity is kept. */
@RunWith(RobolectricTestRunner.class)
public class CharityJobTest extends DriverJob {

    @Test
    public void charityIsReadAndChosen() {
        open(false, "llSettings");
        phone.tap("tvCharity", 0);
        phone.await(CharityActivity.class, 6000);
        phone.settle(2500);
        see("Give with every ride.");
        see("#tvName \"Banco de Alimentos\"");
        // No charity is chosen yet, so submit only shows the msg_select_charity dialog; button1
        // dismisses it before a row is picked.
        phone.tap("tvSubmit", 0);
        see(phone.app().getString(com.milador.R.string.msg_select_charity));
        phone.tap("button1", 0);

        // Row 1 opens its detail page; that page's submit picks the charity and returns to the
        // list, where a second submit saves it.
        phone.tap("parentCharityDetail", 1);
        phone.await(CharityDetail.class, 5000);
        phone.tap("tvSubmit", 0);
        phone.await(CharityActivity.class, 5000);
        phone.tap("tvSubmit", 0);
        phone.settle(2500);
        see("Banco de Alimentos now receives R$0.25 per trip.");
        phone.tap("button1", 0);
        phone.settle(1500);

        phone.tap("tvCharity", 0);
        phone.await(CharityActivity.class, 6000);
        phone.settle(2500);
        // Submitting with no new choice still names Banco de Alimentos, which proves the earlier
        // choice was kept.
        phone.tap("tvSubmit", 0);
        phone.settle(2500);
        see("Banco de Alimentos now receives");
    }
}
