/*
 * Shows the sub-wallets of a single wallet as a two-column grid of square cells, under a header
 * with that wallet's description and amount. The wallet is taken from index 0 of the shared
 * temporary list in ApplicationData, which WalletsActivity fills just before starting this screen.
 * onCreate reads it once, then sizes the grid and binds a BaseAdapter over its sub-wallet list.
 */
package com.zaltato.ui.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.SubWallet;
import com.zaltato.data.Wallet;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class SubWalletsActivity extends Activity {

    private ProgressDialog dialog;
    private Wallet wallet;

    private GridView gridView;
    private ListAdapter adapter;
    private LayoutInflater mInflater;
    private ArrayList<SubWallet> subWallets;
    private ApplicationData appData;
    private int gridCellSize = 0;
    private int columnCount, rowCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_wallets);
        gridView = findViewById(R.id.gridView);
        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        // Expects a Wallet at index 0 of the temporary list. An empty list throws here, and any
        // other type fails the cast.
        wallet = (Wallet) appData.getTmpList().get(0);
        subWallets = wallet.getSubWallets();

        mInflater = LayoutInflater.from(this);
        setSubWallets();
    }

    private void setSubWallets() {
        setHeader();
        setGridSize();

        // The adapter is created once, and later calls only notify it. The noRecords view replaces
        // the grid when the sub-wallet list is empty.
        if (adapter == null) {
            adapter = new ListAdapter();
            gridView.setEmptyView(findViewById(R.id.noRecords));
            gridView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void setGridSize() {
        columnCount = 2;

        int width = appData.getDisplayWidth(this);

        // Calculating Displacement & Margin/Padding
        int totalDisplacementPx = (5 * width) / 100;
        // Five percent of the width is split into three equal gaps: the left edge, between the
        // columns and the right edge. For a 1080 px screen this gives 54 px in total, 18 px per
        // gap and cells of (1080 - 54) / 2 = 513 px, so 2 x 513 + 3 x 18 = 1080.
        int marginPx = totalDisplacementPx / (columnCount + 1);

        // Calculating Grid Image Size
        gridCellSize = (width - totalDisplacementPx) / columnCount;

        AppDebugLog.println("Column & Row Count : " + columnCount + " : " + rowCount);
        AppDebugLog.println("Grid W H & totalDisplacement : " + width + " : " + width + " : " + totalDisplacementPx);
        AppDebugLog.println("Grid Image Size & Margin : " + gridCellSize + " : " + marginPx);

        // Padding and both spacings use the same margin, so the gaps between rows match the gaps
        // between columns.
        gridView.setPadding(marginPx, marginPx, marginPx, marginPx);
        gridView.setHorizontalSpacing(marginPx);
        gridView.setVerticalSpacing(marginPx);
    }

    private void setHeader() {
        LinearLayout headerLayout = findViewById(R.id.headerScore);
        headerLayout.setVisibility(View.INVISIBLE);

        String desc = wallet.getDesc() + " : " + getString(R.string.lbl_rs) + " " + wallet.getAmount();
        TextView header = headerLayout.findViewById(R.id.txtHeader);
        header.setText(desc);

        headerLayout.setVisibility(View.VISIBLE);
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
            return subWallets.size();
        }

        @Override
        public Object getItem(int i) {
            return subWallets.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position in subWallets.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View cellView;
            CellHolder holder = null;

            // A new cell caches its TextView in the view tag, and recycled cells take it from
            // there instead of searching the layout again.
            if (convertView == null) {
                holder = new CellHolder();
                convertView = mInflater.inflate(R.layout.cell_wallet, parent, false);
                holder.txtWallet = convertView.findViewById(R.id.txtWallet);
                convertView.setTag(holder);
            } else {
                holder = (CellHolder) convertView.getTag();
            }

            cellView = convertView;
            SubWallet subWallet = subWallets.get(i);
            String desc = subWallet.getDesc() + "\n" + getString(R.string.lbl_rs) + " " + subWallet.getAmount();
            holder.txtWallet.setText(desc);

            // Setting Holder Item Size
            android.widget.AbsListView.LayoutParams lp = (android.widget.AbsListView.LayoutParams) cellView.getLayoutParams();
            lp.width = gridCellSize;
            lp.height = gridCellSize;
            cellView.setLayoutParams(lp);

            return cellView;
        }

        private class CellHolder {
            TextView txtWallet;
        }
    }
}
