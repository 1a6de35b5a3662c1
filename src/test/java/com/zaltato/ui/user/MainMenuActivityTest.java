/*
 * Drives MainMenuActivity under Robolectric. It logs a dealer in, then checks the welcome text and
 * the tile labels in the option grid, and which screen each tile or button starts. It also checks
 * which checks are started when the menu opens and how their results finish the menu. The scan-in
 * and cancel flow runs from the barcode scanner's result through a GPS fix to the alert that
 * follows. Tests set data through Store and MenuEndpoints before logIn, and read recorded scans
 * back from ScanBook. The helpers take intents off Robolectric's started-activity queues, so each
 * intent must be asserted in the order the app started it.
 */
package com.zaltato.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.MainMenuOption;
import com.zaltato.data.ScanResult;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.FeedbackActivity;
import com.zaltato.ui.OutwardActivity;
import com.zaltato.ui.ReportResultActivity;
import com.zaltato.ui.ScoreCardActivity;
import com.zaltato.ui.TargetActivity;
import com.zaltato.ui.leads.LeadOptionsActivity;
import com.zaltato.ui.notification.NotificationListActivity;
import com.zaltato.ui.profile.ProfileActivity;
import com.zaltato.ui.redeem.RedeemActivity;
import com.zaltato.ui.service.ServiceActivity;
import com.zaltato.ui.service.ServiceOptionsActivity;
import com.zaltato.ui.tieup.DealerTieUpActivity;
import com.zaltato.ui.user.options.StockReportingActivity;
import com.zaltato.ui.user.options.TravellerActivity;
import com.zaltato.ui.wallet.WalletsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MenuEndpoints;
import standin.ScanBook;
import standin.Store;

public class MainMenuActivityTest extends AppTestCase {
    private static final String DEALER = "9123456780";
    /**
     * UID keys MenuEndpoints.due, while Store is looked up by the DEALER mobile. Tests set both
     * and expect them on one menu, so the two must belong to the same dealer.
     */
    private static final String UID = "DLR1002";

    /**
     * Every test starts on a device with a camera and an enabled GPS provider, which the scan
     * flows need. scanWithoutCameraShowsTheAlert turns the camera back off before logging in.
     */
    @Before
    public void deviceWithCameraAndGps() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void menuWelcomesShowsTilesAndOpensEachScreen() {
        MainMenuActivity menu = logIn(DEALER);

        assertEquals("Welcome, PATIL TRADERS", ((TextView) menu.findViewById(R.id.txtUserName)).getText().toString());
        // the seeded scan in of a 30-point serial is the dealer's wallet total
        assertEquals(Arrays.asList("My Benefits\nRs. 30.0", "Report", "Redeem"), labels(menu));
        assertNull("nothing due: just the menu", shadowOf(menu).getNextStartedActivity());

        // Position 0 is the My Benefits tile, per the labels just checked.
        tap(menu, 0);
        assertOpened(menu, WalletsActivity.class);

        // The handlers are called directly with a null view. Each call is followed by
        // assertOpened, which takes that intent off the queue; otherwise the next assertion would
        // read a leftover intent.
        menu.reportClicked(null);
        assertOpened(menu, ReportResultActivity.class);
        menu.scoreClicked(null);
        assertOpened(menu, ScoreCardActivity.class);
        menu.serviceClicked(null);
        assertOpened(menu, ServiceActivity.class);
        menu.targetClicked(null);
        assertOpened(menu, TargetActivity.class);
        menu.travelClicked(null);
        assertOpened(menu, TravellerActivity.class);
        menu.stockReportingClicked(null);
        assertOpened(menu, StockReportingActivity.class);
        menu.redeemClicked(null);
        assertOpened(menu, RedeemActivity.class);
        menu.outClicked(null);
        // The default passed to getBooleanExtra is the opposite of the expected value. A missing
        // isCancelMode extra therefore fails here, as it does on the next check with the defaults
        // swapped.
        assertFalse(assertOpened(menu, OutwardActivity.class).getBooleanExtra("isCancelMode", true));
        menu.outCancelClicked(null);
        assertTrue(assertOpened(menu, OutwardActivity.class).getBooleanExtra("isCancelMode", false));
        // The header's profile and notification views are reached by their tag strings, "1" and
        // "2".
        menu.getWindow().getDecorView().findViewWithTag("1").performClick();
        assertOpened(menu, ProfileActivity.class);
        menu.getWindow().getDecorView().findViewWithTag("2").performClick();
        assertOpened(menu, NotificationListActivity.class);
    }

