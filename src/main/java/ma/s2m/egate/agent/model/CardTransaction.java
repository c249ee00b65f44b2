package ma.s2m.egate.agent.model;

import java.util.Date;

import org.joda.money.Money;

/**
 * Card transaction record with Money amounts for the transaction, its billing and its commission,
 * plus reference fields.
 */
public class CardTransaction {

    public String rrn;
    public Money commission;
    public Date date;
    public String authCode;
    public String label;
    public String sign;
    public Money amount;
    public String currency;
    public Money billingAmount;
    public String billingCurrency;
}
