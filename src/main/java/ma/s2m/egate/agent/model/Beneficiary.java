/*
 * Beneficiary record with reference, name, currency, account and phone fields only.
 */
package ma.s2m.egate.agent.model;

public class Beneficiary {
    public String rrn;
    public String name;
    public String currency;
    public String account;
    public String phone;

    public Beneficiary() {
    }

}
