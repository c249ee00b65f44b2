// Stand-in for the agent switch: payment jobs - billers 541, bills 542, fee 146, bill payment
// 543/544, e-top-up operators 550 and top-up 551, e-voucher operators 560 and purchase 561.
package agentswitch;

import java.math.BigDecimal;
import java.util.*;

import static agentswitch.State.*;

final class PaymentJobs {
    static void register(Map<String, AgentSwitch.Handler> r) {
        r.put("541", PaymentJobs::billers);
        r.put("542", PaymentJobs::bills);
        r.put("146", PaymentJobs::fee);
        r.put("543", PaymentJobs::payBill);
        r.put("544", PaymentJobs::payBill);
        r.put("550", (q, st) -> operators(q, st, "E"));
        r.put("560", (q, st) -> operators(q, st, "V"));
        r.put("551", PaymentJobs::topup);
        r.put("561", PaymentJobs::voucher);
    }

    static String[] biller(State st, String id) {
        String[] b = st.row("billers", 0, id);
        if (b == null) throw new Fail("012", "Unknown biller " + id);
        return b;
    }

    /** X70 categories (36) and X71 billers (129 + 60 per service type). */
    static Map<String, String> billers(Map<String, String> q, State st) {
        st.agent(q);
        List<String> c = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (String[] x : st.rows("categories")) c.add(rec(x[0], 5, x[1], 30, x[2], 1));
        for (String[] x : st.rows("billers")) {
            String[] sv = x[6].split(",");
            b.append(rec(x[0], 5, x[1], 35, x[2], 1, x[3], 5, x[4], 80, String.format("%03d", sv.length), 3));
            for (String s : sv) b.append(rec(s.split(":")[0], 10, s.split(":")[1], 50));
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, c, "X70");
        r.put("X71", b.toString());
        return r;
    }

