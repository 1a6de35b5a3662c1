/*
 * Collects a from and to date for a report through two date pickers, checks them, and sends the
 * report request over the network. Tapping a date field calls selecteDate, whose view tag picks
 * which picker opens. The picker's onDateSet writes both the shown text and the matching Date
 * field, using currentDatePickerIndex to know which one. reportClicked needs a connection and two
 * picked dates, rejects an end before the start, and starts a RequestTask with this activity as
 * delegate while a progress dialog is up. backgroundActivityComp closes that dialog and, on
 * success, opens ReportResultActivity.
 */
package com.zaltato.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements RequestTaskDelegate to get the network callbacks for its own requests, and
 * OnDateSetListener so both pickers report back to onDateSet.
 */
public class ReportInputActivity extends Activity implements RequestTaskDelegate, DatePickerDialog.OnDateSetListener {

    private ApplicationData appData;
    private TextView endDateText;
    private TextView fromDateText;
    private ProgressDialog dialog;
    private DatePickerDialog datePicker;
    /**
     * The dates compared in reportClicked. Each is set to the current time when its picker is
     * built, and onDateSet replaces it with the picked date.
     */
    private Date startDate, endDate;
    /**
     * Which picker is open: 1 for start, 2 for end. onDateSet reads it because both pickers share
     * this activity as listener and the callback itself does not say which one fired.
     */
    private int currentDatePickerIndex;
    private final int START_DATE_PICKER_ID   = 1;
    private final int END_DATE_PICKER_ID     = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_input);
        fromDateText    = findViewById(R.id.fromDateText);
        endDateText     = findViewById(R.id.endDateText);
        initialize();
    }

    private void initialize() {
        appData                 = ApplicationData.getSharedInstance();
        currentDatePickerIndex  = START_DATE_PICKER_ID;
        // Lets the keyboard's done or enter action on the end date field run the same path as the
        // report button.
        endDateText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                    reportClicked(endDateText);
                }
                // Returning false leaves the event unconsumed, so the text view still does its
                // default handling after the report request.
                return false;
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AppDebugLog.println("In onCreateDialog : " + currentDatePickerIndex);
        if(id == START_DATE_PICKER_ID) {
            setStartDatePicker();
        }else {
            setEndDatePicker();
        }
        return datePicker;
    }

    /**
     * Builds the start picker opened on today's date. Setting startDate to now also gives
     * reportClicked a value to compare against before the user picks a start date.
     */
    private void setStartDatePicker() {
        datePicker = null;
        AppDebugLog.println("In setStartDatePicker : " + startDate);
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        datePicker = new DatePickerDialog(ReportInputActivity.this, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        datePicker.setTitle(ReportInputActivity.this.getString(R.string.hint_from_date));
    }

    private void setEndDatePicker() {
        datePicker = null;
        AppDebugLog.println("In setEndDatePicker : " + startDate);
        Calendar calendar = Calendar.getInstance();
        endDate = calendar.getTime();
        datePicker = new DatePickerDialog(ReportInputActivity.this, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        datePicker.setTitle(ReportInputActivity.this.getString(R.string.hint_to_date));
        // Only the end picker gets this setting. The start picker keeps the dialog default.
        datePicker.setCanceledOnTouchOutside(true);
    }

    /**
     * A tag of "1", in any letter case, opens the start picker, and any other tag opens the end
     * picker. Every view wired to this method must carry a tag, because toString is called on it.
     */
    public void selecteDate(View view) {
        String tagStr = view.getTag().toString();
        if(tagStr.equalsIgnoreCase("1")) {// Start Date
            currentDatePickerIndex = START_DATE_PICKER_ID;
            showDialog(START_DATE_PICKER_ID);
        }else {
            currentDatePickerIndex = END_DATE_PICKER_ID;
            showDialog(END_DATE_PICKER_ID);
        }
    }

    /**
     * Stops with an alert when there is no connection. Otherwise it builds and sends the request
     * only when both fields hold picked dates.
     */
    public void reportClicked(View view) {
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }
        String fromDate = fromDateText.getText().toString();
        String toDate   = endDateText.getText().toString();
        String urlStr = "https://www.erp-host.example/" + AppConstant.REPORT_URL;
        // While either field's text still contains "Select", the method returns with no request
        // and no message.
        if(!fromDate.contains("Select") && !toDate.contains("Select")) {
            //check start Date & End Date
            if(endDate.before(startDate)) {
                // Reached only when the end is strictly earlier. Equal dates pass, because before
                // is strict.
                appData.showUserAlert(this, getString(R.string.alert_title_msg),
                        getString(R.string.alert_msg_invalid_report_dates), null);
                return;
            }
            // REPORT_URL has five %s (UNM, PASS, MOBNO, uid, ver): the two dates fill uid and ver,
            // and the last two values are left over.
            urlStr = String.format(urlStr,appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("API_KEY_PLACEHOLDER"),
                    appData.getEncodedParameter(appData.getUserMobNumber()), appData.getEncodedParameter(fromDate),
                    appData.getEncodedParameter(toDate), appData.getEncodedParameter(appData.getUserId()),
                    appData.getEncodedParameter(appData.getAppVersion()));
            AppDebugLog.println("requestUrl in reportClicked  : " + urlStr);
            // The request type is passed back in backgroundActivityComp and chooses the case
            // there. The delegate is assigned before execute so the result has a receiver.
            RequestTask requestTask = new RequestTask(urlStr, AppConstant.HttpRequestType.ReportRequest);
            requestTask.delegate = this;
            requestTask.execute(urlStr);
            // The progress dialog stays until backgroundActivityComp or onDestroy closes it.
            showDialog();
        }
    }

    /**
     * This callback, codeError and timeOut are empty, so progress, error codes and timeouts change
     * nothing on screen here.
     */
    @Override
    public void percentageDownloadCompleted(int downloadPercentage, Object attachedData) {

    }

    @Override
    public void codeError(int errorCode) {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void backgroundActivityComp(String response, AppConstant.HttpRequestType requestType) {
        AppDebugLog.println("appData.getResponseCode() : " + appData.getResponseCode());
        cancelDialog();
        switch (requestType) {
            case ReportRequest:
                if (appData.getResponseCode() == AppConstant.HTTPResponseCode.Success) {
                    onSuccess();
                } else if (appData.getResponseCode() == AppConstant.HTTPResponseCode.ServerError) {
                    appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                }
                break;
            default:
                break;
        }
    }

    private void onSuccess() {
        // No extras are passed. The result screen reads its reports from the shared
        // ApplicationData and sends its own request.
        Intent resultActivity = new Intent(this,ReportResultActivity.class);
        startActivity(resultActivity);
    }

    private void showDialog() {
        // The null check keeps to one progress dialog at a time, and nothing is shown on a window
        // that is closing.
        if (!isFinishing() && dialog == null)
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));

    }

    private void cancelDialog() {
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog create a new dialog.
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

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A callback from a picker view no longer on screen changes no date.
        if(!view.isShown())
            return;
        // DatePicker months count from zero, hence the +1. Day 5 with monthOfYear 2 gives "5/3/"
        // followed by the year, with no zero padding.
        String dateStr = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Date selectedDate = appData.getDateFromdateString(AppConstant.REPORT_DATE_FORMAT, dateStr);
        AppDebugLog.println("currentDatePickerIndex & Selected Date : " + currentDatePickerIndex + " : " + selectedDate);
        // Index 1 sets the start date and its field. Any other index sets the end date and its
        // field.
        if(currentDatePickerIndex == START_DATE_PICKER_ID) {
            startDate = selectedDate;
            fromDateText.setText(dateStr);
        }else {
            endDate = selectedDate;
            endDateText.setText(dateStr);
        }
        AppDebugLog.println("Start & End Date : " + startDate + " : " + endDate);
    }
}
