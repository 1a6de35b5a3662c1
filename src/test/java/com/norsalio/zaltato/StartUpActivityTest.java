/*
 * Follows where StartUpActivity sends the user: to the update prompt, to permission requests and
 * the settings page, or on to the privacy policy, log-in, the OTP step and the main menu. Each
 * screen is built with Robolectric from the intent its predecessor started. launch, startedBy and
 * otpScreenAfterLogIn chain these steps. What one launch leaves in the app's saved state, such as
 * the accepted policy, the pending OTP or the last log-in time, decides where the next launch goes
 * within the same test. Store seeds the backend's answers, and AppTestCase resets it before each
 * test.
 */
package com.norsalio.zaltato;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.zaltato.customviews.CustomWebView;
import com.zaltato.data.ApplicationData;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.OTPSubmitActivity;
import com.zaltato.ui.user.LogInActivity;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import standin.Store;

public class StartUpActivityTest extends AppTestCase {

    @Test
    public void newerVersionOnlyOffersTheUpdate() {
        // The backend reports this as the latest version, and the prompt appears because it is
        // newer than the app's.
        Store.data().latestVersion = "5.7";
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        AlertDialog prompt = waitForAlert();
        assertEquals(start.getString(R.string.alert_msg_app_update_avaialble), messageOf(prompt));
        press(prompt, BUTTON_POSITIVE);
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.norsalio.zaltato", shadowOf(start).getNextStartedActivity().getDataString());
        // Nothing else is started after the store intent, so the update prompt is the only way on.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }

    @Test
    public void deniedPermissionIsAskedAgainOrSentToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is withdrawn. Every other permission AppTestCase grants stays granted, so
        // the request names CAMERA alone.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        StartUpActivity start = controller.get();
        PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, String.join(",", asked.requestedPermissions));

        // Denied once: the app asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The system's permission dialog does not run here, so the denial is delivered to the
        // activity by hand.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog retry = waitForAlert();
        assertEquals(start.getString(R.string.alert_body_permission_not_granted), messageOf(retry));
        press(retry, BUTTON_POSITIVE);
        PermissionsRequest askedAgain = shadowOf(start).getLastRequestedPermission();
        // A different request object shows the app called for the permission again instead of
        // reusing the first request.
        assertNotSame(asked, askedAgain);

        // Denied for good: only the app's settings page can grant it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        start.onRequestPermissionsResult(askedAgain.requestCode, askedAgain.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog settings = waitForAlert();
        assertEquals(start.getString(R.string.alert_body_settings_permission), messageOf(settings));
        press(settings, BUTTON_POSITIVE);
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:com.norsalio.zaltato", page.getDataString());

        // Granted there: back in the app, the start goes on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming plays the return from settings. Because the policy is not yet
        // accepted, the start goes on to the policy web view.
        controller.pause().resume();
        assertEquals(CustomWebView.class.getName(), startedBy(start).getComponent().getClassName());
    }

    @Test
    public void acceptedPolicyLeadsOnAndIsNotShownAgain() {
        Intent next = launch();
        assertEquals(CustomWebView.class.getName(), next.getComponent().getClassName());
        // A fresh app's first start shows the policy page, with its URL and title passed as
        // extras.
        assertEquals("https://www.policy.example/privacy_policy.asp", next.getStringExtra("keyUrl"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_policy), next.getStringExtra("keyTitle"));
        CustomWebView policy = Robolectric.buildActivity(CustomWebView.class, next).setup().get();
        View accept = policy.findViewById(R.id.btnAccept);
        // Accept stays hidden until the page has finished loading. pageLoaded plays that event.
        assertEquals(View.GONE, accept.getVisibility());
        pageLoaded(policy);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        assertEquals(LogInActivity.class.getName(), startedBy(policy).getComponent().getClassName());
        assertTrue(policy.isFinishing());
        // A second launch skips the policy, because its acceptance was saved.
        assertEquals(LogInActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void startLeadsToTheFirstStepNotDone() {
        OTPSubmitActivity otp = otpScreenAfterLogIn("9876543210");
        // The OTP screen is closed before any code is typed, so the OTP step is left open.
        otp.finish();

        // Started again before the code was entered: the OTP step is still open.
        Intent again = launch();
        assertEquals(OTPSubmitActivity.class.getName(), again.getComponent().getClassName());
        // The pending OTP step carries the mobile number it was started for.
        assertEquals("9876543210", again.getStringExtra("mobNumber"));
        otp = Robolectric.buildActivity(OTPSubmitActivity.class, again).setup().get();
        // Store.otpFor gives the code the backend expects for this number.
        type(otp, R.id.entryOTP, Store.otpFor("9876543210"));
        otp.submitClicked(null);
        press(waitForAlert(), BUTTON_POSITIVE);
        assertEquals(MainMenuActivity.class.getName(), startedBy(otp).getComponent().getClassName());

        // Once the OTP is accepted, a new start goes straight to the menu.
        assertEquals(MainMenuActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void otpIsAskedAgainOnceTheServersHoursHavePassed() {
        // The stand-in asks this dealer for an OTP (OTP_ASK=1) again after 24 hours.
        OTPSubmitActivity otp = otpScreenAfterLogIn("9988776655");
        type(otp, R.id.entryOTP, Store.otpFor("9988776655"));
        otp.submitClicked(null);
        press(waitForAlert(), BUTTON_POSITIVE);
        assertEquals(MainMenuActivity.class.getName(), startedBy(otp).getComponent().getClassName());

        // Within the hours the start goes to the menu; 25 hours after the log-in, to the OTP screen.
        assertEquals(MainMenuActivity.class.getName(), launch().getComponent().getClassName());
        // Moves the saved log-in 25 hours into the past, 25 * 3600 * 1000 = 90,000,000 ms, which
        // is beyond the backend's 24-hour window.
        ApplicationData.getSharedInstance().setLastLogInTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        Intent again = launch();
        assertEquals(OTPSubmitActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("9988776655", again.getStringExtra("mobNumber"));
    }

    /** From the first start: the policy is accepted and the dealer logs in, up to the OTP screen. */
    private static OTPSubmitActivity otpScreenAfterLogIn(String mobile) {
        CustomWebView policy = Robolectric.buildActivity(CustomWebView.class, launch()).setup().get();
        pageLoaded(policy);
        policy.findViewById(R.id.btnAccept).performClick();
        LogInActivity login = next(policy, LogInActivity.class);
        // The push token is issued before Log In is pressed, as on a device where Firebase has
        // already answered.
        issuePushToken();
        type(login, R.id.entryMobNumber, mobile);
        login.logInClicked(null);
        OTPSubmitActivity otp = Robolectric.buildActivity(OTPSubmitActivity.class, startedBy(login)).setup().get();
        // The alert that follows the log-in is accepted before the OTP screen is handed to the
        // caller.
        press(waitForAlert(), BUTTON_POSITIVE);
        return otp;
    }

    /** Starts the app at its launcher screen and returns what the start-up leads to. */
    private static Intent launch() {
        return startedBy(Robolectric.buildActivity(StartUpActivity.class).setup().get());
    }

    /** Waits until the activity starts one of the app's screens and returns its intent. */
    private static Intent startedBy(Activity activity) {
        // Only an explicit intent to one of the app's screens ends the wait. An implicit intent at
        // the head of the queue keeps it waiting until it fails.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        // getNextStartedActivity takes the intent off the queue, so a later call sees only what
        // was started after it.
        return shadowOf(activity).getNextStartedActivity();
    }
}
