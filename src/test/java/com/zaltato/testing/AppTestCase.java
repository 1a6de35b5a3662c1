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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.norsalio.zaltato.R;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.customviews.CustomWebView;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.MainMenuOption;
import com.zaltato.fcm.MyFcmListenerService;
import com.zaltato.fcm.MyInstanceIDListenerService;
import com.zaltato.ui.user.LogInActivity;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

/**
 * Base of the app's tests: the stand-in backend runs, each test starts as a fresh app process
 * with the permissions a user grants, and its methods play the user's and the device's part.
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

    /** Lets the requests a test leaves running finish within it, so their answers do not reach the next test. */
    @After
    public void settle() {
        waitForRequests();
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

    /** Runs an action and waits for the new alert (not a progress dialog) it leads to. */
    protected static AlertDialog alertAfter(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the requests sent so far, and those their answers send, are answered (AsyncTask's serial queue). */
    protected static void waitForRequests() {
        for (int round = 0; round < 2; round++) {
            AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            waitUntil(done::get);
            waitUntil(() -> true);
        }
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

    /** The screen the activity last started for a result (request code -1 skipped), or null. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult next;
        do
            next = shadowOf(activity).getNextStartedActivityForResult();
        while (next != null && next.requestCode < 0);
        return next;
    }

    /** Taps the option with this tag on an options screen and starts what it opens. */
    protected static <T extends Activity> T chooseOption(Activity options, String tag, Class<T> type) {
        options.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        return next(options, type);
    }

    /** Taps the main menu's tile of an option type, as the grid does. */
    protected static void tapTile(MainMenuActivity menu, int optionType) {
        GridView grid = menu.findViewById(R.id.optionGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((MainMenuOption) cell.getTag(R.id.optionView)).getOptionType() == optionType) {
                grid.performItemClick(cell, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no tile of option " + optionType);
    }

    /** The text of a TextView of the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Plays Firebase's part: the token is issued and the app's token service runs. */
    protected static void issuePushToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
    }

    /** Plays Firebase's part: a data message with these keys and values reaches the app's service. */
    protected static void pushMessage(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** Types a value into a CustomEntry of the activity. */
    protected static void type(Activity activity, int entryId, String text) {
        EditText entry = ((CustomEntry) activity.findViewById(entryId)).getEntry();
        entry.setText(text);
    }

    /**
     * Logs a dealer whom the stand-in asks no OTP in, the way a user does: the push token is
     * issued, the mobile is typed on the log-in screen and the welcome alert is accepted.
     * Returns the main menu once its start-up requests are answered.
     */
    protected static MainMenuActivity logIn(String mobile) {
        issuePushToken();
        LogInActivity login = logInWith(mobile);
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        MainMenuActivity menu = next(login, MainMenuActivity.class);
        waitForRequests();
        return menu;
    }

    /** Opens the log-in screen, types the mobile and presses Log In. */
    protected static LogInActivity logInWith(String mobile) {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(login, R.id.entryMobNumber, mobile);
        login.logInClicked(null);
        return login;
    }

    /** Taps the row at this position of a ListView of the activity. */
    protected static void tapItem(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Plays the GPS: one fix at this place reaches the location manager. */
    protected static void locate(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Plays the WebView's part: the policy page has loaded. */
    protected static void pageLoaded(CustomWebView policy) {
        WebView web = policy.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }
}
