// Stand-in for the agent switch: session and information jobs - login 500, logout 401, dashboard
// 556, balances 503, stock 502, alerts 920/921, news 480 (with 135), activity log 591.
package agentswitch;

import java.math.BigDecimal;
import java.util.*;

import static agentswitch.State.*;

final class SessionJobs {
    static void register(Map<String, AgentSwitch.Handler> r) {
        r.put("500+041", SessionJobs::login);
        r.put("401", SessionJobs::logout);
        r.put("556", (q, st) -> merchant(st.agent(q), st, true));
        r.put("503", (q, st) -> merchant(st.agent(q), st, false));
        r.put("502", SessionJobs::stock);
        r.put("920", SessionJobs::alerts);
        r.put("921", SessionJobs::alertRead);
        r.put("480+135", SessionJobs::news);
        r.put("591", SessionJobs::log);
    }

    static Map<String, String> login(Map<String, String> q, State st) {
        Map<String, String> a = st.login(q.get("041")), r = new LinkedHashMap<>();
        if (a == null || !a.get("password").equals(q.get("042"))) {
            throw new Fail("005", "Incorrect username or password");
        }
        if ("Y".equals(a.get("expired"))) { // the app then goes to the password change (501)
            r.put("083", "5");
            return r;
        }
        a.forEach((k, v) -> {
            if (k.matches("\\d{3}")) r.put(k, v);
        });
        a.put("248", now("dd/MM/yyyy HH:mm")); // the reply keeps the previous connection
        String tok = st.token();
        st.sessions.put(tok, a.get("041"));
        r.put("010", tok);
        r.put("109", "1");
        List<String> b = new ArrayList<>();
        for (String[] x : st.rows("billers")) b.add(rec(x[0], 15, x[1], 35, "", 10, a.get("041"), 30, "ACTIVE", 8));
        put(r, b, "X13");
        put(r, stockRecs(st), "X15", "X16");
        r.putAll(merchant(a, st, true));
        return r;
    }

    static Map<String, String> logout(Map<String, String> q, State st) {
        st.agent(q);
        st.sessions.remove(q.get("SID"));
        return new LinkedHashMap<>();
    }

    /** 306/307/310/312 and the agent's merchant accounts 317 (+ wallet cards 206). */
    static Map<String, String> merchant(Map<String, String> a, State st, boolean wallet) {
        Map<String, String> r = new LinkedHashMap<>();
        List<String> m = new ArrayList<>(), w = new ArrayList<>();
        for (String t : new String[] {"306", "307", "310", "312"}) r.put(t, a.getOrDefault(t, ""));
        for (Acct c : st.accts.values()) {
            String b = num(c.bal, c.cur, 15), z = num(BigDecimal.ZERO, c.cur, 15);
            if (c.owner.equals(a.get("041")) && c.kind.equals("M")) {
                m.add(rec(c.no, 24, c.extra, 5, c.name, 80, z, 15, b, 15, z, 15, z, 15, b, 15, c.cur, 3));
            } else if (c.owner.equals(a.get("041")) && c.kind.equals("W")) {
                w.add(rec(c.no, 16, c.extra, 24, z, 15, b, 15, z, 15, z, 15, b, 15, c.cur, 3));
            }
        }
        put(r, m, "317");
        if (wallet) put(r, w, "206");
        return r;
    }

    /** The voucher stock: one record per e-voucher product, quantity = codes still in stock. */
    static List<String> stockRecs(State st) {
        List<String> l = new ArrayList<>();
        for (String[] p : st.rows("products")) {
            String[] op = st.row("operators", 1, p[0]);
            if (op != null && op[0].equals("V")) {
                long n = st.rows("vouchers").stream().filter(v -> v[0].equals(p[1]) && v[2].equals("A")).count();
                BigDecimal v = dec(p[3]);
                l.add(rec(op[1], 15, op[3], 35, p[1], 20, p[2], 40, v.toPlainString(), 8, "IQD", 3, n, 8,
                    v.multiply(BigDecimal.valueOf(n)).toPlainString(), 12, n > 0 ? "A" : "E", 1));
            }
        }
        return l;
    }

    static Map<String, String> stock(Map<String, String> q, State st) {
        st.agent(q);
        Map<String, String> r = new LinkedHashMap<>();
        put(r, stockRecs(st), "X15", "X16", "X50", "X51", "X52");
        return r;
    }

    static Map<String, String> alerts(Map<String, String> q, State st) {
        st.agent(q);
        List<String> l = new ArrayList<>();
        for (String[] x : page(st.rows("alerts"), q, 5)) l.add(rec(x[1], 20, x[0], 10, x[2], 150));
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "140");
        return r;
    }

    static Map<String, String> alertRead(Map<String, String> q, State st) {
        st.agent(q);
        try {
            st.rows("alerts").get(Integer.parseInt(q.get("161")))[3] = "Y";
        } catch (RuntimeException e) {
            throw new Fail("012", "Unknown alert");
        }
        return new LinkedHashMap<>();
    }

    static Map<String, String> news(Map<String, String> q, State st) {
        st.agent(q);
        List<String> l = new ArrayList<>();
        for (String[] x : st.rows("news")) l.add(rec(x[0], 30, x[1], 80, st.base + x[2], 100, st.base + x[3], 100, x[4], 14));
        Map<String, String> r = new LinkedHashMap<>();
        put(r, l, "250", "251", "252");
        return r;
    }

    static Map<String, String> log(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q), r = new LinkedHashMap<>();
        List<Txn> mine = new ArrayList<>();
        for (Txn t : st.txns) {
            if (t.agent.equals(a.get("041"))) mine.add(t);
        }
        List<String> l = new ArrayList<>();
        for (Txn t : page(mine, q, 5)) {
            l.add(rec(t.at.format(java.time.format.DateTimeFormatter.ofPattern("ddMMyyyyHHmmss")), 14, t.custId, 24,
                t.custName, 40, t.type, 20, a.getOrDefault("307", ""), 40, num(t.amount, t.cur, 15), 15, t.cur, 3,
                "Approved", 20, t.rrn, 12));
        }
        put(r, l, "325", "326");
        return r;
    }
}
