/*
 * Tests the sales-target screen for two dealers. One has an editable target, which is validated,
 * saved and shown again on the next visit. The other has a fixed target, which is shown read-only.
 * openTarget treats a visible lblTarget as the sign that the screen's opening check has answered.
 */
package com.zaltato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TargetActivityTest extends AppTestCase {

    /** Opens the target screen from the menu; returns it once the check has answered. */
    private static TargetActivity openTarget(MainMenuActivity menu) {
        menu.targetClicked(null);
        TargetActivity target = next(menu, TargetActivity.class);
        waitUntil(() -> target.findViewById(R.id.lblTarget).getVisibility() == View.VISIBLE);
        return target;
    }

    private static void submit(TargetActivity target, String value) {
        ((EditText) target.findViewById(R.id.txtTarget)).setText(value);
        target.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void editableTargetIsSubmittedAndKept() {
        MainMenuActivity menu = logIn("9000020003");
        TargetActivity target = openTarget(menu);
        assertEquals("Enter your sales target for 2024-25.", text(target, R.id.lblTarget));
        assertEquals("50", text(target, R.id.txtTarget));

        submit(target, "ten");
        // A non-numeric value is refused at once with a dialog, so the latest dialog is read
        // without waiting.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter a valid target.", messageOf(refused));
        press(refused, DialogInterface.BUTTON_POSITIVE);

        submit(target, "75");
        // A valid value is sent as a request, so its confirmation has to be awaited.
        AlertDialog saved = waitForAlert();
        assertEquals("Your target has been saved.", messageOf(saved));
        press(saved, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the confirmation finishes the target screen.
        assertTrue(target.isFinishing());

        // A fresh screen shows 75 where it first showed 50, so the saved value is the one read
        // back.
        assertEquals("75", text(openTarget(menu), R.id.txtTarget));
    }

    @Test
    public void fixedTargetIsReadOnly() {
        TargetActivity target = openTarget(logIn("9000020004"));
        assertEquals("Target: 60", text(target, R.id.lblTarget));
        // A fixed target hides both the input field and the submit button, leaving only the label.
        assertEquals(View.GONE, target.findViewById(R.id.textInputLayout).getVisibility());
        assertEquals(View.GONE, target.findViewById(R.id.btnSubmit).getVisibility());
    }
}
