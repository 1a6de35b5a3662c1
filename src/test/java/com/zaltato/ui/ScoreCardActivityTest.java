/*
 * Checks the score card opened from the main menu: the season total in the header, the serial
 * count in the footer, and one grid cell per model. It also checks that the card is kept across a
 * reload of the app data. Reopening shows the kept figures even though ScanBook has changed, and
 * only refresh brings in the new score.
 */
package com.zaltato.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.data.ApplicationData;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;

import java.lang.reflect.Method;

import standin.ScanBook;

public class ScoreCardActivityTest extends AppTestCase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View header(ScoreCardActivity score) {
        return score.findViewById(R.id.headerScore);
    }

    @Test
    public void scoreCardIsKeptAndShownNextTimeUntilRefreshed() throws Exception {
        MainMenuActivity menu = logIn("9000020003");
        menu.scoreClicked(null);
        ScoreCardActivity score = next(menu, ScoreCardActivity.class);
        waitUntil(() -> header(score).getVisibility() == View.VISIBLE);
        assertEquals("Total points 2024-25: Rs. 240", text(header(score), R.id.txtHeader));
        assertEquals("2 serials scanned in 2024-25", text(score.findViewById(R.id.footerView), R.id.txtFooter));
        GridView grid = score.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Window Cooler 60L", text(cell, R.id.txtDesc));
        assertEquals("Rs. 120", text(cell, R.id.txtScore));

        // The dealer scans another cooler in; the app restarts and reads its scores from the table
        ScanBook.get().add(new ScanBook.Scan("ZR25D0007", "DLR2003", ScanBook.IN, ""));
        // initialize is private, so reflection opens it. Calling it on the shared instance reloads
        // the app data, as on a restart.
        Method initialize = ApplicationData.class.getDeclaredMethod("initialize");
        initialize.setAccessible(true);
        initialize.invoke(ApplicationData.getSharedInstance());
        menu.scoreClicked(null);
        ScoreCardActivity again = next(menu, ScoreCardActivity.class);
        // There is no wait here: the kept card shows at once, still at 240, although ScanBook
        // holds a third serial.
        assertEquals(View.VISIBLE, header(again).getVisibility());
        assertEquals("Total points 2024-25: Rs. 240", text(header(again), R.id.txtHeader));

        again.refreshClicked(null);
        // Refresh takes in the new scan: 240 plus 120 gives 360, and the count goes from 2 to 3
        // serials.
        waitUntil(() -> text(header(again), R.id.txtHeader).equals("Total points 2024-25: Rs. 360"));
        assertEquals("3 serials scanned in 2024-25", text(again.findViewById(R.id.footerView), R.id.txtFooter));
    }
}
