/*
 * Serializable account transaction record with merchant, a Money amount, date, status, sign, a
 * reference and customer fields; it has no behaviour.
 */
package ma.s2m.egate.agent.model;

import java.io.Serializable;
import java.util.Date;

import org.joda.money.Money;

public class AccountTransaction implements Serializable {

    public String merchant;
    public String currency;
    public Money amount;
    public Date date;
    public String status;
    public String sign;
    public String rrn;
    public String catumer_id;
    public String castumer_name;
    public String transaction_type;

}