    @Test
    public void tilesFollowOptionFlagsAndTieUpCheck() {
        Store.dealerByMobile(DEALER).options = "1~1~0~1~1~0";
        // With tie-up due for this dealer, the test expects a Dealer Tie-up tile after the ones
        // the option flags allow.
        MenuEndpoints.due(UID).tieUp = true;
        MainMenuActivity menu = logIn(DEALER);

        assertEquals(Arrays.asList("My Benefits\nRs. 30.0", "Report", "My Leads", "Service", "Dealer Tie-up"), labels(menu));
        Class<?>[] screens = {WalletsActivity.class, ReportResultActivity.class, LeadOptionsActivity.class,
                ServiceOptionsActivity.class, DealerTieUpActivity.class};
        // Grid position i must match both the i-th label above and screens[i], so tapping each
        // tile in turn checks the whole mapping.
        for (int i = 0; i < screens.length; i++) {
            tap(menu, i);
            assertOpened(menu, screens[i]);
        }
    }

    @Test
    public void recycledTileCellDropsTheMirrorOfItsLastOption() {
        Store.dealerByMobile(DEALER).options = "1~1~0~1~1~0";
        MainMenuActivity menu = logIn(DEALER);

        // the grid hands the mirrored My Leads cell on to the Service tile, as when it scrolls
        GridView grid = menu.findViewById(R.id.optionGridView);
        // A null convertView makes the adapter build a fresh cell; at position 2 (My Leads) its
        // icon comes back mirrored, with scaleX -1.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(-1f, cell.findViewById(R.id.icon).getScaleX(), 0f);
        // Handing that same cell back as convertView for position 3 must reset scaleX to 1, or the
        // Service icon would stay flipped.
        assertEquals(1f, grid.getAdapter().getView(3, cell, grid).findViewById(R.id.icon).getScaleX(), 0f);
    }

