// Part of the stand-in for the app's back-end servers: the serial numbers the servers know
// (data.json "serials": serial, model, points) and the scans recorded against them, seeded from
// data.json "scans" and kept until the next Store.reset().
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A scan is IN when a dealer takes a product into stock and OUT when the dealer sells it to a
 * customer. ScanBook.get() is the one book every endpoint group reads and writes.
 */
public class ScanBook {
    public static final String IN = "IN";
    public static final String OUT = "OUT";

    /** A product serial the servers know. */
    public static class Serial {
        public String serial = "";
        public String model = "";
        public int points;
    }

    /** One recorded scan. */
    public static class Scan {
        public String serial = "";
        public String uid = "";
        /** IN or OUT. */
        public String type = IN;
        /** The customer's mobile for an OUT scan, "" otherwise. */
        public String customer = "";

        public Scan() {
        }

        public Scan(String serial, String uid, String type, String customer) {
            this.serial = serial;
            this.uid = uid;
            this.type = type;
            this.customer = customer == null ? "" : customer;
        }
    }

    private final List<Serial> serials;
    private final List<Scan> scans;

    private ScanBook(List<Serial> serials, List<Scan> scans) {
        this.serials = serials;
        this.scans = scans;
    }

    /** The book of the running stand-in. */
    public static ScanBook get() {
        return Store.keep("scans", () -> new ScanBook(listOf(Store.section("serials", Serial[].class)),
                listOf(Store.section("scans", Scan[].class))));
    }

    /** The known serial, or null when the servers do not know it. */
    public synchronized Serial serial(String serial) {
        for (Serial s : serials)
            if (s.serial.equalsIgnoreCase(serial.trim()))
                return s;
        return null;
    }

    /** The recorded scan of this serial and type (by any dealer), or null. */
    public synchronized Scan find(String serial, String type) {
        for (Scan s : scans)
            if (s.serial.equalsIgnoreCase(serial.trim()) && s.type.equals(type))
                return s;
        return null;
    }

    /** The scans a dealer recorded, oldest first. */
    public synchronized List<Scan> of(String uid) {
        List<Scan> list = new ArrayList<>();
        for (Scan s : scans)
            if (s.uid.equalsIgnoreCase(uid))
                list.add(s);
        return list;
    }

    public synchronized void add(Scan scan) {
        scans.add(scan);
    }

    public synchronized boolean remove(Scan scan) {
        return scans.remove(scan);
    }

    /** The known serials a dealer scanned IN, oldest first. */
    public synchronized List<Serial> scannedIn(String uid) {
        List<Serial> list = new ArrayList<>();
        for (Scan s : of(uid))
            if (s.type.equals(IN) && serial(s.serial) != null)
                list.add(serial(s.serial));
        return list;
    }

    /** The points a dealer earned: the points of each serial the dealer scanned IN. */
    public synchronized int points(String uid) {
        int points = 0;
        for (Serial serial : scannedIn(uid))
            points += serial.points;
        return points;
    }

    private static <T> List<T> listOf(T[] array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }
}
