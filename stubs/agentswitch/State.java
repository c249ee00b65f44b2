// Stand-in for the agent switch (test double, not the real server): all its state, in memory,
// seeded from one data file (switch-data.txt), plus the helpers the job groups share.
package agentswitch;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Data file: UTF-8; '#' lines are comments; "[name]" starts a section.
 * [agent] (one section per agent): key=value lines. 3-digit keys are reply tags (login sends them
 * as they are); password, pin, answer and expired are private.
 * Any other section: one row per line, fields separated by '|' (columns described in the file);
 * rows("name") is the live, mutable list of its rows.
 * To add data: add a [name] section to the data file and read it with rows("name"); nothing here
 * needs to change. Only [accounts] becomes objects (accts), because their balances move.
 */
public class State {
    /** A refused job: the reply gets 039 = code and 099 = message. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A balance: kind M merchant account (317), W wallet card (206), C card (104). */
    public static class Acct {
        public String kind, owner, no, name, cur, extra;
        public BigDecimal bal;
    }

    /** A transaction of this run; legs are {Acct, "D"/"C", amount in that account's currency}. */
    public static class Txn {
        public final LocalDateTime at = LocalDateTime.now();
        public String agent, type, custId, custName, cur, rrn, auth;
        public BigDecimal amount, fee;
        public final List<Object[]> legs = new ArrayList<>();
    }

    public final List<Map<String, String>> agents = new ArrayList<>();
    public final Map<String, List<String[]>> rows = new HashMap<>();
    public final Map<String, Acct> accts = new LinkedHashMap<>();
    public final List<Txn> txns = new ArrayList<>();               // newest first
    public final Map<String, String> sessions = new HashMap<>();    // token -> agent login
    public final Map<String, String[]> otps = new HashMap<>();      // OTP id (tag 009) -> {reference, OTP}
    public final Set<String> verified = new HashSet<>();            // references whose OTP was checked
    public final Map<String, byte[]> files = new LinkedHashMap<>(); // uploads by created name
    public final Random rnd = new Random();
    public String base;                                             // https://127.0.0.1:port of this stand-in
    private int seq;

    public State(Path data) throws IOException {
        Map<String, String> agent = null;
        String sec = "";
        for (String l : Files.readAllLines(data)) {
            l = l.trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            if (l.startsWith("[")) {
                sec = l.substring(1, l.length() - 1).trim();
                if (sec.equals("agent")) agents.add(agent = new LinkedHashMap<>());
            } else if (sec.equals("agent")) {
                agent.put(l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
            } else {
                rows(sec).add(Arrays.stream(l.split("\\|", -1)).map(String::trim).toArray(String[]::new));
            }
        }
        for (String[] r : rows("accounts")) { // kind|owner|number|name|balance|currency|extra
            Acct a = new Acct();
            a.kind = r[0];
            a.owner = r[1];
            a.no = r[2];
            a.name = r[3];
            a.cur = r[5];
            a.extra = r[6];
            a.bal = new BigDecimal(r[4]).setScale(scale(a.cur));
            accts.put(a.no, a);
        }
    }

    public List<String[]> rows(String section) {
        return rows.computeIfAbsent(section, k -> new ArrayList<>());
    }

    /** First row of the section whose column col equals value, or null. */
    public String[] row(String section, int col, String value) {
        for (String[] r : rows(section)) if (r[col].equals(value)) return r;
        return null;
    }

    public Map<String, String> login(String login) {
        for (Map<String, String> a : agents) if (a.get("041").equals(login)) return a;
        return null;
    }

    /** The agent of the session pSessionId ("SID"); 135, when sent, must be that agent's phone. */
    public Map<String, String> agent(Map<String, String> q) {
        Map<String, String> a = login(sessions.get(q.get("SID")));
        if (a == null || q.containsKey("135") && !q.get("135").equals(a.get("002"))) {
            throw new Fail("097", "Session expired, please log in again");
        }
        return a;
    }

    public void pin(Map<String, String> q, Map<String, String> agent) {
        if (!agent.get("pin").equals(q.get("052"))) throw new Fail("055", "Incorrect PIN");
    }

    /** Account or card no of that kind (and owner, unless null), else Fail 014. */
    public Acct acct(String no, String kind, String owner) {
        Acct a = accts.get(no);
        if (a == null || !a.kind.equals(kind) || owner != null && !owner.equals(a.owner)) {
            throw new Fail("014", "Unknown card or account " + no);
        }
        return a;
    }

    /** The agent's merchant account in currency cur. */
    public Acct agentAcct(Map<String, String> agent, String cur) {
        for (Acct a : accts.values()) {
            if (a.kind.equals("M") && a.owner.equals(agent.get("041")) && a.cur.equals(cur)) return a;
        }
        throw new Fail("014", "The agent has no " + cur + " account");
    }

    /** Checks an OTP of otps (made by 145); returns the reference it was made for. */
    public String checkOtp(String id, String otp) {
        String[] o = otps.get(id);
        if (o == null || !o[1].equals(otp)) throw new Fail("063", "Incorrect OTP");
        otps.remove(id);
        verified.add(o[0]);
        return o[0];
    }

    /**
     * Moves amt (in from's currency; the fee is kept by the switch) from one balance to another
     * (to == null: paid out, e.g. to a biller), converting currencies, and records the
     * transaction: activity log 591, card transactions 340, an alert 920.
     */
    public Txn pay(Map<String, String> agent, String type, Acct from, Acct to, BigDecimal amt, BigDecimal fee,
                   String custId, String custName) {
        if (amt.stripTrailingZeros().scale() > scale(from.cur)) throw new Fail("013", "Invalid amount " + amt);
        if (from.bal.compareTo(amt.add(fee)) < 0) throw new Fail("051", "Insufficient balance");
        Txn t = new Txn();
        t.agent = agent.get("041");
        t.type = type;
        t.custId = custId;
        t.custName = custName;
        t.cur = from.cur;
        t.amount = amt.setScale(scale(from.cur));
        t.fee = fee.setScale(scale(from.cur));
        from.bal = from.bal.subtract(t.amount).subtract(t.fee);
        t.legs.add(new Object[] {from, "D", t.amount});
        if (to != null) {
            BigDecimal c = convert(t.amount, from.cur, to.cur);
            to.bal = to.bal.add(c);
            t.legs.add(new Object[] {to, "C", c});
        }
        t.rrn = now("yyDDDHH") + String.format("%05d", ++seq % 100000);
        t.auth = String.format("%06d", rnd.nextInt(1000000));
        txns.add(0, t);
        rows("alerts").add(0, new String[] {now("yyMMddHHmm"), type,
            type + " of " + t.amount + " " + t.cur + " for " + custName + " (RRN " + t.rrn + ")", "N"});
        return t;
    }

    /** Reply of a money job: 088 = RRN (12) + authorisation code. */
    public static Map<String, String> reply(Txn t) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("088", t.rrn + t.auth);
        return r;
    }

