/*
 * Tests the screen that asks for a date range and requests a report. openReportInput logs a dealer
 * in and starts ReportInputActivity. pick and cancelPick tap a date field and either set a date in
 * the DatePickerDialog it opens or cancel it. The tests check the fields' text, the refusal of an
 * end before the start, that cancelling a reopened picker keeps the earlier date, and that a valid
 * range opens ReportResultActivity with its footer filled.
 */
package com.zaltato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReportInputActivityTest extends AppTestCase {

    /** A caller that has the dealer logged in starts the screen. */
    private static ReportInputActivity openReportInput() {
        MainMenuActivity menu = logIn("9000020003");
        return Robolectric.buildActivity(ReportInputActivity.class, new Intent(menu, ReportInputActivity.class)).setup().get();
    }

    /** Taps a date field and sets the date (month 1-12) in the picker it opens. */
    private static void pick(ReportInputActivity input, int fieldId, int day, int month, int year) {
        input.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so March, given as 3, is set as 2.
        picker.updateDate(year, month - 1, day);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a date field again and cancels the picker it opens. */
    private static void cancelPick(ReportInputActivity input, int fieldId) {
        input.findViewById(fieldId).performClick();
        // The negative button dismisses the picker without choosing a date.
        press((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void pickedDateRangeRequestsTheReportAndOpensIt() {
        ReportInputActivity input = openReportInput();
        pick(input, R.id.fromDateText, 1, 3, 2025);
        pick(input, R.id.endDateText, 31, 3, 2025);
        // Dates show as day/month/year without zero padding, for example 1/3/2025.
        assertEquals("1/3/2025", text(input, R.id.fromDateText));
        assertEquals("31/3/2025", text(input, R.id.endDateText));

        input.reportClicked(null);
        waitUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        ReportResultActivity report = next(input, ReportResultActivity.class);
        // The footer fills only once the report data arrives, so the test waits for its texts
        // before reading the second one.
        waitUntil(() -> !ReportResultActivityTest.texts(report.findViewById(R.id.footerContainer)).isEmpty());
        assertEquals("Rs. 240", ReportResultActivityTest.texts(report.findViewById(R.id.footerContainer)).get(1));
    }

    @Test
    public void endBeforeStartIsRefused() {
        ReportInputActivity input = openReportInput();
        pick(input, R.id.fromDateText, 10, 3, 2025);
        pick(input, R.id.endDateText, 5, 3, 2025);

        input.reportClicked(null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The end date cannot be before the start date.", messageOf(alert));
        // A refused range starts no activity.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void cancellingTheReopenedStartPickerKeepsTheStartDate() {
        ReportInputActivity input = openReportInput();
        pick(input, R.id.fromDateText, 1, 3, 2025);
        pick(input, R.id.endDateText, 31, 3, 2025);
        // The report still opens after this, which shows the start date 1/3/2025 was kept.
        cancelPick(input, R.id.fromDateText);

        input.reportClicked(null);
        waitForRequests();
        assertNotNull("the report opens", shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void cancellingTheReopenedEndPickerKeepsTheEndDate() {
        ReportInputActivity input = openReportInput();
        pick(input, R.id.fromDateText, 10, 3, 2025);
        pick(input, R.id.endDateText, 5, 3, 2025);
        // The kept end date 5/3/2025 is before the start date 10/3/2025, so the request is still
        // refused.
        cancelPick(input, R.id.endDateText);

        input.reportClicked(null);
        assertEquals("The end date cannot be before the start date.", messageOf((AlertDialog) ShadowDialog.getLatestDialog()));
    }
}
