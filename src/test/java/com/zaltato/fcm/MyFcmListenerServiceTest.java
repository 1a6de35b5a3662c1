/*
 * Feeds Firebase data messages into MyFcmListenerService through pushMessage. Each test then
 * checks three things: the row stored in the Notification table, the notification posted through
 * NotificationManager, and where a tap on it leads. The image test drives the whole path. The
 * policy is accepted and a dealer logged in, so the tap runs through StartUpActivity, the menu and
 * the list to the details screen. The other tests check the stored type and the channel, whose id
 * is the record's type written as a number string.
 */
package com.zaltato.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norsalio.zaltato.R;
import com.norsalio.zaltato.StartUpActivity;
import com.zaltato.customviews.CustomWebView;
import com.zaltato.data.ApplicationData;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.notification.NotificationDetailsActivity;
import com.zaltato.ui.notification.NotificationListActivity;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MyFcmListenerServiceTest extends AppTestCase {
    /**
     * The media files are served by the test backend. Their names give the size the checks expect,
     * so offer-64x48.png decodes to 64 by 48.
     */
    private static final String MEDIA = "http://media.app-backend.example/media/";

    /** The user has once started the app and accepted the privacy policy. */
    private static void acceptPolicy() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        CustomWebView policy = next(start, CustomWebView.class);
        pageLoaded(policy);
        policy.findViewById(R.id.btnAccept).performClick();
        // The log-in screen the policy starts is taken off the queue so it does not stand in the
        // way of later checks.
        shadowOf(policy).getNextStartedActivity();
    }

    private static List<android.app.Notification> posted() {
        Application app = RuntimeEnvironment.getApplication();
        // Lists every notification the app has posted through the notification manager's shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void imageMessageIsStoredShownAndItsTapOpensThePicture() throws Exception {
        acceptPolicy();
        // The dealer has to be logged in, so that opening the app from the tap reaches the main
        // menu.
        logIn("9123456780");
        // The arguments alternate key and value, and pushMessage pairs them into the message's
        // data map.
        pushMessage("message", "Festive offer on coolers", "image", MEDIA + "offer-64x48.png", "time", "16.12.2024 10:30:00");

        // The first record of the list is the single one just stored. Its id is used to read the
        // raw row.
        int id = ApplicationData.getSharedInstance().getNotificationList().get(0).getId();
        try (Cursor row = ApplicationData.getSharedInstance().getDbManager().myDataBase.rawQuery(
                "SELECT msg, dateTime, imgUrl FROM Notification WHERE id = ?", new String[]{String.valueOf(id)})) {
            assertTrue(row.moveToFirst());
            assertEquals("Festive offer on coolers", row.getString(0));
            assertEquals("16.12.2024 10:30:00", row.getString(1));
            assertEquals(MEDIA + "offer-64x48.png", row.getString(2));
        }
        android.app.Notification shown = posted().get(0);
        assertEquals("Festive offer on coolers", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // An image message is posted on channel 2.
        assertEquals("2", shown.getChannelId());
        // The big picture is the image downloaded from the message's URL.
        Bitmap picture = shown.extras.getParcelable(android.app.Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());

        // the user taps the notification
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Sending the content intent plays the user's tap.
        shown.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), tapped.getComponent().getClassName());
        // The start-up screen is built from the tapped intent, so it sees the record id the intent
        // carries.
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class, tapped).setup().get();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        MainMenuActivity menu = next(start, MainMenuActivity.class);
        // The menu passes the record id on to the list. peek leaves the intent queued for next to
        // start.
        assertEquals(id, shadowOf(menu).peekNextStartedActivity().getIntExtra("recordId", -1));
        NotificationListActivity list = next(menu, NotificationListActivity.class);

        // The list opens the details screen by itself, after it has loaded.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        NotificationDetailsActivity details = next(list, NotificationDetailsActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgNotification)).getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
    }

    @Test
    public void textVideoAndPdfMessagesAreStoredByTypeOnTheirChannels() {
        // An empty time value is given to each of the three messages.
        pushMessage("message", "Meet at the depot", "time", "");
        pushMessage("message", "How to fit the filter", "video", MEDIA + "filter.mp4", "time", "");
        // With an empty image and a set pdf, the record is stored under the pdf's type.
        pushMessage("message", "Price list", "image", "", "pdf", MEDIA + "prices.pdf", "time", "");

        List<com.zaltato.data.Notification> stored = ApplicationData.getSharedInstance().getNotificationList();
        assertEquals(4, stored.get(0).getType());
        assertEquals(3, stored.get(1).getType());
        assertEquals(1, stored.get(2).getType());
        // The arrival time is stored as two digits, two digits, four digits and a time of day, all
        // separated as shown.
        assertTrue(stored.get(2).getDateTime().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        List<android.app.Notification> shown = posted();
        // Each of the three messages is posted as its own notification.
        assertEquals(3, shown.size());
        for (android.app.Notification n : shown) {
            // The record id saved in the content intent links each notification to its stored row.
            int recordId = shadowOf(n.contentIntent).getSavedIntent().getIntExtra("recordId", -1);
            com.zaltato.data.Notification record = ApplicationData.getSharedInstance().getNotificationById(recordId);
            assertEquals(String.valueOf(record.getType()), n.getChannelId());
            assertEquals(record.getMsg(), n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
            // The message text fills both the short text and the expanded big text.
            assertEquals(record.getMsg(), n.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT).toString());
        }
    }

    @Test
    public void messageWithoutATimeIsStoredWithTheTimeItArrived() {
        // The data holds no time key at all.
        pushMessage("message", "Stock arrived");

        List<com.zaltato.data.Notification> stored = ApplicationData.getSharedInstance().getNotificationList();
        assertEquals("Stock arrived", stored.get(0).getMsg());
        assertTrue(stored.get(0).getDateTime().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, posted().size());
    }
}
