/*
 * Lets the user check and submit a target value through RequestManager. Creating the activity
 * immediately sends a check request; a successful check lets the TargetView fill itself from this
 * activity. A submit sends the text from the view's field, and a successful submit ends with an
 * alert that closes the activity. Responses are judged by the shared response code in
 * ApplicationData, while a progress dialog covers each pending request.
 */
package com.zaltato.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.TargetView;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

public class TargetActivity extends AppCompatActivity implements RequestTaskDelegate {

    private ApplicationData appData;
    private TargetView targetView;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);

        targetView = findViewById(R.id.targetView);

        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();

        // Sent on every creation of the activity.
        sendTargetCheckRequest();
    }

    private void sendTargetCheckRequest() {
        RequestManager.sendTargetCheckRequest(this, this);
        // Shown after the request is handed off; showDialog keeps at most one dialog at a time.
        showDialog();
    }

    public void sendTargetSubmitRequest() {
        // Sends the field's current text as it is; no validation happens here.
        RequestManager.sendTargetSubmitRequest(this, this,
                targetView.getTxtTarget().getText().toString());

        showDialog();
    }

    public void backgroundActivityComp(String result, AppConstant.HttpRequestType reqType) {

        cancelDialog();

        // The outcome comes from the shared response code; the result string is not used.
        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();

        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

        // A missing code is treated as a server error and ends handling before the request type is
        // examined.
        if (responseCode == null) {
            appData.showUserAlert(this,
                    getString(R.string.alert_title_error),
                    getString(R.string.alert_msg_server_error),
                    null);

            return;
        }

        switch (reqType) {
            case TargetCheckRequest:
                // On success the view is populated from this activity; any other code is ignored.
                if (responseCode == AppConstant.HTTPResponseCode.Success) {
                    targetView.setTarget(this);
                }

                break;
            case TargetSubmitRequest:
                if (responseCode == AppConstant.HTTPResponseCode.Success) {
                    appData.showUserAlert(this,
                            getString(R.string.alert_title_msg),
                            getString(R.string.alert_msg_target_submit_success),
                            new DialogInterface.OnClickListener() {
                                // Pressing the button on the success alert closes the activity.
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });

                } else if (responseCode == AppConstant.HTTPResponseCode.FailedResponse) {
                    // A failed submit shows the server's own message; any other non-success code
                    // shows nothing.
                    appData.showUserAlert(this,
                            getString(R.string.alert_title_msg),
                            appData.getResponseMsg(),
                            null);
                }

                break;
            // Any other request type gets the generic server error alert.
            default:
                appData.showUserAlert(this,
                        getString(R.string.alert_title_error),
                        getString(R.string.alert_msg_server_error),
                        null);

                break;
        }
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void codeError(int errorCode) {

    }

    @Override
    public void percentageDownloadCompleted(int percentage, Object result) {

    }

    private void showDialog() {
        // The null check prevents stacked dialogs; cancelDialog clears the field after dismissing.
        if (dialog == null) {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog() {
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }
}
