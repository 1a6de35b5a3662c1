// Part of the stand-in for the app's back-end servers: the lead service (a trade partner's open
// leads page by page, its lead report, and the outcome of a lead: delivered or not interested) and
// the ERP scripts listing the lead models and the not-interested reasons.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Leads are seeded from data.json "leads"; an outcome closes the lead until the next reset.
 */
public class LeadEndpoints {
    /** Open leads per page of getOpenLeads. */
    static final int PAGE_SIZE = 2;

    static final String OPEN = "open";
    static final String DELIVERED = "delivered";
    static final String NOT_INTERESTED = "notInterested";

    public static class Lead {
        public int id;
        /** The trade partner's (dealer's) mobile. */
        public String dealer = "";
        public String name = "";
        public String mobile = "";
        public String pincode = "";
        public String status = OPEN;
        public String model = "";
        public int qty;
        public String reason = "";
    }

    private static final Gson GSON = new Gson();

    static void register(Dispatcher d) {
        d.addHost("leads.vendor.example", LeadEndpoints::leadService);
        d.addHost("leads.example", LeadEndpoints::leadService);
        d.add("www.erp.vendor.example", "Sympark_Model_List.asp", LeadEndpoints::models);
        d.add("www.erp.vendor.example", "Sympark_reason_list.asp", LeadEndpoints::reasons);
    }

    /** All leads, live until the next reset. */
    public static List<Lead> leads() {
        return Store.keep("leads", () -> new ArrayList<>(Arrays.asList(Store.section("leads", Lead[].class))));
    }

    /** The lead with this id, or null. */
    public static Lead lead(int id) {
        List<Lead> all = leads();
        synchronized (all) {
            for (Lead l : all)
                if (l.id == id)
                    return l;
        }
        return null;
    }

    /** /api/v1/: action=getOpenLeads / getLeadReport (query) or leadSuccessSubmit / leadNotInterestedSubmit (form). */
    static void leadService(Request r) throws IOException {
        boolean post = r.method().equalsIgnoreCase("POST");
        String action = post ? r.form("action") : r.param("action");
        String mobile = post ? r.form("tradePartnerMobile") : r.param("tradePartnerMobile");
        JsonObject answer;
        if (Store.dealerByMobile(mobile) == null)
            answer = failed("Trade partner " + mobile + " is not registered.");
        else if (!post && action.equals("getOpenLeads"))
            answer = openLeads(mobile, r.param("page"));
        else if (!post && action.equals("getLeadReport"))
            answer = report(mobile);
        else if (post && action.equals("leadSuccessSubmit"))
            answer = submit(r, mobile, true);
        else if (post && action.equals("leadNotInterestedSubmit"))
            answer = submit(r, mobile, false);
        else
            answer = failed("Unknown action " + action + ".");
        r.reply(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject openLeads(String mobile, String pageParam) {
        List<Lead> open = new ArrayList<>();
        List<Lead> all = leads();
        synchronized (all) {
            for (Lead l : all)
                if (Store.sameMobile(l.dealer, mobile) && l.status.equals(OPEN))
                    open.add(l);
        }
        int pages = (open.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page;
        try {
            page = Integer.parseInt(pageParam.trim());
        } catch (NumberFormatException ex) {
            return failed("Page " + pageParam + " is not a number.");
        }
        if (page < 1 || (page > pages && page > 1))
            return failed("Page " + page + " is out of range.");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(open.size(), page * PAGE_SIZE); i++) {
            Lead l = open.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("ID", Integer.toString(l.id));
            row.addProperty("customer_name", l.name);
            row.addProperty("customer_mobile", l.mobile);
            row.addProperty("pincode", l.pincode);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.addProperty("total_leads", Integer.toString(open.size()));
        answer.addProperty("total_pages", Integer.toString(pages));
        answer.add("open_leads", GSON.toJsonTree(rows));
        return answer;
    }

    private static JsonObject report(String mobile) {
        int total = 0, open = 0, delivered = 0, notInterested = 0;
        List<Lead> all = leads();
        synchronized (all) {
            for (Lead l : all) {
                if (!Store.sameMobile(l.dealer, mobile))
                    continue;
                total++;
                if (l.status.equals(OPEN))
                    open++;
                else if (l.status.equals(DELIVERED))
                    delivered++;
                else if (l.status.equals(NOT_INTERESTED))
                    notInterested++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.addProperty("total", total);
        answer.addProperty("openedLeads", open);
        answer.addProperty("deliveredLeads", delivered);
        answer.addProperty("NotIntrestedLeads", notInterested);
        return answer;
    }

    private static JsonObject submit(Request r, String mobile, boolean delivered) throws IOException {
        int id;
        try {
            id = Integer.parseInt(r.form("leadID").trim());
        } catch (NumberFormatException ex) {
            return failed("Lead id " + r.form("leadID") + " is not valid.");
        }
        Lead lead = lead(id);
        if (lead == null || !Store.sameMobile(lead.dealer, mobile))
            return failed("Lead " + id + " is not one of your leads.");
        synchronized (leads()) {
            if (!lead.status.equals(OPEN))
                return failed("Lead " + id + " is already closed.");
            if (delivered) {
                String model = r.form("modelCode");
                int qty;
                try {
                    qty = Integer.parseInt(r.form("modelQty").trim());
                } catch (NumberFormatException ex) {
                    qty = 0;
                }
                if (!Arrays.asList(Store.section("leadModels", String[].class)).contains(model))
                    return failed("Model " + model + " is not known.");
                if (qty < 1)
                    return failed("Quantity " + r.form("modelQty") + " is not valid.");
                lead.status = DELIVERED;
                lead.model = model;
                lead.qty = qty;
            } else {
                String reason = r.form("reason");
                if (!Arrays.asList(Store.section("leadReasons", String[].class)).contains(reason))
                    return failed("Reason " + reason + " is not known.");
                lead.status = NOT_INTERESTED;
                lead.reason = reason;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.addProperty("message", "Lead " + id + " updated.");
        return answer;
    }

    private static JsonObject failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Failed");
        answer.addProperty("message", message);
        return answer;
    }

    /** Sympark_Model_List.asp : the models a lead can be delivered with. */
    static void models(Request r) throws IOException {
        String[] models = Store.section("leadModels", String[].class);
        Tags t = new Tags().tag("modelcount", models.length);
        for (String m : models)
            t.tag("Model", new Tags().tag("Model_desc", m));
        r.reply(t.toString());
    }

    /** Sympark_reason_list.asp : the reasons a lead can be closed as not interested. */
    static void reasons(Request r) throws IOException {
        String[] reasons = Store.section("leadReasons", String[].class);
        Tags t = new Tags().tag("reasoncount", reasons.length);
        for (String s : reasons)
            t.tag("Reason", new Tags().tag("Reason_desc", s));
        r.reply(t.toString());
    }
}
