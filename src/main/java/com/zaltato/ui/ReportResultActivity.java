/*
 * Fetches the report when opened and on refresh, then shows it as a header row, an expandable list
 * of records and a footer row. sendReportRequest starts a RequestTask with this activity as
 * delegate and shows a progress dialog. backgroundActivityComp closes the dialog and, on success,
 * setList reloads the reports from the shared ApplicationData. Each row's string is split on
 * AppConstant.SEPARATOR into columns laid out by weight. The list's groups are REPORT_TYPE_RECORD
 * reports, and their detail strings are the children, with only the latest expanded group left
 * open.
 */
package com.zaltato.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Report;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class ReportResultActivity extends Activity implements ExpandableListView.OnGroupExpandListener, RequestTaskDelegate {

    private ExpandableListView         listview;
    private LinearLayout              footerView;
    /**
     * Created once in setList and kept after that. Later responses only reload its data.
     */
    private ExpandableListAdapter     adapter;
    private ApplicationData           appData;
    /**
     * The reports last read from appData. setList refreshes it before setReportList filters it.
     */
    private ArrayList<Report>         allReports;
    private ProgressDialog            dialog;
    /**
     * Position of the group expanded last. It is -1 until any group has been expanded.
     */
    private int                       previousItem  = -1;
    private LayoutInflater            mInflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_result);
        listview      = findViewById(R.id.listview);
        footerView    = findViewById(R.id.footerView);
        initialize();
    }

    /**
     * Reads any reports already held by appData, then sends a fresh request. The list is bound
     * only when a successful response reaches setList.
     */
    private void initialize() {
        appData     = ApplicationData.getSharedInstance();
        mInflater   = LayoutInflater.from(this);
        allReports  = appData.getReports();

        sendReportRequest();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends the same request again. A successful response rebuilds the header, footer and groups
     * through setList.
     */
    public void refreshClicked(View view) {
        sendReportRequest();
    }

    /**
     * Called only after a successful response. It rereads the reports from appData, lays out the
     * header and footer, and refreshes the adapter's groups.
     */
    private void setList() {
        allReports    = appData.getReports();
        AppDebugLog.println("allReports in setList : " + allReports.size());
        // The first call creates the adapter, attaches the noRecords empty view and registers this
        // activity as the expand listener. Later calls skip this.
        if (adapter == null) {
            adapter = new ExpandableListAdapter();
            listview.setEmptyView(findViewById(R.id.noRecords));
            listview.setAdapter(adapter);
            listview.setOnGroupExpandListener(this);
        }
        // With no reports both the header and the footer are hidden, and the list's empty view
        // takes their place. With reports both are shown again.
        if (allReports.size() <= 0) {
            footerView.setVisibility(View.GONE);
            findViewById(R.id.headerView).setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            findViewById(R.id.headerView).setVisibility(View.VISIBLE);
            setHeaderView();
            setFooterView();
        }

        // setReportList must run before notifyDataSetChanged so the list redraws with the new
        // groups.
        adapter.setReportList();
        adapter.notifyDataSetChanged();
    }

    private void setHeaderView()
    {
        LinearLayout container = findViewById(R.id.headerContainer);
        // type 1: header row
        Report      headerReport = appData.getReportFromType(AppConstant.REPORT_TYPE_HEADER);
        if(headerReport != null)
        {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            String[] contentArray = headerReport.getContentStr().split(AppConstant.SEPARATOR);
            // Each column first gets an equal share. With 4 columns each weight is 0.25.
            float divider = (float)(1.0/contentArray.length);
            for(int i = 0;i < contentArray.length;i++)
            {
                String itemStr = contentArray[i];
                // The last column gets the currency label appended and 0.1 more weight. With 4
                // columns it gets 0.35, and the total weight becomes 1.1.
                if(i == contentArray.length - 1) {
                    itemStr += " (" + getString(R.string.lbl_rs) + ")";
                    divider = (float)(divider + 0.1);
                }else {
                    divider = (float)(1.0/contentArray.length);
                }
                TextView textView = (TextView) mInflater.inflate(R.layout.view_text, container, false);
                textView.setText(itemStr);
                textView.setTextColor(ContextCompat.getColor(this, R.color.white));
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                // The cast relies on view_text being inflated against the LinearLayout container.
                // With width 0, the weight alone sets each column's width.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                lp.width = 0;
                lp.weight = divider;
                textView.setLayoutParams(lp);
                container.addView(textView);
            }
        }

    }

    private void setFooterView()
    {
        LinearLayout container = findViewById(R.id.footerContainer);
        // type 3: footer row
        Report      footerReport = appData.getReportFromType(AppConstant.REPORT_TYPE_FOOTER);
        if(footerReport != null)
        {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            String[] contentArray = footerReport.getContentStr().split(AppConstant.SEPARATOR);
            float divider = (float)(1.0/contentArray.length);
            for(int i = 0;i < contentArray.length;i++)
            {
                String itemStr = contentArray[i];
                // Only the second column, index 1, gets the currency label put in front. A footer
                // with one column gets no label.
                if(i == 1) {
                    itemStr = getString(R.string.lbl_rs) + " " + itemStr ;
                }
                TextView textView = (TextView) mInflater.inflate(R.layout.view_text, container, false);
                textView.setText(itemStr);
                textView.setTextColor(ContextCompat.getColor(this, R.color.white));
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                lp.width = 0;
                lp.weight = divider;
                textView.setLayoutParams(lp);
                container.addView(textView);
            }
        }
    }



    private void setReportDetails(LinearLayout container, String detailStr)
    {
        // The cell view may be recycled, so earlier rows are removed first.
        container.removeAllViews();
        AppDebugLog.println("detailStr In setReportDetails : " + detailStr);
        LinearLayout childContainer = (LinearLayout)mInflater.inflate(R.layout.report_list_detail_cell, container, false);
        childContainer.removeAllViews();
        String[] contentArray   = detailStr.split(AppConstant.SEPARATOR);
        float divider           = (float)(1.0/contentArray.length);
        for(String value : contentArray)
        {
            TextView textView = (TextView) mInflater.inflate(R.layout.view_text, childContainer, false);
            textView.setText(value);
            textView.setTextColor(ContextCompat.getColor(this, R.color.symfony_lbl_color));
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.width = 0;
            lp.weight = divider;
            textView.setLayoutParams(lp);
            textView.setTypeface(textView.getTypeface(),Typeface.NORMAL);
            childContainer.addView(textView);
        }
        container.addView(childContainer);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (groupPosition != previousItem)
            listview.collapseGroup(previousItem);
        previousItem = groupPosition;
    }



    /**
     * Class Holder for Cell View;
     */
    private class CellHolder {
        /**
         * The row container that setReportDetails empties and refills on every bind.
         */
        private LinearLayout container;
    }


    /**
     * Class Holder for Section Header;
     */
    private class SectionHolder {
        private LinearLayout   container;
        private ImageView      indicator;
    }


    /**
     * Groups are the record reports and children are each record's detail strings. The views read
     * reportList directly, not the getGroup or getChild results.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        private ArrayList<Report> reportList = new ArrayList<Report>();
        public ExpandableListAdapter() {

        }

        private void setReportList()
        {
            reportList.clear();
            for(Report report : allReports)
            {
                // type 2: detail rows
                if(report.getType() == AppConstant.REPORT_TYPE_RECORD) {
                    if(!reportList.contains(report))
                        reportList.add(report);
                }
            }
            AppDebugLog.println("reportList In setReportList : " + reportList.size());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null. getChildView reads the detail string from reportList.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions. hasStableIds returns true for these and for the group ids.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            CellHolder cellHolder;
            View contentView = convertView;
            if (contentView == null) {
                cellHolder = new CellHolder();
                contentView         = mInflater.inflate(R.layout.report_list_cell, parent, false);
                cellHolder.container = contentView.findViewById(R.id.container);
                contentView.setTag(cellHolder);
            } else {
                cellHolder = (CellHolder) contentView.getTag();
            }

            String detailStr = reportList.get(groupPosition).getDetails().get(childPosition);
            AppDebugLog.println("In getChildView : " + childPosition);
            setReportDetails(cellHolder.container, detailStr);
            return contentView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the number of detail strings of the record report at that
            // position.
            return reportList.get(groupPosition).getDetails().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return reportList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SectionHolder sectionHolder;
            View groupView = convertView;
            if (groupView == null) {
                sectionHolder = new SectionHolder();
                groupView = mInflater.inflate(R.layout.report_list_group, parent, false);
                sectionHolder.container   = groupView.findViewById(R.id.groupContainer);
                sectionHolder.indicator   = groupView.findViewById(R.id.explicit_indicator);
                groupView.setTag(sectionHolder);
            } else {
                sectionHolder = (SectionHolder) groupView.getTag();
            }

            Report report               = reportList.get(groupPosition);
            // Recycled group views still hold the columns of their previous group, so those are
            // removed before new ones are added.
            sectionHolder.container.removeAllViews();
            String[] contentArray = report.getContentStr().split(AppConstant.SEPARATOR);
            float divider = (float)(1.0/contentArray.length);
            AppDebugLog.println("In getGroupView : " + groupPosition + " : " + isExpanded);
            for(String value : contentArray)
            {
                TextView textView = (TextView) mInflater.inflate(R.layout.view_text, sectionHolder.container, false);
                textView.setText(value);
                textView.setTextColor(ContextCompat.getColor(ReportResultActivity.this, R.color.white));
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                lp.width = 0;
                lp.weight = divider;
                textView.setLayoutParams(lp);
                textView.setTypeface(textView.getTypeface(),Typeface.NORMAL);
                sectionHolder.container.addView(textView);
            }

            // A group with no details hides its arrow with INVISIBLE, so the arrow's space is kept
            // and the columns line up.
            if (getChildrenCount(groupPosition) == 0)
            {
                sectionHolder.indicator.setVisibility(View.INVISIBLE);
            }
            else {
                sectionHolder.indicator.setVisibility(View.VISIBLE);
                if (isExpanded)
                    sectionHolder.indicator.setImageResource(R.drawable.arrow_open);
                else
                    sectionHolder.indicator.setImageResource(R.drawable.arrow_close);
            }

            sectionHolder.indicator.setColorFilter(getResources().getColor(R.color.white));
            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    private void sendReportRequest()
    {
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }
        String userId = appData.getUserId();
        String urlStr   = "https://www.erp-host.example/" + AppConstant.REPORT_URL;
        urlStr = String.format(urlStr,appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("API_KEY_PLACEHOLDER"),
                appData.getEncodedParameter(appData.getUserMobNumber()), appData.getEncodedParameter(userId),
                appData.getEncodedParameter(appData.getAppVersion()));
        AppDebugLog.println("requestUrl in sendReportRequest  : " + urlStr);
        // Setting the delegate before execute routes the result to backgroundActivityComp below.
        RequestTask requestTask = new RequestTask(urlStr, AppConstant.HttpRequestType.ReportRequest);
        requestTask.delegate = this;
        requestTask.execute(urlStr);
        showDialog();
    }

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
                    setList();
                } else if (appData.getResponseCode() == AppConstant.HTTPResponseCode.ServerError) {
                    appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                }
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // At most one progress dialog is kept. None is shown on a window that is closing.
        if (!isFinishing() && dialog == null)
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    private void cancelDialog() {
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.cancel();
            // Clearing the field lets a later refresh show a new dialog.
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
