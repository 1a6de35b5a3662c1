// Part of the stand-in for the app's back-end servers: the records those servers keep (dealers,
// blocked mobiles, the latest app version, pending OTPs), seeded from data.json (system property
// standin.data, default stubs/server/data.json). reset() re-seeds.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Store {
    public static class Dealer {
        public String mobile = "";
        public String uid = "";
        public String name = "";
        public String firm = "";
        public String profileId = "";
        /** The app's option slots "Benefits~Report~REDEEM~LMS~SERVICE~TMS", "1" = on. */
        public String options = "1~1~0~0~0~0";
        public String calId = "";
        public String yearLabel = "";
        public String address = "";
        public String pincode = "";
        public String smsMobile = "";
        public int otpAsk;
        public int otpRequiredHours = 48;
        public int notificationHours = 48;
        public int appyPlus;
        /** The log-in's STOP_POINT and STOP_MSG. */
        public int stopPoint;
        public String stopMsg = "";
        /** The profile's four extra mobiles (Mobile_1..4), "" for an empty slot. */
        public List<String> profileMobiles = new ArrayList<>();

        /** Option slot i ("1" or "0"). */
        public String option(int i) {
            String[] slots = options.split("~");
            return i < slots.length && slots[i].equals("1") ? "1" : "0";
        }
    }

    public static class Blocked {
        public String mobile = "";
        public String msg = "";
    }

    public static class Data {
        public String latestVersion = "";
        public boolean registrationOpen = true;
        public List<Dealer> dealers = new ArrayList<>();
        public List<Blocked> notAllowed = new ArrayList<>();
    }

    private static final long OTP_VALID_MS = 10 * 60 * 1000L;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static JsonObject seed;
    private static Data data;
    private static final Map<String, String> otps = new HashMap<>();
    private static final Map<String, Long> otpTimes = new HashMap<>();
    private static final Map<String, Object> kept = new HashMap<>();

    /** Re-reads the seed file and forgets OTPs and everything kept with keep(). */
    public static synchronized void reset() {
        String file = System.getProperty("standin.data", "stubs/server/data.json");
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, JsonObject.class);
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read " + file, ex);
        }
        data = GSON.fromJson(seed, Data.class);
        otps.clear();
        otpTimes.clear();
        kept.clear();
    }

    /** The live records; changes last until the next reset(). */
    public static synchronized Data data() {
        if (data == null)
            reset();
        return data;
    }

    /** A fresh copy of a top-level section of data.json, e.g. section("salesmen", Salesman[].class). */
    public static synchronized <T> T section(String name, Class<T> type) {
        data();
        return GSON.fromJson(seed.get(name), type);
    }

    /** State an endpoint group keeps until the next reset(), made by init on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T keep(String key, Supplier<T> init) {
        data();
        return (T) kept.computeIfAbsent(key, k -> init.get());
    }

    /** The dealer whose own or profile mobile this is, or null. */
    public static synchronized Dealer dealerByMobile(String mobile) {
        for (Dealer d : data().dealers) {
            if (sameMobile(d.mobile, mobile))
                return d;
            for (String m : d.profileMobiles)
                if (sameMobile(m, mobile))
                    return d;
        }
        return null;
    }

    public static synchronized Dealer dealerByUid(String uid) {
        for (Dealer d : data().dealers)
            if (d.uid.equalsIgnoreCase(uid))
                return d;
        return null;
    }

    public static synchronized void addDealer(Dealer d) {
        data().dealers.add(d);
    }

    /** The block record of a mobile that may not use the app, or null. */
    public static synchronized Blocked notAllowed(String mobile) {
        for (Blocked b : data().notAllowed)
            if (sameMobile(b.mobile, mobile))
                return b;
        return null;
    }

    /** Makes a new six-digit OTP for a mobile (replacing any earlier one) and logs it. */
    public static synchronized String newOtp(String mobile) {
        String otp = Integer.toString(100000 + RANDOM.nextInt(900000));
        otps.put(mobileKey(mobile), otp);
        otpTimes.put(mobileKey(mobile), System.currentTimeMillis());
        StandInServer.log("OTP " + otp + " for " + mobile);
        return otp;
    }

    /** The OTP pending for a mobile, or null when none was made or it is older than 10 minutes. */
    public static synchronized String otpFor(String mobile) {
        Long made = otpTimes.get(mobileKey(mobile));
        if (made == null || System.currentTimeMillis() - made > OTP_VALID_MS)
            return null;
        return otps.get(mobileKey(mobile));
    }

    public static synchronized void clearOtp(String mobile) {
        otps.remove(mobileKey(mobile));
        otpTimes.remove(mobileKey(mobile));
    }

    /** Mobiles match on their last ten digits, so "+91" and leading-zero forms are one number. */
    public static boolean sameMobile(String a, String b) {
        String ka = mobileKey(a);
        return ka.length() > 0 && ka.equals(mobileKey(b));
    }

    private static String mobileKey(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }
}
