/*
 * Opens WalletsActivity from the My Benefits tile and checks the total, each wallet's cell and the
 * sub-wallets screen. It also checks what a refresh shows after the data changes underneath it.
 */
package com.zaltato.ui.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;

import standin.ScanBook;
import standin.Store;

public class WalletsActivityTest extends AppTestCase {

    /** The dealer logs in and taps My Benefits; returns the screen once it shows the wallets. */
    private static WalletsActivity openWallets(String mobile) {
        MainMenuActivity menu = logIn(mobile);
        tapTile(menu, MainMenuActivity.OPTION_BENEFITS);
        WalletsActivity wallets = next(menu, WalletsActivity.class);
        // The wallets load asynchronously, and the score header becomes visible only once they are
        // shown.
        waitUntil(() -> wallets.findViewById(R.id.headerScore).getVisibility() == View.VISIBLE);
        return wallets;
    }

    private static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // A null convertView gives a freshly built cell for the position.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void walletsShowTheTotalAndAWalletsSubWallets() {
        WalletsActivity wallets = openWallets("9000020001");
        assertEquals("Total Benefits Earned: Rs. 240.0", text(wallets, R.id.txtHeader));
        assertEquals(1, ((GridView) wallets.findViewById(R.id.gridView)).getAdapter().getCount());
        View scans = cell(wallets, 0);
        assertEquals("Scan points\nRs. 240.0", ((TextView) scans.findViewById(R.id.txtWallet)).getText().toString());

        scans.findViewById(R.id.subWallets).performClick();
        SubWalletsActivity sub = next(wallets, SubWalletsActivity.class);
        assertEquals("Scan points : Rs. 240.0", text(sub, R.id.txtHeader));
        assertEquals(2, ((GridView) sub.findViewById(R.id.gridView)).getAdapter().getCount());
        // Position 1 is the second of the two sub-wallets.
        assertEquals("Window Cooler 60L\nRs. 120.0", ((TextView) cell(sub, 1).findViewById(R.id.txtWallet)).getText().toString());
    }

    @Test
    public void refreshShowsPointsEarnedSince() {
        WalletsActivity wallets = openWallets("9000020001");
        // Meanwhile the dealer scans another cooler in from another phone
        ScanBook.get().add(new ScanBook.Scan("ZR25D0007", "DLR2001", ScanBook.IN, ""));

        wallets.refreshClicked(null);
        // The total rises from Rs. 240.0 to Rs. 360.0, so the new scan adds 120.
        waitUntil(() -> text(wallets, R.id.txtHeader).equals("Total Benefits Earned: Rs. 360.0"));
    }

    @Test
    public void refreshWithNoWalletsShowsNoRecords() {
        WalletsActivity wallets = openWallets("9000020001");
        // Changing the dealer's option flags after the screen opened makes the refresh come back
        // with no wallets.
        Store.dealerByMobile("9000020001").options = "0~1~1~0~0~0";

        wallets.refreshClicked(null);
        waitForRequests();
        assertEquals(View.VISIBLE, wallets.findViewById(R.id.noRecords).getVisibility());
    }
}
