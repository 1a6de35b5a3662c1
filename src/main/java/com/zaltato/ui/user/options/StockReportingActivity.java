/*
 * Shows a stock-reporting screen in one of two modes picked by an intent flag: a current-stock
 * form with two values, or a default-stock form with one value. Both modes read a check response
 * already stored in the shared ApplicationData and use its status, plus a readonly flag for
 * default stock, to decide which fields and whether the submit button appear. submitClicked
 * validates the inputs and sends the matching RequestManager submit, whose result comes back
 * through backgroundActivityComp and ends the activity with RESULT_OK. Back press ends it with
 * RESULT_CANCELED, and one progress dialog field covers each pending request.
 */
package com.zaltato.ui.user.options;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.ResponseData;
import com.zaltato.data.User;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

public class StockReportingActivity extends AppCompatActivity implements RequestTaskDelegate
{
    private ApplicationData appData;
    private User user;
    /**
     * Both responses are read once in initialize, but each later step uses only the one for the
     * current mode.
     */
    private ResponseData.CurStockCheckResponse curStockCheckResponse;
    private ResponseData.DefStockCheckResponse defStockCheckResponse;
    /**
     * Read from the intent with a false default, so a missing extra opens the default-stock mode;
     * every later branch checks this flag.
     */
    private boolean isCurStockReporting;

    /**
     * Non-null only while a request is pending: showDialog creates it at most once and
     * cancelDialog clears it, so overlapping requests share one dialog.
     */
    private ProgressDialog dialog;

