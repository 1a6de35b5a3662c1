// Part of the stand-in for the app's back-end servers: dealer registration scripts on the ERP host
// (sales executive list, town list refresh, new dealer with shop photo).
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Salesmen and towns come from the "salesmen" and "towns" sections of data.json (towns carry the
 * app's state ids).
 */
public class RegistrationEndpoints {
    public static class Salesman {
        public int id;
        public String name = "";
    }

    public static class Town {
        public int id;
        public String name = "";
        public int stateId;
    }

    static void register(Dispatcher d) {
        d.add("erp.example", "Sympark_TSE_List.asp", RegistrationEndpoints::salesmen);
        d.add("erp.example", "Sympark_Town_List_Refresh.asp", RegistrationEndpoints::townRefresh);
        d.add("erp.example", "Sympark_New_Dealer_Reg_WithCamera.asp", RegistrationEndpoints::registerDealer);
    }

    /** The shop photos received, by the new dealer's UID. */
    public static Map<String, byte[]> shopPhotos() {
        return Store.keep("shopPhotos", HashMap::new);
    }

    /** Sympark_TSE_List.asp?MOBNO= : the sales executives a new dealer can name. */
    static void salesmen(Request r) throws IOException {
        Salesman[] list = Store.section("salesmen", Salesman[].class);
        Tags t = new Tags().tag("tsecount", list.length);
        for (Salesman s : list)
            t.tag("salesmen", new Tags().tag("SALESMENID", s.id).tag("salesmen_desc", s.name));
        r.reply(t.toString());
    }

    /** Sympark_Town_List_Refresh.asp?lastid= : the towns added after the town with id lastid. */
    static void townRefresh(Request r) throws IOException {
        int lastId = Integer.parseInt(r.param("lastid").trim());
        Tags towns = new Tags();
        int count = 0;
        for (Town town : Store.section("towns", Town[].class)) {
            if (town.id > lastId) {
                towns.tag("Town", new Tags().tag("TownID", town.id).tag("TownDESC", town.name).tag("StateID", town.stateId));
                count++;
            }
        }
        r.reply(new Tags().tag("towncount", count).toString() + towns);
    }

    /**
     * Sympark_New_Dealer_Reg_WithCamera.asp (multipart, part fileContent): checks the form, keeps
     * the photo and adds the dealer, who can then log in.
     */
    static void registerDealer(Request r) throws IOException {
        String mobile = r.param("Mobile_number");
        String problem = null;
        Town town = townById(r.param("Townid"));
        Request.Part photo = r.part("fileContent");
        if (r.param("Proprieter_name").trim().isEmpty())
            problem = "Please enter the proprietor's name.";
        else if (r.param("Firm_name").trim().isEmpty())
            problem = "Please enter the firm name.";
        else if (!mobile.matches("[+]?[0-9]{10,13}"))
            problem = "Mobile number " + mobile + " is not valid.";
        else if (Store.dealerByMobile(mobile) != null || Store.notAllowed(mobile) != null)
            problem = "Mobile number " + mobile + " is already registered.";
        else if (!r.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            problem = "Email address " + r.param("email") + " is not valid.";
        else if (r.param("Address").trim().isEmpty())
            problem = "Please enter the address.";
        else if (town == null || !Integer.toString(town.stateId).equals(r.param("Stateid")))
            problem = "Town " + r.param("Townid") + " is not in state " + r.param("Stateid") + ".";
        else if (!r.param("Pincode").matches("[0-9]{6}"))
            problem = "Pin code " + r.param("Pincode") + " is not valid.";
        else if (salesmanById(r.param("Salesmenid")) == null)
            problem = "Sales executive " + r.param("Salesmenid") + " is not known.";
        else if (!isAmount(r.param("Symphony_Sales_FY1516")) || !isAmount(r.param("Other_Sales_FY1516")))
            problem = "Please enter the sales figures.";
        else if (!isCoordinate(r.param("Lat")) || !isCoordinate(r.param("Long")))
            problem = "The shop location is missing.";
        else if (photo == null || photo.data.length < 4 || (photo.data[0] & 0xff) != 0xff || (photo.data[1] & 0xff) != 0xd8)
            problem = "Please attach a photo of the shop.";
        if (problem != null) {
            r.reply(new Tags().tag("status", "No").tag("msg", problem).toString());
            return;
        }

        Store.Dealer d = new Store.Dealer();
        int number = 1001;
        for (Store.Dealer other : Store.data().dealers) {
            String digits = other.uid.replaceAll("[^0-9]", "");
            if (!digits.isEmpty())
                number = Math.max(number, Integer.parseInt(digits) + 1);
        }
        d.uid = "DLR" + number;
        d.profileId = "PRF" + number;
        d.mobile = mobile;
        d.name = r.param("Proprieter_name").trim();
        d.firm = r.param("Firm_name").trim();
        d.address = r.param("Address").trim();
        d.pincode = r.param("Pincode");
        Store.addDealer(d);
        shopPhotos().put(d.uid, photo.data);

        r.reply(StartEndpoints.dealerTags(d, "1")
                .tag("User", "Welcome " + d.firm + ", your dealer code is " + d.uid + ".").toString());
    }

    private static Town townById(String id) {
        for (Town town : Store.section("towns", Town[].class))
            if (Integer.toString(town.id).equals(id))
                return town;
        return null;
    }

    private static Salesman salesmanById(String id) {
        for (Salesman s : Store.section("salesmen", Salesman[].class))
            if (Integer.toString(s.id).equals(id))
                return s;
        return null;
    }

    private static boolean isAmount(String value) {
        try {
            return Double.parseDouble(value) >= 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private static boolean isCoordinate(String value) {
        try {
            return Math.abs(Double.parseDouble(value)) <= 180;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
