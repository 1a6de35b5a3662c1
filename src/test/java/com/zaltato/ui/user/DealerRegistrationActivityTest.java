/*
 * Tests the multi-tab dealer registration form, whose ListView row count tells which tab is
 * showing: 5 rows for personal details, 4 for address, 3 for sales and 1 for the shop photo. The
 * helpers fill rows by index, pick suggestions, play the camera result, enable GPS and play a
 * location fix, then return the alert with the server's answer. The tests cover registration
 * ending in the main menu, a server refusal that keeps the form open, the validation alert for
 * each field in order, and a town refresh that persists through a CSV for the next visit.
 */
package com.zaltato.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;


import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.RegistrationEndpoints;
import standin.Store;

public class DealerRegistrationActivityTest extends AppTestCase {

    @Test
    public void unknownMobileRegistersAndOpensMainMenu() throws Exception {
        issuePushToken();
        LogInActivity login = logInWith("9012345678");
        // Accepting the not-registered offer is what starts the registration screen from log-in.
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        DealerRegistrationActivity reg = form(next(login, DealerRegistrationActivity.class));

        AlertDialog welcome = fillAndSubmit(reg);
        Store.Dealer dealer = Store.dealerByMobile("9012345678");
        assertNotNull(dealer);
        // The firm name is stored in upper case, though it was typed in mixed case.
        assertEquals("MEHTA APPLIANCES", dealer.firm);
        assertEquals("400002", dealer.pincode);
        // The shop photo is stored under the new dealer's uid, which the welcome message also
        // shows.
        assertTrue(RegistrationEndpoints.shopPhotos().containsKey(dealer.uid));
        assertTrue(messageOf(welcome).contains(dealer.uid));
        press(welcome, DialogInterface.BUTTON_POSITIVE);
        // Only after the welcome is accepted does the new dealer become the current user, along
        // with the mobile they used.
        assertEquals(dealer.uid, ApplicationData.getSharedInstance().getCurrentUser().getuId());
        assertEquals("9012345678", ApplicationData.getSharedInstance().getCurrentUser().getLogInMobNumber());
        next(reg, MainMenuActivity.class);
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        DealerRegistrationActivity reg = open("9123456780");
        // The dealer count is taken before submitting, to prove the refusal adds no dealer.
        int dealers = Store.data().dealers.size();

        AlertDialog refusal = fillAndSubmit(reg);
        assertEquals("Mobile number 9123456780 is already registered.", messageOf(refusal));
        assertEquals(dealers, Store.data().dealers.size());
        press(refusal, DialogInterface.BUTTON_POSITIVE);
        // Accepting the refusal leaves the form open, so the same filled form can be submitted
        // again.
        assertFalse(reg.isFinishing());

        // Submit again: the next fix sends the registration once more
        assertEquals("Mobile number 9123456780 is already registered.", messageOf(submit(reg)));
    }

