// Stand-in for the agent switch: card jobs - block 351 / activate 334 / default 331, new card
// (products 360, account programmes 370, create 390/391), virtual card (595, 592), onboarding and
// card link (593, 594, cities 385, family cards 782, link 575/783), renewal (780, 781). The card
// list 580 and the card transactions 340 are MoneyJobs', the currencies 380 SettingsJobs'.
package agentswitch;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static agentswitch.State.*;

final class CardJobs {
    static final DateTimeFormatter MMYY = DateTimeFormatter.ofPattern("MMyy");

    static void register(Map<String, AgentSwitch.Handler> r) {
        r.put("351", CardJobs::cardAction);
        r.put("334", CardJobs::cardAction);
        r.put("331", CardJobs::cardAction);
        r.put("360", CardJobs::products);
        r.put("370", CardJobs::programmes);
        r.put("390", CardJobs::create);
        r.put("391", CardJobs::create);
        r.put("595", CardJobs::denominations);
        r.put("592", CardJobs::virtual);
        r.put("593", CardJobs::prepared);
        r.put("594", CardJobs::byPhone);
        r.put("385", CardJobs::cities);
        r.put("782", CardJobs::family);
        r.put("575", CardJobs::link);
        r.put("783", CardJobs::link);
        r.put("780", CardJobs::renewable);
        r.put("781", CardJobs::renew);
    }

    /** [cardinfo] row of card no: no|status A/B|default Y/N|expiry MMyy|programme (made on first use). */
    static String[] info(State st, String no) {
        String[] i = st.row("cardinfo", 0, no);
        if (i == null) {
            List<String[]> p = st.rows("programs");
            st.rows("cardinfo").add(i = new String[] {no, "A", "N", YearMonth.now().plusYears(3).format(MMYY),
                p.isEmpty() ? "" : p.get(0)[0]});
        }
        return i;
    }

    /** Refuses a blocked card (for any group that moves money on a card). */
    static void usable(State st, Acct c) {
        if (info(st, c.no)[1].equals("B")) {
            throw new Fail("062", "The card " + c.no + " is blocked");
        }
    }

    static void alert(State st, String title, String text) {
        st.rows("alerts").add(0, new String[] {now("yyMMddHHmm"), title, text, "N"});
    }

    /** A new card (not yet in st.accts): a free Luhn-valid 16-digit number after bin. */
    static Acct card(State st, String bin, String owner, String name, String cur) {
        String no;
        do {
            StringBuilder b = new StringBuilder(bin);
            while (b.length() < 15) {
                b.append(st.rnd.nextInt(10));
            }
            int sum = 0;
            for (int i = 0; i < 15; i++) {
                int d = b.charAt(14 - i) - '0';
                sum += i % 2 == 0 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
            }
            no = b.append((10 - sum % 10) % 10).toString();
        } while (st.accts.containsKey(no) || st.row("preparedcards", 1, no) != null);
        return acct(no, owner, name, cur);
    }

    static Acct acct(String no, String owner, String name, String cur) {
        Acct c = new Acct();
        c.kind = "C";
        c.owner = owner;
        c.no = no;
        c.name = name.toUpperCase(Locale.ROOT);
        c.cur = cur;
        c.extra = "";
        c.bal = BigDecimal.ZERO.setScale(scale(cur));
        return c;
    }

    static String bin(State st, String type) {
        for (String[] p : st.rows("cardproducts")) {
            if (p[5].equals(type)) {
                return p[2];
            }
        }
        return "411111";
    }

    /** The customer whose phone ends with the same 10 digits as m, or null. */
    static String[] byMobile(State st, String m) {
        String d = m.replaceAll("\\D", "");
        for (String[] c : st.rows("customers")) {
            if (d.length() >= 10 && c[2].replaceAll("\\D", "").endsWith(d.substring(d.length() - 10))) {
                return c;
            }
        }
        return null;
    }

    /** [kyc] row of a customer: id|title|gender|birth date|nationality|ID type|ID number|e-mail|city. */
    static String[] kyc(State st, String id) {
        String[] k = st.row("kyc", 0, id);
        return k != null ? k : new String[] {id, "", "", "", "", "", "", "", ""};
    }

    static String newCustomerId(State st) {
        int n = st.rows("customers").size() + 1001;
        while (st.row("customers", 0, "CUS" + n) != null) {
            n++;
        }
        return "CUS" + n;
    }

    static String names(Map<String, String> q, String... tags) {
        StringBuilder b = new StringBuilder();
        for (String t : tags) {
            String v = q.getOrDefault(t, "").trim();
            if (!v.isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(v);
            }
        }
        return b.toString();
    }

