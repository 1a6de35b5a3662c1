/*
 * Shows the breakup of one tie-up cell as a two-column list of labels and values. It reads the row
 * and column indexes passed by DealerTieUpActivity and takes the title from row 0 of the shared
 * DealerTieUp at that column. It then fills the table with one row per drill entry of the chosen
 * cell.
 */
package com.zaltato.ui.tieup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.customviews.basicviews.CustomTextView;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.DealerTieUp;
import com.norsalio.zaltato.R;

public class TieUpDetailsActivity extends AppCompatActivity
{
    //region   Private Attributes
    private TableLayout tableView;
    private ApplicationData appData;
    private DealerTieUp dealerTieUp;
    private LayoutInflater mInflater;
    //endregion

    //region  Overriding Activity Methods
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiep_up_details);
        tableView = findViewById(R.id.table);
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        dealerTieUp = appData.getDealerTieUp();
        mInflater = LayoutInflater.from(this);
        // Both extras default to -1, and if either is missing the screen closes at once without
        // drawing anything.
        int rowIndex = getIntent().getIntExtra(AppConstant.KEY_ROW_INDEX,-1);
        int columnIndex = getIntent().getIntExtra(AppConstant.KEY_COLUMN_INDEX,-1);
        if(rowIndex != -1 && columnIndex != -1){
            setHeader(columnIndex);
            // The indexes refer to the DealerTieUp held by ApplicationData, the same object the
            // previous screen built its grid from.
            DealerTieUp.TieUpColumn tieUpColumn = dealerTieUp.getTieUpRows().get(rowIndex).getTieUpColumns().get(columnIndex);
            setDetails(tieUpColumn);
        }else {
            finish();
        }
    }

    //endregion

    //region   Private Methods
    /**
     * Set the Breakup Title
     */
    private void setHeader(int columnIndex){
        // Row 0 is the header row, so the title for a breakup at row 3, column 2 comes from row 0,
        // column 2.
        DealerTieUp.TieUpColumn firstCol = dealerTieUp.getTieUpRows().get(0).getTieUpColumns().get(columnIndex);
        final CustomTextView titleForBreakUP = findViewById(R.id.txtTitle);
        titleForBreakUP.setText(firstCol.getValue());
    }

    /**
     * Set the Breakup details in table view
     */
    private void setDetails(DealerTieUp.TieUpColumn tieUpColumn){
        // The table is cleared first so that it holds only this cell's drills.
        tableView.removeAllViews();
        tableView.setStretchAllColumns(true);
        tableView.setShrinkAllColumns(true);
        for (DealerTieUp.DrillData drill : tieUpColumn.getDrills())
        {
            final TableRow row = new TableRow(this);
            // Each drill gives exactly two cells: index 0 holds the label in the default font and
            // index 1 holds the value in bold.
            for(int i = 0; i < 2; i++){
                final RelativeLayout container = (RelativeLayout) mInflater.inflate(R.layout.cell_tie_up_details, row, false);
                CustomTextView txtValue = container.findViewById(R.id.txtValue);
                if(i == 0){
                    txtValue.setText(drill.getLbl());
                }else {

                    txtValue.setText(drill.getValue());
                    txtValue.setCustomFont(this,getString(R.string.font_bold));
                }

                final TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

                container.setLayoutParams(params);
                row.addView(container);
            }
            tableView.addView(row);
        }
    }
    //endregion
}
