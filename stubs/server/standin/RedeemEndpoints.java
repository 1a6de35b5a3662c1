// Part of the stand-in for the app's back-end servers: the rewards server's point redemption
// scripts.
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A dealer's balance is the points of the serials it scanned IN (ScanBook.points) less the points
 * of its redemptions. The schemes, the distributors that serve each dealer (with the products an
 * appy-plus dealer takes instead of cash) and the texts come from data.json "redeemSchemes",
 * "distributors" and "redeem"; the redemptions start from "redemptions" and grow with each accepted
 * submit.
 */
public class RedeemEndpoints {
    private static final String HOST = "www.rewards-server.example";

    public static class Scheme {
        /** "trip" or "cash". */
        public String kind = "";
        public String label = "";
        public int points;
        public int amount;
        /** Trip_MSG, or Encash_MSG with "distributor999" for the distributor's name. */
        public String message = "";
        /** Dist_MSG with "xxdistnm1" for the distributor's name (cash only). */
        public String distMessage = "";
    }

    public static class Product {
        public String itemId = "";
        public String item = "";
        public String model = "";
        public double points;
    }

    public static class Distributor {
        public String id = "";
        public String name = "";
        /** The uids of the dealers it serves. */
        public List<String> dealers = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
    }

    public static class Texts {
        public int minPointDiff;
        /** Why trips are closed now; empty while they are open. */
        public String tripMessage = "";
        public String termsUrl = "";
        public String confirmation = "";
        public String gst = "";
    }

    public static class Redemption {
        public String no = "";
        public String uid = "";
        public String date = "";
        public String label = "";
        public int points;
        /** "Pending" until the company pays it. */
        public String status = "Pending";
        /** Products taken for the amount: "item x qty". */
        public List<String> items = new ArrayList<>();
    }

    static void register(Dispatcher d) {
        d.add(HOST, "Sympark_Point_Redeem.asp", r -> schemes(r, false));
        d.add(HOST, "Sympark_Point_Redeem_Based_on_DD_offer.asp", r -> schemes(r, true));
        d.add(HOST, "Sympark_Point_Save.asp", r -> save(r, false));
        d.add(HOST, "Sympark_Point_Save_Based_on_Doubledose_offer.asp", r -> save(r, true));
    }

    private static List<Redemption> redemptions() {
        return Store.keep("redemptions", () -> new ArrayList<>(Arrays.asList(Store.section("redemptions", Redemption[].class))));
    }

    /** The points a dealer may still redeem: points earned by IN scans less the points redeemed. */
    public static int balance(String uid) {
        int points = ScanBook.get().points(uid);
        synchronized (redemptions()) {
            for (Redemption red : redemptions())
                if (red.uid.equalsIgnoreCase(uid))
                    points -= red.points;
        }
        return points;
    }

    private static Redemption pending(String uid) {
        synchronized (redemptions()) {
            for (Redemption red : redemptions())
                if (red.uid.equalsIgnoreCase(uid) && red.status.equals("Pending"))
                    return red;
        }
        return null;
    }

    private static List<Distributor> distributorsOf(String uid) {
        List<Distributor> list = new ArrayList<>();
        for (Distributor dist : Store.section("distributors", Distributor[].class))
            for (String served : dist.dealers)
                if (served.equalsIgnoreCase(uid))
                    list.add(dist);
        return list;
    }