    @Test
    public void termsTileDownloadsThePdfOpensItAndReopensTheCopy() throws Exception {
        // With these flags the terms tile sits at index 3.
        Store.dealerByMobile(DEALER).options = "1~1~1~0~0~1";
        MainMenuActivity menu = logIn(DEALER);
        assertEquals("Terms & Conditions", labels(menu).get(3));

        tapTile(menu, MainMenuActivity.OPTION_TERMS);
        // The PDF is fetched off the main thread, so the test polls with peek. Peek leaves the
        // intent queued for the getNextStartedActivity call below.
        waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The test expects the viewer URI's last path segment to name the saved file inside the
        // documents directory.
        File pdf = new File(ApplicationData.getSharedInstance().getDocumentsDirectory(), viewer.getData().getLastPathSegment());
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text
        // without decoding errors.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-") && content.contains("(dealer-terms-2024-25.pdf)"));

        // tapped again: the downloaded copy opens at once, without a request
        tapTile(menu, MainMenuActivity.OPTION_TERMS);
        // No waitUntil is needed this time: the intent is expected to be queued by the time
        // tapTile returns.
        assertEquals(viewer.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void dueStockChecksOpenCurrentThenDefectiveReportingAndCancelClosesMenu() {
        MenuEndpoints.Due due = MenuEndpoints.due(UID);
        due.currentStock = true;
        due.defectiveStock = true;
        MainMenuActivity menu = logIn(DEALER);

        // Both checks are due, yet only one screen starts, because the defective check waits for
        // the current-stock result.
        List<ShadowActivity.IntentForResult> started = allStartedForResult(menu);
        assertEquals(1, started.size());
        assertStockReporting(started.get(0), true);

        // RESULT_OK from current stock is what starts the defective stock screen.
        shadowOf(menu).receiveResult(started.get(0).intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult defective = shadowOf(menu).getNextStartedActivityForResult();
        assertStockReporting(defective, false);

        // Cancelling a due check closes the menu.
        shadowOf(menu).receiveResult(defective.intent, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void dueFeedbackAndDefectiveStockOpenTheirScreensAndBackClosesMenu() {
        MenuEndpoints.Due due = MenuEndpoints.due(UID);
        due.defectiveStock = true;
        due.feedback = true;
        MainMenuActivity menu = logIn(DEALER);

        List<ShadowActivity.IntentForResult> started = allStartedForResult(menu);
        // Feedback and defective stock start together, feedback first, since the helper returns
        // the oldest first.
        assertEquals(2, started.size());
        ShadowActivity.IntentForResult feedback = started.get(0);
        assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        assertStockReporting(started.get(1), false);

        // Cancelling feedback alone finishes the menu, while the defective screen is still open.
        shadowOf(menu).receiveResult(feedback.intent, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void scannedSerialInIsAcceptedAndScanNextScansAgain() {
        MainMenuActivity menu = logIn(DEALER);

        menu.inClicked(null);
        // The same fixed coordinates are used by every scan test.
        AlertDialog alert = scanAndLocate(menu, "ZC24A0001");
        assertEquals("Serial number ZC24A0001 (Air Cooler 40L) accepted. 50 points added.", messageOf(alert));
        assertEquals("Close", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The accepted scan is recorded in ScanBook as a scan in.
        assertNotNull(ScanBook.get().find("ZC24A0001", ScanBook.IN));

        // The positive button is the scan-next choice, so pressing it must start the scanner
        // again.
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertScannerStarted(menu);
    }

    @Test
    public void cancelInRemovesTheDealersScan() {
        MainMenuActivity menu = logIn(DEALER);

        // ZC24B0002 is already scanned in by this dealer in the starting data, as the next test
        // also relies on.
        menu.inCancelClicked(null);
        AlertDialog alert = scanAndLocate(menu, "ZC24B0002");
        assertEquals("Scan in of serial number ZC24B0002 cancelled.", messageOf(alert));
        assertNull(ScanBook.get().find("ZC24B0002", ScanBook.IN));
    }

    @Test
    public void serialAlreadyInIsRejectedWithTheReason() {
        MainMenuActivity menu = logIn(DEALER);

        menu.inClicked(null);
        AlertDialog alert = scanAndLocate(menu, "ZC24B0002");
        assertEquals("Serial number ZC24B0002 is already scanned in.", messageOf(alert));
        assertEquals("Scan Again", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertScannerStarted(menu);
    }

    @Test
    public void storedScanIsSentOnceLocated() {
        // logIn sets up the session. The second menu below is then built after the stored scan is
        // inserted, so that its startup finds it.
        logIn(DEALER);
        // a scan in stored on the device by an earlier run, sent when the menu opens again
        ScanResult stored = new ScanResult();
        stored.setResult("ZC24A0001");
        stored.setType("R");
        ApplicationData.getSharedInstance().insertScanResult(stored);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitForRequests();
        // The stored scan is sent only after a location fix arrives, which is why there is a wait
        // both before and after locate.
        locate(menu, 19.0760, 72.8777);
        waitForRequests();
        assertNotNull(ScanBook.get().find("ZC24A0001", ScanBook.IN));
        // Once sent, the stored scan is removed from the device's list.
        assertTrue(ApplicationData.getSharedInstance().getScanResultList().isEmpty());
    }

    @Test
    public void scanWithoutNetworkShowsTheAlert() {
        MainMenuActivity menu = logIn(DEALER);
        // With no active network the scanner still starts; the connection check happens only after
        // a serial comes back.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        menu.inClicked(null);
        shadowOf(menu).receiveResult(assertScannerStarted(menu), Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "ZC24A0001"));
        assertEquals("No internet connection. Please check your network and try again.", messageOf(waitForAlert()));
    }

    @Test
    public void scanWithoutCameraShowsTheAlert() {
        // This overrides the camera flag from @Before and must run before logIn, so the menu sees
        // no camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        MainMenuActivity menu = logIn(DEALER);

        menu.inClicked(null);
        assertEquals("This device has no camera.", messageOf(waitForAlert()));
        // With no camera, no scanner or other screen is started for a result.
        assertTrue(allStartedForResult(menu).isEmpty());
    }

    /** Plays the scanner (its result carries the text) and the GPS (one fix), then waits for the answer. */
    private static AlertDialog scanAndLocate(MainMenuActivity menu, String serial) {
        // Feeding the result back with the scanner's own intent matches the pending request.
        // Intents.Scan.RESULT carries the text the scanner would have read.
        shadowOf(menu).receiveResult(assertScannerStarted(menu), Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, serial));
        locate(menu, 19.0760, 72.8777);
        return waitForAlert();
    }

    private static Intent assertScannerStarted(Activity menu) {
        // This takes the next for-result start off the queue. It must carry
        // IntentIntegrator.REQUEST_CODE for the app's result handling to treat it as a scan.
        ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
        assertNotNull("scanner not started", scan);
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        return scan.intent;
    }

    private static void assertStockReporting(ShadowActivity.IntentForResult started, boolean current) {
        assertEquals(StockReportingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default is !current, so a missing isCurStockReporting extra fails the check. For
        // example, with current true the default is false, and an absent extra yields false, not
        // true.
        assertEquals(current, started.intent.getBooleanExtra("isCurStockReporting", !current));
    }

    private static Intent assertOpened(Activity from, Class<?> screen) {
        // This takes the next plain start off the queue, so only the most recent unread intent is
        // checked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened for " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a tile: the grid's cell for that position, clicked as the grid does. */
    private static void tap(MainMenuActivity menu, int position) {
        GridView grid = menu.findViewById(R.id.optionGridView);
        // The click gets a freshly built cell, the position and the adapter's item id. These are
        // the same arguments the grid passes its item click listener on a real tap.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    }

    /** The screens started for a result by the app's code since start, oldest first. */
    private static List<ShadowActivity.IntentForResult> allStartedForResult(Activity activity) {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Each entry is inserted at the front, which reverses the order the shadow hands them out
        // in. Entries with a negative request code are skipped, so plain starts are left out.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null)
            if (next.requestCode >= 0)
                started.add(0, next);
        return started;
    }

    private static List<String> labels(MainMenuActivity menu) {
        GridView grid = menu.findViewById(R.id.optionGridView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            labels.add(((MainMenuOption) grid.getAdapter().getItem(i)).getOption());
        return labels;
    }
}
