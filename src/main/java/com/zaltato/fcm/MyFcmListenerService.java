/*
 * Receives Firebase Cloud Messaging data messages, records each one as a Notification in
 * ApplicationData and posts a system notification that opens StartUpActivity. onMessageReceived
 * hands a non-empty data map to parseFCMResponse, which pulls out the message, image, video, pdf
 * and time values and passes them to generateNotification. That method stores the record first. It
 * then builds the system notification with a channel on Android O and later, an optional picture
 * downloaded from the image URL, and a pending intent that carries the record's id. How the
 * builder is finished depends on the API level.
 */
package com.zaltato.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norsalio.zaltato.R;
import com.norsalio.zaltato.StartUpActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MyFcmListenerService extends FirebaseMessagingService {
    private ApplicationData appData;
    private String KEY_TITLE = "title", KEY_MESSAGE = "message", KEY_IMAGE = "image", KEY_VIDEO = "video", KEY_PDF = "pdf", KEY_TIME = "time";
    /**
     * Set only on Android O and later, so below O it is still null when passed to
     * createNotificationBuilder.
     */
    private NotificationChannel channel = null;

    @Override
    public void onMessageReceived(RemoteMessage message){
        // Only the data payload is used; a message whose data map is empty posts nothing.
        Map dataMap = message.getData();
        AppDebugLog.println("data in onMessageReceived : "+dataMap);
        appData = ApplicationData.getSharedInstance();
        if (dataMap != null){
            if(dataMap.size() > 0){
                AppDebugLog.println("data size in onMessageReceived : "+dataMap.size());

                Set<String> keys = dataMap.keySet();

                for (String key : keys) {
                    AppDebugLog.println("Key : "+key+" : "+dataMap.get(key));
                }

                parseFCMResponse(dataMap);
            }
        }
    }

    /**
     * Any exception raised while reading the map or building the notification is caught and logged
     * here rather than passed on to the messaging service.
     */
    private void parseFCMResponse(Map<String,String> map){
        try {
            //Getting the details from the FCM notification
            String msg = map.get(KEY_MESSAGE);
            String img = map.get(KEY_IMAGE);
            String video = map.get(KEY_VIDEO);
            String pdf = map.get(KEY_PDF);
            String timeStr = map.get(KEY_TIME);

            generateNotification(getApplicationContext(), msg, img, video, pdf, timeStr);

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.println("Exception in parseFCMResponse : "+e.getLocalizedMessage());
        }
    }

    public void generateNotification(Context context, String message, String img, String video, String pdf, String timeStr) {
        AppDebugLog.println("time : "+timeStr);
        AppDebugLog.println("Message : "+message);
        AppDebugLog.println("imgUrl : "+img);
        AppDebugLog.println("videoUrl : "+video);
        AppDebugLog.println("pdfUrl : "+pdf);

        ApplicationData appData = ApplicationData.getSharedInstance();

        // A random id below 10000 lets separate messages show as separate notifications; two
        // messages that draw the same id replace one another.
        int notifyID = new Random().nextInt(10000);
        // Casting the millisecond clock to int keeps its low 32 bits, giving a request code that
        // changes over time, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
        // message's pending intent.
        int requestCode = (int) System.currentTimeMillis();
        long when = System.currentTimeMillis();
        String appName = context.getString(R.string.app_name);
        Notification notification = new Notification();
        notification.setMsg(message);
        // A missing or empty time in the payload falls back to the current time in
        // "dd.MM.yyyy HH:mm:ss" format.
        if(timeStr != null && timeStr.length() > 0){
            notification.setDateTime(timeStr);
        }else{
            notification.setDateTime(appData.getDateStringFromDate(AppConstant.NOTIFICATION_DATE_TIME_FORMAT, new Date()));
        }

        notification.setImgUrl(img);
        notification.setVideoUrl(video);
        notification.setPdfUrl(pdf);
        // The record is stored before the system notification is built, and its id is read
        // afterwards for the pending intent, so the intent carries the stored record's id.
        appData.insertNotification(notification);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; the channel is chosen by the
        // notification's type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification chanel on the system
            channel = appData.getNotificationChannel(notification.getType());
            notificationManager.createNotificationChannel(channel);
        }

        android.app.Notification.Builder notificationBuilder = appData.createNotificationBuilder(context, channel)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setAutoCancel(true)
                .setWhen(when)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentIntent(getPendingIntent(context, requestCode, notification.getId()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.notification_small_icon_color));
        }

        // When an image URL is given, the picture is downloaded on this thread. If the download or
        // decoding fails, no expanded style is set at all. Without a URL, the full message is
        // shown as big text.
        if(img != null && img.length() > 0) {
            Bitmap bitmap = getBitmapFromUrl(img);
            if (bitmap != null) {
                notificationBuilder.setStyle(new android.app.Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            }
        }else{
            notificationBuilder.setStyle(new android.app.Notification.BigTextStyle().bigText(message));
        }

        android.app.Notification n;
        // From Android N the content title is left unset and the timestamp is shown explicitly.
        // Older versions get the app name as the title, and below Jelly Bean getNotification
        // finishes the builder instead of build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            n = generateNougatNotification(notificationBuilder, null, null);
        } else {
            notificationBuilder.setContentTitle(appName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                n = generateJellyBeanNotification(notificationBuilder, null, null);
            }else{
                n = generateNotification(notificationBuilder, null);
            }
        }
        notificationManager.notify(notifyID,n);// Notify the notification to the User
    }

    private android.app.Notification generateNougatNotification(android.app.Notification.Builder notificationBuilder, RemoteViews contentViewCollapsed, RemoteViews contentViewExpanded) {
        notificationBuilder.setShowWhen(true);
        // Build the notification
        return notificationBuilder.build();
    }

    private android.app.Notification generateJellyBeanNotification(android.app.Notification.Builder notificationBuilder, RemoteViews contentViewCollapsed, RemoteViews contentViewExpanded) {
        return notificationBuilder.build();
    }

    private android.app.Notification generateNotification(android.app.Notification.Builder notificationBuilder, RemoteViews remoteView) {
        return notificationBuilder.getNotification();
    }

    /**
     * rID is the request code that keeps pending intents apart, and nID goes into the intent under
     * KEY_RECORD_ID for StartUpActivity.
     */
    private PendingIntent getPendingIntent(Context context, int rID, int nID) {
        Intent intent = new Intent(context, StartUpActivity.class);
        intent.putExtra(AppConstant.KEY_RECORD_ID, nID);
        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean a task stack is built, so back navigation from StartUpActivity
            // follows its declared parent chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(StartUpActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(intent);
            resultPendingIntent = stackBuilder.getPendingIntent(rID, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, rID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return resultPendingIntent;
    }

    /**
     * Returns null on any failure, such as a malformed URL or a network error, and also when
     * BitmapFactory cannot decode the response. The stream is closed by try-with-resources before
     * the finally block disconnects.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
