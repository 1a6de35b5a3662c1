/*
 * Shows the dealer tie-up figures as a grid and lets the user open the breakup behind any cell
 * that has one. On start it draws the DealerTieUp already held by the shared ApplicationData if
 * that has rows; otherwise it asks the server through RequestManager, and backgroundActivityComp
 * redraws the grid when the shared response code is Success. Row 0 of the data is treated as the
 * header. The row and column of a tapped cell go as intent extras to TieUpDetailsActivity, which
 * looks the cell up again in the same shared DealerTieUp.
 */
package com.zaltato.ui.tieup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.basicviews.CustomTextView;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.DealerTieUp;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

public class DealerTieUpActivity extends AppCompatActivity implements RequestTaskDelegate, View.OnClickListener
{
    //region   Private Attributes
    private TableLayout tableView;
    private ApplicationData appData;
    /**
     * This is set only while a request is pending, and showDialog and cancelDialog use it so that
     * dialogs are neither stacked nor left open.
     */
    private ProgressDialog dialog;
    private DealerTieUp dealerTieUp;
    private LayoutInflater mInflater;
    //endregion

    //region  Overriding Activity Methods
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_tie_up);
        tableView = findViewById(R.id.table);
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        dealerTieUp = appData.getDealerTieUp();
        mInflater = LayoutInflater.from(this);
        // An object with zero rows counts the same as no object, so a cached but empty tie-up
        // still triggers a fresh request.
        if(dealerTieUp != null && dealerTieUp.getTieUpRows().size() > 0){
            setTieUp();
        }else {
            sendTieUpRequest();
        }
    }
    //endregion

    //region  click Events

    /**
     * click listner for buttons of the Activity
     * @param  sender txtRefresh
     */
    public void refreshClicked(final View sender){
        // Always goes to the server, even when data is already shown; the grid is rebuilt only
        // after a successful reply.
        sendTieUpRequest();
    }

    /**
     * On click on a cell, opens its Breakup
     * @param  sender cell
     */
    private void goToBreakUp(final View sender){
        if(sender != null){
            // The two ids serve only as tag keys: setTieUp stores the row position under txtValue
            // and the column position under txtBreakUp. Only cells with drills get these tags and
            // this listener.
            int rowIndex = (int) sender.getTag(R.id.txtValue);
            int columnIndex = (int) sender.getTag(R.id.txtBreakUp);
            final Intent intent = new Intent(this,TieUpDetailsActivity.class);
            intent.putExtra(AppConstant.KEY_ROW_INDEX,rowIndex);
            intent.putExtra(AppConstant.KEY_COLUMN_INDEX,columnIndex);
            startActivity(intent);
        }
    }

    /**
     * Method for  Sending Tie Up request to the server.
     */
    private void sendTieUpRequest(){
        // When offline, the user gets an alert and no dialog is shown, because no callback will
        // come.
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }
        RequestManager.sendTieUpGetRequest(this, this);
        showDialog();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.container:
                goToBreakUp(view);
                break;
        }
    }
    //endregion

    //region  RequestTaskComp implementation
    @Override
    public void backgroundActivityComp(final String result, final AppConstant.HttpRequestType type)
    {
        AppDebugLog.println("appData.getResponseCode() : " + appData.getResponseCode());
        cancelDialog();
        switch (type)
        {
            case DealerTieUpGetRequest:
                // The outcome is read from the response code in the shared ApplicationData, not
                // from result. Codes other than Success and ServerError close the dialog without
                // any message.
                if (appData.getResponseCode() == AppConstant.HTTPResponseCode.Success)
                {
                    setTieUp();
                }else if (appData.getResponseCode() == AppConstant.HTTPResponseCode.ServerError){
                    appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void codeError(final int errorCode)
    {
    }

    @Override
    public void percentageDownloadCompleted(final int percentage, Object data)
    {
    }

    @Override
    public void timeOut()
    {
    }
    //endregion

    //region  Private Methods
    /**
     * Set the Dealer TiUp data in table View
     */
    private void setTieUp(){
        // The table is cleared first so that a refresh does not append a second copy. Stretch and
        // shrink make the columns fit the available width.
        tableView.removeAllViews();
        tableView.setStretchAllColumns(true);
        tableView.setShrinkAllColumns(true);
        for (DealerTieUp.TieUpRow tieUpRow : dealerTieUp.getTieUpRows())
        {
            int rowPosition = dealerTieUp.getTieUpRows().indexOf(tieUpRow);
            // Row 0 is the header, and every other row gets the bold font on its values.
            boolean isHeader = rowPosition == 0;

            final TableRow row = new TableRow(this);
            for (DealerTieUp.TieUpColumn tieUpColumn : tieUpRow.getTieUpColumns())
            {
                int columnPosition = tieUpRow.getTieUpColumns().indexOf(tieUpColumn);

                final RelativeLayout container = (RelativeLayout) mInflater.inflate(R.layout.cell_dealer_tie_up, row, false);
                CustomTextView txtValue = container.findViewById(R.id.txtValue);
                txtValue.setText(tieUpColumn.getValue());

                if(!isHeader){
                    txtValue.setCustomFont(this,getString(R.string.font_bold));
                }

                final TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

                container.setLayoutParams(params);
                row.addView(container);

                // A cell is tappable only when it has drill data: its breakup marker becomes
                // visible and its positions are saved as tags. For example, the cell in row 2,
                // column 3 stores 2 and 3, and TieUpDetailsActivity uses them to find the same
                // column again.
                boolean isBreakupAvailable = tieUpColumn.getDrills().size() > 0;
                if(isBreakupAvailable){

                    container.findViewById(R.id.txtBreakUp).setVisibility(View.VISIBLE);
                    container.setTag(R.id.txtValue,rowPosition);
                    container.setTag(R.id.txtBreakUp,columnPosition);
                    container.setOnClickListener(this);
                }
            }
            tableView.addView(row);
        }

        // The footer is added after all data rows, and only when the bottom line is non-null and
        // non-empty.
        boolean isBottomLineAvailable = dealerTieUp.getBottomLine() != null && dealerTieUp.getBottomLine().length() > 0;
        if(isBottomLineAvailable){
            setFooter();
        }
    }

    private void setFooter(){
        final TableRow row = new TableRow(this);
        final RelativeLayout container = (RelativeLayout) mInflater.inflate(R.layout.cell_dealer_tie_up, row, false);
        CustomTextView txtValue = container.findViewById(R.id.txtValue);
        txtValue.setText(dealerTieUp.getBottomLine());
        txtValue.setCustomFont(this,getString(R.string.font_bold));

        final TableRow.LayoutParams params = new TableRow.LayoutParams();
        // The single footer cell spans as many columns as the header row has, so with 4 header
        // columns it stretches across all 4.
        params.span = dealerTieUp.getTieUpRows().get(0).getTieUpColumns().size();
        container.setLayoutParams(params);
        row.addView(container);
        tableView.addView(row);
    }
    /**
     * Show progress Dialog
     */
    private void showDialog()
    {
        // No dialog is opened for an activity that is already finishing, and an existing dialog is
        // reused rather than stacked.
        if (isFinishing())
        {
            return;
        }
        if (dialog == null)
        {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    /**
     * Cancel progress Dialog
     */
    private void cancelDialog()
    {
        if (isFinishing())
        {
            return;
        }
        // Clearing the field lets the next showDialog create a new dialog.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }
    //endregion
}
