package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.GroupMember;
import com.milador.activity.SchoolGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** School groups: a group is created, a trip without members is refused, a member is added and one with the same mobile refused, the group's trip runs. */
@RunWith(RobolectricTestRunner.class)
public class SchoolGroupJobTest extends DriverJob {

    /** From the member list: the add form, filled with the name and the one mobile of this job, sent. */
    private void addMember(String name) {
        phone.tap("fabAddMember", 0);
        phone.settle(1500);
        phone.type("edtName", name);
        phone.type("edtMobileNumber", "11955554444");
        phone.tap("tvAddMember", 0);
        phone.settle(2500);
    }

    @Test
    public void groupWithAMemberMakesATrip() {
        open(true, "llSpottoSchoolGroup");
        phone.tap("fabAddGroup", 0);
        phone.settle(1500);
        phone.tap("tvSaveGroup", 0);
        see("(error: ");
        phone.type("edtGroupName", "Colegio Dante 7A");
        phone.tap("tvSaveGroup", 0);
        phone.settle(2500);
        see("Group Colegio Dante 7A is created.");
        phone.tap("button1", 0);
        phone.await(SchoolGroupActivity.class, 5000);
        phone.settle(2000);
        see("#tvSpottoGroupName \"Colegio Dante 7A\"");

        phone.tap("parentGroup", 0);
        phone.tap("tvStartTrip", 0);
        phone.settle(2500);
        see("Group Colegio Dante 7A has no members.");
        phone.tap("button1", 0);

        phone.tap("imgSpottoGroup", 0);
        phone.await(GroupMember.class, 5000);
        addMember("Pedro Souza");
        see("Pedro Souza is added to Colegio Dante 7A.");
        phone.tap("button1", 0);
        assertEquals(GroupMember.class, phone.await(GroupMember.class, 5000).getClass());
        phone.settle(2000);
        see("#tvName \"Pedro Souza\"");
        // a second member with the same mobile is refused with the server's message, the form stays
        addMember("Paulo Souza");
        see("This mobile number is already in the group.");
        phone.tap("button1", 0);
        phone.back();
        phone.await(GroupMember.class, 5000);
        phone.back();
        phone.await(SchoolGroupActivity.class, 5000);

        phone.tap("tvStartTrip", 0);
        phone.settle(3000);
        see("Group trip started.");
        phone.tap("button1", 0);
        see("#tvEndTrip");
        phone.tap("tvEndTrip", 0);
        phone.settle(3000);
        see("Group trip ended after");
    }
}
