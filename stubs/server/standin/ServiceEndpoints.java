// Part of the stand-in for the app's back-end servers: the service CRM (customer and dealer lookup
// by mobile, registration of a new one with a code, service call registration with a call id) and
// the ERP script listing the active models.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Customers are seeded from data.json "serviceCrm"; registrations and calls last until the next
 * reset.
 */
public class ServiceEndpoints {
    static final String NOT_REGISTERED = "WAF000009";
    static final String CALL_REGISTERED = "WAM000097";

    public static class Customer {
        public String mobile = "";
        public String code = "";
        /** "EC" for an end customer, "DL" for a dealer. */
        public String type = "";
        public String name = "";
        public String pin = "";
        public String address = "";
        public String area = "";
        public String city = "";
        public String state = "";
    }

    public static class Call {
        public String callId = "";
        public String customerCode = "";
        public String model = "";
        public int quantity;
        public String pinCode = "";
    }

    public static class Crm {
        public String companyCode = "";
        public List<Customer> customers = new ArrayList<>();
        public List<Call> calls = new ArrayList<>();
    }

    public static class ModelRecord {
        public String code = "";
        public String desc = "";
    }

    private static final Gson GSON = new Gson();

    static void register(Dispatcher d) {
        d.addHost("app.servitiumcrm.com", ServiceEndpoints::crmService);
        d.add("www.erp.vendor.example", "sympark_model_active.asp", ServiceEndpoints::models);
    }

    /** The CRM's records, live until the next reset. */
    public static Crm crm() {
        return Store.keep("serviceCrm", () -> {
            Crm crm = Store.section("serviceCrm", Crm.class);
            if (crm.calls == null)
                crm.calls = new ArrayList<>();
            return crm;
        });
    }

    /** The customer registered with this mobile, or null. */
    public static Customer customerByMobile(String mobile) {
        Crm crm = crm();
        synchronized (crm) {
            for (Customer c : crm.customers)
                if (Store.sameMobile(c.mobile, mobile))
                    return c;
        }
        return null;
    }

