/*
 * Holds one feedback question with its answer choices and the single answer picked. Choices are
 * nested FeedbackAnswer objects carrying only an id and text. The choice list is created once and
 * never replaced, so callers fill it through the getter. The selected answer is a separate
 * reference and is not checked against the choices.
 */
package com.zaltato.data;

import java.util.ArrayList;

public class FeedbackQuestion {

    private String id, question;
    private ArrayList<FeedbackAnswer> feedbackAnswers;
    private FeedbackAnswer selectedAnswer;

    /**
     * The selected answer starts null, meaning the question is not answered yet.
     */
    public FeedbackQuestion() {
        id = "";
        question = "";
        feedbackAnswers = new ArrayList<>();
        selectedAnswer = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Returns the live list; the parser adds to it directly.
     */
    public ArrayList<FeedbackAnswer> getFeedbackAnswers() {
        return feedbackAnswers;
    }

    public FeedbackAnswer getSelectedAnswer() {
        return selectedAnswer;
    }

    /**
     * Passing null clears the answer, returning the question to its unanswered state.
     */
    public void setSelectedAnswer(FeedbackAnswer selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    /**
     * Static, so an answer can be built without a question instance.
     */
    public static class FeedbackAnswer {

        private String id, answer;

        public FeedbackAnswer() {
            id = "";
            answer = "";
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
