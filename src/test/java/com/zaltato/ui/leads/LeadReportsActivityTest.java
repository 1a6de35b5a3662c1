/*
 * Opens the lead report as option 2 of the leads menu and checks its total, open, delivered and
 * not-interested counts. It then checks that tapping the open row leads to the open-leads list.
 * Expected texts are built from the app's own format strings, so only the counts are fixed: 5
 * open, 1 delivered and 1 not interested out of 7.
 */
package com.zaltato.ui.leads;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.customviews.CustomLblView;
import com.zaltato.testing.AppTestCase;

import org.junit.Test;

public class LeadReportsActivityTest extends AppTestCase {

    private static String label(LeadReportsActivity reports, int id) {
        return ((CustomLblView) reports.findViewById(id)).getTxtLbl().getText().toString();
    }

    @Test
    public void reportShowsTheCountsAndOpensTheOpenLeads() {
        LeadReportsActivity reports = chooseOption(OpenLeadsActivityTest.leadOptions(), "2", LeadReportsActivity.class);
        TextView total = reports.findViewById(R.id.txtTotalLeads);
        String expectedTotal = String.format(reports.getString(R.string.lbl_total_leads), "7");
        // The total reaching its exact text is taken as the sign that the counts have loaded.
        waitUntil(() -> total.getText().toString().equals(expectedTotal));

        assertEquals(String.format(reports.getString(R.string.lbl_open_leads), "5"), label(reports, R.id.openLeads));
        assertEquals(String.format(reports.getString(R.string.lbl_delivered_leads), "1"), label(reports, R.id.deliveredLeads));
        assertEquals(String.format(reports.getString(R.string.lbl_not_interested_leads), "1"),
                label(reports, R.id.notInterestedLeads));

        reports.findViewById(R.id.openLeads).performClick();
        // next fails unless the click started OpenLeadsActivity.
        next(reports, OpenLeadsActivity.class);
    }
}
