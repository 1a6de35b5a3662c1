// Part of the stand-in for the app's back-end servers: the dealer's scan report and year-to-date
// score card, computed from the scans in ScanBook (each serial scanned IN earns its points), the
// yearly target (data.json "targets", one record per dealer uid and calendar id, changed by each
// accepted submit) and the traveller scheme (data.json "travellers": the dealers that may name a
// traveller; a named traveller is kept, so the scheme then answers "already submitted").
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReportEndpoints {
    private static final String ERP = "www.erp.vendor.example";

    public static class Target {
        public String uid = "";
        public String calId = "";
        public int target;
        /** The dealer may still change the target. */
        public boolean editable = true;
    }

    public static class Traveller {
        public String uid = "";
        public boolean eligible;
        /** The submitted traveller's name, "" until one is submitted. */
        public String name = "";
    }

    static void register(Dispatcher d) {
        d.add("www.erp-host.example", "Android_Dealer_scan_serialno.asp", ReportEndpoints::report);
        d.add("www.erp-host.example", "Appy_plus_my_report.asp", ReportEndpoints::report);
        d.add("www.scorecard-host.example", "Cooler_scanner_YTD_Scroecard.asp", ReportEndpoints::score);
        d.add("www.scorecard-host.example", "Appy_plus_my_score.asp", ReportEndpoints::score);
        d.add(ERP, "Sympark_Target_field_Decide.asp", ReportEndpoints::targetCheck);
        d.add(ERP, "Sympark_Target_update.asp", ReportEndpoints::targetUpdate);
        d.add(ERP, "Sympark_traveller_show_status.asp", ReportEndpoints::travelCheck);
        d.add(ERP, "Sympark_traveller_add.asp", ReportEndpoints::travelAdd);
    }

    /**
     * Android_Dealer_scan_serialno.asp / Appy_plus_my_report.asp?MOBNO=&uid= : one record per model
     * the dealer scanned in (model, serials, amount) with a detail line per serial, then the total.
     * The dealer is known by MOBNO; the date-range form sends its dates in uid and ver, so uid only
     * has to match when it names a dealer.
     */
    static void report(Request r) throws IOException {
        Store.Dealer d = Store.dealerByMobile(r.param("MOBNO"));
        Store.Dealer byUid = Store.dealerByUid(r.param("uid"));
        Map<String, List<ScanBook.Serial>> byModel = d == null || (byUid != null && byUid != d)
                ? new LinkedHashMap<>() : scannedIn(d.uid);
        Tags records = new Tags();
        int total = 0;
        for (Map.Entry<String, List<ScanBook.Serial>> e : byModel.entrySet()) {
            int amount = 0;
            Tags record = new Tags();
            for (ScanBook.Serial s : e.getValue())
                amount += s.points;
            nodes(record, e.getKey(), e.getValue().size(), amount);
            for (ScanBook.Serial s : e.getValue()) {
                String state = ScanBook.get().find(s.serial, ScanBook.OUT) != null ? "Sold" : "In stock";
                record.tag("Detail_Record", nodes(new Tags(), s.serial, state, s.points));
            }
            records.tag("Record", record);
            total += amount;
        }
        Tags t = new Tags().tag("recordcount", byModel.size());
        if (!byModel.isEmpty())
            t.tag("HeaderRecord", nodes(new Tags(), "Model", "Qty", "Amount"))
                    .tag("Records", records)
                    .tag("TotalRecord", nodes(new Tags(), "Total", total, -1));
        r.reply(t.toString());
    }

    /**
     * Cooler_scanner_YTD_Scroecard.asp / Appy_plus_my_score.asp?MOBNO=&uid= : the year's total,
     * one cell per model (model, amount), and last the footer line.
     */
    static void score(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("uid"));
        if (d == null || !Store.sameMobile(d.mobile, r.param("MOBNO"))) {
            r.reply(new Tags().tag("recordcount", 0).toString());
            return;
        }
        Map<String, List<ScanBook.Serial>> byModel = scannedIn(d.uid);
        Tags t = new Tags().tag("recordcount", byModel.size() + 1)
                .tag("Header", nodes(new Tags(), "Total points " + d.yearLabel, ScanBook.get().points(d.uid), -1));
        int serials = 0;
        for (Map.Entry<String, List<ScanBook.Serial>> e : byModel.entrySet()) {
            int amount = 0;
            for (ScanBook.Serial s : e.getValue())
                amount += s.points;
            serials += e.getValue().size();
            t.tag("Record", nodes(new Tags(), e.getKey(), amount, -1));
        }
        t.tag("Record", nodes(new Tags(), serials + " serials scanned in " + d.yearLabel, -1, -1));
        r.reply(t.toString());
    }

    /** Sympark_Target_field_Decide.asp?MOBNO=&UID=&Calid= : the dealer's target for that year. */
    static void targetCheck(Request r) throws IOException {
        Store.Dealer d = dealer(r);
        if (d == null) {
            r.reply(new Tags().tag("status", 0).tag("editable", 0).tag("target", 0)
                    .tag("Message", "Dealer " + r.param("UID") + " is not registered.").toString());
            return;
        }
        Target target = target(d.uid, r.param("Calid"));
        r.reply(new Tags().tag("status", 1).tag("editable", target.editable ? 1 : 0).tag("target", target.target)
                .tag("Message", target.editable ? "Enter your sales target for " + d.yearLabel + "." : "").toString());
    }

    /** Sympark_Target_update.asp?MOBNO=&UID=&Calid=&TGT= : sets the year's target while it is editable. */
    static void targetUpdate(Request r) throws IOException {
        Store.Dealer d = dealer(r);
        String tgt = r.param("TGT").trim();
        String reason = null;
        Target target = d == null ? null : target(d.uid, r.param("Calid"));
        if (target == null)
            reason = "Dealer " + r.param("UID") + " is not registered.";
        else if (!target.editable)
            reason = "The target for " + d.yearLabel + " is fixed.";
        else if (!tgt.matches("[0-9]{1,9}"))
            reason = "Target " + tgt + " is not a number.";
        if (reason != null) {
            r.reply(new Tags().tag("status", 0).tag("msg", reason).toString());
            return;
        }
        target.target = Integer.parseInt(tgt);
        r.reply(new Tags().tag("status", 1).tag("msg", "Target " + target.target + " saved.").toString());
    }

    /** Sympark_traveller_show_status.asp?UID=&MOBNO= : 1 eligible, 2 already submitted, 0 not eligible. */
    static void travelCheck(Request r) throws IOException {
        Store.Dealer d = dealer(r);
        Traveller t = d == null ? null : traveller(d.uid);
        if (t == null || !t.eligible)
            r.reply(new Tags().tag("status", 0).tag("msg", "You are not eligible for the travel scheme.").toString());
        else if (!t.name.isEmpty())
            r.reply(new Tags().tag("status", 2).tag("msg", "Traveller " + t.name + " is already submitted.").toString());
        else
            r.reply(new Tags().tag("status", 1).tag("msg", "Please enter the traveller's name.").toString());
    }

    /** Sympark_traveller_add.asp?UID=&MOBNO=&traveller_nm= : records the traveller of an eligible dealer once. */
    static void travelAdd(Request r) throws IOException {
        Store.Dealer d = dealer(r);
        Traveller t = d == null ? null : traveller(d.uid);
        String name = r.param("traveller_nm").trim();
        String reason = null;
        if (t == null || !t.eligible)
            reason = "You are not eligible for the travel scheme.";
        else if (!t.name.isEmpty())
            reason = "Traveller " + t.name + " is already submitted.";
        else if (name.isEmpty())
            reason = "Traveller name is missing.";
        if (reason != null) {
            r.reply(new Tags().tag("status", 0).tag("msg", reason).toString());
            return;
        }
        t.name = name;
        r.reply(new Tags().tag("status", 1).tag("msg", "Traveller " + name + " submitted.").toString());
    }

    /** The dealer named by UID whose mobile is MOBNO, or null. */
    private static Store.Dealer dealer(Request r) {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        return d != null && Store.sameMobile(d.mobile, r.param("MOBNO")) ? d : null;
    }

    /** The serials the dealer scanned in, by model in the order first scanned. */
    private static Map<String, List<ScanBook.Serial>> scannedIn(String uid) {
        Map<String, List<ScanBook.Serial>> byModel = new LinkedHashMap<>();
        for (ScanBook.Serial serial : ScanBook.get().scannedIn(uid))
            byModel.computeIfAbsent(serial.model, k -> new ArrayList<>()).add(serial);
        return byModel;
    }

    /** Node1..Node5 from the given columns; -1 drops a column, missing ones are dropped. */
    private static Tags nodes(Tags t, Object... columns) {
        for (int i = 0; i < 5; i++)
            t.tag("Node" + (i + 1), i < columns.length ? columns[i] : -1);
        return t;
    }

    /** The dealer's target record for a calendar year (a new editable 0 when none is seeded). */
    private static Target target(String uid, String calId) {
        List<Target> all = Store.keep("targets", () -> list(Store.section("targets", Target[].class)));
        synchronized (all) {
            for (Target t : all)
                if (t.uid.equalsIgnoreCase(uid) && t.calId.equalsIgnoreCase(calId))
                    return t;
            Target t = new Target();
            t.uid = uid;
            t.calId = calId;
            all.add(t);
            return t;
        }
    }

    /** The dealer's traveller record, or null when the scheme does not name the dealer. */
    private static Traveller traveller(String uid) {
        Map<String, Traveller> all = Store.keep("travellers", () -> {
            Map<String, Traveller> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Traveller t : list(Store.section("travellers", Traveller[].class)))
                map.put(t.uid, t);
            return map;
        });
        synchronized (all) {
            return all.get(uid);
        }
    }

    private static <T> List<T> list(T[] array) {
        List<T> list = new ArrayList<>();
        if (array != null)
            for (T t : array)
                list.add(t);
        return list;
    }
}
