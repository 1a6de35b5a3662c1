/*
 * Checks that a dealer with a pending request is sent straight from the redeem screen to the
 * details screen, and that the redeem screen finishes. The details screen shows a header list of
 * label and value pairs and a table whose rows the helper reads column by column.
 */
package com.zaltato.ui.redeem;

import static com.zaltato.ui.redeem.RedeemActivityTest.openRedeem;
import static com.zaltato.ui.redeem.RedeemActivityTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;

import org.junit.Test;

public class RedemptionDetailsActivityTest extends AppTestCase {

    private static String rowOf(ListView table, int position) {
        // Every child of the row's container is cast to TextView, so a column of any other view
        // type would throw here.
        ViewGroup columns = table.getAdapter().getView(position, null, table).findViewById(R.id.container);
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < columns.getChildCount(); i++)
            row.append(i == 0 ? "" : "|").append(((TextView) columns.getChildAt(i)).getText());
        return row.toString();
    }

    @Test
    public void pendingRedemptionShowsItsDetailsInsteadOfSchemes() {
        RedeemActivity redeem = openRedeem("9000020004");
        RedemptionDetailsActivity details = next(redeem, RedemptionDetailsActivity.class);
        assertTrue(redeem.isFinishing());

        ListView headers = details.findViewById(R.id.headerListView);
        // Five header pairs: position 0 holds the request number and position 4 holds the status.
        assertEquals(5, headers.getAdapter().getCount());
        assertEquals("Request no.", textOf(details, R.id.headerListView, 0, R.id.txtLbl));
        assertEquals("R1001", textOf(details, R.id.headerListView, 0, R.id.txtValue));
        assertEquals("Pending", textOf(details, R.id.headerListView, 4, R.id.txtValue));

        ListView table = details.findViewById(R.id.listView);
        // Position 0 is the column-title row, so the pending request appears as a data row further
        // down, at position 2.
        assertEquals(3, table.getAdapter().getCount());
        assertEquals("Request|Date|Scheme|Points|Status", rowOf(table, 0));
        assertEquals("R1001|02/12/2024|Cash voucher Rs 1000|100|Pending", rowOf(table, 2));
    }
}
