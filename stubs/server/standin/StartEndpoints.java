// Part of the stand-in for the app's back-end servers: start-up and sign-in scripts (version check,
// dealer login, OTP generation and validation).
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartEndpoints {
    static void register(Dispatcher d) {
        d.add("www.app-backend.example", "GetVersion.asp", StartEndpoints::version);
        d.add("erp.example", "UserValidate_Android_Dealer.asp", StartEndpoints::logIn);
        d.add("www.erp-server.example", "Sympark_OTP_Generation.asp", StartEndpoints::otpAsk);
        d.add("www.erp-server.example", "Sympark_OTP_Validate.asp", StartEndpoints::otpValidate);
    }

    /** GetVersion.asp?ver= : the latest published version. */
    static void version(Request r) throws IOException {
        r.reply(new Tags().tag("version", Store.data().latestVersion).toString());
    }

    /** UserValidate_Android_Dealer.asp?MOBNO= : the dealer's record, or why it may not log in. */
    static void logIn(Request r) throws IOException {
        String mobile = r.param("MOBNO");
        Store.Blocked blocked = Store.notAllowed(mobile);
        if (blocked != null) {
            r.reply(new Tags().tag("status", "No").tag("REG_ON", "0").tag("msg", blocked.msg).toString());
            return;
        }
        Store.Dealer d = Store.dealerByMobile(mobile);
        if (d == null) {
            r.reply(new Tags().tag("status", "No").tag("REG_ON", Store.data().registrationOpen ? "1" : "0")
                    .tag("msg", "Mobile number " + mobile + " is not registered.").toString());
            return;
        }
        // The device id is the push token that notifications to this dealer are sent to.
        deviceIds().put(d.uid, r.param("DEVICEID"));
        r.reply(dealerTags(d, Store.sameMobile(d.mobile, mobile) ? "1" : "0")
                .tag("Sympark_ProfileID", d.profileId)
                .tag("APPY_PLUS", d.appyPlus)
                .tag("STOP_POINT", d.stopPoint)
                .tag("STOP_MSG", d.stopMsg)
                .tag("CALID", d.calId)
                .tag("YEARLABEL", d.yearLabel)
                .tag("msg", "Welcome " + d.firm).toString());
    }

    /** The dealer's record as the log-in and the registration answer it; primary is "1" for the dealer's own mobile. */
    static Tags dealerTags(Store.Dealer d, String primary) {
        return new Tags().tag("status", "Yes")
                .tag("UID", d.uid)
                .tag("name", d.name)
                .tag("firm_name", d.firm)
                .tag("primary", primary)
                .tag("primary_mob_no", d.mobile)
                .tag("sms_mobileno", d.smsMobile)
                .tag("NotificationHours", d.notificationHours)
                .tag("OTP_ASK", d.otpAsk)
                .tag("OTPRequiredHours", d.otpRequiredHours)
                .tag("REDEEM", d.option(2))
                .tag("LMS", d.option(3))
                .tag("SERVICE", d.option(4))
                .tag("TMS", d.option(5))
                .tag("add_r", d.address)
                .tag("pincode", d.pincode);
    }

    /** The device id a dealer last logged in with, or null. */
    public static String deviceId(String uid) {
        return deviceIds().get(uid);
    }

    private static Map<String, String> deviceIds() {
        return Store.keep("deviceIds", ConcurrentHashMap::new);
    }

    /** Sympark_OTP_Generation.asp?MOBNO=&UID= : makes an OTP for a dealer's mobile. */
    static void otpAsk(Request r) throws IOException {
        String mobile = r.param("MOBNO");
        Store.Dealer d = Store.dealerByMobile(mobile);
        if (d == null || !d.uid.equalsIgnoreCase(r.param("UID"))) {
            r.reply(new Tags().tag("status", "Failed").tag("msg", "Mobile number " + mobile + " is not registered.").toString());
            return;
        }
        Store.newOtp(mobile);
        r.reply(new Tags().tag("status", "ok").tag("msg", "OTP sent to " + mobile + ". It is valid for 10 minutes.").toString());
    }

    /** Sympark_OTP_Validate.asp?MOBNO=&UID=&XOTP= : checks the entered OTP against the one made. */
    static void otpValidate(Request r) throws IOException {
        String mobile = r.param("MOBNO");
        Store.Dealer d = Store.dealerByMobile(mobile);
        String pending = d != null && d.uid.equalsIgnoreCase(r.param("UID")) ? Store.otpFor(mobile) : null;
        Tags t = new Tags();
        if (pending == null) {
            t.tag("otpapproved", "0").tag("msg", "No valid OTP for " + mobile + ". Please ask for a new OTP.");
        } else if (pending.equals(r.param("XOTP").trim())) {
            Store.clearOtp(mobile);
            t.tag("otpapproved", "1").tag("msg", "Mobile number " + mobile + " verified.");
        } else {
            t.tag("otpapproved", "0").tag("msg", "Wrong OTP. Please check and try again.");
        }
        r.reply(t.toString());
    }
}
