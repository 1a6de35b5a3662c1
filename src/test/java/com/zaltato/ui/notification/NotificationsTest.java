/*
 * Covers push notifications from arrival to deletion. deliver feeds a message through pushMessage,
 * with an optional image, video or pdf URL under MEDIA. The tests open the list either from the
 * main menu or by building it directly. Tapping a row whose media is not yet on the device
 * downloads it behind a progress dialog, then opens the details screen or a pdf viewer. A second
 * tap goes there without downloading. Deleting a row, or all of them, removes the stored files and
 * the Notification table rows.
 */
package com.zaltato.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Notification;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NotificationsTest extends AppTestCase {
    /**
     * deliver appends the media name to this base, giving for example MEDIA + "scheme.png".
     */
    private static final String MEDIA = "http://media.app-backend.example/media/";

    /** Plays Firebase's part: a push message reaches the app (keys: message, image, video, pdf). */
    private static void deliver(String message, String mediaKey, String mediaName) {
        // A null key sends only the message and an empty time. Otherwise the media key carries the
        // full URL.
        if (mediaKey == null)
            pushMessage("message", message, "time", "");
        else
            pushMessage("message", message, "time", "", mediaKey, MEDIA + mediaName);
    }

    private static NotificationListActivity openList() {
        return Robolectric.buildActivity(NotificationListActivity.class).setup().get();
    }

    private static View row(NotificationListActivity list, int position) {
        ListView listView = list.findViewById(R.id.listView);
        // A list built off screen has no child views until it is measured and laid out. The fixed
        // 480 by 800 bounds give the rows room, so getChildAt can return them.
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 800);
        // getChildAt counts visible children, which match adapter positions only while the list is
        // scrolled to the top.
        return listView.getChildAt(position);
    }

    /** Taps a row; when its media is missing, waits for the download (its progress dialog) to end. */
    private static ProgressDialog tap(NotificationListActivity list, int position) {
        ListView listView = list.findViewById(R.id.listView);
        // The position is passed as the row id too.
        listView.performItemClick(row(list, position), position, position);
        // No showing progress dialog means no download took place, because the row has no media or
        // its file is already on the device, so null comes back.
        if (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing())
            return null;
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closes when the download ends, so the test waits for that before going on.
        waitUntil(() -> !progress.isShowing());
        return progress;
    }

    private static void assertDownloaded(ProgressDialog progress) {
        // A finished download leaves the dialog at its maximum of 100.
        assertEquals(100, progress.getProgress());
        assertEquals(100, progress.getMax());
    }

    @Test
    public void menuOpensTheListWhereARowIsDeleted() {
        MainMenuActivity menu = logIn("9123456780");
        deliver("Meet at the depot", null, null);
        deliver("Summer scheme", "image", "scheme.png");
        while (shadowOf(menu).getNextStartedActivity() != null) ;

        // Messages delivered while the menu is up may start activities, and the drain loop above
        // clears them so that next finds the list. The view tagged "2" is the one whose click
        // opens it.
        menu.getWindow().getDecorView().findViewWithTag("2").performClick();
        NotificationListActivity list = next(menu, NotificationListActivity.class);
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        // Rows are newest first, so the message delivered second is at row 0.
        View newest = row(list, 0);
        assertEquals("Summer scheme", ((TextView) newest.findViewById(R.id.txtNotificationMsg)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iconAttachment).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iconAttachment).getVisibility());

        // a text message has nothing to open
        assertNull(tap(list, 1));
        // The tap on the text-only row started no activity.
        assertNull(shadowOf(list).getNextStartedActivity());

        row(list, 1).findViewById(R.id.btnDelete).performClick();
        // Deletion asks first, and the positive button confirms it.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Summer scheme", ((Notification) listView.getAdapter().getItem(0)).getMsg());
        // The row is gone from the database too, so one Notification row is left.
        assertEquals(1, ApplicationData.getSharedInstance().getDbManager().myDataBase
                .rawQuery("SELECT id FROM Notification", null).getCount());
    }

    @Test
    public void imageIsDownloadedShownAndDeletedWithItsFile() {
        deliver("New cooler range", "image", "range-120x90.jpg");
        NotificationListActivity list = openList();
        assertDownloaded(tap(list, 0));
        NotificationDetailsActivity details = next(list, NotificationDetailsActivity.class);
        // The details image must be a BitmapDrawable, and its bitmap keeps the picture's own 120
        // by 90 size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgNotification)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(90, shown.getHeight());

        File file = new File(ApplicationData.getSharedInstance().getNotificationList().get(0).getImgPath());
        // Downloaded pictures are written into the app's image directory.
        assertEquals(ApplicationData.getSharedInstance().getImageDirectory(), file.getParentFile());
        // opened again: the picture is on the device now
        assertNull(tap(list, 0));
        // The picture is already on the device, so the details screen opens with no progress
        // dialog.
        assertEquals(NotificationDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        row(list, 0).findViewById(R.id.btnDelete).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the only row removes its file and shows noRecords.
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.noRecords).getVisibility());
    }

    @Test
    public void videoIsDownloadedAndPlayedInLandscape() {
        deliver("How to fit the filter", "video", "filter.mp4");
        NotificationListActivity list = openList();
        assertDownloaded(tap(list, 0));
        NotificationDetailsActivity details = next(list, NotificationDetailsActivity.class);
        String path = ApplicationData.getSharedInstance().getNotificationList().get(0).getVideoPath();
        // A size over 4096 bytes shows that real video content was written.
        assertTrue(new File(path).length() > 4096);
        VideoView video = details.findViewById(R.id.videoNotification);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(path, shadowOf(video).getVideoPath());
        // Video is played with the details screen fixed to sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, details.getRequestedOrientation());
    }

    @Test
    public void pdfIsDownloadedAndOpenedInAViewer() throws Exception {
        deliver("Price list", "pdf", "prices.pdf");
        NotificationListActivity list = openList();
        assertDownloaded(tap(list, 0));
        Intent viewer = shadowOf(list).getNextStartedActivity();
        File file = new File(ApplicationData.getSharedInstance().getNotificationList().get(0).getPdfPath());
        // ISO-8859-1 maps each byte to one char, so the %PDF- header can be checked whatever
        // binary follows it.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets a content URI under the app's provider authority, pointing into
        // Documents, with a read grant, so another app can open the file.
        assertEquals("com.norsalio.zaltato.provider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("/Documents/" + file.getName()));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // opened again: no second download
        assertNull(tap(list, 0));
        // The second tap reuses the same URI without downloading again.
        assertEquals(viewer.getData(), shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void deletingAllRemovesEveryFile() {
        deliver("Summer scheme", "image", "scheme.png");
        deliver("Price list", "pdf", "prices.pdf");
        NotificationListActivity list = openList();
        // Both taps download. Newest first puts the pdf at row 0 and the image at row 1, matching
        // indexes 0 and 1 of getNotificationList.
        tap(list, 0);
        tap(list, 1);
        File pdf = new File(ApplicationData.getSharedInstance().getNotificationList().get(0).getPdfPath());
        File img = new File(ApplicationData.getSharedInstance().getNotificationList().get(1).getImgPath());
        assertTrue(pdf.exists() && img.exists());

        // Passing null deletes every notification, and with them their files.
        ApplicationData.getSharedInstance().deleteNotification(null);
        assertFalse(pdf.exists());
        assertFalse(img.exists());
        // A newly built list screen reads the now-empty store.
        ListView listView = openList().findViewById(R.id.listView);
        assertEquals(0, listView.getAdapter().getCount());
    }
}
