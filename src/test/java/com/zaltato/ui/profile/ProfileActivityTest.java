/*
 * Tests the extra mobile numbers on the profile screen. Its list of seven rows is filled from the
 * dealer's record in Store. Pressing btnEdit once makes the rows editable, and pressing it again
 * saves them. The saved numbers must reach both Store and the user table read back through
 * ApplicationData. Rows 3 to 6 hold the four extra numbers, so row 3 maps to index 0 of
 * profileMobiles and row 6 to index 3.
 */
package com.zaltato.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Store;

public class ProfileActivityTest extends AppTestCase {
    private static final String DEALER = "9123456780";

    @Before
    public void dealerHasOneExtraNumber() {
        // Each test starts from four slots with only the first filled, whatever an earlier test
        // saved.
        Store.dealerByMobile(DEALER).profileMobiles = new ArrayList<>(Arrays.asList("9123400001", "", "", ""));
    }

    @Test
    public void profileControlShowsTheFetchedNumbers() {
        ProfileActivity profile = openProfile();

        assertEquals("Name : Suresh Patil", ((TextView) row(profile, 0).findViewById(R.id.txtLbl)).getText().toString());
        assertEquals("9123400001", number(profile, 3).getText().toString());
        assertEquals("", number(profile, 4).getText().toString());
    }

    @Test
    public void editedNumbersAreSavedAndKeptInTheUserTable() {
        ProfileActivity profile = openProfile();
        // The text is set between the two presses, because only the first press makes the rows
        // editable.
        profile.findViewById(R.id.btnEdit).performClick();
        number(profile, 3).setText("");
        number(profile, 4).setText("9123400002");
        number(profile, 6).setText("9123400004");
        profile.findViewById(R.id.btnEdit).performClick();

        assertEquals("Your profile has been updated.", messageOf(waitForAlert()));
        // Clearing row 3 empties index 0 rather than moving later numbers up, so each slot keeps
        // its position.
        assertEquals(Arrays.asList("", "9123400002", "", "9123400004"), Store.dealerByMobile(DEALER).profileMobiles);
        ApplicationData appData = ApplicationData.getSharedInstance();
        // readUser reloads the current user from the table, so the check is on stored data.
        appData.readUser();
        assertEquals(Arrays.asList("", "9123400002", "", "9123400004"), appData.getCurrentUser().getExtraMobNumbers());
    }

    @Test
    public void aNumberTypedIntoALaterSlotAfterAnEmptyOneIsSaved() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.btnEdit).performClick();
        number(profile, 5).setText("9123400003");
        profile.findViewById(R.id.btnEdit).performClick();

        assertEquals("Your profile has been updated.", messageOf(waitForAlert()));
        // The empty slot before row 5 is kept: the new number lands at index 2 and index 1 stays
        // empty.
        assertEquals(Arrays.asList("9123400001", "", "9123400003", ""), Store.dealerByMobile(DEALER).profileMobiles);
    }

    @Test
    public void numbersAreReadFromTheirOwnRowsAfterTheListIsMeasuredAgain() {
        ProfileActivity profile = openProfile();
        ListView list = profile.findViewById(R.id.listView);
        list.measure(0, 0);
        // Measuring and laying the list out again can rebind its rows. The save must still read
        // each number from its own row.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        profile.findViewById(R.id.btnEdit).performClick();
        number(profile, 4).setText("9123400002");
        profile.findViewById(R.id.btnEdit).performClick();

        assertEquals("Your profile has been updated.", messageOf(waitForAlert()));
        assertEquals(Arrays.asList("9123400001", "9123400002", "", ""), Store.dealerByMobile(DEALER).profileMobiles);
    }

    @Test
    public void numbersTypedWhereNoneWereStoredAreSaved() {
        MainMenuActivity menu = logIn(DEALER);
        ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Opening offline keeps the fetch from running, so the rows are filled without the fetched
        // numbers.
        shadowOf(network).setActiveNetworkInfo(null);
        menu.getWindow().getDecorView().findViewWithTag("1").performClick();
        ProfileActivity profile = next(menu, ProfileActivity.class);
        waitUntil(() -> ((ListView) profile.findViewById(R.id.listView)).getChildCount() == 7);
        // The network is back before saving, so the update request can go out.
        shadowOf(network).setActiveNetworkInfo(online);
        profile.findViewById(R.id.btnEdit).performClick();
        number(profile, 3).setText("9123400005");
        profile.findViewById(R.id.btnEdit).performClick();

        assertEquals("Your profile has been updated.", messageOf(waitForAlert()));
        assertEquals("9123400005", Store.dealerByMobile(DEALER).profileMobiles.get(0));
    }

    private ProfileActivity openProfile() {
        MainMenuActivity menu = logIn(DEALER);
        menu.getWindow().getDecorView().findViewWithTag("1").performClick();
        ProfileActivity profile = next(menu, ProfileActivity.class);
        ListView list = profile.findViewById(R.id.listView);
        // Seven children means every row, the four number rows included, is bound and can be
        // reached by position.
        waitUntil(() -> list.getChildCount() == 7);
        return profile;
    }

    private static View row(ProfileActivity profile, int position) {
        // getChildAt works by visible position, which matches list position here because all seven
        // rows are on screen.
        return ((ListView) profile.findViewById(R.id.listView)).getChildAt(position);
    }

    private static EditText number(ProfileActivity profile, int position) {
        return row(profile, position).findViewById(R.id.editText);
    }
}
