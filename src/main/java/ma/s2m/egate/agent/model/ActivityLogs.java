/*
 * Activity log record with fields like a transaction's, but the amount is kept as a String; it has
 * no behaviour.
 */
package ma.s2m.egate.agent.model;

import java.util.Date;

public class ActivityLogs {

    public String merchant;
    public String mcurrency;
    public String amount;
    public Date date;
    public String mstatus;
    public String rrn;
    public String catumer_id;
    public String castumer_name;
    public String transaction_type;
}
