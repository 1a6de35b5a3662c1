/*
 * Drives the report screen from the main menu and checks the header and footer rows, the
 * expandable list of model groups that open to their serials, and the grand total. Each test logs
 * a dealer in, opens the report from the menu and waits for its data. It then changes ScanBook
 * from outside the screen and either refreshes or reopens the report to see the change. texts
 * flattens a view tree into its TextView strings, so whole rows can be compared as lists.
 */
package com.zaltato.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ScanBook;

public class ReportResultActivityTest extends AppTestCase {

    /** The texts of the TextViews in a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its own text. A ViewGroup recurses into each child in index order, so a
        // row of three nested TextViews yields three strings from first to last. Any other view,
        // or an empty group, adds nothing.
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Taps the group row of a report record. */
    private static void tapGroup(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // performItemClick needs the row's flat position, and that position shifts when earlier
        // groups are expanded. For example, with group 0 open on one child, group 1 sits at flat
        // position 2 rather than 1, plus any list headers.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Clicking the row, rather than calling expandGroup, runs the list's own toggling and any
        // group-click handler the screen sets. The list's default does not collapse other groups,
        // so the collapse of group 0 checked below comes from the screen.
        list.performItemClick(adapter.getGroupView(group, false, null, list), flat, adapter.getGroupId(group));
    }

    @Test
    public void reportShowsModelsThatExpandToTheirSerialsAndTheTotal() {
        MainMenuActivity menu = logIn("9000020003");
        menu.reportClicked(null);
        ReportResultActivity report = next(menu, ReportResultActivity.class);
        View header = report.findViewById(R.id.headerContainer);
        View footer = report.findViewById(R.id.footerContainer);
        // The footer gets text only once the report has loaded, so waiting for any footer text
        // keeps the asserts off the empty layout.
        waitUntil(() -> !texts(footer).isEmpty());
        assertEquals(asList("Model", "Qty", "Amount (Rs.)"), texts(header));
        assertEquals(asList("Total", "Rs. 240"), texts(footer));

        ExpandableListView list = report.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Passing a null convertView inflates a fresh group row from the adapter's current data,
        // whatever the list happens to display.
        assertEquals(asList("Desert Cooler 95L", "1", "120"), texts(adapter.getGroupView(0, false, null, list)));
        tapGroup(list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(asList("ZR25D0003", "In stock", "120"), texts(adapter.getChildView(0, 0, true, null, list)));
        tapGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));

        // Meanwhile the dealer scans another cooler in from another phone
        ScanBook.get().add(new ScanBook.Scan("ZR25D0007", "DLR2003", ScanBook.IN, ""));
        // The refresh must reload from ScanBook. The new serial adds 120, as ZR25D0003 did, so the
        // group goes to qty 2 and amount 240, and the total goes from 240 to 360.
        report.refreshClicked(null);
        // The footer already has text from the first load, so the wait is for the exact new total.
        waitUntil(() -> texts(footer).equals(asList("Total", "Rs. 360")));
        assertEquals(asList("Desert Cooler 95L", "2", "240"), texts(adapter.getGroupView(0, false, null, list)));
        // The same adapter instance now holds the added serial as a second child of the first
        // group.
        assertEquals(2, adapter.getChildrenCount(0));
    }

    @Test
    public void headerAndFooterShowWhenAnEmptyReportFillsOnRefresh() {
        MainMenuActivity menu = logIn("9845012345");
        menu.reportClicked(null);
        ReportResultActivity report = next(menu, ReportResultActivity.class);
        // An empty report puts no text in the footer to wait for, so the test waits for the
        // pending requests instead.
        waitForRequests();
        assertEquals(View.GONE, report.findViewById(R.id.footerView).getVisibility());

        ScanBook.get().add(new ScanBook.Scan("ZR25D0007", "DLR1004", ScanBook.IN, ""));
        // A report that began empty must show its header and footer again once a refresh brings
        // records, not just fill their text.
        report.refreshClicked(null);
        waitUntil(() -> !texts(report.findViewById(R.id.footerContainer)).isEmpty());
        assertEquals(View.VISIBLE, report.findViewById(R.id.headerView).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.footerView).getVisibility());
    }

    @Test
    public void reportWithNothingScannedInShowsNoRecordsAfterARefusedScan() {
        Context context = RuntimeEnvironment.getApplication();
        // The camera feature and the GPS provider are switched on so that the menu's scan-in path
        // can start the scanner and take a location.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainMenuActivity menu = logIn("9123456780");
        // the dealer's one serial, scanned in again, is refused
        menu.inClicked(null);
        // The scanner request is answered with RESULT_OK and the serial in the zxing result extra.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "ZC24B0002"));
        // locate supplies coordinates, and the alert that follows is the refusal, dismissed with
        // its negative button.
        press(alertAfter(() -> locate(menu, 19.0760, 72.8777)), DialogInterface.BUTTON_NEGATIVE);
        // then its scan in is cancelled from another phone
        ScanBook.get().remove(ScanBook.get().find("ZC24B0002", ScanBook.IN));
        while (shadowOf(menu).getNextStartedActivity() != null) ;

        // The drain loop above empties the queue of started activities, so the report's start is
        // the next one queued.
        menu.reportClicked(null);
        ReportResultActivity report = next(menu, ReportResultActivity.class);
        waitForRequests();
        // With its one scan-in removed the dealer has nothing scanned in, so noRecords shows and
        // the footer stays hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.noRecords).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.footerView).getVisibility());
    }
}