    /** Converts with the rates of [currencies] (column 3 = IQD per unit). */
    public BigDecimal convert(BigDecimal v, String from, String to) {
        return from.equals(to) ? v : v.multiply(dec(row("currencies", 1, from)[3]))
            .divide(dec(row("currencies", 1, to)[3]), scale(to), RoundingMode.HALF_UP);
    }

    public String token() {
        return Long.toHexString(rnd.nextLong() | Long.MIN_VALUE) + Long.toHexString(rnd.nextLong() | Long.MIN_VALUE);
    }

    public static int scale(String cur) {
        return Currency.getInstance(cur).getDefaultFractionDigits();
    }

    public static BigDecimal dec(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** Positive decimal amount in request tag, else Fail 013. */
    public static BigDecimal amount(Map<String, String> q, String tag) {
        try {
            BigDecimal v = new BigDecimal(q.get(tag));
            if (v.signum() > 0) return v;
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Fail("013", "Invalid amount");
    }

    public static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Amount with the currency's decimals, zero-padded to width w. */
    public static String num(BigDecimal v, String cur, int w) {
        String s = v.setScale(scale(cur), RoundingMode.HALF_UP).toPlainString();
        return "0".repeat(Math.max(0, w - s.length())) + s;
    }

    /** Fixed-width record from value, width, value, width...: padded right with spaces, cut to width. */
    public static String rec(Object... f) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < f.length; i += 2) {
            String s = String.valueOf(f[i]);
            int n = (Integer) f[i + 1];
            b.append(s.length() >= n ? s.substring(0, n) : s + " ".repeat(n - s.length()));
        }
        return b.toString();
    }

    /** Puts records into tags the client concatenates (999 chars each, 99999 for X tags). */
    public static void put(Map<String, String> r, List<String> recs, String... tags) {
        int lim = tags[0].startsWith("X") ? 99999 : 999;
        String s = String.join("", recs);
        if (!recs.isEmpty()) { // only whole records that fit
            s = s.substring(0, Math.min(s.length(), lim * tags.length / recs.get(0).length() * recs.get(0).length()));
        }
        for (String t : tags) {
            r.put(t, s.substring(0, Math.min(lim, s.length())));
            s = s.substring(Math.min(lim, s.length()));
        }
    }

    /** Page 160 (0-based) of n items. */
    public static <T> List<T> page(List<T> l, Map<String, String> q, int n) {
        int p = 0;
        try {
            p = Math.max(0, Integer.parseInt(q.get("160")));
        } catch (RuntimeException e) {
            // page 0
        }
        return l.subList(Math.min(l.size(), p * n), Math.min(l.size(), p * n + n));
    }
}
