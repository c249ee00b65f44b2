// Stand-in for the agent switch: settings and pre-login jobs - edit profile 530, password 501, PIN
// 510/511, secret questions 470/471, self-enrolment 429/430 (+ its OTP 454), forgot username 450
// and password 451 (+ their OTP 454), terms 480 (without 135), contacts 810, feedback 900,
// currencies 380 and conversion 610, locations 840.
package agentswitch;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static agentswitch.State.*;

final class SettingsJobs {
    static void register(Map<String, AgentSwitch.Handler> r) {
        r.put("530", SettingsJobs::editProfile);
        r.put("501", SettingsJobs::password);
        r.put("510+053", SettingsJobs::changePin);
        r.put("511", SettingsJobs::forgotPin);
        r.put("470", SettingsJobs::questions);
        r.put("471", SettingsJobs::changeQuestion);
        r.put("429", SettingsJobs::enrolCheck);
        r.put("430", SettingsJobs::enrol);
        r.put("450", (q, st) -> forgot(q, st, false));
        r.put("451", (q, st) -> forgot(q, st, true));
        // 454 by the OTP it checks: the forgot OTPs (of 450/451) here, all others (145, 429) as
        // the plain "454" job (MoneyJobs) does.
        r.put("454+009", (q, st) -> {
            String[] o = st.otps.get(q.get("009"));
            return o != null && o[0].matches("(user|pass):.*") ? forgotOtp(q, st, o[0])
                : AgentSwitch.REGISTRY.get("454").handle(q, st);
        });
        r.put("480", SettingsJobs::terms); // news is "480+135"
        r.put("810", SettingsJobs::contacts);
        r.put("900", SettingsJobs::feedback);
        r.putIfAbsent("380", SettingsJobs::currencies); // CardNewCreateActivity uses it too
        r.put("610", SettingsJobs::convert);
        r.put("840", SettingsJobs::locations);
    }

    /** The agent of pSessionId, or null (jobs also open before login). */
    static Map<String, String> session(Map<String, String> q, State st) {
        return st.login(st.sessions.get(q.get("SID")));
    }

    /** Same phone number: the last 10 digits match (+9647701234567 = 07701234567). */
    static boolean samePhone(String a, String b) {
        a = a == null ? "" : a.replaceAll("\\D", "");
        b = b == null ? "" : b.replaceAll("\\D", "");
        return a.length() >= 10 && b.length() >= 10 && a.substring(a.length() - 10).equals(b.substring(b.length() - 10));
    }

    /** Checks question key 123 and answer 124 against the agent's secret question (132) and answer. */
    static void answer(Map<String, String> a, Map<String, String> q) {
        String key = (a.getOrDefault("132", "") + "  ").substring(0, 2).trim();
        if (!key.equals(q.getOrDefault("123", "").trim())
            || !a.getOrDefault("answer", "").trim().equalsIgnoreCase(q.getOrDefault("124", "").trim())) {
            throw new Fail("058", "Incorrect secret question or answer");
        }
    }

    /** Text of secret question key, else Fail. */
    static String question(State st, String key) {
        String[] x = st.row("questions", 0, key == null ? "" : key.trim());
        if (x == null) {
            throw new Fail("013", "Unknown secret question " + key);
        }
        return x[1];
    }

    static String pin(Map<String, String> q, String tag) {
        String p = q.getOrDefault(tag, "");
        if (!p.matches("\\d{4,12}")) {
            throw new Fail("013", "The PIN must have 4 to 12 digits");
        }
        return p;
    }

    static String newPassword(Map<String, String> q, String old) {
        String p = q.getOrDefault("042", "");
        if (p.length() < 8 || p.equals(old)) {
            throw new Fail("013", "The new password must have 8 characters or more and differ from the old one");
        }
        return p;
    }

    /** Card 106 with expiry 014 ([cardexpiry]) held by one of owners, else Fail 014. */
    static void card(Map<String, String> q, State st, String... owners) {
        Acct c = st.accts.get(q.getOrDefault("106", ""));
        String[] e = st.row("cardexpiry", 0, q.getOrDefault("106", ""));
        if (c == null || !c.kind.equals("C") || !Arrays.asList(owners).contains(c.owner) || e == null || !e[1].equals(q.get("014"))) {
            throw new Fail("014", "Card number or expiry date incorrect");
        }
    }

