/*
 * Exercises the feedback questionnaire that the main menu starts for a result when MenuEndpoints
 * marks feedback as due for UID. Each test logs in, takes the intent the menu started, builds
 * FeedbackActivity from it and waits for the first page. It then taps answers in questionView and
 * presses btnNext, which reads Submit on the last page. The tests check the alerts, the answers
 * held by OptionsEndpoints, and the result code handed back to the menu through receiveResult. The
 * second test shows that moving either way without an answer is refused, and that backing out
 * cancels and closes the menu.
 */
package com.zaltato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.MenuEndpoints;
import standin.OptionsEndpoints;

public class FeedbackActivityTest extends AppTestCase {
    /**
     * The dealer id under which the due flag is set and the answers are read back. The assertions
     * rely on it being the id of the dealer that logInWithFeedbackDue logs in.
     */
    private static final String UID = "DLR1002";

    @Test
    public void dueFeedbackIsAnsweredPageByPageSubmittedAndNoLongerDue() {
        MainMenuActivity menu = logInWithFeedbackDue();
        ShadowActivity.IntentForResult started = startedForResult(menu);
        FeedbackActivity feedback = open(started);
        // Row 0 of the list holds the numbered question text, so the answer options start at row
        // 1.
        assertEquals("1. How satisfied are you with the quality of our coolers?", row(feedback, 0));

        // Position 2 on page one, then position 1 on pages two and three. The expected map below
        // pairs these with A12, A21 and A31, that is, option n sits at row n.
        tapItem(feedback, R.id.questionView, 2);
        next(feedback).performClick();
        assertEquals("2/3", count(feedback));
        tapItem(feedback, R.id.questionView, 1);
        next(feedback).performClick();
        tapItem(feedback, R.id.questionView, 1);
        // On page 3/3 the same button changes its label to Submit.
        assertEquals("Submit", next(feedback).getText().toString());
        next(feedback).performClick();
        // The first alert asks for confirmation. Only its positive button sends the answers.
        press(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = waitForAlert();
        assertEquals("Your response has been submitted.", messageOf(done));
        // The screen is still open until the "submitted" alert is dismissed.
        assertFalse(feedback.isFinishing());
        press(done, DialogInterface.BUTTON_POSITIVE);

        // Map.equals compares entries only, so the LinkedHashMap's order does not affect the
        // check.
        Map<String, String> sent = new LinkedHashMap<>();
        sent.put("Q1", "A12");
        sent.put("Q2", "A21");
        sent.put("Q3", "A31");
        assertEquals(sent, OptionsEndpoints.answers(UID));
        assertTrue(feedback.isFinishing());
        // Robolectric does not deliver the result to the caller by itself, so the feedback
        // screen's code and intent are passed to the menu by hand.
        shadowOf(menu).receiveResult(started.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        // After a submitted questionnaire the menu stays open, unlike the cancelled case in the
        // next test.
        assertFalse(menu.isFinishing());

        // A fresh menu asks again what is due. waitForRequests lets that request finish, so a null
        // here means no feedback screen was started.
        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitForRequests();
        assertNull("feedback no longer due", startedForResult(again));
    }

    @Test
    public void previousAndNextNeedAnAnswerAndBackClosesTheMenu() {
        MainMenuActivity menu = logInWithFeedbackDue();
        ShadowActivity.IntentForResult started = startedForResult(menu);
        FeedbackActivity feedback = open(started);

        // Next is pressed with nothing selected.
        next(feedback).performClick();
        assertEquals("Please select an answer.", messageOf(waitForAlert()));
        // The refusal leaves the page counter where it was.
        assertEquals("1/3", count(feedback));
        tapItem(feedback, R.id.questionView, 1);
        next(feedback).performClick();
        assertEquals("2/3", count(feedback));
        // The previous control is found by its tag "1" under the content view. On page 2, with no
        // answer chosen, it is refused as well.
        feedback.findViewById(android.R.id.content).findViewWithTag("1").performClick();
        assertEquals("Please select an answer.", messageOf(waitForAlert()));
        assertEquals("2/3", count(feedback));
        // Nothing reaches OptionsEndpoints until the whole questionnaire is submitted.
        assertTrue(OptionsEndpoints.answers(UID).isEmpty());

        feedback.onBackPressed();
        shadowOf(menu).receiveResult(started.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(feedback).getResultCode());
        // A cancelled questionnaire makes the menu finish.
        assertTrue(menu.isFinishing());
    }

    private static MainMenuActivity logInWithFeedbackDue() {
        // The flag is set before logging in, so the menu sees feedback as due when it starts.
        MenuEndpoints.due(UID).feedback = true;
        return logIn("9123456780");
    }

    /** Starts the feedback screen as the system would and waits for its questions. */
    private static FeedbackActivity open(ShadowActivity.IntentForResult started) {
        assertEquals(FeedbackActivity.class.getName(), started.intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started.intent).setup().get();
        // The questions arrive asynchronously. The counter reading 1/3 shows that the first page
        // is on screen.
        waitUntil(() -> count(feedback).equals("1/3"));
        return feedback;
    }

    private static String row(FeedbackActivity feedback, int row) {
        ListView list = feedback.findViewById(R.id.questionView);
        // Asks the adapter for the row's view directly and expects it to be a TextView. Any other
        // view type fails the test with a ClassCastException.
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    private static Button next(FeedbackActivity feedback) {
        return feedback.findViewById(R.id.btnNext);
    }

    private static String count(FeedbackActivity feedback) {
        // The counter reads current page over total, for example "2/3".
        return ((TextView) feedback.findViewById(R.id.txtCount)).getText().toString();
    }
}