    /** 351 block, 334 activate, 331 set as default: one of the agent's own cards 106 (PIN 052). */
    static Map<String, String> cardAction(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        Acct c = st.acct(q.getOrDefault("106", ""), "C", a.get("041"));
        String[] i = info(st, c.no);
        String mti = q.get("MTI");
        if (mti.equals("351")) {
            if (i[1].equals("B")) {
                throw new Fail("012", "The card is already blocked");
            }
            i[1] = "B";
        } else if (mti.equals("334")) {
            if (!i[1].equals("B")) {
                throw new Fail("012", "The card is not blocked");
            }
            i[1] = "A";
        } else {
            usable(st, c);
            for (Acct o : st.accts.values()) {
                if (o.kind.equals("C") && o.owner.equals(c.owner)) {
                    info(st, o.no)[2] = "N";
                }
            }
            i[2] = "Y";
        }
        alert(st, mti.equals("351") ? "Card blocked" : mti.equals("334") ? "Card activated" : "Default card",
            "Card " + c.no.substring(0, 6) + "******" + c.no.substring(12) + ": "
                + (mti.equals("351") ? "blocked" : mti.equals("334") ? "activated" : "set as your default card"));
        return new LinkedHashMap<>();
    }

    /** 360: card products of type 200 (190+191, 81-char records). */
    static Map<String, String> products(Map<String, String> q, State st) {
        st.agent(q);
        String type = q.getOrDefault("200", "");
        List<String> l = new ArrayList<>();
        for (String[] p : st.rows("cardproducts")) {
            if (type.isEmpty() || p[5].equals(type)) {
                l.add(rec(p[0], 10, p[1], 40, p[2], 7, p[3], 12, p[4], 12));
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "190", "191");
        return r;
    }

    /** 370: account programmes (192+193, 105-char records; amounts in IQD). */
    static Map<String, String> programmes(Map<String, String> q, State st) {
        st.agent(q);
        List<String> l = new ArrayList<>();
        for (String[] p : st.rows("accountprograms")) {
            l.add(rec(p[0], 10, p[1], 40, p[2], 1, num(dec(p[3]), "IQD", 12), 12, num(dec(p[4]), "IQD", 15), 15,
                num(dec(p[5]), "IQD", 12), 12, num(dec(p[6]), "IQD", 15), 15));
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "192", "193");
        return r;
    }

    /**
     * 391 (390): a new card for the agent: product 195, programme 196, name 198, top-up 199 in the
     * currency of numeric code 197, moved from the agent's account with the product fees.
     */
    static Map<String, String> create(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String[] p = st.row("cardproducts", 0, q.getOrDefault("195", ""));
        String[] ap = st.row("accountprograms", 0, q.getOrDefault("196", "").trim());
        String[] cu = st.row("currencies", 0, q.getOrDefault("197", ""));
        String name = q.getOrDefault("198", "").trim();
        if (p == null || ap == null) {
            throw new Fail("012", "Unknown card product or account programme");
        }
        if (cu == null || name.isEmpty()) {
            throw new Fail("013", cu == null ? "Unknown currency " + q.get("197") : "The name to print is missing");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(q.getOrDefault("199", "0"));
        } catch (NumberFormatException e) {
            throw new Fail("013", "Invalid amount");
        }
        BigDecimal iqd = st.convert(amt, cu[1], "IQD");
        if (amt.signum() < 0 || iqd.compareTo(dec(ap[3])) < 0 || iqd.compareTo(dec(ap[4])) > 0 || amt.signum() > 0
            && (iqd.compareTo(dec(ap[5])) < 0 || iqd.compareTo(dec(ap[6])) > 0)) {
            throw new Fail("013", "The top-up must be 0 or between " + ap[5] + " and " + ap[6] + " IQD");
        }
        Acct c = card(st, p[2], a.get("041"), name, cu[1]);
        Txn t = st.pay(a, "Card Issue", st.agentAcct(a, cu[1]), c, amt,
            st.convert(dec(p[3]).add(dec(p[4])), "IQD", cu[1]), c.no, c.name);
        st.accts.put(c.no, c);
        st.rows("cardinfo").add(new String[] {c.no, "A", "N", YearMonth.now().plusYears(3).format(MMYY), ap[0]});
        Map<String, String> r = reply(t);
        r.put("061", c.no);
        return r;
    }

    /** 595: virtual card denominations (190, 62-char records). */
    static Map<String, String> denominations(Map<String, String> q, State st) {
        st.agent(q);
        List<String> l = new ArrayList<>();
        for (String[] d : st.rows("denominations")) {
            l.add(rec(d[0], 3, d[1], 10, d[2], 40, d[3], 6, d[4], 3));
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "190");
        return r;
    }

    /**
     * 592: a virtual card of denomination 199 for the customer of phone 015 (made when unknown, named
     * 192/193/194); the agent pays the value and the fee from the account in its currency.
     */
    static Map<String, String> virtual(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String[] d = st.row("denominations", 1, q.getOrDefault("199", ""));
        String ph = q.getOrDefault("015", ""), name = names(q, "192", "193", "194");
        if (d == null) {
            throw new Fail("012", "Unknown denomination " + q.get("199"));
        }
        if (!ph.matches("\\+964\\d{10}") || names(q, "192").isEmpty() || names(q, "194").isEmpty()) {
            throw new Fail("013", "A valid mobile number, first name and last name are required");
        }
        String[] cu = st.row("customers", 2, ph);
        String id = cu != null ? cu[0] : newCustomerId(st);
        Acct c = card(st, bin(st, "V"), id, names(q, "192", "194"), d[4]);
        Txn t = st.pay(a, "Virtual Card", st.agentAcct(a, d[4]), c, dec(d[5]), dec(d[3]), id, name);
        if (cu == null) {
            st.rows("customers").add(new String[] {id, name, ph});
        }
        st.accts.put(c.no, c);
        st.rows("cardinfo").add(new String[] {c.no, "A", "N", YearMonth.now().plusYears(1).format(MMYY), d[1]});
        Map<String, String> r = reply(t);
        r.put("061", c.no);
        return r;
    }

    /** The [preparedcards] rows of the kit of identifier id (kit id or any of its card numbers). */
    static List<String[]> kit(State st, String id) {
        String k = null;
        for (String[] x : st.rows("preparedcards")) {
            if (x[0].equalsIgnoreCase(id) || x[1].equals(id)) {
                k = x[0];
                break;
            }
        }
        List<String[]> l = new ArrayList<>();
        for (String[] x : st.rows("preparedcards")) {
            if (x[0].equals(k)) {
                l.add(x);
            }
        }
        if (l.isEmpty()) {
            throw new Fail("014", "No prepared card with identifier " + id);
        }
        return l;
    }

    /** 593: the free primary card of the kit typed in 191: 190 programme, 061, 208, 199 KYC flags. */
    static Map<String, String> prepared(Map<String, String> q, State st) {
        st.agent(q);
        for (String[] x : kit(st, q.getOrDefault("191", "").trim())) {
            if (x[2].equals("P")) {
                if (!x[9].equals("F")) {
                    throw new Fail("012", "The card of this kit is already linked to a customer");
                }
                Map<String, String> r = new LinkedHashMap<>();
                r.put("190", x[4]);
                r.put("061", x[1]);
                r.put("208", x[5]);
                r.put("199", x[8]);
                return r;
            }
        }
        throw new Fail("014", "The kit has no primary card");
    }

    /** 594: the customer of phone 015 (104, one 126-char record); unknown: 053 with an empty 099. */
    static Map<String, String> byPhone(Map<String, String> q, State st) {
        st.agent(q);
        String[] c = st.row("customers", 2, q.getOrDefault("015", ""));
        if (c == null) {
            throw new Fail("053", "");
        }
        String[] k = kyc(st, c[0]);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("104", rec(k[1], 8, c[1], 40, k[2], 1, k[3], 8, k[4], 20, c[2], 14, c[0], 10, k[6], 25));
        return r;
    }

    /** 385: cities of area 101 (201+202+203, 24-char records). */
    static Map<String, String> cities(Map<String, String> q, State st) {
        st.agent(q);
        List<String> l = new ArrayList<>();
        for (String[] c : st.rows("cities")) {
            if (c[0].equals(q.getOrDefault("101", ""))) {
                l.add(rec(c[1], 3, c[2], 21));
            }
        }
        if (l.isEmpty()) {
            throw new Fail("014", "No cities are known for this area");
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "201", "202", "203");
        return r;
    }

    /** 782: the free cards of the kit 191 (104, 48-char records); 366 all, 367 primary, 368 secondary. */
    static Map<String, String> family(Map<String, String> q, State st) {
        st.agent(q);
        List<String> l = new ArrayList<>();
        int p = 0, s = 0;
        for (String[] x : kit(st, q.getOrDefault("191", "").trim())) {
            if (x[9].equals("F")) {
                l.add(rec(x[1], 16, x[3], 4, x[2], 1, x[9], 1, x[7], 26));
                if (x[2].equals("S")) {
                    s++;
                } else {
                    p++;
                }
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("366", String.valueOf(p + s));
        r.put("367", String.valueOf(p));
        r.put("368", String.valueOf(s));
        put(r, l, "104");
        return r;
    }

    /** KYC flag position (593/199) -> request tag of 575/783 that it makes required. */
    static final String[][] KYC = {{"2", "192", "first name"}, {"3", "193", "middle name"}, {"4", "194", "last name"},
        {"6", "195", "birth date"}, {"7", "336", "place of birth"}, {"10", "202", "e-mail"},
        {"13", "200", "ID number"}, {"14", "201", "ID type"}};

    /**
     * 575 / 783 (with family cards in 702): links the prepared card 061 (and the secondary cards of
     * 702) to the customer 190, or to a new customer ("NEW") made from the request, who can then be
     * found by phone (594, and 580 of cash-in).
     */
    static Map<String, String> link(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String[] p = st.row("preparedcards", 1, q.getOrDefault("061", ""));
        if (p == null || !p[2].equals("P") || !p[5].equals(q.getOrDefault("208", ""))) {
            throw new Fail("014", "Unknown prepared card " + q.get("061"));
        }
        if (!p[9].equals("F")) {
            throw new Fail("012", "The card is already linked to a customer");
        }
        List<String[]> fam = new ArrayList<>(), names = new ArrayList<>();
        if (q.get("MTI").equals("783")) {
            String s = q.getOrDefault("702", "");
            int n = -1;
            try {
                for (int i = 0; i < s.length(); ) {
                    String t = s.substring(i, i + 3), v = s.substring(i + 6, i + 6 + Integer.parseInt(s.substring(i + 3, i + 6)));
                    i += 6 + v.length();
                    if (t.equals("704")) {
                        n = Integer.parseInt(v);
                    } else if (t.equals("705")) {
                        names.add(new String[] {v, "", ""});
                    } else if (!names.isEmpty() && (t.equals("706") || t.equals("707"))) {
                        names.get(names.size() - 1)[t.equals("706") ? 1 : 2] = v;
                    }
                }
            } catch (RuntimeException e) {
                n = -2;
            }
            if (n != names.size()) {
                throw new Fail("030", "Format error in the family cards (702)");
            }
            for (String[] f : names) {
                String[] x = st.row("preparedcards", 1, f[0]);
                if (x == null || !x[0].equals(p[0]) || !x[2].equals("S") || !x[9].equals("F") || fam.contains(x)) {
                    throw new Fail("014", "Card " + f[0] + " is not a free secondary card of this kit");
                }
                fam.add(x);
            }
        }
        for (String t : new String[] {"339", "340", "341", "342", "343"}) {
            String f = q.getOrDefault(t, "");
            if (t.equals("339") && f.isEmpty() || !f.isEmpty() && !st.files.containsKey(f)) {
                throw new Fail("025", "The ID pictures have not been uploaded" + (f.isEmpty() ? "" : " (" + f + ")"));
            }
        }
        String code = q.getOrDefault("190", "").trim(), ph = q.getOrDefault("198", "");
        String[] c;
        if (code.isEmpty() || code.equals("NEW")) {
            if (!ph.matches("\\+964\\d{10}")) {
                throw new Fail("013", "Invalid mobile number " + ph);
            }
            if (st.row("customers", 2, ph) != null) {
                throw new Fail("026", "A customer with the mobile number " + ph + " already exists");
            }
            for (String[] k : KYC) {
                if (p[8].startsWith("Y") && p[8].length() > 14 && p[8].charAt(Integer.parseInt(k[0])) == 'Y'
                    && q.getOrDefault(k[1], "").trim().isEmpty()) {
                    throw new Fail("013", "The " + k[2] + " is required");
                }
            }
            if (names(q, "192").isEmpty() || names(q, "194").isEmpty()) {
                throw new Fail("013", "The first name and last name are required");
            }
            String bd = q.getOrDefault("195", "");
            try {
                if (!bd.isEmpty()) {
                    LocalDate.parse(bd, DateTimeFormatter.ofPattern("ddMMuuuu"));
                }
            } catch (RuntimeException e) {
                throw new Fail("013", "Invalid birth date " + bd);
            }
            c = new String[] {newCustomerId(st), names(q, "192", "193", "194"), ph};
            String t = q.getOrDefault("196", "");
            st.rows("customers").add(c);
            st.rows("kyc").add(new String[] {c[0], t.equals("1") ? "Mr" : t.equals("2") ? "Mrs" : t.equals("3") ? "Miss" : "",
                q.getOrDefault("197", ""), bd, "", q.getOrDefault("201", ""), q.getOrDefault("200", ""),
                q.getOrDefault("202", ""), q.getOrDefault("119", "")});
        } else if ((c = st.row("customers", 0, code)) == null) {
            throw new Fail("014", "Unknown customer " + code);
        }
        fam.add(0, p);
        for (int i = 0; i < fam.size(); i++) {
            String[] x = fam.get(i);
            st.accts.put(x[1], acct(x[1], c[0], i == 0 || names.get(i - 1)[2].isEmpty() ? c[1] : names.get(i - 1)[2], x[6]));
            st.rows("cardinfo").add(new String[] {x[1], "A", "N", x[3], x[4]});
            x[9] = "L";
        }
        alert(st, "Card linked", fam.size() + " card(s) of kit " + p[0] + " linked to " + c[1] + " (" + c[0] + ")");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("102", c[0]);
        r.put("061", p[1]);
        return r;
    }

    /** Expires within 3 months (or has expired). */
    static boolean due(String[] i) {
        try {
            return !YearMonth.parse(i[3], MMYY).isAfter(YearMonth.now().plusMonths(3));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The customer of mobile 198 whose ID number is 191 (when typed). */
    static String[] renewCustomer(Map<String, String> q, State st) {
        String[] c = byMobile(st, q.getOrDefault("198", ""));
        String id = q.getOrDefault("191", "").trim();
        if (c == null || !id.isEmpty() && !id.equalsIgnoreCase(kyc(st, c[0])[6])) {
            throw new Fail("014", "No customer with this mobile number and identifier");
        }
        return c;
    }

    /** 780: the customer's cards due for renewal (104, 32-char records). */
    static Map<String, String> renewable(Map<String, String> q, State st) {
        st.agent(q);
        String[] c = renewCustomer(q, st);
        List<String> l = new ArrayList<>();
        for (Acct x : st.accts.values()) {
            String[] i = x.kind.equals("C") && x.owner.equals(c[0]) ? info(st, x.no) : null;
            if (i != null && due(i)) {
                l.add(rec(x.no, 16, i[3], 4, i[4], 10, i[1], 2));
            }
        }
        if (l.isEmpty()) {
            throw new Fail("014", "No card of " + c[1] + " is due for renewal");
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "104");
        return r;
    }

    /**
     * 781: renews card 161 of the customer (new expiry) once the ID pictures 339 (+ 340 unless ID type
     * 201 is "2") were uploaded; 055 must be an OTP sent (145) to the customer's phone or the agent's PIN.
     */
    static Map<String, String> renew(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        String[] c = renewCustomer(q, st);
        Acct old = st.acct(q.getOrDefault("161", ""), "C", c[0]);
        String[] i = info(st, old.no);
        String type = q.getOrDefault("201", ""), otp = q.getOrDefault("055", "");
        if (!due(i)) {
            throw new Fail("012", "The card is not due for renewal");
        }
        if (!type.matches("[12]")) {
            throw new Fail("013", "Invalid ID type " + type);
        }
        for (String t : type.equals("2") ? new String[] {"339"} : new String[] {"339", "340"}) {
            if (!st.files.containsKey(q.getOrDefault(t, ""))) {
                throw new Fail("025", "The ID pictures have not been uploaded");
            }
        }
        boolean ok = otp.equals(a.get("pin"));
        for (Iterator<String[]> it = st.otps.values().iterator(); !ok && it.hasNext(); ) {
            String[] o = it.next();
            if (o[1].equals(otp) && byMobile(st, o[0]) == c) {
                it.remove();
                st.verified.add(o[0]);
                ok = true;
            }
        }
        if (!ok) {
            throw new Fail("063", "Incorrect OTP");
        }
        i[3] = YearMonth.now().plusYears(3).format(MMYY);
        st.rows("renewals").add(new String[] {now("yyyyMMddHHmmss"), old.no, c[0], type, q.get("339"),
            q.getOrDefault("340", ""), a.get("041")});
        alert(st, "Card renewed", "Card " + old.no.substring(0, 6) + "******" + old.no.substring(12) + " of " + c[1]
            + " renewed until " + i[3].substring(0, 2) + "/" + i[3].substring(2));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("061", old.no);
        r.put("014", i[3]);
        return r;
    }
}