    /** Makes an OTP for reference ref: 009 its id, 056 the OTP (the SMS stand-in). */
    static Map<String, String> otp(State st, String ref, String phone) {
        String id = st.token().substring(0, 12), otp = String.format("%06d", st.rnd.nextInt(1000000));
        st.otps.put(id, new String[] {ref, otp});
        System.err.println("switch: SMS to " + phone + ": your code is " + otp);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("009", id);
        r.put("056", otp);
        return r;
    }

    /** The address and contact fields of the profile, as login (500) returns them; 119 = city id. */
    static Map<String, String> editProfile(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String city = q.getOrDefault("119", "");
        String[] c = st.row("citynames", 0, city);
        if (!city.isEmpty() && c == null) {
            throw new Fail("013", "Unknown city " + city);
        }
        if (!q.getOrDefault("117", "").isEmpty() && !q.get("117").matches("[^@\\s]+@[^@\\s]+")) {
            throw new Fail("013", "Invalid e-mail address");
        }
        for (String t : new String[] {"117", "118", "178", "179", "181", "182", "318", "319", "320"}) {
            if (q.containsKey(t)) {
                a.put(t, q.get(t));
            }
        }
        if (c != null) { // names like "MANSOUR||KARKH" hold the row separator
            a.put("119", String.join("|", java.util.Arrays.copyOfRange(c, 1, c.length)));
        }
        if (!q.getOrDefault("125", "").isEmpty()) {
            a.put("125", q.get("125"));
        }
        return new LinkedHashMap<>();
    }

    /** 044 old, 042 new; without a session (password expired at login) the agent is login 041. */
    static Map<String, String> password(Map<String, String> q, State st) {
        String login = q.getOrDefault("041", "");
        Map<String, String> a = login.isEmpty() ? st.agent(q) : st.login(login), s = session(q, st);
        if (a == null || s != null && s != a) {
            throw new Fail("005", "Unknown user " + login);
        }
        if (!a.get("password").equals(q.get("044"))) {
            throw new Fail("005", "Incorrect current password");
        }
        a.put("password", newPassword(q, q.get("044")));
        a.remove("expired");
        return new LinkedHashMap<>();
    }

    /** 053 old PIN, 052 new PIN. */
    static Map<String, String> changePin(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        if (!a.get("pin").equals(q.get("053"))) {
            throw new Fail("055", "Incorrect PIN");
        }
        String p = pin(q, "052");
        if (p.equals(q.get("053"))) {
            throw new Fail("013", "The new PIN must differ from the old one");
        }
        a.put("pin", p);
        return new LinkedHashMap<>();
    }

    /** New PIN 052, once the OTP sent to the agent's phone (145) has been checked (454). */
    static Map<String, String> forgotPin(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        if (!q.getOrDefault("124", "").isEmpty()) {
            answer(a, q);
        }
        String p = pin(q, "052");
        if (!st.verified.remove(a.get("002"))) {
            throw new Fail("063", "Please check the code sent to your phone first");
        }
        a.put("pin", p);
        return new LinkedHashMap<>();
    }

    /** 132+133: key 2 + text 80 (before login too). */
    static Map<String, String> questions(Map<String, String> q, State st) {
        List<String> l = new ArrayList<>();
        for (String[] x : st.rows("questions")) {
            l.add(rec(x[0], 2, x[1], 80));
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "132", "133");
        return r;
    }

    /** 123/124 old question key/answer, 121/122 new ones, 052 PIN. */
    static Map<String, String> changeQuestion(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        answer(a, q);
        String text = question(st, q.get("121"));
        if (q.getOrDefault("122", "").trim().isEmpty()) {
            throw new Fail("013", "The answer is empty");
        }
        a.put("132", rec(q.get("121").trim(), 2) + text);
        a.put("answer", q.get("122").trim());
        return new LinkedHashMap<>();
    }

