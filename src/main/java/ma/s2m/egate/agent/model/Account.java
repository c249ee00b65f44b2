/*
 * Serializable account record whose format1 joins the account name and a given currency symbol
 * with three spaces.
 */
package ma.s2m.egate.agent.model;

import java.io.Serializable;

public class Account implements Serializable {

    public String num;
    public String iden;
    public String name;
    public String currency;
    public Double amount;
    public String clc;
    public String label;
    public String sign;

    public String format1(String currencySymbol) {
        return name + "   " + currencySymbol;
    }
}
