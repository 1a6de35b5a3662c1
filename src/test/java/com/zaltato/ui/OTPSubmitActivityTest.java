/*
 * Tests the OTP entry screen reached from log-in. otpScreen issues a push token, logs in with
 * MOBILE, checks that LogInActivity started OTPSubmitActivity with the number in the mobNumber
 * extra, and builds that screen, which opens with a "sent" alert. Tests then type into entryOTP
 * and call submitClicked, checking the alerts, ApplicationData's last log-in and OTP-received
 * times, and the next activity started. One test removes the dealer from Store's data before the
 * screen is built. Another backdates the OTP-received time and recreates the screen.
 */
package com.zaltato.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.LogInActivity;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import standin.Store;

public class OTPSubmitActivityTest extends AppTestCase {
    /**
     * The number used to log in, to look up the issued code and dealer in Store, and expected in
     * the messages and the mobNumber extra.
     */
    private static final String MOBILE = "9876543210";

    @Test
    public void rightCodeOpensTheMenu() {
        OTPSubmitActivity otp = otpScreen().get();
        AlertDialog sent = waitForAlert();
        assertEquals("OTP sent to " + MOBILE + ". It is valid for 10 minutes.", messageOf(sent));
        press(sent, BUTTON_POSITIVE);
        // Once the "sent" alert is dismissed, the expiry label is visible.
        TextView expiry = otp.findViewById(R.id.txtOTPExpiry);
        assertEquals(View.VISIBLE, expiry.getVisibility());
        String shown = expiry.getText().toString();
        // Waits until the label text differs from its first reading, which shows the countdown is
        // ticking.
        waitUntil(() -> !expiry.getText().toString().equals(shown));

        // Store.otpFor returns the code issued for this number, so this is the right code.
        type(otp, R.id.entryOTP, Store.otpFor(MOBILE));
        otp.submitClicked(null);
        AlertDialog verified = waitForAlert();
        assertEquals("Mobile number " + MOBILE + " verified.", messageOf(verified));
        press(verified, BUTTON_POSITIVE);
        // A verified code records a log-in time above zero. The wrong-code test expects -1
        // instead.
        assertTrue(ApplicationData.getSharedInstance().getLastLogInTime() > 0);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        OTPSubmitActivity otp = otpScreen().get();
        press(waitForAlert(), BUTTON_POSITIVE);
        // Submitting with the field still empty.
        otp.submitClicked(null);
        AlertDialog empty = waitForAlert();
        assertEquals(otp.getString(R.string.msg_invaild_otp), messageOf(empty));
        press(empty, BUTTON_POSITIVE);

        // Picks a six-digit code that cannot match the real one: 222222 if the issued code is
        // 111111, otherwise 111111.
        type(otp, R.id.entryOTP, Store.otpFor(MOBILE).equals("111111") ? "222222" : "111111");
        otp.submitClicked(null);
        AlertDialog wrong = waitForAlert();
        assertEquals("Wrong OTP. Please check and try again.", messageOf(wrong));
        press(wrong, BUTTON_POSITIVE);
        assertFalse(otp.isFinishing());
        // -1 means no log-in was recorded.
        assertEquals(-1, ApplicationData.getSharedInstance().getLastLogInTime());
    }

    @Test
    public void codeTooLongForANumberIsRefused() {
        OTPSubmitActivity otp = otpScreen().get();
        press(waitForAlert(), BUTTON_POSITIVE);
        // Eleven digits exceed Integer.MAX_VALUE, 2147483647. The screen must report this as an
        // invalid OTP, the same message as an empty field.
        type(otp, R.id.entryOTP, "12345678901");
        otp.submitClicked(null);
        assertEquals(otp.getString(R.string.msg_invaild_otp), messageOf(waitForAlert()));
    }

    @Test
    public void refusedCodeRequestIsReported() {
        issuePushToken();
        LogInActivity login = logInWith(MOBILE);
        // Waits until the log-in has started its next activity, before the OTP screen exists.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the dealer is struck off on the server before the OTP screen asks for a code
        Store.data().dealers.remove(Store.dealerByMobile(MOBILE));
        // Building the screen from that intent triggers its code request. With the dealer gone,
        // that request is refused and shown as a server error.
        OTPSubmitActivity otp = Robolectric.buildActivity(OTPSubmitActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(otp.getString(R.string.alert_msg_server_error), messageOf(waitForAlert()));
    }

    @Test
    public void codeExpiresAfterTenMinutes() {
        ActivityController<OTPSubmitActivity> screen = otpScreen();
        press(waitForAlert(), BUTTON_POSITIVE);
        // Nearly ten minutes after the code was sent, the screen is shown anew (turned).
        ApplicationData appData = ApplicationData.getSharedInstance();
        // 599000 ms is 9 min 59 s, one second under ten minutes. The test expects the recreated
        // screen to treat this as expired.
        appData.setOtpReceivedTime(new Date().getTime() - 599000);
        // recreate destroys and rebuilds the activity, so its start-up check of the stored OTP
        // time runs again.
        OTPSubmitActivity otp = screen.recreate().get();
        AlertDialog expired = waitForAlert();
        assertEquals(otp.getString(R.string.alert_msg_otp_expired), messageOf(expired));
        press(expired, BUTTON_POSITIVE);
        assertTrue(otp.isFinishing());
        // Expiry resets the stored OTP-received time to -1 and finishes the screen.
        assertEquals(-1, appData.getOtpReceivedTime());
    }

    /** Logs in a dealer whom the stand-in asks an OTP of; the log-in opens this screen. */
    private static ActivityController<OTPSubmitActivity> otpScreen() {
        issuePushToken();
        LogInActivity login = logInWith(MOBILE);
        // The OTP screen is started only after the log-in request completes, so the test waits for
        // a started activity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPSubmitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MOBILE, intent.getStringExtra("mobNumber"));
        return Robolectric.buildActivity(OTPSubmitActivity.class, intent).setup();
    }
}