    /** Self-enrolment, step 1: card 106 + expiry 014 of a customer whose phone is 135. */
    static Map<String, String> enrolCheck(Map<String, String> q, State st) {
        Acct c = st.accts.get(q.getOrDefault("106", ""));
        String[] cu = c == null ? null : st.row("customers", 0, c.owner);
        card(q, st, cu == null ? "" : cu[0]);
        if (!samePhone(cu[2], q.get("135"))) {
            throw new Fail("014", "This phone number is not the card holder's");
        }
        for (Map<String, String> a : st.agents) {
            if (cu[0].equals(a.get("102"))) {
                throw new Fail("094", "This customer is already enrolled");
            }
        }
        Map<String, String> r = otp(st, "enrol:" + cu[0], cu[2]);
        st.rows("enrolments").add(new String[] {r.get("009"), cu[0], r.get("056")});
        return r;
    }

    /** Self-enrolment, last step: creates the agent user 041 (the OTP 009/055 checked by 454 first). */
    static Map<String, String> enrol(Map<String, String> q, State st) {
        String[] e = st.row("enrolments", 0, q.getOrDefault("009", ""));
        if (e == null || !e[2].equals(q.get("055")) || !st.verified.contains("enrol:" + e[1])) {
            throw new Fail("063", "The enrolment code has not been checked");
        }
        String login = q.getOrDefault("041", "");
        if (!login.matches("\\S{6,30}") || st.login(login) != null) {
            throw new Fail("094", "Username " + login + " is not available");
        }
        String text = question(st, q.get("123"));
        if (q.getOrDefault("124", "").trim().isEmpty()) {
            throw new Fail("013", "The answer is empty");
        }
        String[] cu = st.row("customers", 0, e[1]), name = cu[1].split(" ", 2);
        Map<String, String> a = new LinkedHashMap<>();
        a.put("041", login);
        a.put("password", newPassword(q, ""));
        a.put("pin", pin(q, "052"));
        a.put("answer", q.get("124").trim());
        a.put("002", cu[2]);
        a.put("319", name[0]);
        a.put("320", name.length > 1 ? name[1] : "");
        a.put("132", rec(q.get("123").trim(), 2) + text);
        a.put("102", cu[0]);
        a.put("162", q.getOrDefault("162", "en"));
        a.put("172", "IQD");
        a.put("408", "N");
        a.put("323", "");
        st.agents.add(a);
        st.rows("enrolments").remove(e);
        st.verified.remove("enrol:" + e[1]);
        return new LinkedHashMap<>();
    }

    /** 450: phone 135, question 123/124, the agent's card 106/014; 451: phone, question, login 041. */
    static Map<String, String> forgot(Map<String, String> q, State st, boolean pass) {
        Map<String, String> a = null;
        for (Map<String, String> x : st.agents) {
            if (samePhone(x.get("002"), q.get("135")) && (!pass || x.get("041").equals(q.get("041")))) {
                a = x;
            }
        }
        if (a == null) {
            throw new Fail("014", pass ? "Unknown username or phone number" : "Unknown phone number");
        }
        answer(a, q);
        if (!pass) { // an enrolled user's cards are those of the customer 102 it was linked to
            card(q, st, a.get("041"), a.get("102"));
        }
        return otp(st, (pass ? "pass:" : "user:") + a.get("041"), a.get("002"));
    }

    /** 454 of the forgot flows: 009 OTP id, 055 OTP; password flow: 042 the new password. */
    static Map<String, String> forgotOtp(Map<String, String> q, State st, String ref) {
        Map<String, String> a = st.login(ref.substring(5)), r = new LinkedHashMap<>();
        String np = ref.startsWith("pass:") ? newPassword(q, a.get("password")) : null;
        st.checkOtp(q.get("009"), q.get("055"));
        st.verified.remove(ref);
        if (np != null) {
            a.put("password", np);
            a.remove("expired");
        } else { // the app shows a fixed text: the username goes by "SMS"
            System.err.println("switch: SMS to " + a.get("002") + ": your username is " + a.get("041"));
            r.put("041", a.get("041"));
            r.put("099", "Your username is " + a.get("041"));
        }
        return r;
    }

    /** 113: the terms page, as a data: URL made from [terms] (heading|text). */
    static Map<String, String> terms(Map<String, String> q, State st) {
        StringBuilder h = new StringBuilder("<html><body>");
        for (String[] x : st.rows("terms")) {
            h.append("<h3>").append(x[0]).append("</h3><p>").append(x[1]).append("</p>");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("113", "data:text/html;charset=utf-8;base64,"
            + Base64.getEncoder().encodeToString(h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)));
        return r;
    }

