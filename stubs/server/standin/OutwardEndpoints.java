// Part of the stand-in for the app's back-end servers: the outward scan host (a dealer's sale of a
// serial from stock to a customer, and its cancel) and the SMS gateway's regSms.do, which registers
// a sold product's warranty (type W) or a customer's service call (type C) for a serial.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OutwardEndpoints {
    private static final String HOST = "www.cooler-backend.example";

    /** One registration the SMS gateway accepted. */
    public static class Registration {
        /** W (warranty) or C (service call). */
        public String type = "";
        public String serial = "";
        public String name = "";
        public String mobile = "";
        public String pin = "";
        public String address = "";
    }

    static void register(Dispatcher d) {
        d.add(HOST, "UserValidate_Android_Serialno.asp", OutwardEndpoints::scanOut);
        d.add(HOST, "ZaltaTo_Cancel_SerialNo_In_OUT.asp", OutwardEndpoints::cancelOut);
        d.add("203.0.113.10", "regSms.do", OutwardEndpoints::regSms);
    }

    /** The registrations the SMS gateway accepted, oldest first. */
    public static List<Registration> registrations() {
        return Store.keep("regSms", ArrayList::new);
    }

    /** While set, the outward host answers 503 with no body, as a server that is down. */
    public static AtomicBoolean down() {
        return Store.keep("outwardDown", AtomicBoolean::new);
    }

    /**
     * UserValidate_Android_Serialno.asp?MOBNO=&UID=&TYPE=O&SRNO=&custmobile=&custname=&pincode= :
     * sells a serial the dealer holds in stock (scanned in, not sold) to the customer.
     */
    static void scanOut(Request r) throws IOException {
        if (down().get()) {
            r.reply(503, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        String serialNo = r.param("SRNO").trim();
        String customer = r.param("custmobile").trim();
        ScanBook book = ScanBook.get();
        ScanBook.Serial serial = book.serial(serialNo);
        String reason = dealerOrTypeFault(r);
        if (reason == null) {
            if (r.param("custname").trim().isEmpty())
                reason = "Customer name is missing.";
            else if (!customer.matches("[+]?[0-9]{10,13}"))
                reason = "Customer mobile number " + customer + " is not valid.";
            else if (!r.param("pincode").trim().matches("[0-9]{6}"))
                reason = "Pin code " + r.param("pincode") + " is not valid.";
            else if (serial == null)
                reason = "Serial number " + serialNo + " is not valid.";
            else if (book.find(serialNo, ScanBook.OUT) != null)
                reason = "Serial number " + serialNo + " is already sold.";
            else if (!inStock(book, serialNo, r.param("UID")))
                reason = "Serial number " + serialNo + " is not in your stock.";
        }
        if (reason != null) {
            r.reply(new Tags().tag("status", "Fail").tag("msg", reason).toString());
            return;
        }
        book.add(new ScanBook.Scan(serial.serial, r.param("UID"), ScanBook.OUT, customer));
        r.reply(new Tags().tag("status", "Success").tag("msg", "Serial number " + serial.serial + " (" + serial.model
                + ") sold to " + r.param("custname").trim() + ", " + customer + ".").toString());
    }

    /** ZaltaTo_Cancel_SerialNo_In_OUT.asp?MOBNO=&UID=&TYPE=O&SRNO= : undoes the dealer's sale of a serial. */
    static void cancelOut(Request r) throws IOException {
        String serialNo = r.param("SRNO").trim();
        ScanBook book = ScanBook.get();
        ScanBook.Scan out = book.find(serialNo, ScanBook.OUT);
        String reason = dealerOrTypeFault(r);
        if (reason == null && (out == null || !out.uid.equalsIgnoreCase(r.param("UID"))))
            reason = "Serial number " + serialNo + " is not sold by you.";
        if (reason != null) {
            r.reply(new Tags().tag("status", "Fail").tag("msg", reason).toString());
            return;
        }
        book.remove(out);
        r.reply(new Tags().tag("status", "Success").tag("msg", "Sale of serial number " + out.serial + " cancelled.").toString());
    }

    /**
     * regSms.do?custname=&address=&pin=&serialno=&mobile=&callType=&type= : type W with callType 0
     * registers a warranty, type C with callType 1 a service call. Answers 1 when registered, 0
     * for a serial the gateway does not know or a request it cannot take.
     */
    static void regSms(Request r) throws IOException {
        String type = r.param("type").trim().toUpperCase();
        String callType = r.param("callType").trim();
        Registration reg = new Registration();
        reg.type = type;
        reg.serial = r.param("serialno").trim();
        reg.name = r.param("custname").trim();
        reg.mobile = r.param("mobile").trim();
        reg.pin = r.param("pin").trim();
        reg.address = r.param("address").trim();
        ScanBook.Serial serial = reg.serial.isEmpty() ? null : ScanBook.get().serial(reg.serial);
        boolean known = (type.equals("W") && callType.equals("0")) || (type.equals("C") && callType.equals("1"));
        if (!known || serial == null || reg.name.isEmpty() || !reg.mobile.matches("[+]?[0-9]{10,13}")) {
            r.reply("0");
            return;
        }
        reg.serial = serial.serial;
        List<Registration> all = registrations();
        synchronized (all) {
            all.add(reg);
        }
        r.reply("1");
    }

    /** Why the dealer or scan type is refused, or null. */
    private static String dealerOrTypeFault(Request r) {
        Store.Dealer d = Store.dealerByUid(r.param("UID"));
        if (d == null || !Store.sameMobile(d.mobile, r.param("MOBNO")))
            return "Dealer " + r.param("UID") + " is not registered.";
        if (!r.param("TYPE").equalsIgnoreCase("O"))
            return "Scan type " + r.param("TYPE") + " is not accepted here.";
        return null;
    }

    private static boolean inStock(ScanBook book, String serialNo, String uid) {
        for (ScanBook.Scan s : book.of(uid))
            if (s.type.equals(ScanBook.IN) && s.serial.equalsIgnoreCase(serialNo))
                return true;
        return false;
    }
}