    /** Bills of biller 109 with reference 110 / number 111: "P" still due, "H" with payments. */
    static Map<String, String> bills(Map<String, String> q, State st) {
        st.agent(q);
        String[] b = biller(st, q.get("109"));
        String ref = q.getOrDefault("110", ""), no = q.getOrDefault("111", "");
        boolean h = "H".equals(q.get("082"));
        List<String> on = new ArrayList<>(), file = new ArrayList<>();
        for (String[] x : st.rows("bills")) {
            BigDecimal due = dec(x[7]), paid = dec(x[9]), rest = due.subtract(paid);
            if (!x[0].equals(b[0]) || !ref.isEmpty() && !ref.equals(x[3]) || !no.isEmpty() && !no.equals(x[4])
                || (h ? paid.signum() == 0 : rest.signum() <= 0)) {
                continue;
            }
            if (x[1].equals("O")) { // the app pays the due amount of an online bill, so send what is left
                on.add(rec(num(h ? due : rest, x[8], 15), 15, num(paid, x[8], 15), 15, x[2], 20, x[8], 3));
            } else {
                file.add(rec(x[2], 10, rest.signum() > 0 ? "U" : "P", 1, x[5], 8, x[3], 40, x[4], 40, x[6], 8,
                    num(due, x[8], 12), 12, x[8], 3, x[10], 14, num(paid, x[8], 12), 12, x[8], 3));
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        put(r, on, "187");
        put(r, file, "184", "185");
        if (on.isEmpty() && file.isEmpty()) {
            r.put("099", h ? "No paid bills for this reference" : "No bills due for this reference");
        }
        return r;
    }

    /** Fee 249 of biller 109 (089 "P") or operator 109 (089 "E"): column 5 of the row. */
    static Map<String, String> fee(Map<String, String> q, State st) {
        st.agent(q);
        amount(q, "004");
        String[] x = "E".equals(q.get("089")) ? st.row("operators", 1, q.get("109")) : biller(st, q.get("109"));
        if (x == null) throw new Fail("012", "Unknown operator " + q.get("109"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("249", x[5]);
        return r;
    }

    /** 543: file bill 112; 544: online bill 110. Debits the agent (amount + biller fee), marks the bill paid. */
    static Map<String, String> payBill(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String[] b = biller(st, q.get("109")), bill = null;
        boolean on = q.get("MTI").equals("544");
        String code = q.getOrDefault(on ? "110" : "112", "");
        for (String[] x : st.rows("bills")) {
            // an online bill code comes back as the typed reference when it ends with it (parseBillerBills)
            if (x[0].equals(b[0]) && x[1].equals(on ? "O" : "F") && (on ? x[2].endsWith(code) : x[2].equals(code))
                && dec(x[7]).compareTo(dec(x[9])) > 0) {
                bill = x;
                break;
            }
        }
        if (bill == null) throw new Fail("012", "No bill due with code " + code);
        BigDecimal amt = amount(q, "004");
        if (amt.compareTo(dec(bill[7]).subtract(dec(bill[9]))) > 0 && !"O".equals(q.get("113"))) {
            throw new Fail("013", "Amount above the amount due");
        }
        Txn t = st.pay(a, "Bill Payment", st.agentAcct(a, bill[8]), null, amt, dec(b[5]), bill[3], b[1]);
        bill[9] = dec(bill[9]).add(amt).toPlainString();
        bill[10] = now("yyyyMMddHHmmss");
        return reply(t);
    }

    /** 550 (kind E): X46 (159) + X45 (36); 560 (kind V): X47 (247) + X45 (61). */
    static Map<String, String> operators(Map<String, String> q, State st, String kind) {
        st.agent(q);
        boolean e = kind.equals("E");
        StringBuilder o = new StringBuilder(), p = new StringBuilder();
        for (String[] x : st.rows("operators")) {
            if (x[0].equals(kind)) {
                List<String> codes = new ArrayList<>();
                for (String[] y : st.rows("products")) {
                    if (y[0].equals(x[1])) {
                        codes.add(y[1]);
                        p.append(rec(y[1], 6, y[2], e ? 20 : 40, num(dec(y[3]), "IQD", e ? 10 : 15), e ? 10 : 15));
                    }
                }
                String n = String.format("%03d", codes.size()), c = String.join("|", codes);
                o.append(e ? rec(x[1], 6, x[2], 12, x[3], 35, x[4], 3, n, 3, c, 100)
                    : rec(x[1], 5, x[3], 35, x[2], 1, x[4], 3, n, 3, c, 200));
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put(e ? "X46" : "X47", o.toString());
        r.put("X45", p.toString());
        return r;
    }

    /** {operator, product} of operator 144 (of kind) and product tag. */
    static String[][] product(Map<String, String> q, State st, String kind, String tag) {
        String[] op = st.row("operators", 1, q.getOrDefault("144", ""));
        for (String[] y : st.rows("products")) {
            if (op != null && op[0].equals(kind) && y[0].equals(op[1]) && y[1].equals(q.get(tag))) {
                return new String[][] {op, y};
            }
        }
        throw new Fail("012", "Unknown operator or product");
    }

    static Map<String, String> topup(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String[][] x = product(q, st, "E", "247");
        String ph = q.getOrDefault("063", "");
        BigDecimal amt = amount(q, "004");
        if (!ph.matches("\\+964\\d{10}")) throw new Fail("013", "Invalid mobile number " + ph);
        if (dec(x[1][3]).signum() > 0 && dec(x[1][3]).compareTo(amt) != 0) {
            throw new Fail("013", "The amount does not match the product");
        }
        return reply(st.pay(a, "E-Top-up", st.agentAcct(a, "IQD"), null, amt, dec(x[0][5]), ph, x[0][3]));
    }

    /** Sells one voucher code of product 148 from the stock: 077 = the code. */
    static Map<String, String> voucher(Map<String, String> q, State st) {
        Map<String, String> a = st.agent(q);
        st.pin(q, a);
        String[][] x = product(q, st, "V", "148");
        BigDecimal amt = amount(q, "004");
        if (dec(x[1][3]).compareTo(amt) != 0) throw new Fail("013", "The amount does not match the product");
        for (String[] v : st.rows("vouchers")) {
            if (v[0].equals(x[1][1]) && v[2].equals("A")) {
                Map<String, String> r = reply(st.pay(a, "E-Voucher", st.agentAcct(a, "IQD"), null, amt,
                    dec(x[0][5]), q.getOrDefault("063", ""), x[0][3]));
                v[2] = "S";
                r.put("077", v[1]);
                return r;
            }
        }
        throw new Fail("070", "Out of stock: " + x[1][2]);
    }
}
