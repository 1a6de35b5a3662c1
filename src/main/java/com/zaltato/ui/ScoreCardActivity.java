/*
 * Shows a score card built from the shared score list. The first entry becomes a header, the last
 * becomes a footer, and the entries between them fill a two-column grid of square cells. A
 * non-empty cached list is shown at once; otherwise, or when refresh is pressed, a network request
 * is sent. On a successful response the list is re-read and the whole card is re-rendered. Each
 * entry's content string is split on a separator into a description and an amount, and a progress
 * dialog covers the time a request is pending.
 */
package com.zaltato.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Score;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class ScoreCardActivity extends Activity implements RequestTaskDelegate {

    private ApplicationData appData;
    private GridView gridView;

    /**
     * Taken from ApplicationData, and re-read in setScoreCard so the card reflects whatever the
     * shared list holds after a request.
     */
    private ArrayList<Score> scoreList;
    private LayoutInflater mInflater;
    private ListAdapter adapter;
    private int columnCount, rowCount;
    /**
     * Side length in pixels of each square cell. It is computed in setGridSize before the adapter
     * sizes any cell, and stays zero until then.
     */
    private int gridCellSize = 0;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);

        gridView = findViewById(R.id.gridView);

        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();

        scoreList = appData.getScoreList();

        mInflater = LayoutInflater.from(this);

        // A non-empty cached list is rendered without a network call; only an empty list triggers
        // a request here.
        if (scoreList.size() > 0) {
            setScoreCard();
        } else {
            sendScoreRequest();
        }
    }

    /**
     * Always sends a fresh request, even when a card is already shown.
     */
    public void refreshClicked(View v) {
        sendScoreRequest();
    }

    private void setScoreCard() {

        // Re-read so that data loaded by a completed request is used.
        scoreList = appData.getScoreList();

        setHeader();
        setGridSize();
        setFooter();

        // The adapter is created once; later calls only notify it, so the grid reloads counts and
        // cells from scoreList. The empty view appears whenever getCount is zero, that is, for
        // lists of fewer than three entries.
        if (adapter == null) {
            adapter = new ListAdapter();
            gridView.setEmptyView(findViewById(R.id.noRecords));
            gridView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void setGridSize() {
        columnCount = 2;
        // Only logged. For example, 7 entries leave 5 grid cells, and (5 / 2) + 1 gives 3 rows.
        rowCount = ((scoreList.size() - 2) / 2) + 1;
        int screenWidth = appData.getDisplayWidth(this);

        // Reserves 5% of the width for gaps, divides it into columnCount + 1 parts for the
        // spacing, and splits the rest between the two cells. For example, a width of 1080 gives a
        // displacement of 54, a margin of 18 and a cell size of (1080 - 54) / 2 = 513.
        int totalDisplacement = screenWidth * 5 / 100;
        int margin = totalDisplacement / (columnCount + 1);
        gridCellSize = (screenWidth - totalDisplacement) / columnCount;

        AppDebugLog.println("Column & Row Count : " + columnCount + " : " + rowCount);
        AppDebugLog.println("Grid W H & totalDisplacement : " + screenWidth + " : " + screenWidth + " : " + totalDisplacement);
        AppDebugLog.println("Grid Image Size & Margin : " + gridCellSize + " : " + margin);

        gridView.setHorizontalSpacing(margin);
        gridView.setVerticalSpacing(margin);
    }

    private void setHeader() {

        LinearLayout headerScore = findViewById(R.id.headerScore);
        // Hidden first so it stays hidden when the list is empty; INVISIBLE keeps its space in the
        // layout.
        headerScore.setVisibility(View.INVISIBLE);

        if (scoreList.size() > 0) {

            // The first entry feeds the header. Part 0 is the title, and part 1, if present, is
            // appended after ": " and the lbl_rs label.
            String[] strArr = scoreList.get(0).getContentStr().split(AppConstant.SEPARATOR);

            String strHeader = "";
            if(strArr.length > 0){
                strHeader += strArr[0];
            }

            if(strArr.length > 1){
                strHeader += ": " + getString(R.string.lbl_rs) + " " + strArr[1];
            }

            TextView txtHeader = headerScore.findViewById(R.id.txtHeader);
            txtHeader.setText(strHeader);

            headerScore.setVisibility(View.VISIBLE);
        }
    }

    private void setFooter() {

        LinearLayout footerScore = findViewById(R.id.footerView);
        footerScore.setVisibility(View.INVISIBLE);

        if (scoreList.size() > 0) {
            // The last entry feeds the footer, and only its first part is shown. With a single
            // entry, the header and footer show the same entry.
            String[] strArr = scoreList.get(scoreList.size() - 1).getContentStr().split(AppConstant.SEPARATOR);

            String strFooter = "";
            if(strArr.length > 0){
                strFooter += strArr[0];
            }

            TextView txtFooter = footerScore.findViewById(R.id.txtFooter);
            txtFooter.setText(strFooter);

            footerScore.setVisibility(View.VISIBLE);
        }
    }

    private void sendScoreRequest() {
        // Without a connection the method alerts and returns before any dialog is shown.
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        String requestTemplate = "https://www.scorecard-host.example/" + AppConstant.YTD_SCORECARD_URL;

        // Fills the format specifiers of YTD_SCORECARD_URL with these five encoded values, in this
        // order, so the template must expect exactly these arguments.
        String requestUrl = String.format(requestTemplate,
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_APP_USER_ID"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getAppVersion()));

        AppDebugLog.println("requestUrl in sendScoreRequest  : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.ScoreRequest);
        // Set before execute so the result is delivered to backgroundActivityComp.
        requestTask.delegate = this;
        requestTask.execute(requestUrl);

        // showDialog does nothing while a dialog already exists, so repeated refreshes do not
        // stack dialogs.
        showDialog();
    }

    @Override
    public void backgroundActivityComp(String result, AppConstant.HttpRequestType reqType) {

        // The outcome is read from the shared response code; the result string is not used here.
        AppDebugLog.println("appData.getResponseCode() : " + appData.getResponseCode());

        // Dismissed first, whatever the outcome.
        cancelDialog();

        switch (reqType) {
            case ScoreRequest:
                // Success re-renders the card and ServerError shows an alert; any other code
                // leaves the screen unchanged.
                if (appData.getResponseCode() == AppConstant.HTTPResponseCode.Success) {
                    setScoreCard();
                } else if (appData.getResponseCode() == AppConstant.HTTPResponseCode.ServerError) {
                    appData.showUserAlert(this,
                            getString(R.string.alert_title_error),
                            getString(R.string.alert_msg_server_error),
                            null);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Maps grid positions onto scoreList with an offset of one, so the header entry is skipped and
     * the footer is excluded by getCount.
     */
    private class ListAdapter extends BaseAdapter {

        public ListAdapter() {
        }

        // The first and last entries are shown as header and footer, not as grid cells
        public int getCount() {
            // Math.max keeps the count at zero for 0 or 1 entries, where size - 2 would be
            // negative. For example, 5 entries give 3 cells, showing list indices 1 to 3.
            return Math.max(0, scoreList.size() - 2);
        }

        public Object getItem(int position) {
            return scoreList.get(position + 1);
        }

        public long getItemId(int position) {
            // The ID is the entry's list index, which is what hasStableIds reports as stable.
            return position + 1;
        }

        public boolean hasStableIds() {
            return true;
        }

        // Fills a square grid cell with the score description and amount
        public View getView(int position, View convertView, ViewGroup parent) {
            CellHolder holder;
            View v;

            // A new cell is inflated with its holder tagged; a recycled cell reuses the holder
            // already attached to it.
            if (convertView == null) {

                holder = new CellHolder();
                v = mInflater.inflate(R.layout.cell_score_card, parent, false);

                holder.txtScore = v.findViewById(R.id.txtScore);
                holder.txtDesc = v.findViewById(R.id.txtDesc);

                v.setTag(holder);

            } else {
                v = convertView;
                holder = (CellHolder) convertView.getTag();
            }

            // Both views are hidden first so that a recycled cell does not keep showing the
            // previous entry's text when the new entry lacks a part.
            holder.txtScore.setVisibility(View.INVISIBLE);
            holder.txtDesc.setVisibility(View.INVISIBLE);

            String[] str = scoreList.get(position + 1).getContentStr().split(AppConstant.SEPARATOR);

            if (str.length > 0) {
                holder.txtDesc.setVisibility(View.VISIBLE);
                holder.txtDesc.setText(str[0]);
            }

            if(str.length > 1){
                holder.txtScore.setVisibility(View.VISIBLE);
                holder.txtScore.setText(getString(R.string.lbl_rs) + " " + str[1]);
            }

            // Inflating with the GridView as parent gives AbsListView.LayoutParams, which makes
            // this cast hold. Setting both sides to gridCellSize makes every cell square.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
            params.width = gridCellSize;
            params.height = gridCellSize;
            v.setLayoutParams(params);
            return v;
        }

        private class CellHolder {
            TextView txtScore;
            TextView txtDesc;
        }
    }

    /**
     * Left empty, so timeouts, error codes and progress change nothing on screen.
     */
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
        // Skips a finishing activity, and the null check keeps at most one dialog.
        if (!isFinishing() && dialog == null) {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog() {
        // The field is reset to null only after a dismiss here, which lets showDialog create a new
        // dialog for the next request.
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
