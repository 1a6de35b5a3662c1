// Part of the stand-in for the app's back-end servers: the dealer tie-up working table, the
// feedback questionnaire and its answers, and the current and defective stock reports.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What is still due is kept in MenuEndpoints.Due and cleared here once the dealer has reported.
 */
public class OptionsEndpoints {
    /** A tie-up target: units of one model to buy and the earning per unit once it is met. */
    public static class Target {
        public String model = "";
        public int target;
        public int perUnit;
    }

    /** A dealer's tie-up scheme (data.json "tieUps"). */
    public static class TieUp {
        public String uid = "";
        public Target[] targets = new Target[0];
    }

    public static class Answer {
        public String id = "";
        public String answer = "";
    }

    /** A feedback question (data.json "feedbackQuestions"). */
    public static class Question {
        public String id = "";
        public String question = "";
        public Answer[] answers = new Answer[0];
    }

    static void register(Dispatcher d) {
        d.add("www.erp.vendor.example", "Symapark_tieup_working.asp", OptionsEndpoints::tieUpWorking);
        d.add("www.erp.vendor.example", "Sympark_feedback_questions.asp", OptionsEndpoints::feedbackQuestions);
        d.add("www.erp.vendor.example", "Sympark_feedback_submit.asp", OptionsEndpoints::feedbackSubmit);
        d.add("www.erp.vendor.example", "Sympark_current_stock_value.asp", OptionsEndpoints::currentStockSubmit);
        d.add("www.erp.vendor.example", "Sympark_stock_submit.asp", OptionsEndpoints::defectiveStockSubmit);
    }

    /** The answers a dealer gave, answer id by question id. */
    public static Map<String, String> answers(String uid) {
        Map<String, Map<String, String>> all = Store.keep("feedbackAnswers", () -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        }
    }

    /**
     * Symapark_tieup_working.asp?UID= : a header row, then per target the model, the target, the
     * units bought (serials scanned IN; break-up: each serial with its points) and the earning
     * (units x rate once the target is met); the total earning below. Empty for a dealer without
     * a scheme.
     */
    static void tieUpWorking(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        TieUp scheme = null;
        TieUp[] tieUps = Store.section("tieUps", TieUp[].class);
        for (int i = 0; d != null && tieUps != null && i < tieUps.length; i++)
            if (tieUps[i].uid.equalsIgnoreCase(d.uid))
                scheme = tieUps[i];
        if (scheme == null) {
            r.reply("");
            return;
        }
        ScanBook book = ScanBook.get();
        Tags table = new Tags().tag("row", new Tags().tag("col", cell("Model")).tag("col", cell("Target"))
                .tag("col", cell("Bought")).tag("col", cell("Earning")));
        int total = 0;
        int met = 0;
        for (Target t : scheme.targets) {
            Tags drills = new Tags();
            int units = 0;
            for (ScanBook.Serial serial : book.scannedIn(d.uid)) {
                if (serial.model.equalsIgnoreCase(t.model)) {
                    units++;
                    drills.tag("drill_data", new Tags().tag("label", serial.serial).tag("value", serial.points));
                }
            }
            int earning = units >= t.target ? units * t.perUnit : 0;
            if (units >= t.target)
                met++;
            total += earning;
            table.tag("row", new Tags().tag("col", cell(t.model)).tag("col", cell(Integer.toString(t.target)))
                    .tag("col", new Tags().tag("value", units).toString() + drills).tag("col", cell(Integer.toString(earning))));
        }
        table.tag("bottom_line", "Total earning Rs. " + total + " (" + met + " of " + scheme.targets.length + " targets met)");
        r.reply(table.toString());
    }

    /** Sympark_feedback_questions.asp?UID= : the questions with their answers. */
    static void feedbackQuestions(Request r) throws IOException {
        if (Store.dealerByUid(r.param("UID")) == null) {
            r.reply("");
            return;
        }
        Tags t = new Tags();
        for (Question q : questions()) {
            Tags record = new Tags().tag("questionid", q.id).tag("question", q.question);
            for (Answer a : q.answers)
                record.tag("ans_record", new Tags().tag("answerid", a.id).tag("answer", a.answer));
            t.tag("question_record", record);
        }
        r.reply(t.toString());
    }

    /**
     * Sympark_feedback_submit.asp?UID=&aqid=&aqansid= : records one answer of a known question;
     * feedback is no longer due once every question has an answer.
     */
    static void feedbackSubmit(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        Question question = null;
        Answer answer = null;
        Question[] all = questions();
        for (Question q : all)
            if (q.id.equalsIgnoreCase(r.param("aqid")))
                question = q;
        for (int i = 0; question != null && i < question.answers.length; i++)
            if (question.answers[i].id.equalsIgnoreCase(r.param("aqansid")))
                answer = question.answers[i];
        if (d == null || answer == null) {
            r.reply(new Tags().tag("status", "0").toString());
            return;
        }
        Map<String, String> given = answers(d.uid);
        synchronized (given) {
            given.put(question.id, answer.id);
            boolean done = true;
            for (Question q : all)
                done &= given.containsKey(q.id);
            if (done)
                MenuEndpoints.due(d.uid).feedback = false;
        }
        r.reply(new Tags().tag("status", "1").toString());
    }

    /**
     * Sympark_current_stock_value.asp?UID=&symphony_stock_value=&other_stock_Value= : stores both
     * values (whole numbers) and clears the current stock from what is due.
     */
    static void currentStockSubmit(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        String own = r.param("symphony_stock_value").trim();
        String other = r.param("other_stock_Value").trim();
        String reason = d == null ? "Dealer " + r.param("UID") + " is not registered."
                : !own.matches("[0-9]+") ? "Stock value " + own + " is not a whole number."
                : !other.matches("[0-9]+") ? "Stock value " + other + " is not a whole number." : null;
        if (reason != null) {
            r.reply(new Tags().tag("status", "0").tag("msg", reason).toString());
            return;
        }
        MenuEndpoints.Due due = MenuEndpoints.due(d.uid);
        due.ownStockValue = own;
        due.otherStockValue = other;
        due.currentStock = false;
        r.reply(new Tags().tag("status", "1").tag("msg", "Current stock saved: our products " + own
                + ", other brands " + other + ".").toString());
    }

    /**
     * Sympark_stock_submit.asp?UID=&zz_dstock= : stores the defective count (a whole number, not
     * when the company has fixed it) and clears the defective stock from what is due.
     */
    static void defectiveStockSubmit(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        String count = r.param("zz_dstock").trim();
        MenuEndpoints.Due due = d == null ? null : MenuEndpoints.due(d.uid);
        String reason = d == null ? "Dealer " + r.param("UID") + " is not registered."
                : due.defectiveReadOnly ? "Your defective stock is fixed by the company and cannot be changed."
                : !count.matches("[0-9]+") ? "Defective stock " + count + " is not a whole number." : null;
        if (reason != null) {
            r.reply(new Tags().tag("status", "0").tag("msg", reason).toString());
            return;
        }
        due.defectiveCount = count;
        due.defectiveStock = false;
        r.reply(new Tags().tag("status", "1").tag("msg", "Defective stock saved: " + count + ".").toString());
    }

    private static Question[] questions() {
        Question[] q = Store.section("feedbackQuestions", Question[].class);
        return q == null ? new Question[0] : q;
    }

    private static Tags cell(String value) {
        return new Tags().tag("value", value);
    }
}