    private Button btnSubmit;
    private TextView txtMsg;
    private EditText etCurSymphonyStockValue, etCurOtherStockValue, etDefStockValue;
    private CustomEntry entryCurSymphonyStockValue, entryCurOtherStockValue, entryDefStockValue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_reporting);

        txtMsg = findViewById(R.id.txtMsg);
        entryCurSymphonyStockValue = findViewById(R.id.entryCurSymphonyStockValue);
        entryCurOtherStockValue = findViewById(R.id.entryCurOtherStockValue);
        entryDefStockValue = findViewById(R.id.entryDefStockValue);
        btnSubmit = findViewById(R.id.btnSubmit);
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        user = appData.getCurrentUser();

        Intent intent = getIntent();
        isCurStockReporting = intent.getBooleanExtra(AppConstant.KEY_IS_CUR_STOCK_REPORTING, false);

        curStockCheckResponse = appData.getCurStockCheckResponse();
        defStockCheckResponse = appData.getDefStockCheckResponse();

        // All three entries, the message text and the submit button start hidden; the handler for
        // the chosen mode reveals only what its response allows.
        entryCurSymphonyStockValue.setVisibility(View.GONE);
        etCurSymphonyStockValue = entryCurSymphonyStockValue.getEntry();
        etCurSymphonyStockValue.setLines(1);
        etCurSymphonyStockValue.setMaxEms(10);
        // NEXT on the first current-stock field moves focus to the other field, which ends input
        // with DONE.
        etCurSymphonyStockValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        entryCurOtherStockValue.setVisibility(View.GONE);
        etCurOtherStockValue = entryCurOtherStockValue.getEntry();
        etCurOtherStockValue.setLines(1);
        etCurOtherStockValue.setMaxEms(10);
        etCurOtherStockValue.setImeOptions(EditorInfo.IME_ACTION_DONE);

        entryDefStockValue.setVisibility(View.GONE);
        etDefStockValue = entryDefStockValue.getEntry();
        etDefStockValue.setLines(1);
        etDefStockValue.setMaxEms(10);
        etDefStockValue.setImeOptions(EditorInfo.IME_ACTION_DONE);

        txtMsg.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);

        if(isCurStockReporting)
            handleCurStockCheckResponse();
        else
            handleDefStockCheckResponse();
    }

    private void handleCurStockCheckResponse()
    {
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.lbl_cur_stock_reporting));

        String status = curStockCheckResponse.getStatus();
        String msg = curStockCheckResponse.getMsg();
        String symphonyStockValue = curStockCheckResponse.getSymphonyStockValue();
        String otherStockValue = curStockCheckResponse.getOtherStockValue();
        AppDebugLog.println("curStockCheckResponse  : "+status+" : "+msg+" : "+symphonyStockValue+" : "+otherStockValue);

        // Status "1", compared ignoring case, opens the two fields prefilled with the server
        // values; any other status shows only the server message with no form or button.
        if(status.equalsIgnoreCase("1"))
        {
            etCurSymphonyStockValue.setText(symphonyStockValue);
            etCurOtherStockValue.setText(otherStockValue);

            entryCurSymphonyStockValue.setVisibility(View.VISIBLE);
            entryCurOtherStockValue.setVisibility(View.VISIBLE);

            etCurSymphonyStockValue.setEnabled(true);
            etCurOtherStockValue.setEnabled(true);
            btnSubmit.setVisibility(View.VISIBLE);
        }
        else
        {
            txtMsg.setText(msg);
            txtMsg.setVisibility(View.VISIBLE);
        }


    }

    private void handleDefStockCheckResponse()
    {
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.lbl_def_stock_reporting));
        // The default-stock entry is made visible before the status is checked, so it also shows
        // behind the closing alert when the status is "0".
        entryDefStockValue.setVisibility(View.VISIBLE);

        String status = defStockCheckResponse.getStatus();
        String msg = defStockCheckResponse.getMsg();
        String readonly = defStockCheckResponse.getReadonly();
        String stock = defStockCheckResponse.getStock();
        String def_stock = defStockCheckResponse.getDef_stock();
        AppDebugLog.println("defStockCheckResponse  : "+status+" : "+msg+" : "+readonly+" : "+stock+" : "+def_stock);

        // Status "0" shows the message and finishes the activity once it is dismissed; any other
        // status fills the field, and readonly "1" locks it with no submit button.
        if(status.equalsIgnoreCase("0"))
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        }
        else
        {
            if(readonly.equalsIgnoreCase("1"))
            {
                etDefStockValue.setText(def_stock);
                btnSubmit.setVisibility(View.GONE);
                etDefStockValue.setEnabled(false);
            }
            else
            {
                etDefStockValue.setText(def_stock);
                btnSubmit.setVisibility(View.VISIBLE);
                etDefStockValue.setEnabled(true);
            }
        }
    }

    /**
     * Public with a View parameter, the form used for a layout onClick handler. Validation runs
     * first, and the request goes out only when the current mode's response has status "1".
     */
    public void submitClicked(View view)
    {
        String errorMsg = isValid();
        if(errorMsg.isEmpty())
        {
            if(isCurStockReporting)
            {
                if(curStockCheckResponse.getStatus().equalsIgnoreCase("1"))
                    sendStockSubmitRequest(true);
            }
            else
            {
                if(defStockCheckResponse.getStatus().equalsIgnoreCase("1"))
                    sendStockSubmitRequest(false);
            }
        }
        else
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), errorMsg, null);
        }
    }

    /**
     * Returns an empty string when the input is acceptable, otherwise a message naming the first
     * empty field; only emptiness is checked. Example: in current mode with symphony "12" and
     * other "", the message names the current other stock field. When the status is not "1", no
     * field is checked and "" is returned.
     */
    private String isValid()
    {
        String errorMsg = "";
        if(isCurStockReporting)
        {
            if(curStockCheckResponse.getStatus().equalsIgnoreCase("1"))
            {
                String symphonyValue = etCurSymphonyStockValue.getText().toString();
                String otherValue = etCurOtherStockValue.getText().toString();
                if(symphonyValue.isEmpty())
                    errorMsg = String.format(getString(R.string.lbl_invalid_value), getString(R.string.hint_current_symphony_stock_value));
                else if(otherValue.isEmpty())
                    errorMsg = String.format(getString(R.string.lbl_invalid_value), getString(R.string.hint_current_other_stock_value));
            }
        }
        else
        {
            if(defStockCheckResponse.getStatus().equalsIgnoreCase("1"))
            {
                String symphonyValue = etDefStockValue.getText().toString();
                if(symphonyValue.isEmpty())
                    errorMsg = String.format(getString(R.string.lbl_invalid_value), getString(R.string.hint_def_symphony_stock));
            }
        }

        return errorMsg;
    }

    private void sendStockSubmitRequest(boolean isCurrent)
    {
        // Offline, only an alert is shown, so no request is queued and no progress dialog appears.
        if(!appData.getConnectionDetector().isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        if(isCurrent)
            RequestManager.sendCurrentStockSubmitRequest(this, this, etCurSymphonyStockValue.getText().toString(), etCurOtherStockValue.getText().toString());
        else
            RequestManager.sendDefStockSubmitRequest(this, this, "0", etDefStockValue.getText().toString());
        // The keyboard is hidden and the progress dialog shown after the request is handed off;
        // backgroundActivityComp dismisses the dialog.
        appData.hideKeyboard(this);
        showDialog();
    }

    private void handleCurStockSubmitResponse()
    {
        // The submit result is taken from the first element of the shared temp list and cast, so
        // it relies on the network layer having stored a StockSumbitResponse there before this
        // callback.
        ResponseData.StockSumbitResponse stockSubmitResponse = (ResponseData.StockSumbitResponse)appData.getTmpList().get(0);
        final String status = stockSubmitResponse.getStatus();
        final String msg = stockSubmitResponse.getMsg();
        AppDebugLog.println("stockSubmitResponse  : "+status+" : "+msg);

        appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only status "1" finishes with RESULT_OK; any other status just closes the alert
                // and leaves the form open for another try.
                if(status.equalsIgnoreCase("1"))
                {
                    setReportResult(RESULT_OK);
                }
            }
        });
    }

    private void handleDefStockSubmitResponse()
    {
        ResponseData.StockSumbitResponse stockSubmitResponse = (ResponseData.StockSumbitResponse)appData.getTmpList().get(0);
        String status = stockSubmitResponse.getStatus();
        String msg = stockSubmitResponse.getMsg();
        AppDebugLog.println("stockSubmitResponse  : "+status+" : "+msg);

        appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Unlike the current-stock path, this finishes with RESULT_OK whatever the
                // returned status is.
                setReportResult(RESULT_OK);
            }
        });
    }

    /**
     * Every exit from the screen runs through here, setting an empty result intent before
     * finishing.
     */
    private void setReportResult(int resultCode)
    {
        Intent returnIntent = new Intent();
        setResult(resultCode, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back handling so the caller always receives an explicit
        // RESULT_CANCELED.
        setReportResult(RESULT_CANCELED);
    }

    @Override
    public void backgroundActivityComp(String response, AppConstant.HttpRequestType request)
    {
        // The dialog is dismissed before anything else, so every outcome, errors included, clears
        // it.
        cancelDialog();

        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

        // A null response code counts as a server error, and neither submit handler runs.
        if(responseCode == null)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
            return;
        }

        switch (request)
        {
            case CurrentStockSubmitRequest:
                handleCurStockSubmitResponse();
                break;

            case DefStockSubmitRequest:
                handleDefStockSubmitResponse();
                break;

            // Only the two submit request types are expected from this screen; any other type is
            // reported as a server error.
            default:
                appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                break;
        }
    }

    /**
     * These delegate callbacks take no action on this screen.
     */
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
        // The null check stops a second request from stacking another dialog on top of the first.
        if(dialog == null)
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    private void cancelDialog()
    {
        // While finishing, the dialog is left alone and onDestroy dismisses it instead.
        if(isFinishing())
            return;

        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            // Clearing the field lets showDialog create a fresh dialog for the next request.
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
