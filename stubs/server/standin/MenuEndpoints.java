// Part of the stand-in for the app's back-end servers: the scripts the main menu calls (wallet
// total, current and defective stock checks, feedback check, tie-up check, terms file), serial scan
// in and its cancel, and the profile's extra mobile numbers.
package standin;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class MenuEndpoints {
    /**
     * What a dealer still has to report (seeded from data.json "due", one record per dealer uid).
     * The stock and feedback submit scripts clear these flags once the dealer has reported.
     */
    public static class Due {
        public String uid = "";
        public boolean currentStock;
        public boolean defectiveStock;
        public boolean feedback;
        /** The dealer may take part in the tie-up scheme. */
        public boolean tieUp;
        /** The defective count is fixed by the company: the dealer may only view it. */
        public boolean defectiveReadOnly;
        /** The last reported own-brand and other-brand stock values and defective count. */
        public String ownStockValue = "";
        public String otherStockValue = "";
        public String defectiveCount = "";
    }

    static void register(Dispatcher d) {
        d.add("www.erp.vendor.example", "Sympark_wallet.asp", MenuEndpoints::wallet);
        d.add("www.erp.vendor.example", "Sympark_current_stock_check.asp", MenuEndpoints::currentStockCheck);
        d.add("www.erp.vendor.example", "Sympark_stock_reporting_check.asp", MenuEndpoints::defectiveStockCheck);
        d.add("www.erp.vendor.example", "Sympark_feedback_on.asp", MenuEndpoints::feedbackCheck);
        d.add("www.erp.vendor.example", "Sympark_check_tieup_show.asp", MenuEndpoints::tieUpCheck);
        d.add("www.erp.vendor.example", "sympark_terms_file.asp", MenuEndpoints::termsFile);
        d.add("www.erp-server.example", "UserValidate_Android_Serialno.asp", MenuEndpoints::scanIn);
        d.add("www.erp-server.example", "ZaltaTo_Cancel_SerialNo_In_OUT.asp", MenuEndpoints::cancelIn);
        d.add("www.profile-service.example", "Sympark_Get_Profile.asp", MenuEndpoints::getProfile);
        d.add("www.profile-service.example", "Sympark_Profile.ASP", MenuEndpoints::saveProfile);
    }

    /** The due record of a dealer (all clear for a dealer the seed does not name). */
    public static Due due(String uid) {
        Map<String, Due> all = Store.keep("due", () -> {
            Map<String, Due> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            Due[] seeded = Store.section("due", Due[].class);
            if (seeded != null)
                for (Due d : seeded)
                    map.put(d.uid, d);
            return map;
        });
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> {
                Due d = new Due();
                d.uid = k;
                return d;
            });
        }
    }

    /** Sympark_wallet.asp?UID= : the total of the dealer's points, then one sub-wallet per model; none with Benefits off. */
    static void wallet(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        if (d == null) {
            r.reply("");
            return;
        }
        // A dealer whose Benefits option is off has no wallets.
        if (d.option(0).equals("0")) {
            r.reply(new Tags().tag("count", 0).toString());
            return;
        }
        ScanBook book = ScanBook.get();
        Map<String, Integer> byModel = new LinkedHashMap<>();
        for (ScanBook.Serial serial : book.scannedIn(d.uid))
            byModel.merge(serial.model, serial.points, Integer::sum);
        Tags total = new Tags().tag("wallet_desc", "Total points").tag("walle_amt", RedeemEndpoints.balance(d.uid));
        Tags scans = new Tags().tag("wallet_desc", "Scan points").tag("walle_amt", book.points(d.uid));
        for (Map.Entry<String, Integer> e : byModel.entrySet())
            scans.tag("subwallet", new Tags().tag("sub_desc", e.getKey()).tag("sub_amt", e.getValue()));
        r.reply(new Tags().tag("wallet", total).tag("wallet", scans).toString());
    }

    /** Sympark_current_stock_check.asp?UID= : asks for the current stock while it is due. */
    static void currentStockCheck(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        if (d == null) {
            r.reply(new Tags().tag("status", "0").tag("msg", "Dealer " + r.param("UID") + " is not registered.").toString());
            return;
        }
        Due due = due(d.uid);
        r.reply(new Tags().tag("status", due.currentStock ? "1" : "0")
                .tag("msg", due.currentStock ? "Please report your current stock." : "Current stock is already reported.")
                .tag("Symphony_Value", due.ownStockValue)
                .tag("Other_value", due.otherStockValue).toString());
    }

    /** Sympark_stock_reporting_check.asp?UID= : asks for the defective count while it is due. */
    static void defectiveStockCheck(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        if (d == null) {
            r.reply(new Tags().tag("status", "0").tag("msg", "Dealer " + r.param("UID") + " is not registered.").toString());
            return;
        }
        Due due = due(d.uid);
        r.reply(new Tags().tag("status", due.defectiveStock ? "1" : "0")
                .tag("msg", due.defectiveStock ? "Please report your defective stock." : "Defective stock is already reported.")
                .tag("readonly", due.defectiveReadOnly ? "1" : "0")
                .tag("stock", inStock(d.uid))
                .tag("def_stock", due.defectiveCount).toString());
    }

    /** Sympark_feedback_on.asp?UID= : 1 while the dealer has still to give feedback. */
    static void feedbackCheck(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        boolean on = d != null && due(d.uid).feedback;
        r.reply(new Tags().tag("feedback", on ? "1" : "0")
                .tag("msg", on ? "Please give your feedback." : "").toString());
    }

    /** Sympark_check_tieup_show.asp?UID= : 1 when the dealer may take part in the tie-up scheme. */
    static void tieUpCheck(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        boolean show = d != null && due(d.uid).tieUp;
        r.reply(new Tags().tag("tieup_show", show ? "1" : "0")
                .tag("msg", show ? "" : "Tie-up is not open for this dealer.").toString());
    }

    /** sympark_terms_file.asp : the URL of the dealers' terms PDF on the media host (data.json "termsFile"). */
    static void termsFile(Request r) throws IOException {
        String name = Store.section("termsFile", String.class);
        r.reply(new Tags().tag("filename", "http://" + MediaEndpoints.HOST + "/media/" + name).toString());
    }

    /** UserValidate_Android_Serialno.asp?TYPE=R&SRNO=&UID= : records a known serial as IN for the dealer. */
    static void scanIn(Request r) throws IOException {
        String serialNo = r.param("SRNO").trim();
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        ScanBook book = ScanBook.get();
        ScanBook.Serial serial = book.serial(serialNo);
        String reason = null;
        if (d == null)
            reason = "Dealer " + r.param("UID") + " is not registered.";
        else if (!r.param("TYPE").equalsIgnoreCase("R"))
            reason = "Scan type " + r.param("TYPE") + " is not accepted here.";
        else if (serial == null)
            reason = "Serial number " + serialNo + " is not valid.";
        else if (book.find(serialNo, ScanBook.IN) != null)
            reason = "Serial number " + serialNo + " is already scanned in.";
        if (reason != null) {
            r.reply(new Tags().tag("status", "Fail").tag("msg", reason).toString());
            return;
        }
        book.add(new ScanBook.Scan(serial.serial, d.uid, ScanBook.IN, ""));
        r.reply(new Tags().tag("status", "Success").tag("msg", "Serial number " + serial.serial + " (" + serial.model
                + ") accepted. " + serial.points + " points added.").toString());
    }

    /** ZaltaTo_Cancel_SerialNo_In_OUT.asp?TYPE=R&SRNO=&UID= : removes the dealer's IN scan of a serial not yet sold. */
    static void cancelIn(Request r) throws IOException {
        String serialNo = r.param("SRNO").trim();
        ScanBook book = ScanBook.get();
        ScanBook.Scan in = book.find(serialNo, ScanBook.IN);
        String reason = null;
        if (!r.param("TYPE").equalsIgnoreCase("R"))
            reason = "Scan type " + r.param("TYPE") + " is not accepted here.";
        else if (in == null || !in.uid.equalsIgnoreCase(r.param("UID")))
            reason = "Serial number " + serialNo + " is not scanned in by you.";
        else if (book.find(serialNo, ScanBook.OUT) != null)
            reason = "Serial number " + serialNo + " is already sold.";
        if (reason != null) {
            r.reply(new Tags().tag("status", "Fail").tag("msg", reason).toString());
            return;
        }
        book.remove(in);
        r.reply(new Tags().tag("status", "Success").tag("msg", "Scan in of serial number " + in.serial + " cancelled.").toString());
    }

    /** Sympark_Get_Profile.asp?UID= : the dealer's four extra mobiles, "0" for an empty slot. */
    static void getProfile(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        if (d == null) {
            r.reply(new Tags().tag("status", "0").toString());
            return;
        }
        Tags t = new Tags().tag("status", "1");
        for (int i = 0; i < 4; i++) {
            String m = i < d.profileMobiles.size() ? d.profileMobiles.get(i) : "";
            t.tag("Mobile_" + (i + 1), m.isEmpty() ? "0" : m);
        }
        r.reply(t.toString());
    }

    /**
     * Sympark_Profile.ASP?UID=&MOBNO1..4= : stores the four extra mobiles ("" clears a slot); a
     * number that is malformed or belongs to another dealer is refused.
     */
    static void saveProfile(Request r) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        String[] mobiles = new String[4];
        boolean ok = d != null;
        for (int i = 0; i < 4 && ok; i++) {
            mobiles[i] = r.param("MOBNO" + (i + 1)).trim();
            Store.Dealer owner = Store.dealerByMobile(mobiles[i]);
            ok = mobiles[i].isEmpty() || (mobiles[i].matches("[+]?[0-9]{10,13}") && (owner == null || owner == d));
        }
        if (ok) {
            d.profileMobiles.clear();
            d.profileMobiles.addAll(Arrays.asList(mobiles));
        }
        r.reply(new Tags().tag("status", ok ? "1" : "0").toString());
    }

    /** The units a dealer holds: serials scanned IN by the dealer and not yet scanned OUT. */
    private static int inStock(String uid) {
        ScanBook book = ScanBook.get();
        int n = 0;
        for (ScanBook.Scan s : book.of(uid))
            if (s.type.equals(ScanBook.IN) && book.find(s.serial, ScanBook.OUT) == null)
                n++;
        return n;
    }
}
