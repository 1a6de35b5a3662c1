/*
 * Opens TravellerActivity from the menu for two dealers. It checks that a typed traveller name is
 * confirmed, then submitted, then closes the screen, and that a dealer with a traveller already on
 * record is told so before the screen closes.
 */
package com.zaltato.ui.user.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TravellerActivityTest extends AppTestCase {

    private static TravellerActivity openTraveller(String mobile) {
        MainMenuActivity menu = logIn(mobile);
        menu.travelClicked(null);
        return next(menu, TravellerActivity.class);
    }

    @Test
    public void travellerNameIsSubmittedAfterConfirmation() {
        TravellerActivity traveller = openTraveller("9000020003");
        // The screen's start requests finish before the name is typed.
        waitForRequests();
        ((EditText) traveller.findViewById(R.id.txtTravellerName)).setText("Anil Gill");
        // Submitting shows a confirmation first; the name is sent only after its positive button
        // is pressed.
        traveller.sendTravellerDataRequest(null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send travel details for Anil Gill?", messageOf(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        AlertDialog done = waitForAlert();
        assertEquals("Traveller Anil Gill submitted.", messageOf(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(traveller.isFinishing());
    }

    @Test
    public void alreadySubmittedTravellerIsToldAndTheScreenCloses() {
        // This dealer already has a traveller on record, so the screen reports it on opening,
        // without any input.
        TravellerActivity traveller = openTraveller("9000020004");
        AlertDialog told = waitForAlert();
        assertEquals("Traveller Sunita Joshi is already submitted.", messageOf(told));
        press(told, DialogInterface.BUTTON_POSITIVE);
        assertTrue(traveller.isFinishing());
    }
}
