/*
 * Account program record with an id, a label, a category code and joda Money amounts for initial
 * value, reload bounds and account limit.
 */
package ma.s2m.egate.agent.model;

import org.joda.money.Money;

public class AccountProgram {
    public String id;
    public String label;
    public String codeCat;
    public Money mInitAmount;
    public Money mMinReload;
    public Money mMaxReload;
    public Money mLimitOnAccount;
}
