/*
 * Lets the user submit a traveller name after a server eligibility check. On creation it sends a
 * travel-check request under a progress dialog, and backgroundActivityComp closes the screen after
 * the server message when the code is NotEligibleForTravel or AlreadySubmittedTravel, otherwise
 * leaving the form open. The submit handler checks for a non-empty name, asks for confirmation,
 * then sends the name and shows the progress dialog again. After the submit result the server
 * message is shown, and the screen closes only on Success.
 */
package com.zaltato.ui.user.options;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

public class TravellerActivity extends AppCompatActivity implements RequestTaskDelegate
{
    private EditText txtTravellerName;
    private ApplicationData appData;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller);

        txtTravellerName = findViewById(R.id.txtTravellerName);
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        // The eligibility check goes out straight away on creation, before the user can type
        // anything.
        sendTravelCheckRequest();
    }

    private void sendTravelCheckRequest()
    {
        RequestManager.sendTravelCheckRequest(this, this);
        showDialog();
    }

    /**
     * Public with a View parameter, the form used for a layout onClick handler; the keyboard is
     * hidden before any alert appears.
     */
    public void sendTravellerDataRequest(View view)
    {
        appData.hideKeyboard(this);
        if(!isValid())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.msg_invaild_traveller_name), null);
            return;
        }

        final String travellerName = txtTravellerName.getText().toString();
        String title = getString(R.string.alert_title_confirm);
        String msg = String.format(getString(R.string.alert_msg_traveller_confirm), travellerName);

        appData.showConfirmationAlert(this, title, msg, getString(R.string.btn_confirm), getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The confirmation alert is cancelled before the request is sent and the progress
                // dialog takes its place.
                dialog.cancel();
                RequestManager.sendTravellerDataRequest(TravellerActivity.this, TravellerActivity.this, travellerName);
                showDialog();
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
    }

    public boolean isValid()
    {
        String text = txtTravellerName.getText().toString();
        // Only emptiness is checked, so a name made of spaces passes.
        return (text != null && text.length() > 0);
    }

    private void closeScreen()
    {
        finish();
    }

    @Override
    public void backgroundActivityComp(String response, AppConstant.HttpRequestType request)
    {
        cancelDialog();

        // Final so the alert listener can read the code after this method returns.
        final AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : "+responseCode);

        if(responseCode == null)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
            return;
        }

        switch (request)
        {
            case TravelCheckRequest:
                // Any other check result, such as success, shows no message and leaves the form
                // usable.
                switch (responseCode)
                {
                    case NotEligibleForTravel:
                    case AlreadySubmittedTravel:
                        appData.showUserAlert(this, getString(R.string.alert_title_msg), appData.getResponseMsg(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeScreen();
                            }
                        });
                        break;

                    default:
                        break;
                }
                break;

            case SubmitTravelDataRequest:
                appData.showUserAlert(this, getString(R.string.alert_title_msg), appData.getResponseMsg(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Any code other than Success keeps the screen open so the user can
                        // correct the name and retry.
                        if(responseCode == AppConstant.HTTPResponseCode.Success)
                            closeScreen();
                    }
                });
                break;

            default:
                appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                break;
        }
    }

    @Override
    public void percentageDownloadCompleted(int downloadPercent, Object mData) {
    }

    @Override
    public void timeOut()
    {
    }

    @Override
    public void codeError(int errorCode)
    {
    }

    private void showDialog()
    {
        // Guards against creating a second dialog while one is still held.
        if(dialog == null)
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    private void cancelDialog()
    {
        // While finishing, dismissal is left to onDestroy.
        if(isFinishing())
            return;

        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            // Nulling the field lets the submit request show a new dialog after the check
            // request's dialog is gone.
            dialog = null;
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
