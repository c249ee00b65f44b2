/*
 * Links a source Card to a target MerchantAccount with amount, fees, rrn and a status checked by
 * successStatus.
 */
package ma.s2m.egate.agent.model;

import org.joda.money.Money;

public class Wallet {
    public String rrn;
    public String status;
    public Money amount;
    public String feeType;
    public String feeName;
    public Card fromAccount;
    public MerchantAccount toWallet;

    /**
     * True only for status "000"; a null status throws NullPointerException.
     */
    public boolean successStatus(){
        return status.equals("000");
    }
}
