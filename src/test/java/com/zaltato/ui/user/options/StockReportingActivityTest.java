/*
 * Follows the stock checks that the menu starts when it opens into StockReportingActivity. Each
 * screen is built from the same intent the menu started, so it gets the menu's extras. The test
 * types into its CustomEntry fields, submits, and hands each result back to the menu as the system
 * would. The first test walks current then defective stock, then opens a new menu to show that
 * neither is due and the typed values reached MenuEndpoints. The second shows a defective count
 * fixed by the company that cannot be edited.
 */
package com.zaltato.ui.user.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.norsalio.zaltato.R;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.MenuEndpoints;

public class StockReportingActivityTest extends AppTestCase {
    private static final String UID = "DLR1002";

    @Test
    public void dueCurrentThenDefectiveStockAreReportedAndNoLongerDue() {
        MenuEndpoints.Due due = MenuEndpoints.due(UID);
        due.currentStock = true;
        due.defectiveStock = true;
        // This is the mobile of the dealer whose UID is set due above.
        MainMenuActivity menu = logIn("9123456780");

        ShadowActivity.IntentForResult started = startedForResult(menu);
        StockReportingActivity current = Robolectric.buildActivity(StockReportingActivity.class, started.intent).setup().get();
        // The fields open holding existing values, which the test then overwrites.
        assertEquals("8", entry(current, R.id.entryCurSymphonyStockValue).getText().toString());
        assertEquals("2", entry(current, R.id.entryCurOtherStockValue).getText().toString());
        type(current, R.id.entryCurSymphonyStockValue, "10");
        // An empty other-brands value must be rejected with an alert before anything is saved.
        type(current, R.id.entryCurOtherStockValue, "");
        current.submitClicked(null);
        assertEquals("Please enter a valid Current stock value of other brands.", messageOf(waitForAlert()));
        type(current, R.id.entryCurOtherStockValue, "3");
        current.submitClicked(null);
        AlertDialog saved = waitForAlert();
        assertEquals("Current stock saved: our products 10, other brands 3.", messageOf(saved));
        press(saved, DialogInterface.BUTTON_POSITIVE);
        // Returning RESULT_OK is what makes the menu start the defective stock check next.
        returnResult(menu, started, current);

        started = startedForResult(menu);
        StockReportingActivity defective = Robolectric.buildActivity(StockReportingActivity.class, started.intent).setup().get();
        assertFalse(started.intent.getBooleanExtra("isCurStockReporting", true));
        type(defective, R.id.entryDefStockValue, "1");
        defective.submitClicked(null);
        saved = waitForAlert();
        assertEquals("Defective stock saved: 1.", messageOf(saved));
        press(saved, DialogInterface.BUTTON_POSITIVE);
        returnResult(menu, started, defective);
        // Both checks were completed, so the menu stays open.
        assertFalse(menu.isFinishing());

        // A fresh menu asks again what is due; both stock checks must now be off.
        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitForRequests();
        assertNull("stock no longer due", startedForResult(again));
        again.stockReportingClicked(null);
        // Opened from the option instead, the screen reports that defective stock is done, and
        // pressing OK closes it.
        StockReportingActivity control = next(again, StockReportingActivity.class);
        AlertDialog reported = waitForAlert();
        assertEquals("Defective stock is already reported.", messageOf(reported));
        press(reported, DialogInterface.BUTTON_POSITIVE);
        assertTrue(control.isFinishing());
        // These values are what the two submissions wrote into the due record.
        assertEquals("10", due.ownStockValue);
        assertEquals("3", due.otherStockValue);
        assertEquals("1", due.defectiveCount);
    }

    @Test
    public void defectiveStockFixedByTheCompanyIsShownReadOnly() {
        MenuEndpoints.Due due = MenuEndpoints.due(UID);
        due.defectiveStock = true;
        // With defectiveReadOnly set, the count is shown but disabled and the submit button is
        // hidden.
        due.defectiveReadOnly = true;
        due.defectiveCount = "2";
        MainMenuActivity menu = logIn("9123456780");

        StockReportingActivity defective = Robolectric.buildActivity(StockReportingActivity.class,
                startedForResult(menu).intent).setup().get();
        EditText count = entry(defective, R.id.entryDefStockValue);
        assertEquals("2", count.getText().toString());
        assertFalse(count.isEnabled());
        assertEquals(View.GONE, defective.findViewById(R.id.btnSubmit).getVisibility());
    }

    /** Hands the screen's result back to the menu, as the system does when the screen finishes. */
    private static void returnResult(MainMenuActivity menu, ShadowActivity.IntentForResult started, Activity screen) {
        // The screen must already have finished with RESULT_OK, or the test fails here before the
        // menu sees anything.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(menu).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static EditText entry(Activity activity, int id) {
        // Each field is a CustomEntry wrapping the EditText that holds the text.
        return ((CustomEntry) activity.findViewById(id)).getEntry();
    }
}
