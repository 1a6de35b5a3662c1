/*
 * Tests the outcomes of log-in by mobile number. A known dealer is welcomed, becomes the current
 * user, and has the last log-in time set only once the welcome is accepted. An issued push token
 * is kept and sent at log-in. An empty or malformed number is refused on the device with nothing
 * started, and an unknown number is offered registration with the number passed on. A number that
 * is not allowed shows its message and closes the screen.
 */
package com.zaltato.ui.user;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.User;
import com.zaltato.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StartEndpoints;
import standin.Store;

public class LogInActivityTest extends AppTestCase {

    @Test
    public void knownDealerLogsIn() {
        LogInActivity login = logInWith("9123456780");
        AlertDialog welcome = waitForAlert();
        assertEquals("Welcome PATIL TRADERS", messageOf(welcome));
        ApplicationData appData = ApplicationData.getSharedInstance();
        User user = appData.getCurrentUser();
        assertEquals("DLR1002", user.getuId());
        assertEquals("1~1~1~0~0~0", user.getOptionsStatusStr());
        assertEquals("9123456780", user.getLogInMobNumber());
        // Until the welcome is accepted, the last log-in time stays -1; pressing OK sets it and
        // starts the main menu.
        assertEquals(-1, appData.getLastLogInTime());
        press(welcome, BUTTON_POSITIVE);
        assertTrue(appData.getLastLogInTime() > 0);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void issuedPushTokenIsKeptAndSentAtLogIn() {
        ApplicationData appData = ApplicationData.getSharedInstance();
        // "-1" is the kept token before any token is issued.
        assertEquals("-1", appData.getFCMTokenId());
        issuePushToken();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, appData.getFCMTokenId());
        logInWith("9123456780");
        waitForAlert();
        // The server records the token against the dealer's id during log-in.
        assertEquals(token, StartEndpoints.deviceId("DLR1002"));
    }

    @Test
    public void emptyOrMalformedMobileIsRefused() {
        // Both an empty string and a number with a dash get the same invalid-phone alert.
        for (String mobile : new String[] {"", "98765-43210"}) {
            LogInActivity login = logInWith(mobile);
            // The refusal is raised directly, so the latest dialog is read without waiting for a
            // request.
            AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(login.getString(R.string.alert_msg_invalid_phone), messageOf(refused));
            press(refused, BUTTON_POSITIVE);
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void unknownMobileIsOfferedRegistration() {
        LogInActivity login = logInWith("9811122233");
        AlertDialog offer = waitForAlert();
        assertEquals("Mobile number 9811122233 is not registered.", messageOf(offer));
        press(offer, BUTTON_POSITIVE);
        Intent registration = shadowOf(login).getNextStartedActivity();
        assertEquals(DealerRegistrationActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("9811122233", registration.getStringExtra("MobNo"));
    }

    @Test
    public void mobileNotAllowedClosesWithItsMessage() {
        LogInActivity login = logInWith("9000000001");
        AlertDialog closing = waitForAlert();
        // The expected message is taken from the store entry for that mobile, not written in the
        // test.
        assertEquals(Store.notAllowed("9000000001").msg, messageOf(closing));
        press(closing, BUTTON_POSITIVE);
        // The screen closes without starting any other screen.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
