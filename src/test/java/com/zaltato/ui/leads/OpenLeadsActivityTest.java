/*
 * Exercises the open-leads list reached from the leads menu. It covers closing leads as delivered
 * or not interested, loading every page on refresh, search, a refused submit and a connection lost
 * while pages load. deliver and notInterested open a picker from a row's button and step through
 * it with clickOnItem. They then press the confirmation's positive button and return the alert
 * that answers. Results are checked both on screen and in LeadEndpoints, which holds the lead
 * records the app's requests act on.
 */
package com.zaltato.ui.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.norsalio.zaltato.R;
import com.zaltato.data.leads.Lead;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.LeadEndpoints;

public class OpenLeadsActivityTest extends AppTestCase {
    /** A dealer with the leads and service options on and no OTP asked (data.json). */
    public static final String DEALER = "9845012345";

    /** Logs the dealer in and taps the leads tile. */
    static LeadOptionsActivity leadOptions() {
        MainMenuActivity menu = logIn(DEALER);
        tapTile(menu, 3);
        return next(menu, LeadOptionsActivity.class);
    }

    private static ListView openLeads() {
        OpenLeadsActivity leads = chooseOption(leadOptions(), "1", OpenLeadsActivity.class);
        ListView list = leads.findViewById(R.id.listView);
        // The list gets its adapter only once the first leads have loaded, so a null adapter means
        // it is still loading.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps an item of a picker and returns the dialog that follows. */
    private static AlertDialog pick(AlertDialog picker, int index) {
        return alertAfter(() -> shadowOf(picker).clickOnItem(index));
    }

    /** Marks the lead of a row delivered with the model and quantity at these picker rows; returns the answer's alert. */
    private static AlertDialog deliver(ListView list, int row, int model, int qty) {
        AlertDialog models = alertAfter(() -> list.getChildAt(row).findViewById(R.id.btnDelivered).performClick());
        // The picks are nested: the model picker yields the quantity picker, which yields the
        // confirmation.
        AlertDialog confirm = pick(pick(models, model), qty);
        // The positive button sends the request, and the alert returned carries the answer to it.
        return alertAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    private static AlertDialog notInterested(ListView list, int row, int reason) {
        AlertDialog reasons = alertAfter(() -> list.getChildAt(row).findViewById(R.id.btnNotInterested).performClick());
        AlertDialog confirm = pick(reasons, reason);
        return alertAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    private static Lead row(ListView list, int i) {
        return (Lead) list.getAdapter().getItem(i);
    }

    @Test
    public void submittedLeadsLeaveTheList() {
        ListView list = openLeads();
        assertEquals(5, list.getAdapter().getCount());
        // The first two leads are kept before submitting, because rows shift up as closed leads
        // leave the list.
        Lead first = row(list, 0), second = row(list, 1);

        AlertDialog done = deliver(list, 0, 2, 2);
        assertEquals(list.getContext().getString(R.string.alert_msg_response_submit), messageOf(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        // Row 0 now holds the former second lead, since the delivered one has left.
        press(notInterested(list, 0, 1), DialogInterface.BUTTON_POSITIVE);

        // Two of the five leads were closed, which leaves 3.
        assertEquals(3, list.getAdapter().getCount());
        LeadEndpoints.Lead delivered = LeadEndpoints.lead(first.getId());
        assertEquals("delivered Desert Cooler 70L 3", delivered.status + " " + delivered.model + " " + delivered.qty);
        LeadEndpoints.Lead closed = LeadEndpoints.lead(second.getId());
        assertEquals("notInterested Bought elsewhere", closed.status + " " + closed.reason);
    }

    @Test
    public void refreshLoadsEveryPage() {
        ListView list = openLeads();
        // Three more leads for this dealer bring the total to 8, more than the 5 the first load
        // showed. The refresh must therefore go through every page, not only the first.
        for (int id = 5301; id <= 5303; id++) {
            LeadEndpoints.Lead lead = new LeadEndpoints.Lead();
            lead.id = id;
            lead.dealer = DEALER;
            lead.name = "New customer " + id;
            lead.mobile = "98400" + id;
            LeadEndpoints.leads().add(lead);
        }

        shadowOf((Activity) list.getContext()).clickMenuItem(R.id.action_refresh);
        waitUntil(() -> list.getAdapter().getCount() == 8);
        // The last added lead is the last row, so pages are appended in order.
        assertEquals(5303, row(list, 7).getId());
    }

    @Test
    public void searchFiltersByNameOrMobile() {
        ListView list = openLeads();
        OpenLeadsActivity leads = (OpenLeadsActivity) list.getContext();
        // The search view exists only once its menu item is expanded.
        leads.btnSearch.expandActionView();
        SearchView search = (SearchView) leads.btnSearch.getActionView();

        // The query is set without submitting, so filtering follows the typed text. The upper-case
        // name still finds one lead, and digits are matched against mobile numbers.
        search.setQuery("KRISHNAN", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Deepa Krishnan", row(list, 0).getCustomerName());
        search.setQuery("9790", false);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void failedSubmitShowsTheServiceMessage() {
        ListView list = openLeads();
        Lead lead = row(list, 0);
        // Closing the lead on the endpoint first makes the submit fail. The alert must carry the
        // service's own message, and all 5 rows must stay.
        LeadEndpoints.lead(lead.getId()).status = "delivered";

        AlertDialog answer = notInterested(list, 0, 0);

        assertEquals("Lead " + lead.getId() + " is already closed.", messageOf(answer));
        press(answer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void connectionLostWhileLoadingPagesLeavesTheScreenUsable() {
        LeadOptionsActivity options = leadOptions();
        // The first page waits behind this task until the connection is gone, so the page after
        // it always meets the lost connection.
        CountDownLatch firstPage = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so every AsyncTask queued after this one waits
        // until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                firstPage.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        OpenLeadsActivity leads = chooseOption(options, "1", OpenLeadsActivity.class);
        // A null active network makes the device look offline before the latch lets the first page
        // go.
        shadowOf((ConnectivityManager) leads.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        firstPage.countDown();

        waitForRequests();
        assertEquals(leads.getString(R.string.alert_msg_no_internet), messageOf(waitForAlert()));
        // After the failure, no progress dialog may still be showing and the window must not keep
        // FLAG_NOT_TOUCHABLE, so touches reach the screen again.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(0, leads.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
