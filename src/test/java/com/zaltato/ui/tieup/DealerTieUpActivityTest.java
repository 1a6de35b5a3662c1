/*
 * Tests the tie-up screen for one dealer. The dealer is marked as due for a tie-up so the menu
 * shows a fourth tile, and the table is read row by row into "|"-joined strings. The test checks
 * that only a cell with a break-up opens the details screen. It then adds two IN scans and checks
 * that refresh recomputes the model row and the total in the footer.
 */
package com.zaltato.ui.tieup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MenuEndpoints;
import standin.ScanBook;

public class DealerTieUpActivityTest extends AppTestCase {

    @Test
    public void tieUpTileShowsTheTableWithFooterBreakUpOpensDetailsAndRefreshReloads() {
        // This must be set before log-in, so the menu fetch already includes the tie-up tile.
        MenuEndpoints.due("DLR1002").tieUp = true;
        MainMenuActivity menu = logIn("9123456780");
        GridView grid = menu.findViewById(R.id.optionGridView);
        // The tile list arrives asynchronously; the fourth tile exists only after it loads.
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);

        DealerTieUpActivity tieUp = next(menu, DealerTieUpActivity.class);
        TableLayout table = tieUp.findViewById(R.id.table);
        // The table is built from a server answer, so it is empty until that answer is handled.
        waitUntil(() -> table.getChildCount() > 0);
        // A header row, one row per model, and a single-cell footer; " More" marks a cell whose
        // break-up indicator is visible.
        assertEquals(Arrays.asList("Model|Target|Bought|Earning", "Tower Cooler 25L|3|1 More|0", "Air Cooler 40L|2|0|0",
                "Total earning Rs. 0 (0 of 2 targets met)"), rows(table));
        // The Bought cell of the second model shows 0 and no indicator, so clicking it starts no
        // activity.
        cell(table, 2, 2).performClick();
        assertNull("a cell without break-up opens nothing", shadowOf(tieUp).peekNextStartedActivity());

        // The Bought cell of the first model has an indicator; its details list the one bought
        // serial with its value.
        cell(table, 1, 2).performClick();
        TieUpDetailsActivity details = next(tieUp, TieUpDetailsActivity.class);
        assertEquals("Bought", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(Arrays.asList("ZC24B0002|30"), rows(details.findViewById(R.id.table)));

        ScanBook.get().add(new ScanBook.Scan("ZC24A0001", "DLR1002", ScanBook.IN, ""));
        ScanBook.get().add(new ScanBook.Scan("ZC24A0002", "DLR1002", ScanBook.IN, ""));
        // Two IN scans bring the second model's Bought count to its target of 2, so after refresh
        // it earns 400 and the footer reports 1 of 2 targets met.
        tieUp.refreshClicked(null);
        // The test waits on the row text, not the row count, because refresh keeps the same number
        // of rows while it replaces them.
        waitUntil(() -> rows(table).get(2).equals("Air Cooler 40L|2|2 More|400"));
        assertEquals("Total earning Rs. 400 (1 of 2 targets met)", rows(table).get(3));
    }

    private static View cell(TableLayout table, int row, int column) {
        return ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    /** Each row's visible texts joined with "|". */
    private static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Every cell, footer included, is expected to hold a txtValue; a cell without one
                // would make value null and fail on getText.
                TextView value = row.getChildAt(c).findViewById(R.id.txtValue);
                // Only some cells have a break-up indicator, so a missing one is treated like a
                // hidden one.
                View more = row.getChildAt(c).findViewById(R.id.txtBreakUp);
                text.append(c > 0 ? "|" : "").append(value.getText())
                        .append(more != null && more.getVisibility() == View.VISIBLE ? " More" : "");
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
