/*
 * Lists the stored notifications and opens their attachments, downloading any that are not yet on
 * local storage. initialize binds the list to ApplicationData's notification list. When the
 * activity is launched with a record id, it immediately handles that notification as if its row
 * were tapped. A tap goes through checkForAttachment: an image or video already on disk opens
 * NotificationDetailsActivity, and a PDF opens in an external viewer. A missing file starts
 * DownloadResourceTask behind a progress dialog, and the downloadFinished callback resumes the
 * same routing. Each row's delete button carries its notification as a tag and asks for
 * confirmation before removal and refresh.
 */
package com.zaltato.ui.notification;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.custom.DownloadResourceTask;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Notification;
import com.zaltato.interfaces.DownloadFinishListener;
import com.norsalio.zaltato.R;

import java.io.File;
import java.util.ArrayList;

public class NotificationListActivity extends AppCompatActivity implements  AdapterView.OnItemClickListener, View.OnClickListener, DownloadFinishListener {

    private ListView listView;
    private LayoutInflater mInflater;
    private ListAdapter adapter;

    /**
     * Backing data for ListAdapter; it is reassigned from ApplicationData on each setList, and the
     * adapter reads this field on every call.
     */
    private ArrayList<Notification> notificationList;

    /**
     * Created lazily by showProgressDialog and set back to null once cancelled, so each download
     * after a cancel gets a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    private ApplicationData appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        listView = findViewById(R.id.listView);

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppDebugLog.println("In onResume of NotificationList : ");
    }

    /**
     * Initialize variables and data
     * */
    private void initialize(){

        AppDebugLog.println("In initialize of NotificationList : ");

        appData = ApplicationData.getSharedInstance();

        notificationList = appData.getNotificationList();

        mInflater = LayoutInflater.from(this);

        setList();

        if(getIntent().hasExtra(AppConstant.KEY_RECORD_ID)){

            // The -1 default applies only when the extra isn't an int; an id with no match yields
            // null and is ignored below.
            int notificationId = getIntent().getIntExtra(AppConstant.KEY_RECORD_ID, -1);

            // The extra is removed so that later reads of this intent no longer see the id.
            getIntent().removeExtra(AppConstant.KEY_RECORD_ID);

            Notification notification = appData.getNotificationById(notificationId);

            //Type 1 is a text-only notification without attachment
            if(notification != null && (notification.getType() != AppConstant.NOTIFICATION_NORMAL)){

                // Only image, video and PDF types reach checkForAttachment from here; a text-only
                // notification just stays in the list.
                checkForAttachment(notification);

            }

        }
    }

    /**
     * Set list with data
     */
    private void setList(){

        // The adapter, empty view and item click listener are set up once; later calls only
        // refresh the data.
        if(adapter == null) {

            adapter = new ListAdapter();

            listView.setEmptyView(findViewById(R.id.noRecords));
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        }

        // Re-reading the list lets the adapter pick up whatever list ApplicationData now holds,
        // for example after a delete.
        notificationList = appData.getNotificationList();

        adapter.notifyDataSetChanged();
    }

