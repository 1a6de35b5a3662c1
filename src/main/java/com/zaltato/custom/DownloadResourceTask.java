/*
 * Downloads the single file attached to a notification on a background thread and then reports
 * back on the UI thread. The notification's type picks both the source URL and a timestamped
 * target path. getFilePath writes that path onto the notification before it goes to
 * appData.updateNotification, so the path is recorded before any bytes arrive. While data streams
 * to disk the progress dialog shows a percentage, and onPostExecute calls the listener whether the
 * download worked or failed.
 */
package com.zaltato.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Notification;
import com.zaltato.interfaces.DownloadFinishListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

public class DownloadResourceTask extends AsyncTask<Void, Void, Void> {

    private ApplicationData appData;
    private Context context;
    private ProgressDialog mProgressDialog;
    private DownloadFinishListener downloadFinishListener;
    private Notification notification;

    /**
     * data is cast to Notification here, so any other object fails with ClassCastException at
     * construction; listener is called unconditionally in onPostExecute and so must not be null.
     */
    public DownloadResourceTask(Context context, Object data, DownloadFinishListener listener, ProgressDialog progressDialog) {
        appData = ApplicationData.getSharedInstance();
        this.context = context;
        mProgressDialog = progressDialog;
        downloadFinishListener = listener;
        notification = (Notification) data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count;
        // An unknown type yields an empty URL, which new URL rejects with MalformedURLException;
        // the catch below then sees filePath still null and deletes nothing.
        String fileUrl = getFileUrl();
        AppDebugLog.println("fileUrl in DownloadResourceTask : " + fileUrl);
        String filePath = null;

        try {
            URL url = new URL(fileUrl);
            // Must come before updateNotification, because getFilePath is what stores the new path
            // on the notification.
            filePath = getFilePath();
            AppDebugLog.println("filePath in DownloadResourceTask  : " + filePath);

            appData.updateNotification(notification);

            // Download the File
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            AppDebugLog.println("responseCode in downloadFile : " + connection.getResponseCode());

            // Get file length
            int lengthOfFile = connection.getContentLength();
            AppDebugLog.println("lengthOfFile in DownloadResourceTask : " + lengthOfFile);

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

            // Output stream to write file
            OutputStream output = new FileOutputStream(new File(filePath));

            // The file is copied 1024 bytes at a time, drawn from the 8192-byte buffered stream.
            byte data[] = new byte[1024];

            // total is a long so total * 100 cannot overflow: as an int it would pass 2^31 once
            // about 21.5 million bytes were read, giving negative percentages for larger files.
            long total = 0;

            try {
                // Progress is a percentage: with lengthOfFile 200000 and 50000 bytes read so far,
                // progress is 25. The maximum is reset to 100 on each pass. Without a length
                // (-1 for a chunked answer) no progress is shown.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // writing data to file
                    output.write(data, 0, count);
                    // Update Progress
                    if (lengthOfFile > 0)
                        updateProgress(100, (int) ((total * 100) / lengthOfFile));
                }

                // flushing output
                output.flush();
            } finally {
                // closing streams
                output.close();
                input.close();
                connection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.println("Exception in downloadFile : " + e.getLocalizedMessage());
            // A partly written file would otherwise be taken as downloaded when next opened.
            if (filePath != null)
                new File(filePath).delete();
        }
        // The result carries no status; failure is visible only through the log and the deleted
        // file.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs for success and failure alike; after a failure that came after getFilePath, the
        // notification still holds the path it set, though that file was removed.
        downloadFinishListener.downloadFinished(notification);
    }

    /*Helper Methods*/

    // Notification types: 2 = image, 3 = video, 4 = pdf
    private String getFileUrl() {
        // Stays empty for any type outside the three cases.
        String fileUrl = "";
        int type = notification.getType();
        switch (type) {
            case AppConstant.NOTIFICATION_IMG: {
                fileUrl = notification.getImgUrl();
                break;
            }
            case AppConstant.NOTIFICATION_VIDEO: {
                fileUrl = notification.getVideoUrl();
                break;
            }
            case AppConstant.NOTIFICATION_PDF: {
                fileUrl = notification.getPdfUrl();
                break;
            }
            default: {
                break;
            }
        }
        return fileUrl;
    }

    /**
     * The name comes from the current time in AppConstant.IMG_DATE_TIME_FORMAT; two downloads of
     * the same type within one formatted time value get the same name, and FileOutputStream then
     * overwrites the earlier file.
     */
    private String getFileName() {
        String fileName = "";
        String dateTime = appData.getDateStringFromDate(AppConstant.IMG_DATE_TIME_FORMAT, new Date());
        int type = notification.getType();
        switch (type) {
            case AppConstant.NOTIFICATION_IMG: {
                fileName = String.format(Locale.getDefault(), AppConstant.NOTIFICATION_IMG_NAME, dateTime);
                break;
            }
            case AppConstant.NOTIFICATION_VIDEO: {
                fileName = String.format(Locale.getDefault(), AppConstant.NOTIFICATION_VIDEO_NAME, dateTime);
                break;
            }
            case AppConstant.NOTIFICATION_PDF: {
                fileName = String.format(Locale.getDefault(), AppConstant.NOTIFICATION_DOCUMENT_NAME, dateTime);
                break;
            }
            default: {
                break;
            }
        }
        return fileName;
    }

    /**
     * Besides returning the path, sets the matching path field on the notification. From
     * doInBackground the default branch is never reached, since an unknown type has already failed
     * at new URL with an empty string.
     */
    private String getFilePath() {
        String filePath = "";
        String fileName = getFileName();
        int type = notification.getType();
        switch (type) {
            case AppConstant.NOTIFICATION_IMG: {
                filePath = appData.getImageDirectory() + File.separator + fileName;
                notification.setImgPath(filePath);
                break;
            }
            case AppConstant.NOTIFICATION_VIDEO: {
                filePath = appData.getVideoDirectory() + File.separator + fileName;
                notification.setVideoPath(filePath);
                break;
            }
            case AppConstant.NOTIFICATION_PDF: {
                filePath = appData.getDocumentsDirectory() + File.separator + fileName;
                notification.setPdfPath(filePath);
                break;
            }
            default: {
                break;
            }
        }
        return filePath;
    }

    private void updateProgress(int max, int progress) {
        // The maximum is set on every call, so the dialog keeps a 0 to 100 scale however it was
        // set up.
        mProgressDialog.setMax(max);
        mProgressDialog.setProgress(progress);
    }
}