    /** 170: name 25, address 50, phone 14, e-mail 30. */
    static Map<String, String> contacts(Map<String, String> q, State st) {
        List<String> l = new ArrayList<>();
        for (String[] x : st.rows("contacts")) {
            l.add(rec(x[0], 25, x[1], 50, x[2], 14, x[3], 30));
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "170");
        return r;
    }

    /** Keeps rating 137 (1-5) and comment 138 in [feedback]: date|agent|rating|comment. */
    static Map<String, String> feedback(Map<String, String> q, State st) {
        if (!q.getOrDefault("137", "").matches("[1-5]")) {
            throw new Fail("013", "The rating must be 1 to 5 stars");
        }
        Map<String, String> a = session(q, st);
        st.rows("feedback").add(new String[] {now("yyyyMMddHHmmss"), a == null ? "" : a.get("041"), q.get("137"),
            q.getOrDefault("138", "")});
        return new LinkedHashMap<>();
    }

    /** 194: ISO numeric 3, label 40, ISO alpha 3 (no 004: ForexActivity takes 004 as a 610 reply). */
    static Map<String, String> currencies(Map<String, String> q, State st) {
        List<String> l = new ArrayList<>();
        for (String[] x : st.rows("currencies")) {
            l.add(rec(x[0], 3, x[2], 40, x[1], 3));
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "194");
        return r;
    }

    /** ISO alpha code of an alpha or numeric code in [currencies], else Fail. */
    static String cur(State st, String code) {
        String[] x = st.row("currencies", 1, code == null ? "" : code);
        x = x != null ? x : st.row("currencies", 0, code == null ? "" : code);
        if (x == null) {
            throw new Fail("013", "Unknown currency " + code);
        }
        return x[1];
    }

    /** 049 amount in hundredths, 050 from, 004 to (GlobalService.convertCurrencies); reply 004 in hundredths. */
    static Map<String, String> convert(Map<String, String> q, State st) {
        BigDecimal v;
        try {
            v = new BigDecimal(q.get("049")).movePointLeft(2);
        } catch (RuntimeException e) {
            throw new Fail("013", "Invalid amount " + q.get("049"));
        }
        if (v.signum() < 0) {
            throw new Fail("013", "Invalid amount " + q.get("049"));
        }
        BigDecimal c = st.convert(v, cur(st, q.get("050")), cur(st, q.get("004")));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("004", c.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
        return r;
    }

    /** 173 ATMs, 174 branches, 175 agents (97: type 1, name 15, address 45, lat, lon, km 12), nearest first. */
    static Map<String, String> locations(Map<String, String> q, State st) {
        double lat, lon;
        try {
            lat = Double.parseDouble(q.get("149"));
            lon = Double.parseDouble(q.get("150"));
        } catch (RuntimeException e) {
            throw new Fail("013", "Invalid position " + q.get("149") + "," + q.get("150"));
        }
        Map<String, String> r = new LinkedHashMap<>();
        String[] types = {"A", "B", "G"};
        for (int i = 0; i < 3; i++) {
            List<Object[]> l = new ArrayList<>();
            for (String[] x : st.rows("locations")) {
                if (x[0].equals(types[i])) {
                    l.add(new Object[] {km(lat, lon, Double.parseDouble(x[3]), Double.parseDouble(x[4])), x});
                }
            }
            l.sort((m, n) -> Double.compare((Double) m[0], (Double) n[0]));
            List<String> recs = new ArrayList<>();
            for (Object[] o : l) {
                String[] x = (String[]) o[1];
                recs.add(rec(x[0], 1, x[1], 15, x[2], 45, x[3], 12, x[4], 12, String.format(java.util.Locale.ROOT, "%.3f", o[0]), 12));
            }
            put(r, recs, "17" + (3 + i));
        }
        return r;
    }

    /** Great-circle distance in km. */
    static double km(double la1, double lo1, double la2, double lo2) {
        double p = Math.toRadians(la2 - la1) / 2, m = Math.toRadians(lo2 - lo1) / 2;
        double h = Math.sin(p) * Math.sin(p) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(m) * Math.sin(m);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
