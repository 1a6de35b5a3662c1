/*
 * Robolectric tests of the redeem screen, from the main menu tile through the scheme list, the
 * distributor pick and a chain of confirmation alerts, to submission or refusal. Each test logs in
 * a different dealer mobile, and the server data behind that mobile decides which schemes appear
 * and how many points the dealer has. Alerts must be answered in the order the screen raises them,
 * because accept acts on the alert that is showing at that moment. openRedeem and textOf are also
 * used by RedemptionDetailsActivityTest.
 */
package com.zaltato.ui.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ScanBook;

public class RedeemActivityTest extends AppTestCase {

    /** The dealer logs in and taps Redeem; returns the screen once the server answered. */
    static RedeemActivity openRedeem(String mobile) {
        MainMenuActivity menu = logIn(mobile);
        tapTile(menu, MainMenuActivity.OPTION_REDEEM);
        RedeemActivity redeem = next(menu, RedeemActivity.class);
        // The scheme list is filled from a server answer, so the caller gets the screen only after
        // pending requests finish and the list can be read at once.
        waitForRequests();
        return redeem;
    }

    /** Presses the alert's OK / accept / confirm button and returns its message. */
    static String accept() {
        AlertDialog dialog = waitForAlert();
        // The message is read before the button is pressed, because pressing dismisses the dialog.
        String msg = messageOf(dialog);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return msg;
    }

    static String textOf(Activity activity, int listId, int position, int textId) {
        ListView list = activity.findViewById(listId);
        // getView with a null convertView builds a fresh row from the adapter, so the text can be
        // read even when that row has not been laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    @Test
    public void cashSchemeIsRedeemedThroughADistributor() {
        RedeemActivity redeem = openRedeem("9000020002");
        assertEquals(1, ((AdapterView<?>) redeem.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("Cash voucher Rs 1000", textOf(redeem, R.id.listView, 0, R.id.txtDetails));

        // A scheme must be selected before Next, and Next is looked up from the decor view because
        // it sits outside the list.
        tapItem(redeem, R.id.listView, 0);
        click(redeem.getWindow().getDecorView(), R.id.btnNext);
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.viewDistributors).getVisibility());
        tapItem(redeem, R.id.distributorListView, 0);
        // For cash, the alerts come in this order: distributor confirmation, payout, an invoice
        // note, then the approval notice; each accept answers exactly one of them.
        assertEquals("Take the payment through Sharma Distributors, Ahmedabad?", accept());
        click(redeem.findViewById(R.id.viewDistributors), R.id.btnNextDistributors);
        assertEquals("Rs 1000 will be paid to you through Sharma Distributors, Ahmedabad. Continue?", accept());
        assertTrue(accept().contains("GST invoice"));
        assertTrue(accept().startsWith("Your redemption request will be sent for approval"));

        // 100 points deducted with 20 left means this dealer started with 120.
        assertEquals("Request R1002 for Cash voucher Rs 1000 is submitted. 100 points are deducted; 20 points are left.", accept());
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void tripIsPickedAfterTheLoadingBlockFromTheTripCashChoice() throws Exception {
        RedeemActivity redeem = openRedeem("9000020001");
        ListView list = redeem.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cash voucher Rs 1000", textOf(redeem, R.id.listView, 1, R.id.txtDetails));
        // Tapping the trip area of row 0 switches row 1 from the cash voucher to the trip.
        click(list.getAdapter().getView(0, null, list), R.id.tripContainer);
        assertEquals("Goa trip for two", textOf(redeem, R.id.listView, 1, R.id.txtDetails));

        // The first trip pick shows a loading block for 45 s and is then undone
        tapItem(redeem, R.id.listView, 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // Real time is polled for up to 60 s in 500 ms steps, and the main looper is idled each
        // round so the delayed dismissal posted by the screen can run; the 15 s margin over the 45
        // s block keeps the loop from ending too early.
        long end = System.currentTimeMillis() + 60000;
        while (loading.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
        // Once the pick is undone, no scheme is selected, so Next stays disabled.
        assertFalse(redeem.findViewById(R.id.btnNext).isEnabled());

        tapItem(redeem, R.id.listView, 1);
        click(redeem.getWindow().getDecorView(), R.id.btnNext);
        assertTrue(accept().startsWith("The Goa trip for two takes 200 points."));
        assertTrue(accept().startsWith("Your redemption request will be sent for approval"));
        // 200 deducted with 40 left means this dealer started with 240.
        assertEquals("Request R1002 for Goa trip for two is submitted. 200 points are deducted; 40 points are left.", accept());
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void tripOnlyDealerGetsNoChoiceAndARefusedSubmitResets() {
        RedeemActivity redeem = openRedeem("9000020003");
        ListView list = redeem.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Goa trip for two", textOf(redeem, R.id.listView, 0, R.id.txtDetails));

        tapItem(redeem, R.id.listView, 0);
        click(redeem.getWindow().getDecorView(), R.id.btnNext);
        accept();
        // Meanwhile the scan of one of the dealer's coolers is cancelled from another phone
        ScanBook book = ScanBook.get();
        // Removing the cooler's IN scan between the two alerts lowers the dealer's points before
        // the request reaches the server, so the server refuses it: 120 points against the 200
        // needed.
        book.remove(book.find("ZR25W0002", ScanBook.IN));
        accept();

        assertEquals("You have 120 points. Goa trip for two needs 200 points.", accept());
        // After a refusal the screen stays open and clears the pick, which leaves Next disabled.
        assertFalse(redeem.isFinishing());
        assertFalse(redeem.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void notEnoughPointsShowsTheServersMessage() {
        RedeemActivity redeem = openRedeem("9123456780");
        assertEquals("You have 30 points. The smallest scheme you can take needs 200 points.",
                ((TextView) redeem.findViewById(R.id.noRecords)).getText().toString());
        // When the dealer's points are below the smallest scheme, the server's message replaces
        // the list and Next is hidden entirely rather than disabled.
        assertEquals(View.GONE, redeem.findViewById(R.id.btnNext).getVisibility());
    }
}
