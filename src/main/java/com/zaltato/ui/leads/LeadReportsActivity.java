/*
 * Shows four lead counts (total, open, delivered and not interested) and refreshes them from the
 * server. initialize fills the shared temporary list from ApplicationData with four "0" entries
 * and renders them, then sends the report request and shows a progress dialog. The request's
 * delegate callback backgroundActivityComp closes the dialog and reads the response code kept in
 * ApplicationData. On success it renders the same shared list again. Tapping the open-leads entry
 * opens OpenLeadsActivity.
 */
package com.zaltato.ui.leads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.CustomLblView;
import com.zaltato.data.AppConstant;
import com.zaltato.data.AppConstant.HTTPResponseCode;
import com.zaltato.data.AppConstant.HttpRequestType;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.User;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class LeadReportsActivity extends AppCompatActivity implements OnClickListener,
		RequestTaskDelegate {

	private Context context;
	private ApplicationData appData;
	private User user;
	private ProgressDialog dialog;

	private TextView txtTotalLeads;
	private CustomLblView entryOpenLeads, entryDeliveredLeads, entryNotInterestedLeads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_reports);

		txtTotalLeads = findViewById(R.id.txtTotalLeads);
		entryOpenLeads = findViewById(R.id.openLeads);
		entryDeliveredLeads = findViewById(R.id.deliveredLeads);
		entryNotInterestedLeads = findViewById(R.id.notInterestedLeads);

		initialize();

	}

	private void initialize() {
		appData = ApplicationData.getSharedInstance();
		context = appData.getContext();
		user = appData.getCurrentUser();

		entryOpenLeads.setOnClickListener(this);

		// The list is shared through ApplicationData, so it is cleared first. The four zeros keep
		// setReport's get(0) to get(3) in range before any response arrives.
		ArrayList<String> leadReport = appData.getTmpList();
		leadReport.clear();
		leadReport.add("0");
		leadReport.add("0");
		leadReport.add("0");
		leadReport.add("0");

		setReport();
		sendLeadReportRequest();
	}

	/**
	 * Index 0 feeds the total label, 1 the open label, 2 the delivered label and 3 the
	 * not-interested label. Each value is inserted into its string resource with String.format.
	 */
	private void setReport() {
		ArrayList<String> leadReport = appData.getTmpList();

		String totalLeadsMsg = String.format(context.getString(R.string.lbl_total_leads), leadReport.get(0));
		txtTotalLeads.setText(getFormattedString(totalLeadsMsg));

		totalLeadsMsg = String.format(context.getString(R.string.lbl_open_leads), leadReport.get(1));
		entryOpenLeads.getTxtLbl().setText(getFormattedString(totalLeadsMsg));

		totalLeadsMsg = String.format(context.getString(R.string.lbl_delivered_leads), leadReport.get(2));
		entryDeliveredLeads.getTxtLbl().setText(getFormattedString(totalLeadsMsg));

		totalLeadsMsg = String.format(context.getString(R.string.lbl_not_interested_leads), leadReport.get(3));
		entryNotInterestedLeads.getTxtLbl().setText(getFormattedString(totalLeadsMsg));
	}

	// Bolds and enlarges the text after the last colon
	private SpannableStringBuilder getFormattedString(final String msg) {

		// For a message "Total: 12", the colon is at index 5, so the span covers 6 to 9, the text
		// " 12". With no colon, lastIndexOf gives -1 and the whole message is styled.
		int spanStart = msg.lastIndexOf(":") + 1;
		int spanEnd = msg.length();

		SpannableStringBuilder attributedString = new SpannableStringBuilder(msg);
		attributedString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				spanStart,
				spanEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		attributedString.setSpan(new RelativeSizeSpan(1.5f),
				spanStart,
				spanEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return attributedString;
	}

	private void sendLeadReportRequest() {
		// When offline, only an alert is shown: no request is sent and the zeros stay on screen.
		if (!appData.getConnectionDetector().isConnectingToInternet()) {
			appData.showUserAlert(
					LeadReportsActivity.this,
					getString(R.string.alert_title_msg),
					getString(R.string.alert_msg_no_internet),
					null);
		} else {
			RequestManager.sendLeadReportRequest(
					this,
					LeadReportsActivity.this,
					user);
			showDialog();
		}
	}

	@Override
	public void onClick(View view) {

		Intent intent = null;
		switch (view.getId()) {
		case R.id.openLeads:
			intent = new Intent(LeadReportsActivity.this, OpenLeadsActivity.class);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * FailedResponse shows the server's message stored in ApplicationData. Any code other than
	 * Success or FailedResponse gets the generic server-error alert.
	 */
	private void handleLeadReportResponse(HTTPResponseCode responseCode) {

		switch (responseCode) {
		case Success:
			setReport();
			break;
		case FailedResponse:
			appData.showUserAlert(
					LeadReportsActivity.this,
					getString(R.string.alert_title_msg),
					appData.getResponseMsg(),
					null);
			break;
		default:
			appData.showUserAlert(
					LeadReportsActivity.this,
					getString(R.string.alert_title_error),
					getString(R.string.alert_msg_server_error),
					null);
			break;
		}
	}

	@Override
	public void backgroundActivityComp(String result, HttpRequestType requestType) {
		cancelDialog();
		HTTPResponseCode responseCode = appData.getResponseCode();
		AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

		// A null code is handled here because handleLeadReportResponse switches on it, and a
		// switch on null throws NullPointerException.
		if (responseCode == null) {
			appData.showUserAlert(
					LeadReportsActivity.this,
					getString(R.string.alert_title_error),
					getString(R.string.alert_msg_server_error),
					null);
			return;
		}

		switch (requestType) {
		case LMSLeadReportRequest:
			handleLeadReportResponse(responseCode);
			break;
		default:
			appData.showUserAlert(
					LeadReportsActivity.this,
					getString(R.string.alert_title_error),
					getString(R.string.alert_msg_server_error),
					null);
			break;
		}
	}

	/**
	 * Creates the dialog only when none exists, so repeated calls never stack dialogs.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = ProgressDialog.show(
					LeadReportsActivity.this,
					getString(R.string.alert_title_please_wait),
					getString(R.string.alert_msg_loading));
		}
	}

	/**
	 * The dialog is dismissed and dropped only if it is showing and the activity is not finishing.
	 * Otherwise the reference is kept.
	 */
	private void cancelDialog() {

		if (!LeadReportsActivity.this.isFinishing()) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}

	/**
	 * This activity reacts only to backgroundActivityComp, and the remaining delegate callbacks do
	 * nothing.
	 */
	@Override
	public void codeError(int status) {

	}

	@Override
	public void percentageDownloadCompleted(int response, Object obj) {

	}

	@Override
	public void timeOut() {

	}

	@Override
	protected void onDestroy() {
		// cancelDialog skips a finishing activity, so the dialog is dismissed here.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}
}
