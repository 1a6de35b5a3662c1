package com.zaltato.ui.redeem;

import static com.zaltato.ui.redeem.RedeemActivityTest.accept;
import static com.zaltato.ui.redeem.RedeemActivityTest.click;
import static com.zaltato.ui.redeem.RedeemActivityTest.openRedeem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;

import org.junit.Test;

import standin.Store;

/**
 * An appy-plus dealer takes products for a cash scheme's amount. The app fixes its appy-plus
 * scripts once per process, at the first use after the dealer's log-in, so this class keeps to
 * an appy-plus dealer.
 */
public class RedeemActivityAppyPlusTest extends AppTestCase {

    private static void changeQty(RedeemActivity redeem, int position, int button) {
        ListView products = redeem.findViewById(R.id.productsListView);
        click(products.getAdapter().getView(position, null, products), button);
    }

    @Test
    public void productsMustFillTheSchemesAmount() {
        RedeemActivity redeem = openRedeem("9000020005");
        tapItem(redeem, R.id.listView, 0);
        click(redeem.getWindow().getDecorView(), R.id.btnNext);
        tapItem(redeem, R.id.distributorListView, 0);
        accept();
        click(redeem.findViewById(R.id.viewDistributors), R.id.btnNextDistributors);
        View panel = redeem.findViewById(R.id.viewProducts);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // 700 of 1000 leaves 300, at least the 200 the server allows to stay unused
        changeQty(redeem, 2, R.id.btnPlus);
        click(panel, R.id.btnNextProducts);
        assertTrue(accept().contains("300.0 balance points"));

        // 700 + 450 is over the amount: the alert takes the last product back
        changeQty(redeem, 0, R.id.btnPlus);
        assertEquals(redeem.getString(R.string.alert_msg_redeem_amount_invalid), accept());
        assertEquals("Selected: 700", ((TextView) panel.findViewById(R.id.txtTotalSelectedAmount)).getText().toString());

        changeQty(redeem, 1, R.id.btnPlus);
        click(panel, R.id.btnNextProducts);
        assertEquals("Rs 1000 will be paid to you through Mehta Agencies, Hyderabad. Continue?", accept());
        accept();
        accept();
        assertTrue(accept().startsWith("Request R1002 for Cash voucher Rs 1000 is submitted."));
    }

    @Test
    public void tripIsRedeemedWithoutProducts() {
        Store.dealerByMobile("9000020003").appyPlus = 1;
        RedeemActivity redeem = openRedeem("9000020003");
        tapItem(redeem, R.id.listView, 0);
        click(redeem.getWindow().getDecorView(), R.id.btnNext);
        assertTrue(accept().startsWith("The Goa trip for two takes 200 points."));
        accept();
        assertTrue(accept().startsWith("Request R1002 for Goa trip for two is submitted."));
    }
}
