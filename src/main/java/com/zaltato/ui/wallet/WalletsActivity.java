/*
 * Shows the wallets held in ApplicationData. The first wallet's amount fills a total-benefits
 * header, and the remaining wallets fill a two-column grid of square cells. When no wallets are
 * cached, or refreshClicked runs, a wallets request is sent through RequestManager with a progress
 * dialog. backgroundActivityComp then dismisses the dialog and, on success, redraws from appData.
 * A cell whose wallet has sub-wallets shows a button that stores that wallet in the shared
 * temporary list and opens SubWalletsActivity.
 */
package com.zaltato.ui.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Wallet;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class WalletsActivity extends Activity implements RequestTaskDelegate, View.OnClickListener {

    private ProgressDialog dialog;

    private GridView gridView;
    private ListAdapter adapter;
    private LayoutInflater mInflater;
    private ArrayList<Wallet> wallets;
    private ApplicationData appData;
    private int gridCellSize = 0;
    private int columnCount, rowCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallets);
        gridView = findViewById(R.id.gridView);
        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        wallets = appData.getWallets();

        mInflater = LayoutInflater.from(this);
        // Cached wallets are shown at once. An empty list sends a server request instead, and the
        // grid is built only when that request succeeds.
        if (wallets.size() > 0) {
            setWallets();
        } else {
            sendWalletsRequest();
        }
    }

    //****************************************************************//
    //*********************** button listeners ***********************//
    //****************************************************************//
    public void refreshClicked(View view) {
        sendWalletsRequest();
    }

    //****************************************************************//
    //******************** Wallets Implementation ********************//
    //****************************************************************//
    private void setWallets() {
        // Re-read so that the header and grid use the list appData holds now, for example after a
        // request has completed.
        wallets = appData.getWallets();
        setHeader();
        setGridSize();

        if (adapter == null) {
            adapter = new ListAdapter();
            gridView.setEmptyView(findViewById(R.id.noRecords));
            gridView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void setGridSize() {
        columnCount = 2;
        // Only logged. With 5 wallets, 4 go to the grid, giving ((5 - 2) / 2) + 1 = 2 rows.
        rowCount = ((wallets.size() - 2) / columnCount) + 1;

        int width = appData.getDisplayWidth(this);

        // Calculating Displacement & Margin/Padding
        int totalDisplacementPx = (5 * width) / 100;
        // Five percent of the width forms three equal gaps. At 720 px this gives 36 px in total,
        // 12 px per gap and cells of (720 - 36) / 2 = 342 px.
        int marginPx = totalDisplacementPx / (columnCount + 1);

        // Calculating Grid Image Size
        gridCellSize = (width - totalDisplacementPx) / columnCount;

        AppDebugLog.println("Column & Row Count : " + columnCount + " : " + rowCount);
        AppDebugLog.println("Grid W H & totalDisplacement : " + width + " : " + width + " : " + totalDisplacementPx);
        AppDebugLog.println("Grid Image Size & Margin : " + gridCellSize + " : " + marginPx);

        gridView.setPadding(marginPx, marginPx, marginPx, marginPx);
        gridView.setHorizontalSpacing(marginPx);
        gridView.setVerticalSpacing(marginPx);
    }

    private void setHeader() {
        LinearLayout headerLayout = findViewById(R.id.headerScore);
        // Hidden first, so the header stays invisible when there are no wallets; it becomes
        // visible only after the first wallet's amount is set.
        headerLayout.setVisibility(View.INVISIBLE);
        if (wallets.size() > 0) {
            Wallet wallet = wallets.get(0);

            // The first wallet's amount is inserted through Double.toString, so an amount of 150
            // appears as 150.0.
            String desc = String.format(getString(R.string.lbl_total_benefits_earned), Double.toString(wallet.getAmount()));
            TextView header = headerLayout.findViewById(R.id.txtHeader);
            header.setText(desc);

            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    private class ListAdapter extends BaseAdapter {

        public ListAdapter() {
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            // The first wallet is reserved for the header. The grid therefore holds one item
            // fewer, none without wallets, and every position maps to list index i + 1.
            return Math.max(wallets.size() - 1, 0);
        }

        @Override
        public Object getItem(int i) {
            return wallets.get(i + 1);
        }

        @Override
        public long getItemId(int i) {
            return i + 1;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View cellView;
            CellHolder holder = null;

            // A new cell caches both the text view and the sub-wallets button in its tag, and
            // recycled cells reuse them.
            if (convertView == null) {
                holder = new CellHolder();
                convertView = mInflater.inflate(R.layout.cell_wallet, parent, false);
                holder.txtWallet = convertView.findViewById(R.id.txtWallet);
                holder.subWallets = convertView.findViewById(R.id.subWallets);
                convertView.setTag(holder);
            } else {
                holder = (CellHolder) convertView.getTag();
            }

            cellView = convertView;
            Wallet wallet = wallets.get(i + 1);
            String desc = wallet.getDesc() + "\n" + getString(R.string.lbl_rs) + " " + wallet.getAmount();
            holder.txtWallet.setText(desc);

            // Initializing Holder Item
            holder.subWallets.setVisibility(View.GONE);
            if (wallet.getSubWallets().size() > 0){
                holder.subWallets.setVisibility(View.VISIBLE);
                // The tag carries this wallet to onClick, so the right wallet is opened even when
                // the cell view is reused.
                holder.subWallets.setTag(wallet);
                holder.subWallets.setOnClickListener(WalletsActivity.this);
            }

            // Setting Holder Item Size
            android.widget.AbsListView.LayoutParams lp = (android.widget.AbsListView.LayoutParams) cellView.getLayoutParams();
            lp.width = gridCellSize;
            lp.height = gridCellSize;
            cellView.setLayoutParams(lp);

            return cellView;
        }

        private class CellHolder {
            TextView txtWallet;
            LinearLayout subWallets;
        }
    }

    private void sendWalletsRequest() {
        // Without a connection, only an alert is shown and no dialog is opened, so nothing waits
        // for a callback.
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
        } else {
            RequestManager.sendWalletsRequest(this, this);
            // The dialog is shown after the request starts; showDialog does nothing if a dialog
            // already exists.
            showDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subWallets:
                Wallet wallet = (Wallet) view.getTag();
                // Clearing first leaves this wallet alone at index 0, where SubWalletsActivity
                // reads it.
                appData.getTmpList().clear();
                appData.getTmpList().add(wallet);

                Intent intent = new Intent(this, SubWalletsActivity.class);
                startActivity(intent);
                break;
        }
    }

    //****************************************************************//
    //********************* RequestTaskDelegate **********************//
    //****************************************************************//

    @Override
    public void percentageDownloadCompleted(int uploadPercentage, Object dataObj) {
    }

    @Override
    public void backgroundActivityComp(String response, AppConstant.HttpRequestType requestType) {
        // The outcome comes from the response code stored in appData; the response text is not
        // read here.
        AppDebugLog.println("appData.getResponseCode() : " + appData.getResponseCode());

        // The dialog is dismissed for every request type, before the result is handled.
        cancelDialog();

        switch (requestType) {
            case GetWalletRequest:
                // Success redraws from appData and a server error shows an alert; any other code
                // leaves the screen unchanged.
                if (appData.getResponseCode() == AppConstant.HTTPResponseCode.Success) {
                    setWallets();
                } else if (appData.getResponseCode() == AppConstant.HTTPResponseCode.ServerError) {
                    appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                }
                break;
        }
    }

    @Override
    public void timeOut() {
    }

    @Override
    public void codeError(int errorCode) {
    }

    //****************************************************************//
    //**************************** Dialog ****************************//
    //****************************************************************//

    private void showDialog() {
        // The null check keeps repeated refreshes from stacking dialogs, and a finishing activity
        // gets no dialog.
        if (!isFinishing() && dialog == null) {
            dialog = ProgressDialog.show(WalletsActivity.this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog() {
        if (!isFinishing() && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    //****************************************************************//
    //********************* Memory Management ************************//
    //****************************************************************//

    @Override
    protected void onDestroy() {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }
}
