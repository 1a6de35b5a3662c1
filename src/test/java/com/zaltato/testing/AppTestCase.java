package com.zaltato.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.norsalio.zaltato.R;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.data.ApplicationData;
import com.zaltato.fcm.MyInstanceIDListenerService;
import com.zaltato.ui.user.LogInActivity;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

/**
 * Base of the app's tests: the stand-in backend runs, each test starts as a fresh app process
 * with the permissions a user grants, and the helpers play the user's and the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() {
        StandInServer.start();
    }

    @Before
    public void freshApp() throws Exception {
        Store.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new process has no FileProvider roots cached (they hold the previous test's folders).
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A new process would build the singleton anew; classes that keep it in a static field
        // hold the same object, so it is initialised again on this test's application.
        Field field = ApplicationData.class.getDeclaredField("sharedInstance");
        field.setAccessible(true);
        if (field.get(null) != null) {
            Method initialize = ApplicationData.class.getDeclaredMethod("initialize");
            initialize.setAccessible(true);
            initialize.invoke(field.get(null));
            ((ApplicationData) field.get(null)).setResponseCode(null);
        }
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 60 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the latest dialog is an alert (not a progress dialog) that shows, and returns it. */
    protected static AlertDialog waitForAlert() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of an alert dialog. */
    protected static String messageOf(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses an alert's button (DialogInterface.BUTTON_POSITIVE, ...) and runs what follows. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays Firebase's part: the token is issued and the app's token service runs. */
    protected static void issuePushToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
    }

    /** Types a value into a CustomEntry of the activity. */
    protected static void type(Activity activity, int entryId, String text) {
        EditText entry = ((CustomEntry) activity.findViewById(entryId)).getEntry();
        entry.setText(text);
    }

    /**
     * Logs a dealer whom the stand-in asks no OTP in, the way a user does: the push token is
     * issued, the mobile is typed on the log-in screen and the welcome alert is accepted.
     */
    protected static MainMenuActivity logIn(String mobile) {
        issuePushToken();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(login, R.id.entryMobNumber, mobile);
        login.logInClicked(null);
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        return next(login, MainMenuActivity.class);
    }
}
