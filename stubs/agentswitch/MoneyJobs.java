// Stand-in for the agent switch: card and cash jobs - cards 580 (agent's own / a customer's), card
// transactions 340, OTP 145/454, cash-in 581, cash-out 582, card transfers 100/101, wallet 555.
package agentswitch;

import java.math.BigDecimal;
import java.util.*;

import static agentswitch.State.*;

final class MoneyJobs {
    static void register(Map<String, AgentSwitch.Handler> r) {
        r.put("580+015", MoneyJobs::customerCards);
        r.put("580", MoneyJobs::ownCards);
        r.put("340", MoneyJobs::cardTxns);
        r.put("145", MoneyJobs::sendOtp);
        r.put("454", MoneyJobs::checkOtp);
        r.put("581", MoneyJobs::cashIn);
        r.put("582+015", MoneyJobs::cashOut);
        r.put("100", MoneyJobs::transfer);
        r.put("101", MoneyJobs::transfer);
        r.put("555", MoneyJobs::wallet);
    }

    /** Tag 104 of 580: the cards of owner (57-char records). */
    static void cards(Map<String, String> r, State st, String owner) {
        List<String> l = new ArrayList<>();
        for (Acct c : st.accts.values()) {
            if (c.kind.equals("C") && c.owner.equals(owner)) {
                l.add(rec(c.no, 16, c.name, 25, c.bal.signum() < 0 ? "D" : "C", 1, num(c.bal.abs(), c.cur, 12), 12, c.cur, 3));
            }
        }
        put(r, l, "104");
    }

    static Map<String, String> ownCards(Map<String, String> q, State st) {
        Map<String, String> r = new LinkedHashMap<>();
        cards(r, st, st.agent(q).get("041"));
        List<String> p = new ArrayList<>();
        for (String[] x : st.rows("programs")) p.add(rec(x[0], 4, x[1], 1, x[2], 44));
        put(r, p, "105");
        return r;
    }

    /** A customer found by phone 015 (when more than "+964") or else by card 061, and their cards. */
    static Map<String, String> customerCards(Map<String, String> q, State st) {
        st.agent(q);
        String ph = q.getOrDefault("015", "");
        Acct card = st.accts.get(q.getOrDefault("061", ""));
        String[] c = ph.length() > 4 ? st.row("customers", 2, ph) : card != null ? st.row("customers", 0, card.owner) : null;
        if (c == null || card != null && !card.owner.equals(c[0])) throw new Fail("014", "Customer or card not found");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("102", c[0]);
        r.put("043", c[1]);
        cards(r, st, c[0]);
        return r;
    }

    static Map<String, String> cardTxns(Map<String, String> q, State st) {
        Acct c = st.acct(q.get("106"), "C", st.agent(q).get("041"));
        List<String> l = new ArrayList<>();
        for (Txn t : st.txns) {
            for (Object[] g : t.legs) {
                if (g[0] == c) {
                    boolean d = g[1].equals("D");
                    String v = num((BigDecimal) g[2], c.cur, 12);
                    l.add(rec(t.at.format(java.time.format.DateTimeFormatter.ofPattern("yyMMddHHmmss")), 12, t.rrn, 23,
                        t.auth, 6, v, 12, num(d ? t.fee : BigDecimal.ZERO, c.cur, 8), 8, g[1], 1, c.cur, 3, v, 12, c.cur, 3,
                        t.type + " " + t.custName, 30));
                }
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, page(l, q, 10), "107", "207");
        return r;
    }

    /** Makes an OTP for reference 015; the app gets its id in 009 and (as the SMS stand-in) the OTP in 056. */
    static Map<String, String> sendOtp(Map<String, String> q, State st) {
        st.agent(q);
        String ref = q.getOrDefault("015", ""), id = st.token().substring(0, 12);
        String otp = String.format("%06d", st.rnd.nextInt(1000000));
        if (ref.isEmpty()) throw new Fail("013", "No phone or reference for the OTP");
        st.otps.put(id, new String[] {ref, otp});
        Map<String, String> r = new LinkedHashMap<>();
        r.put("009", id);
        r.put("056", otp);
        return r;
    }

    /** All 454 variants: 009 OTP id + 055 OTP (the forgot/enrolment variants come with pSessionId "0"). */
    static Map<String, String> checkOtp(Map<String, String> q, State st) {
        if (!"0".equals(q.get("SID"))) st.agent(q);
        st.checkOtp(q.get("009"), q.get("055"));
        return new LinkedHashMap<>();
    }

    /** Credits the customer's card 061, debits the agent's account in the card's currency. */
    static Map<String, String> cashIn(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        Acct c = st.acct(q.get("061"), "C", null);
        return reply(st.pay(a, "Cash In", st.agentAcct(a, c.cur), c, amount(q, "004"), BigDecimal.ZERO, c.owner, c.name));
    }

    /** Debits the customer's card 061 (after a checked OTP for phone 015), credits the agent. */
    static Map<String, String> cashOut(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        Acct c = st.acct(q.get("061"), "C", null);
        if (!st.verified.contains(q.get("015"))) throw new Fail("063", "The customer's OTP has not been checked");
        Txn t = st.pay(a, "Cash Out", c, st.agentAcct(a, c.cur), amount(q, "004"), BigDecimal.ZERO, c.owner, c.name);
        st.verified.remove(q.get("015"));
        return reply(t);
    }

    /** 100: between the agent's own cards; 101: from an own card to any known card. */
    static Map<String, String> transfer(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        Acct f = st.acct(q.get("061"), "C", a.get("041"));
        Acct t = st.acct(q.get("062"), "C", q.get("MTI").equals("100") ? a.get("041") : null);
        if (f == t) throw new Fail("013", "Source and destination are the same card");
        return reply(st.pay(a, "Card Transfer", f, t, amount(q, "004"), BigDecimal.ZERO, t.no, t.name));
    }

    /** From the agent's wallet card 061 (206) to the agent's account 062 (317). */
    static Map<String, String> wallet(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        Acct t = st.acct(q.get("062"), "M", a.get("041"));
        return reply(st.pay(a, "Wallet Transfer", st.acct(q.get("061"), "W", a.get("041")), t, amount(q, "004"),
            BigDecimal.ZERO, t.no, t.name));
    }
}