    /**
     * Sympark_Point_Redeem[_Based_on_DD_offer].asp?UID=&MOBNO= : status 2 with the pending
     * redemption's details, status 0 with the reason when no scheme can be offered, else the
     * schemes within the dealer's balance (cash schemes only when a distributor serves it).
     */
    static void schemes(Request r, boolean withProducts) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        if (d == null || d != Store.dealerByMobile(r.param("MOBNO"))) {
            r.reply(new Tags().tag("status", "0").tag("message", "Dealer " + r.param("UID") + " is not registered with this mobile number.").toString());
            return;
        }
        Redemption pending = pending(d.uid);
        if (pending != null) {
            r.reply(details(pending));
            return;
        }
        int balance = balance(d.uid);
        List<Distributor> distributors = distributorsOf(d.uid);
        Scheme[] all = Store.section("redeemSchemes", Scheme[].class);
        Tags trips = new Tags(), cash = new Tags();
        int tripCount = 0, cashCount = 0, least = Integer.MAX_VALUE;
        for (Scheme s : all) {
            // cash is paid through a distributor, so a dealer no distributor serves gets trips only
            if (!s.kind.equals("trip") && distributors.isEmpty())
                continue;
            least = Math.min(least, s.points);
            if (s.points > balance)
                continue;
            if (s.kind.equals("trip")) {
                tripCount++;
                trips.tag("TripRecord", new Tags().tag("Trip", s.label).tag("Trip_Point", s.points)
                        .tag("Trip_Amt", s.amount).tag("Trip_MSG", s.message));
            } else {
                cashCount++;
                cash.tag("EncashRecord", new Tags().tag("Encash", s.label).tag("Encash_Point", s.points)
                        .tag("Encash_Amt", s.amount).tag("Encash_MSG", s.message).tag("Dist_MSG", s.distMessage));
            }
        }
        if (tripCount + cashCount == 0) {
            String why = least == Integer.MAX_VALUE ? "No redemption schemes are open now."
                    : "You have " + balance + " points. The smallest scheme you can take needs " + least + " points.";
            r.reply(new Tags().tag("status", "0").tag("message", why).toString());
            return;
        }
        Tags dists = new Tags();
        for (Distributor dist : distributors) {
            Tags rec = new Tags().tag("Dist", dist.name).tag("DistID", dist.id);
            if (withProducts) {
                Tags products = new Tags();
                for (Product p : dist.products)
                    products.tag("Product", new Tags().tag("Itemid", p.itemId).tag("Item", p.item)
                            .tag("Model", p.model).tag("POINTS", p.points));
                rec.tag("Product_record", products);
            }
            dists.tag("Dist_record", rec);
        }
        Texts texts = Store.section("redeem", Texts.class);
        r.reply(new Tags().tag("status", "1").tag("point", balance).tag("min_point_diff", texts.minPointDiff)
                .tag("TRIP_MESSAGE", texts.tripMessage).tag("TERMS_URL", texts.termsUrl)
                .tag("CONFIRMATION_MESSAGE", texts.confirmation).tag("GST_MESSAGE", cashCount > 0 ? texts.gst : "")
                .tag("Tripcount", tripCount).tag("Encashcount", cashCount).tag("Dist_count", distributors.size())
                .tag("TripRecords", trips).tag("EncashRecords", cash).tag("Distributor", dists).toString());
    }

    /** Status 2: the pending redemption as label/value pairs, then the dealer's redemptions as a table. */
    private static String details(Redemption pending) {
        Tags info = new Tags();
        String[][] pairs = {{"Request no.", pending.no}, {"Requested on", pending.date}, {"Scheme", pending.label},
                {"Points", Integer.toString(pending.points)}, {"Status", pending.status}};
        for (String[] pair : pairs)
            info.tag("red_info", new Tags().tag("dor_label", pair[0]).tag("dor_val", pair[1]));
        if (!pending.items.isEmpty())
            info.tag("red_info", new Tags().tag("dor_label", "Products").tag("dor_val", String.join(", ", pending.items)));
        Tags table = new Tags().tag("table_record", row("Request", "Date", "Scheme", "Points", "Status"));
        synchronized (redemptions()) {
            for (Redemption red : redemptions())
                if (red.uid.equalsIgnoreCase(pending.uid))
                    table.tag("table_record", row(red.no, red.date, red.label, Integer.toString(red.points), red.status));
        }
        return new Tags().tag("status", "2").tag("red_record", info).tag("table", table).toString();
    }

    private static Tags row(String... values) {
        Tags column = new Tags();
        for (String v : values)
            column.tag("col_val", v);
        return new Tags().tag("row", new Tags().tag("column", column));
    }

    /**
     * Sympark_Point_Save[_Based_on_Doubledose_offer].asp?UID=&Redeem_Label=&Redeem_Point=
     * &Redeem_Amt=&Distid=[&mcount=&zitemidN=&zqtyN=&zpoint_reqN=] : records the redemption and
     * deducts its points, or says why not (status 0). MOBNO is the device's own line number, so
     * the dealer is known by its uid only.
     */
    static void save(Request r, boolean withProducts) throws IOException {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        Scheme scheme = null;
        for (Scheme s : Store.section("redeemSchemes", Scheme[].class))
            if (s.label.equals(r.param("Redeem_Label")) && Integer.toString(s.points).equals(r.param("Redeem_Point"))
                    && Integer.toString(s.amount).equals(r.param("Redeem_Amt")))
                scheme = s;
        Distributor dist = null;
        if (d != null)
            for (Distributor each : distributorsOf(d.uid))
                if (each.id.equals(r.param("Distid")))
                    dist = each;
        List<String> items = new ArrayList<>();
        String reason = null;
        if (d == null)
            reason = "Dealer " + r.param("UID") + " is not registered.";
        else if (scheme == null)
            reason = "The scheme " + r.param("Redeem_Label") + " is not open.";
        else if (pending(d.uid) != null)
            reason = "Your request " + pending(d.uid).no + " is still pending. Please wait for it to be settled.";
        else if (balance(d.uid) < scheme.points)
            reason = "You have " + balance(d.uid) + " points. " + scheme.label + " needs " + scheme.points + " points.";
        else if (scheme.kind.equals("cash") && dist == null)
            reason = "Distributor " + r.param("Distid") + " does not serve you.";
        else if (scheme.kind.equals("cash") && withProducts)
            reason = products(r, dist, scheme, items);
        if (reason != null) {
            r.reply(new Tags().tag("status", "0").tag("message", reason).toString());
            return;
        }
        Redemption red = new Redemption();
        red.uid = d.uid;
        red.date = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        red.label = scheme.label;
        red.points = scheme.points;
        red.items = items;
        synchronized (redemptions()) {
            red.no = "R" + (1000 + redemptions().size());
            redemptions().add(red);
        }
        r.reply(new Tags().tag("status", "1").tag("message", "Request " + red.no + " for " + red.label + " is submitted. "
                + red.points + " points are deducted; " + balance(d.uid) + " points are left.").toString());
    }

    /** The products taken for a cash scheme's amount, or why they are refused (null when accepted). */
    private static String products(Request r, Distributor dist, Scheme scheme, List<String> items) {
        int count;
        try {
            count = Integer.parseInt(r.param("mcount"));
        } catch (NumberFormatException ex) {
            return "The product count " + r.param("mcount") + " is not valid.";
        }
        double total = 0;
        for (int i = 1; i <= count; i++) {
            Product product = null;
            for (Product p : dist.products)
                if (p.itemId.equals(r.param("zitemid" + i)))
                    product = p;
            int qty;
            try {
                qty = Integer.parseInt(r.param("zqty" + i));
            } catch (NumberFormatException ex) {
                qty = 0;
            }
            if (product == null || qty <= 0)
                return "Product " + r.param("zitemid" + i) + " is not available from " + dist.name + ".";
            total += product.points * qty;
            items.add(product.item + " x " + qty);
        }
        if (total <= 0 || total > scheme.amount)
            return "The products come to " + total + " points; " + scheme.label + " allows up to " + scheme.amount + ".";
        return null;
    }
}
