/*
 * Walks the user through multiple-choice feedback questions one at a time and then submits the
 * chosen answers. On creation it asks the server for the questions through RequestManager and
 * shows a progress dialog. Every server reply arrives in backgroundActivityComp, which routes it
 * by request type. The question list lives in the shared ApplicationData, curQuestionIndex picks
 * which question the inner ListAdapter draws, and the numeric tag on the button decides whether a
 * click moves to another question or submits. Submitting sends one request per question, counts
 * the replies down in submitCounter, and returns RESULT_OK when the count reaches zero.
 */
package com.zaltato.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.FeedbackQuestion;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class FeedbackActivity extends AppCompatActivity implements RequestTaskDelegate, AdapterView.OnItemClickListener {


    private TextView txtCount;
    private ListView listView;
    private Button btnNext;
    private ListAdapter adapter;
    private Context context;

    /**
     * curQuestionIndex is the zero-based position in feedbackQuestions being shown; submitCounter
     * is the number of submit replies still awaited.
     */
    private int curQuestionIndex, submitCounter;
    private LayoutInflater inflater;
    /**
     * This holds the list from ApplicationData and is read again once the questions reply arrives.
     */
    private ArrayList<FeedbackQuestion> feedbackQuestions;

    private ApplicationData appData;

    /**
     * At most one progress dialog exists at a time; null means none is showing.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        txtCount = findViewById(R.id.txtCount);
        listView = findViewById(R.id.questionView);
        btnNext = findViewById(R.id.btnNext);
        initialize();


    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        context = this;
        inflater = LayoutInflater.from(this);
        // This list is read again in handleFeedbackQuestionsResponse after the server replies, so
        // this value only serves until then.
        feedbackQuestions = appData.getFeedbackQuestions();

        submitCounter = 0;
        curQuestionIndex = 0;

        sendFeedbackQuestionsRequest();
    }

    private void setQuestion() {

        // An out-of-range index is pulled back into range, and the method returns without
        // redrawing, so the current question stays on screen. With five questions, an index of 5
        // becomes 4. With an empty list the index becomes -1, which later sends
        // validateQuestionAnswer into its catch branch.
        if (curQuestionIndex < 0) {
            curQuestionIndex = 0;
            return;

        } else if (curQuestionIndex >= feedbackQuestions.size()) {
            curQuestionIndex = feedbackQuestions.size() - 1;
            return;
        }
        AppDebugLog.println("curQuestionIndex : " + curQuestionIndex);
        checkForFinalQuestion();

        // The integer sum is worked out before the string joining, so index 2 of 5 questions shows
        // "3/5".
        txtCount.setText(curQuestionIndex + 1 + "/" + feedbackQuestions.size());

        // The adapter and the click listener are created on the first call only; later calls just
        // swap in the question and redraw.
        if (adapter == null) {
            adapter = new ListAdapter();
            adapter.setQuestion(feedbackQuestions.get(curQuestionIndex));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setQuestion(feedbackQuestions.get(curQuestionIndex));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moving in either direction needs the current question to have a selected answer. Any
     * exception, such as an index outside the list, is treated like no selection and shows the
     * same alert.
     */
    private boolean validateQuestionAnswer() {
        try {
            FeedbackQuestion question = feedbackQuestions.get(curQuestionIndex);
            if (question == null || question.getSelectedAnswer() == null) {
                appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_select_feedback_answer), null);
                return false;

            } else {
                return true;
            }
        } catch (Exception e) {
            AppDebugLog.println("Exception in validateQuestionAnswer : " + e.getLocalizedMessage());
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_select_feedback_answer), null);
            return false;
        }
    }


    private void checkForFinalQuestion() {
        // The tag set here is what btnClicked switches on: 3 submits on the last question, and 2
        // moves forward otherwise.
        if (curQuestionIndex == feedbackQuestions.size() - 1) {
            btnNext.setText(getResources().getString(R.string.btn_submit));
            btnNext.setTag("3");
        } else {
            btnNext.setText(getResources().getString(R.string.btn_next));
            btnNext.setTag("2");
        }
    }

    private void prevClicked() {

        // If this steps below the first question, setQuestion's lower clamp undoes it.
        if (validateQuestionAnswer()) {
            curQuestionIndex--;
            setQuestion();
        }
    }

    private void nextClicked() {
        if (validateQuestionAnswer()) {
            curQuestionIndex++;
            setQuestion();
        }
    }

    private void submitClicked() {
        // Submission goes ahead only if the user confirms; the negative button just closes the
        // dialog.
        appData.showConfirmationAlert(this, getString(R.string.alert_title_confirm), getString(R.string.alert_msg_submit_confirm),
                getString(R.string.btn_yes), getString(R.string.btn_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        sendFeedbackSubmitRequest();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

    }


    /**
     * Dispatches on the integer tag of the clicked view: 1 goes back, 2 goes forward and 3
     * submits, and any other number does nothing. A tag that is missing or not a whole number
     * makes this line throw.
     */
    public void btnClicked(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1: {
                prevClicked();
                break;
            }
            case 2: {
                nextClicked();
                break;
            }

            case 3: {
                submitClicked();
                break;
            }

            default: {
                break;
            }
        }
    }


    // ************************************ Operation on Feedback Questions ************************************

    private void sendFeedbackQuestionsRequest() {

        // Without a connection only an alert is shown, and no request or dialog is started.
        if (!appData.connectionDetector.isConnectingToInternet()) {

            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);

        } else {

            RequestManager.sendFeedbackQuestionsRequest(this, this);
            showDialog();
        }
    }

    private void handleFeedbackQuestionsResponse() {

        try {

            // submitCounter takes the size of the list held before it is read again below; it is
            // the number of submit replies awaited later.
            submitCounter = feedbackQuestions.size();

            feedbackQuestions = appData.getFeedbackQuestions();

            setQuestion();

        } catch (Exception e) {
            AppDebugLog.println("Exception in handleFeedbackQuestionsResponse : " + e.getMessage());
        }
    }


    private void sendFeedbackSubmitRequest() {

        if (!appData.connectionDetector.isConnectingToInternet()) {

            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);

        } else {

            // One request goes out per question. showDialog creates the dialog only on the first
            // pass, so the loop leaves a single dialog.
            for (FeedbackQuestion question : feedbackQuestions) {

                RequestManager.sendFeedbackSubmitRequest(this, this, question);
                showDialog();
            }
        }
    }


    private void handleFeedbackSubmitResponse() {
        try {

            // Each successful submit reply counts down, and the completion alert appears once the
            // counter reaches zero or below; with three questions, that is on the third reply.
            submitCounter--;

            if (submitCounter <= 0) {

                appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_response_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnIntent = new Intent();

                        // The caller gets RESULT_OK with an empty Intent only after the user
                        // dismisses the completion alert.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });

            }
        } catch (Exception e) {
            AppDebugLog.println("Exception in handleFeedbackSubmitResponse : " + e.getMessage());
        }
    }


    /**
     * Shows one question: row 0 is the question text and rows 1 to n are its answers, so each
     * answer's row is one more than its list index.
     */
    private class ListAdapter extends BaseAdapter {
        private class QuestionHolder {
            private TextView txtQuestion;
        }

        private class AnswerHolder {
            private TextView txtAnswer;
            private ImageView checkbox;
        }

        /**
         * getItemViewType returns these values, and ListView needs them to stay between 0 and
         * getViewTypeCount() - 1 to recycle views.
         */
        private final int TYPE_QUESTION = 0, TYPE_ANSWER = 1;

        private FeedbackQuestion question;

        public void setQuestion(FeedbackQuestion question) {
            this.question = question;

        }

        @Override
        public int getCount() {
            // The extra row is the question header, so four answers give five rows; question must
            // be set before ListView asks, which happens before setAdapter.
            return question.getFeedbackAnswers().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (getItemViewType(position) == TYPE_QUESTION) {
                return question;
            } else {
                // Row 0 is the question, so answers are shifted by one
                return question.getFeedbackAnswers().get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? TYPE_QUESTION : TYPE_ANSWER;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


        @Override
        public boolean isEnabled(int position) {
            // Only answer rows are clickable, so onItemClick never receives position 0.
            return (getItemViewType(position) == TYPE_ANSWER);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;

            // ListView passes back a convertView only for a row of the same type, so the holder
            // cast below matches the holder made for that type.
            if (type == TYPE_QUESTION) {
                QuestionHolder holder;
                if (view == null) {
                    holder = new QuestionHolder();
                    view = inflater.inflate(R.layout.cell_feedback_question, parent, false);
                    holder.txtQuestion = view.findViewById(R.id.txtQuestion);
                    view.setTag(holder);
                } else {
                    holder = (QuestionHolder) view.getTag();
                }
                // The number shown is the question's position in feedbackQuestions plus one, found
                // by indexOf, so the third question reads "3. ...".
                int index = feedbackQuestions.indexOf(question) + 1;
                holder.txtQuestion.setText(index + ". " + question.getQuestion());
            } else {
                AnswerHolder holder;
                if (view == null) {
                    holder = new AnswerHolder();
                    view = inflater.inflate(R.layout.cell_feedback_answer, parent, false);
                    holder.txtAnswer = view.findViewById(R.id.txtAnswer);
                    holder.checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                    view.setTag(holder);

                } else {
                    holder = (AnswerHolder) view.getTag();
                }

                FeedbackQuestion.FeedbackAnswer answer = question.getFeedbackAnswers().get(position - 1);

                holder.txtAnswer.setText(answer.getAnswer());

                // The tint is applied on every bind, so a recycled row keeps the same colour
                // whichever drawable is set.
                holder.checkbox.setColorFilter(ContextCompat.getColor(context, R.color.header_bgr_color), PorterDuff.Mode.SRC_ATOP);
                // Selection is compared by reference, so the selected answer must be the same
                // object held in getFeedbackAnswers(), which onItemClick ensures.
                if (answer == question.getSelectedAnswer()) {
                    holder.checkbox.setImageResource(R.drawable.checked);
                } else {
                    holder.checkbox.setImageResource(R.drawable.unchecked);
                }
            }

            return view;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position - 1 turns the list row back into an answer index. notifyDataSetChanged redraws
        // every row, so the earlier check mark clears.
        FeedbackQuestion question = feedbackQuestions.get(curQuestionIndex);
        question.setSelectedAnswer(question.getFeedbackAnswers().get(position - 1));
        adapter.notifyDataSetChanged();

    }

    // ******************************************* Request Delegate *******************************************

    @Override
    public void codeError(int errorCode) {
    }

    /**
     * These delegate callbacks, like codeError, take no action; only backgroundActivityComp
     * dismisses the progress dialog.
     */
    @Override
    public void percentageDownloadCompleted(int downloadPercentage, Object attachedData) {
    }

    @Override
    public void timeOut() {
    }


    @Override
    public void backgroundActivityComp(String response, AppConstant.HttpRequestType requestType) {

        // The dialog is dismissed on every reply before the code is checked, so during submit the
        // first reply closes it while later replies are still pending.
        cancelDialog();
        // The status comes from the shared ApplicationData, not from the response string, which
        // this method never reads.
        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

        // ****************** Response Code ******************

        if (responseCode == null || responseCode == AppConstant.HTTPResponseCode.ServerError) {

            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);

        } else {
            // A non-null code other than Success or ServerError passes through here without any
            // alert or handling.
            switch (requestType) {

                case GetFeedbackQuestionsRequest: {
                    if (responseCode == AppConstant.HTTPResponseCode.Success) {
                        handleFeedbackQuestionsResponse();
                    }
                    break;
                }

                case SubmitFeedbackRequest: {
                    if (responseCode == AppConstant.HTTPResponseCode.Success) {
                        handleFeedbackSubmitResponse();
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }


    private void showDialog() {

        // Checking for null keeps repeated calls from stacking dialogs.
        if (dialog == null) {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog() {

        // Dismissal is skipped while finishing and left to onDestroy. The field is cleared so the
        // next showDialog can create a new dialog.
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {

        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }


}
