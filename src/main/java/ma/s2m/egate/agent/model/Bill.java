/*
 * Bill record that carries payment data and commission settings and computes the commission due on
 * an amount. calculCommission adds a fixed part to a rate scaled by a divisor taken from CommExpo.
 * It clamps the result between CommMin and CommMax, stores it in the commission field and returns
 * it.
 */
package ma.s2m.egate.agent.model;

import java.math.RoundingMode;

import org.joda.money.Money;

public class Bill {
    public String ref;
    public String billerName;
    public String paymentMode;
    public String  currency;
    public Money    amount;
    public String statusOfBill;
    public Money dueAmount;
    public Money paidAmount;
    public String dateOfLastPayment;
    public  Money commission;
    public  String interfaceType;
    public String billRef;
    public String billCurrency;
    public String billerCategory;
    public String billNumber;
    public String issueDate;
    public String dueDate;
    public int action;
    public String CommExpo;
    public Money CommMin;
    public Money CommMax;
    public Money CommRate;
    public Money CommFix;
    public String billCode;

    private double NVL(String arg, String valueIfNull) {
        if (arg.equals(null)){
            return Double.valueOf(valueIfNull);
        } else {
            return Double.valueOf(arg);
        }
    }

    /**
     * Each step rounds down to the currency's scale. Example with CommExpo "2", rate 250, fixed
     * part 0 and amount 100.00: 25000.00, then 250.00 after dividing by 100, then 2.50.
     */
    public Money calculCommission(Money amountBill) {
        int commissionExpo;
        // CommExpo "0" to "5" selects a divisor from 1 to 100000, growing tenfold per step. Any
        // other value uses 1, and a null CommExpo throws NullPointerException from the string
        // switch.
        switch (CommExpo) {
            case "0":
                commissionExpo = 1;
                break;
            case "1":
                commissionExpo = 10;
                break;
            case "2":
                commissionExpo = 100;
                break;
            case "3":
                commissionExpo = 1000;
                break;
            case "4":
                commissionExpo = 10000;
                break;
            case "5":
                commissionExpo = 100000;
                break;
            default:
                commissionExpo = 1;
        }
        // Every Money operand must share one currency, or joda Money throws; example with no fixed
        // part and divisor 1: amount 100.00 times rate 2.00 / 100 = 2.00.
        Money comm1 = CommFix.plus(   amountBill.multipliedBy(CommRate.getAmount(), RoundingMode.DOWN).dividedBy(100, RoundingMode.DOWN).dividedBy(commissionExpo, RoundingMode.DOWN));

        // Clamp the commission between the minimum and the maximum
        Money comm = comm1;
        // The minimum is checked before the maximum, so when CommMin exceeds CommMax the result is
        // CommMax. Example: a computed 2.50 with minimum 3.00 and maximum 50.00 gives 3.00.
        if (comm1.isLessThan(CommMin)){
            comm = CommMin;
        }
        if (comm.isGreaterThan(CommMax)){
            comm = CommMax;
        }
        // The bill keeps the last computed commission as well as returning it.
        commission = comm;
        return comm;
    }
}
