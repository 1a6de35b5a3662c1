/*
 * Tests the outward sale screen and its cancel variant, both opened from the main menu with a
 * camera and an enabled GPS provider. A test fills the customer name, mobile and pin code, then
 * calls scanClicked, which starts the zxing scanner for a result. scan() answers that scanner with
 * a serial and supplies one GPS fix. The tests check the alerts, the OUT records in ScanBook and
 * the warranty registrations held by OutwardEndpoints. They also cover refused customer details,
 * the keyboard Done action, a server failure and a serial outside the dealer's stock.
 */
package com.zaltato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.OutwardEndpoints;
import standin.ScanBook;

public class OutwardActivityTest extends AppTestCase {

    @Test
    public void saleFromStockIsRecordedAndScanNextRegistersWarranty() {
        OutwardActivity out = open(false);
        fill(out, "Meena Shah", "9812345678", "400002");
        out.scanClicked(null);
        scan(out, "ZC24B0002");

        AlertDialog accepted = waitForAlert();
        // The message is passed as the failure text, so a mismatch prints the whole message.
        assertTrue(messageOf(accepted), messageOf(accepted).contains("sold to Meena Shah"));
        // The sale is booked as an OUT scan carrying the customer's mobile.
        assertEquals("9812345678", ScanBook.get().find("ZC24B0002", ScanBook.OUT).customer);
        // After a sale the positive button offers to scan the next item.
        assertEquals(out.getString(R.string.btn_scan_next), accepted.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        press(accepted, DialogInterface.BUTTON_POSITIVE);
        // the scanner opens again once the gateway has answered
        waitUntil(() -> scannerOpen(out));
        // Exactly one registration is sent, of type "W", carrying the scanned serial and the
        // customer's mobile and pin code.
        List<OutwardEndpoints.Registration> warranties = OutwardEndpoints.registrations();
        assertEquals(1, warranties.size());
        assertEquals("W", warranties.get(0).type);
        assertEquals("ZC24B0002", warranties.get(0).serial);
        assertEquals("9812345678", warranties.get(0).mobile);
        assertEquals("400002", warranties.get(0).pin);
    }

    @Test
    public void cancelModeSkipsCustomerDetailsAndCancelsSale() {
        // Seeds an earlier sale of this serial by dealer DLR1002, so the cancel has an OUT record
        // to undo.
        ScanBook.get().add(new ScanBook.Scan("ZC24B0002", "DLR1002", ScanBook.OUT, "9812345678"));
        OutwardActivity out = open(true);
        // Cancel mode hides the pin field, and the test scans without filling any customer
        // details.
        assertEquals(View.GONE, out.findViewById(R.id.customerPinCodeText).getVisibility());

        out.scanClicked(null);
        scan(out, "ZC24B0002");
        AlertDialog accepted = waitForAlert();
        // Accepting the cancel removes the OUT record.
        assertNull(ScanBook.get().find("ZC24B0002", ScanBook.OUT));

        press(accepted, DialogInterface.BUTTON_POSITIVE);
        // Here the scanner is open at once, with no wait, and no warranty is registered.
        assertTrue(scannerOpen(out));
        assertTrue(OutwardEndpoints.registrations().isEmpty());
    }

    @Test
    public void customerDetailsAreCheckedBeforeScanning() {
        OutwardActivity out = open(false);
        // Each case breaks one field: an empty name, a five-digit mobile, a four-digit pin. The
        // messages array holds the expected refusal at the same index.
        String[][] cases = {{"", "9812345678", "400002"}, {"Meena Shah", "98123", "400002"}, {"Meena Shah", "9812345678", "4000"}};
        int[] messages = {R.string.msg_invaild_name, R.string.msg_invaild_mob_no, R.string.msg_invaild_pincode};
        for (int i = 0; i < cases.length; i++) {
            fill(out, cases[i][0], cases[i][1], cases[i][2]);
            out.scanClicked(null);
            // The dialog is read straight after the click with no waiting, so each refusal must be
            // shown synchronously.
            AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(out.getString(messages[i]), messageOf(refused));
            press(refused, DialogInterface.BUTTON_POSITIVE);
        }
        // None of the refused cases started the scanner.
        assertFalse(scannerOpen(out));
    }

    @Test
    public void keyboardDoneInPhoneFieldChecksDetailsFirst() {
        OutwardActivity out = open(false);
        fill(out, "", "9812345678", "400002");
        ((EditText) out.findViewById(R.id.customerMobNumberText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(out.getString(R.string.msg_invaild_name), messageOf(waitForAlert()));
        assertFalse(scannerOpen(out));
    }

    @Test
    public void serverDownIsReported() {
        OutwardActivity out = open(false);
        fill(out, "Meena Shah", "9812345678", "400002");
        out.scanClicked(null);
        // The server is switched off after the scanner opens, so the failure hits the request made
        // for the scanned serial.
        OutwardEndpoints.down().set(true);
        scan(out, "ZC24B0002");
        assertEquals(out.getString(R.string.alert_msg_server_error), messageOf(waitForAlert()));
    }

    @Test
    public void serialNotInDealersStockIsRejectedWithReason() {
        OutwardActivity out = open(false);
        fill(out, "Meena Shah", "9812345678", "400002");
        out.scanClicked(null);
        // ZC24C0001 is not in this dealer's stock.
        scan(out, "ZC24C0001");

        AlertDialog rejected = waitForAlert();
        assertEquals("Serial number ZC24C0001 is not in your stock.", messageOf(rejected));
        assertEquals(out.getString(R.string.btn_scan_again), rejected.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A rejected serial leaves no OUT record.
        assertNull(ScanBook.get().find("ZC24C0001", ScanBook.OUT));
    }

    /** The dealer with stock item ZC24B0002 opens the out (or cancel-out) screen from the main menu. */
    private static OutwardActivity open(boolean cancelMode) {
        Application app = RuntimeEnvironment.getApplication();
        // A camera feature and an enabled GPS provider are set before the screen opens, and scan()
        // relies on both.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainMenuActivity menu = logIn("9123456780");
        // The menu entry chosen decides the mode. next() then builds the activity that the menu
        // started.
        if (cancelMode)
            menu.outCancelClicked(null);
        else
            menu.outClicked(null);
        return next(menu, OutwardActivity.class);
    }

    private static void fill(Activity out, String name, String mobile, String pinCode) {
        ((EditText) out.findViewById(R.id.customerNameText)).setText(name);
        ((EditText) out.findViewById(R.id.customerMobNumberText)).setText(mobile);
        ((EditText) out.findViewById(R.id.customerPinCodeText)).setText(pinCode);
    }

    /** Plays the barcode scanner (it returns the serial) and the GPS (one fix). */
    private static void scan(Activity out, String serial) {
        assertTrue("scanner not started", scannerOpen(out));
        ShadowActivity.IntentForResult scanner = shadowOf(out).getNextStartedActivityForResult();
        // The scanner's answer in zxing's extras: the serial and its barcode format.
        Intent data = new Intent().putExtra(Intents.Scan.RESULT, serial).putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128");
        // Robolectric runs no scanner, so its result is delivered straight to the screen.
        shadowOf(out).receiveResult(scanner.intent, Activity.RESULT_OK, data);
        // Supplies one fix at these coordinates after the scan.
        locate(out, 18.9516, 72.8258);
    }

    private static boolean scannerOpen(Activity out) {
        // Peek does not consume the intent, so scan() can still take it afterwards.
        ShadowActivity.IntentForResult last = shadowOf(out).peekNextStartedActivityForResult();
        return last != null && Intents.Scan.ACTION.equals(last.intent.getAction());
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