    /**
     * Delete Notification from list
     * */
    private void deleteNotification(final Notification notification){

        appData.showConfirmationAlert(this, getString(R.string.alert_title_confirm), getString(R.string.alert_msg_confirm_delete_notification), getString(R.string.btn_yes), getString(R.string.btn_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete and refresh happen only on the confirm button; the other button
                        // just cancels the dialog.
                        appData.deleteNotification(notification);

                        setList();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * Check for selected notification's attachment
     * */
    private void checkForAttachment(Notification notification){

        // Each attachment type is checked against its local path, and an existing file is shown at
        // once while a missing one is downloaded. For example, a PDF whose path points to no file
        // goes to downloadAttachment, and on success downloadFinished opens it.
        // NOTIFICATION_NORMAL has no case, so tapping a text-only row does nothing.
        switch(notification.getType()){
            case AppConstant.NOTIFICATION_IMG: //Image

                boolean isImgAvailable = (new File(notification.getImgPath())).exists();

                AppDebugLog.println("isImgAvailable in checkForAttachment : "+isImgAvailable+" : "+notification.getImgPath());

                if(isImgAvailable){
                    goToNotificationDetails(notification);
                }else{
                    //Download img
                    downloadAttachment(notification);
                }
                break;

            case AppConstant.NOTIFICATION_VIDEO: //Video

                boolean isVideoAvailable = (new File(notification.getVideoPath())).exists();

                AppDebugLog.println("isVideoAvailable in checkForAttachment : "+isVideoAvailable+" : "+notification.getVideoPath());

                if(isVideoAvailable){
                    goToNotificationDetails(notification);
                }else{
                    //Download video
                    downloadAttachment(notification);
                }
                break;


            case AppConstant.NOTIFICATION_PDF: //PDF
                boolean isPDFAvailable = (new File(notification.getPdfPath())).exists();

                AppDebugLog.println("isPDFAvailable in checkForAttachment : "+isPDFAvailable+" : "+notification.getPdfPath());

                if(isPDFAvailable){

                    openPDF(notification.getPdfPath());

                }else{
                    //Download document
                    downloadAttachment(notification);
                }
                break;
        }
    }

    /**
     * Download notification attachment
     * */
    private void downloadAttachment(Notification notification){

        // Without a connection only an error alert is shown; no dialog or task starts.
        if(appData.getConnectionDetector().isConnectingToInternet()) {

            // The dialog must be shown before the task is built, because showProgressDialog is
            // what creates mProgressDialog, and the task receives that instance.
            showProgressDialog(getString(R.string.progress_message_downloading_attachment));

            // This activity is passed as the finish listener, so downloadFinished receives the
            // task's result when it completes.
            new DownloadResourceTask(this, notification, this, mProgressDialog).execute();
        }else{

            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_no_internet), null);
        }
    }

    /**
     * Go to notification details => It will display notification according to its type
     * */
    private void goToNotificationDetails(Notification notification){

        Intent intent = new Intent(this, NotificationDetailsActivity.class);
        // Only the id travels in the intent; the details screen looks the notification up again in
        // ApplicationData.
        intent.putExtra(AppConstant.KEY_RECORD_ID, notification.getId());
        startActivity(intent);
    }

    /**
     * Download Finished callback.
     * Handle notification according to its type
     * */
    @Override
    public void downloadFinished(Object result) {
        cancelProgressDialog();

        // The result is cast without a check, so the task has to report the Notification it was
        // given.
        Notification notification = (Notification)result;

        switch(notification.getType()){

            case AppConstant.NOTIFICATION_NORMAL: //Text: here not required to handle, as no download required

                break;

            case AppConstant.NOTIFICATION_IMG: //Image

                goToNotificationDetails(notification);
                break;

            case AppConstant.NOTIFICATION_VIDEO: //Video

                goToNotificationDetails(notification);
                break;

            case AppConstant.NOTIFICATION_PDF: //PDF

                // The PDF opens only if the file now exists; otherwise nothing further happens
                // once the dialog is gone.
                boolean isPDFAvailable = (new File(notification.getPdfPath())).exists();

                if(isPDFAvailable){

                    openPDF(notification.getPdfPath());
                }

                break;
        }

    }

    /**
     * Open certain url with external application
     * */
    private void openFileFromUrl(String externalURL){
        // Any exception, not only a missing handler, ends in the same toast.
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri = Uri.parse(externalURL);

            AppDebugLog.println("uri : "+uri);

            intent.setData(uri);
            startActivity(intent);

        }catch (Exception ex){
            ex.printStackTrace();
            AppDebugLog.println("Exception in openPDF : "+ex.getLocalizedMessage());
            Toast.makeText(this, getString(R.string.alert_msg_no_app_to_open_document), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Open PDF file with external application installed in device
     * */
    private void openPDF(String pdfFilePath){
        try{
            File pdfFile = new File(pdfFilePath);

            AppDebugLog.println("path in openPDF : "+pdfFile.exists()+" : "+pdfFilePath);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri;

            // Below API 24 a plain file Uri is passed. From 24 on, file Uris shared with other
            // apps are refused, so a content Uri is used instead, from the FileProvider whose
            // authority is the package name plus ".provider".
            if(Build.VERSION.SDK_INT < 24){
                uri = Uri.fromFile(pdfFile);

            } else{
                //Pass path to FileProvider
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
            }

            AppDebugLog.println("uri : "+uri);

            intent.setDataAndType(uri, "application/pdf");
            // The read grant lets the external viewer open the content Uri without a storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        }catch (ActivityNotFoundException ex){
            ex.printStackTrace();
            AppDebugLog.println("Exception in openPDF : "+ex.getLocalizedMessage());
            Toast.makeText(this, getString(R.string.alert_msg_no_app_to_open_document), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle Views Click events
     * */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDelete) {

            // The tag is the Notification bound to this row's delete button in getView.
            Notification notification = (Notification)v.getTag();

            deleteNotification(notification);
        }
    }

    /**
     * Handle Items Click events
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes notificationList directly, the same list the adapter draws from.
        checkForAttachment(notificationList.get(position));
    }

    /**
     * Handle back pressed event of back button
     * */
    @Override
    public void onBackPressed() {

        // Back is ignored while the view with id progress is visible.
        if(findViewById(R.id.progress).getVisibility() == View.VISIBLE){return;
        }
        super.onBackPressed();
    }

    /**
     * Custom ListAdapter to display Notifications
     * */
    private class ListAdapter extends BaseAdapter {

        public ListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return notificationList.size();
        }

        @Override
        public Object getItem(int position) {
            return notificationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the row positions.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CellHolder cellHolder	= null;

            if(convertView==null){
                cellHolder = new CellHolder();

                convertView = mInflater.inflate(R.layout.cell_notification_list, parent, false);

                cellHolder.txtMsg = convertView.findViewById(R.id.txtNotificationMsg);
                cellHolder.txtDateTime = convertView.findViewById(R.id.txtDateTime);
                cellHolder.iconAttachment = convertView.findViewById(R.id.iconAttachment);
                cellHolder.btnDelete = convertView.findViewById(R.id.btnDelete);

                convertView.setTag(cellHolder);

            }else{
                cellHolder = (CellHolder)convertView.getTag();
            }

            Notification notification = notificationList.get(position);

            //Bind values in Views

            cellHolder.txtMsg.setText(notification.getMsg());
            cellHolder.txtDateTime.setText(notification.getDateTime());

            // Visibility is reset to VISIBLE first because a recycled row may have had its icon
            // hidden by a text-only notification.
            cellHolder.iconAttachment.setVisibility(View.VISIBLE);

            switch(notification.getType()){

                // Text-only and any unrecognised type share the hidden icon.
                case AppConstant.NOTIFICATION_NORMAL: //Text
                default:
                    cellHolder.iconAttachment.setVisibility(View.GONE);
                    break;
                case AppConstant.NOTIFICATION_IMG: //Image
                    cellHolder.iconAttachment.setImageResource(R.drawable.icon_image);
                    break;
                case AppConstant.NOTIFICATION_VIDEO: //Video
                    cellHolder.iconAttachment.setImageResource(R.drawable.icon_video);
                    break;
                case AppConstant.NOTIFICATION_PDF: //PDF
                    cellHolder.iconAttachment.setImageResource(R.drawable.icon_pdf);
                    break;
            }

            // The delete button carries its row's notification, so onClick can find it without a
            // position.
            cellHolder.btnDelete.setTag(notification);
            cellHolder.btnDelete.setOnClickListener(NotificationListActivity.this);

            return convertView;
        }

        /**
         * Custom cellholder to hold views
         */
        private class CellHolder{

            /**
             * Views looked up once per inflated row and reused whenever that row is recycled.
             */
            private TextView txtMsg, txtDateTime;
            private ImageView iconAttachment, btnDelete;

        }
    }


    /**
     * Show Progress Dialog
     */
    private void showProgressDialog(String message) {

        AppDebugLog.println("In showProgressDialog : "+mProgressDialog+" : "+message);

        // Built as a non-cancelable horizontal bar running from 0 to 100; before API 21 a custom
        // progress drawable is applied.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(100);

            if (Build.VERSION.SDK_INT < 21) {
                mProgressDialog.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.bgr_progress_bar));
            }
        }

        // The message is updated on every call, including when an existing dialog is reused.
        mProgressDialog.setMessage(message);

        // Showing is skipped while the activity is finishing, since its window is going away.
        if(!isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Cancel Progress Dialog
     */
    private void cancelProgressDialog() {

        AppDebugLog.println("In cancelProgressDialog : ");

        // While finishing, nothing is cancelled and the reference stays, leaving onDestroy to
        // cancel the dialog.
        if(!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
                // Clearing the reference makes the next showProgressDialog build a new dialog.
                mProgressDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {

        //Cancel Dialog if showing; cancelProgressDialog skips a finishing activity
        if (mProgressDialog != null)
            mProgressDialog.cancel();

        super.onDestroy();
    }

}