    /** .../IS/submitData : customer lookup or registration (VENDOR_CUST), call registration (DL_VENDOR). */
    static void crmService(Request r) throws IOException {
        if (!r.path().endsWith("/IS/submitData")) {
            r.reply(404, "text/plain; charset=utf-8", ("Not found: " + r.path()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body = r.json().getAsJsonObject();
        String serviceType = text(body, "serviceType");
        JsonObject answer;
        if (r.path().contains("_CUST/") && serviceType.equals("submitRegistrationDetails")
                && body.get(serviceType) != null && body.get(serviceType).isJsonObject()) {
            JsonObject details = body.getAsJsonObject(serviceType);
            answer = details.has("name") ? registerCustomer(details) : lookUp(details);
        } else if (r.path().contains("_DL_") && serviceType.equals("submitCallRegistration")
                && body.get(serviceType) != null && body.get(serviceType).isJsonObject()) {
            answer = registerCall(body.getAsJsonObject(serviceType));
        } else {
            answer = failed("WAF000002", "Service type " + serviceType + " is not supported here.");
        }
        r.reply(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject lookUp(JsonObject details) {
        if (!text(details, "companyCode").equals(crm().companyCode))
            return failed("WAF000001", "Company code " + text(details, "companyCode") + " is not valid.");
        String mobile = text(details, "mobileNumber");
        Customer c = customerByMobile(mobile);
        if (c == null)
            return failed(NOT_REGISTERED, "Mobile number " + mobile + " is not registered.");
        return profile("WAM000001", "Customer details found.", c);
    }

    private static JsonObject registerCustomer(JsonObject details) {
        Crm crm = crm();
        if (!text(details, "companyCode").equals(crm.companyCode))
            return failed("WAF000001", "Company code " + text(details, "companyCode") + " is not valid.");
        String type = text(details, "customerType");
        String mobile = text(details, "mobileNumber");
        String pin = text(details, "pin");
        if (!type.equals("EC") && !type.equals("DL"))
            return failed("WAF000003", "Customer type " + type + " is not valid.");
        if (text(details, "name").trim().isEmpty())
            return failed("WAF000004", "Name is required.");
        if (!mobile.matches("^[+]?[0-9]{10,13}$"))
            return failed("WAF000005", "Mobile number " + mobile + " is not valid.");
        if (!pin.matches("[0-9]{6}"))
            return failed("WAF000006", "Pin code " + pin + " is not valid.");
        synchronized (crm) {
            if (customerByMobile(mobile) != null)
                return failed("WAF000010", "Mobile number " + mobile + " is already registered.");
            Customer c = new Customer();
            c.type = type;
            c.code = type + (20000 + crm.customers.size() + 1);
            c.mobile = mobile;
            c.name = text(details, "name");
            c.pin = pin;
            c.address = text(details, "address");
            c.area = text(details, "area");
            c.city = text(details, "city");
            c.state = text(details, "state");
            crm.customers.add(c);
            return profile("WAM000010", "Registered with code " + c.code + ".", c);
        }
    }

    private static JsonObject registerCall(JsonObject details) {
        Crm crm = crm();
        String code = text(details, "mobileNumber");
        String type = text(details, "customerType");
        String model = text(details, "model");
        int quantity;
        try {
            quantity = Integer.parseInt(text(details, "quantity"));
        } catch (NumberFormatException ex) {
            quantity = 0;
        }
        synchronized (crm) {
            Customer customer = null;
            for (Customer c : crm.customers)
                if (c.code.equalsIgnoreCase(code))
                    customer = c;
            if (customer == null || !customer.type.equals(type.equals("2") ? "DL" : "EC"))
                return failed("WAF000011", "Customer code " + code + " is not registered.");
            boolean knownModel = false;
            for (ModelRecord m : Store.section("serviceModels", ModelRecord[].class))
                knownModel |= m.code.equals(model);
            if (!knownModel)
                return failed("WAF000012", "Model " + model + " is not valid.");
            if (quantity < 1)
                return failed("WAF000013", "Quantity " + text(details, "quantity") + " is not valid.");
            if (text(details, "pinCode").isEmpty())
                return failed("WAF000006", "Pin code is required.");
            Call call = new Call();
            call.callId = "SR" + (700000 + crm.calls.size() + 1);
            call.customerCode = customer.code;
            call.model = model;
            call.quantity = quantity;
            call.pinCode = text(details, "pinCode");
            crm.calls.add(call);
            JsonObject answer = new JsonObject();
            answer.addProperty("wSState", 1);
            answer.addProperty("messageCode", CALL_REGISTERED);
            answer.addProperty("messageDescription", "Service call registered.");
            answer.addProperty("callId", call.callId);
            return answer;
        }
    }

    private static JsonObject profile(String messageCode, String description, Customer c) {
        JsonObject profile = new JsonObject();
        profile.addProperty("customerType", c.type);
        profile.addProperty("customerCode", c.code);
        JsonObject answer = new JsonObject();
        answer.addProperty("wSState", 1);
        answer.addProperty("messageCode", messageCode);
        answer.addProperty("messageDescription", description);
        answer.add("userProfile", profile);
        return answer;
    }

    private static JsonObject failed(String messageCode, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("wSState", 0);
        answer.addProperty("messageCode", messageCode);
        answer.addProperty("messageDescription", description);
        return answer;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** sympark_model_active.asp : the active models with their codes. */
    static void models(Request r) throws IOException {
        ModelRecord[] models = Store.section("serviceModels", ModelRecord[].class);
        Tags t = new Tags().tag("modelcount", models.length);
        for (ModelRecord m : models)
            t.tag("Model", new Tags().tag("Model_code", m.code).tag("Model_desc", m.desc));
        r.reply(t.toString());
    }
}