    @Test
    public void eachInvalidFieldShowsItsAlert() throws Exception {
        DealerRegistrationActivity reg = open("9012345678");

        // Each Next checks the fields in row order and stops at the first bad one, so the test
        // fixes one field at a time to reach the next alert.
        refused(reg, R.string.msg_invaild_proprietor_name);
        text(reg, 0, "Kiran Mehta");
        refused(reg, R.string.msg_invaild_firm_name);
        text(reg, 1, "Mehta Appliances");
        // The landline is optional: "12345" is refused, but an empty value passes.
        text(reg, 3, "12345");
        refused(reg, R.string.msg_invaild_landline_no);
        text(reg, 3, "");
        text(reg, 4, "kiran@");
        refused(reg, R.string.msg_invaild_email_address);
        text(reg, 4, "kiran@mehta.example");
        nextTab(reg, 4);

        refused(reg, R.string.msg_invaild_address);
        text(reg, 0, "5 Station Road");
        // Typing a town without picking a suggestion is refused; the town must come from the list.
        town(reg).setText("Mumbai");
        refused(reg, R.string.msg_invaild_town);
        pick(town(reg), "Mum");
        // A five-digit pincode is refused; the six-digit one passes.
        text(reg, 3, "40000");
        refused(reg, R.string.msg_invaild_pincode);
        text(reg, 3, "400002");
        nextTab(reg, 3);

        refused(reg, R.string.msg_invaild_salesman);
        pick(suggestions(reg, 0), "Mee");
        refused(reg, R.string.msg_invaild_symphony_sales);
        // A dash in the sales row is refused just like an empty one.
        text(reg, 1, "-");
        refused(reg, R.string.msg_invaild_symphony_sales);
        text(reg, 1, "1500");
        refused(reg, R.string.msg_invaild_other_sales);
        text(reg, 2, "200");
        // After the sales tab, Next shows an alert, and accepting it starts the camera; a
        // cancelled result leaves the photo tab with no picture.
        reg.nextClicked(null);
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The camera button shows only once the photo tab is built, so Next is pressed after this
        // to reach the missing-picture alert.
        waitUntil(() -> reg.findViewById(R.id.btnCamera) != null && reg.findViewById(R.id.btnCamera).isShown());

        refused(reg, R.string.msg_invaild_shop_picture);
    }

    @Test
    public void townRefreshAddsNewTownsThroughTheCsv() throws Exception {
        DealerRegistrationActivity reg = open("9012345678");
        personal(reg);
        nextTab(reg, 4);

        // Row 1 of the address tab is the town row, and its refresh button fetches towns the form
        // does not have yet; here 2 are added.
        rows(reg).getChildAt(1).findViewById(R.id.btnRefresh).performClick();
        AlertDialog updated = waitForAlert();
        assertEquals(reg.getString(R.string.alert_msg_town_updated, "2"), messageOf(updated));
        press(updated, DialogInterface.BUTTON_POSITIVE);
        pick(town(reg), "Pun");
        // Picking a refreshed town fills its state into row 2, as it does for towns that were
        // already known.
        assertEquals("Maharashtra", suggestions(reg, 2).getText().toString());

        // The next visit reads the towns back from the CSV and asks only for towns after them.
        DealerRegistrationActivity again = open("9012345678");
        personal(again);
        nextTab(again, 4);
        pick(town(again), "Mys");
        assertEquals("Karnataka", suggestions(again, 2).getText().toString());
        rows(again).getChildAt(1).findViewById(R.id.btnRefresh).performClick();
        assertEquals(reg.getString(R.string.alert_msg_town_up_to_date), messageOf(waitForAlert()));
    }

    /* Opens the registration form for a mobile, as the log-in screen's register offer does. */
    private static DealerRegistrationActivity open(String mobile) {
        issuePushToken();
        // The mobile goes in the "MobNo" extra, the same key the log-in screen uses when it offers
        // registration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealerRegistrationActivity.class);
        intent.putExtra("MobNo", mobile);
        return form(Robolectric.buildActivity(DealerRegistrationActivity.class, intent).setup().get());
    }

    /* Waits for the salesman list and the state/town read to build the first tab. */
    private static DealerRegistrationActivity form(DealerRegistrationActivity reg) {
        // The first tab shows its 5 rows only after the salesman list and the state and town data
        // are loaded.
        waitUntil(() -> rows(reg).getChildCount() == 5);
        return reg;
    }

    /* Fills all four tabs validly, submits, plays the location fix and returns the server's answer. */
    private static AlertDialog fillAndSubmit(DealerRegistrationActivity reg) throws Exception {
        personal(reg);
        nextTab(reg, 4);
        text(reg, 0, "5 Station Road");
        pick(town(reg), "Mum");
        assertEquals("Maharashtra", suggestions(reg, 2).getText().toString());
        text(reg, 3, "400002");
        nextTab(reg, 3);
        pick(suggestions(reg, 0), "Mee");
        text(reg, 1, "1500");
        text(reg, 2, "200");

        reg.nextClicked(null);
        // Next on the sales tab raises an alert; accepting it starts the camera request that
        // takePhoto answers.
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        takePhoto(reg);
        // The photo tab is the single-row tab, so one row means the photo was taken and the form
        // is ready to submit.
        waitUntil(() -> rows(reg).getChildCount() == 1);

        LocationManager locationManager = (LocationManager) reg.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before Submit so the screen can request the location fix that submit then
        // plays.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return submit(reg);
    }

