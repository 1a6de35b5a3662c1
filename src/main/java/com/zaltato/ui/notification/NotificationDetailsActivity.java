/*
 * Shows a single stored notification full screen, chosen by the record id passed in the launching
 * intent. onCreate binds the image and video views. initialize then looks the notification up in
 * the shared ApplicationData, and setInitialUI reveals only the view that matches its type. An
 * image is decoded from local storage and set once. A video is sized to the display, given a media
 * controller and started from the onPrepared callback. If the id resolves to no notification, the
 * activity finishes before touching any view.
 */
package com.zaltato.ui.notification;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Notification;
import com.norsalio.zaltato.R;

public class NotificationDetailsActivity extends AppCompatActivity  implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private ApplicationData appData;

    /**
     * Notification resolved from the intent's record id; the layout setters read its type and
     * attachment paths from it.
     */
    private Notification notification;

    private VideoView videoNotification;
    private ImageView imgNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        imgNotification = findViewById(R.id.imgNotification);
        videoNotification = findViewById(R.id.videoNotification);

        //Initialize variables and data
        initialize();
    }

    /**
     * Initialize variables and data
     */
    private void initialize(){
        appData = ApplicationData.getSharedInstance();

        if(getIntent().hasExtra(AppConstant.KEY_RECORD_ID)) {
            // The -1 default applies when the extra is not an int; a lookup that finds nothing
            // ends the activity just below.
            int notificationId = getIntent().getIntExtra(AppConstant.KEY_RECORD_ID, -1);

            notification = appData.getNotificationById(notificationId);

            //finish() if notification not found
            if (notification == null) { this.finish(); return;
            }
        }
        setInitialUI();
    }

    /**
     * Set initial UI data
     */
    private void setInitialUI(){
        // Both views start hidden so that only the one matching the type becomes visible; types
        // other than image and video leave the screen with neither.
        imgNotification.setVisibility(View.GONE);
        videoNotification.setVisibility(View.GONE);

        switch(notification.getType()){
            case AppConstant.NOTIFICATION_IMG: //Image
                showNotificationImg();
                break;
            case AppConstant.NOTIFICATION_VIDEO: //Video
                playNotificationVideo();
                break;
        }

    }

    /**
     * Set up the video view; playback starts once prepared
     */
    private void playNotificationVideo(){
        try{
            String videoPath = notification.getVideoPath();

            AppDebugLog.println("videoPath in playNotificationVideo : "+videoPath);

            // Forces landscape, in either direction following the sensor, before the view is sized
            // to the display.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            videoNotification.setVisibility(View.VISIBLE);

            // Set the width of the VideoView to fill the screen
            // Set the height of the VideoView to fill the screen

            RelativeLayout.LayoutParams vidParms = (RelativeLayout.LayoutParams) videoNotification.getLayoutParams();
            // Width and height come from ApplicationData's display measurements, so the video
            // fills the screen rather than its layout size.
            vidParms.width = appData.getDisplayWidth(this);
            vidParms.height = appData.getDisplayHeight(this);

            videoNotification.setLayoutParams(vidParms);

            // The controller is anchored to the video view so its play and seek controls appear
            // over it.
            MediaController mediaController = new MediaController(this);

            mediaController.setAnchorView(videoNotification);

            videoNotification.setMediaController(mediaController);
            videoNotification.setVideoPath(videoPath);

            // Both listeners route back to this activity; start() waits for onPrepared because the
            // path is only being prepared at this point.
            videoNotification.setOnPreparedListener(this);
            videoNotification.setOnCompletionListener(this);

        }catch(Exception ex){
            // Any failure is logged and swallowed; the video view stays visible but nothing plays.
            ex.printStackTrace();
            AppDebugLog.println("Exception in playNotificationVideo : "+ex.getLocalizedMessage());
        }
    }

    /**
     * Show notification image
     * */
    private void showNotificationImg(){
        imgNotification.setVisibility(View.VISIBLE);

        String imgPath = notification.getImgPath();

        AppDebugLog.println("imgPath in showNotificationImg : "+imgPath);

        // A null bitmap leaves the image view visible with whatever the layout gives it.
        Bitmap bmImg = appData.getBitmapForStorageFile(this, imgPath);

        if(bmImg != null){
            imgNotification.setImageBitmap(bmImg);
        }
    }

    /**
     * Called when video playback completes
     * */
    @Override
    public void onCompletion(MediaPlayer player) {
        AppDebugLog.println("In onCompletion : "+player);
    }

    /**
     * To start playing VideoView
     * */
    @Override
    public void onPrepared(MediaPlayer player) {
        AppDebugLog.println("In onPrepared : "+player);

        // Playback begins here, once the media at the path is ready.
        videoNotification.start();
    }

    @Override
    public void onBackPressed(){
        AppDebugLog.println("In onBackPressed of NotificationDetails : ");

        super.onBackPressed();
    }

}