    /* Presses Submit on the last tab, plays the location fix and returns the server's answer. */
    private static AlertDialog submit(DealerRegistrationActivity reg) {
        reg.nextClicked(null);
        waitUntil(() -> true);
        // The fix is given fixed coordinates; the screen confirms it with its own alert before it
        // sends the form, so two alerts follow one press.
        locate(reg, 19.0760, 72.8777);
        AlertDialog located = waitForAlert();
        assertEquals(reg.getString(R.string.alert_msg_location_received), messageOf(located));
        press(located, DialogInterface.BUTTON_POSITIVE);
        return waitForAlert();
    }

    private static void personal(DealerRegistrationActivity reg) {
        text(reg, 0, "Kiran Mehta");
        text(reg, 1, "Mehta Appliances");
        text(reg, 4, "kiran@mehta.example");
    }

    /* Plays the camera: a JPEG goes to the EXTRA_OUTPUT the app asked for, and the result is OK. */
    private static void takePhoto(DealerRegistrationActivity reg) throws Exception {
        // The pending request is the camera intent started for a result; its EXTRA_OUTPUT URI says
        // where the screen expects the picture.
        ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File jpeg = File.createTempFile("shop", ".jpg");
        // A 64 by 48 blank RGB image is enough for a valid JPEG to exist at the expected place.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The file behind the provider's content URI (res/xml/file_paths.xml names the two roots).
        String[] rootAndPath = output.getPath().split("/", 3);
        File root = rootAndPath[1].equals("sympark") ? reg.getExternalFilesDir("Sympark") : reg.getFilesDir();
        // Files.copy throws if the target already exists, and the target's parent directories must
        // already exist.
        Files.copy(jpeg.toPath(), new File(root, rootAndPath[2]).toPath());
        // The result is sent only after the file is in place, because the screen reads the picture
        // when it gets RESULT_OK.
        shadowOf(reg).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /* Presses Next and expects the alert with this message, then closes it. */
    private static void refused(DealerRegistrationActivity reg, int msgId) {
        reg.nextClicked(null);
        AlertDialog alert = waitForAlert();
        assertEquals(reg.getString(msgId), messageOf(alert));
        press(alert, DialogInterface.BUTTON_POSITIVE);
    }

    /* Presses Next and waits for the next tab's rows. */
    private static void nextTab(DealerRegistrationActivity reg, int rowsOfNextTab) {
        reg.nextClicked(null);
        // Row counts differ per tab, so waiting for the next tab's count shows that validation
        // passed and the new tab is built.
        waitUntil(() -> rows(reg).getChildCount() == rowsOfNextTab);
    }

    /* Types into a suggestion field and picks the first suggestion, as the user taps it. */
    private static void pick(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        // Suggestions are filtered asynchronously, so the dropdown is shown only once the adapter
        // has entries.
        waitUntil(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        // Committing completion position 0 selects the first suggestion as a tap would, which
        // fills the field and runs its selection handling.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
        waitUntil(() -> true);
    }

    private static ListView rows(Activity reg) {
        return reg.findViewById(R.id.listView);
    }

    private static void text(Activity reg, int row, String value) {
        ((EditText) rows(reg).getChildAt(row).findViewById(R.id.editText)).setText(value);
    }

    private static AutoCompleteTextView suggestions(Activity reg, int row) {
        return rows(reg).getChildAt(row).findViewById(R.id.autoCompleteTextView);
    }

    private static AutoCompleteTextView town(Activity reg) {
        return suggestions(reg, 1);
    }
}
