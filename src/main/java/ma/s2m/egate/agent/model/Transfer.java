/*
 * Holds a card transfer: amount, fee type and name, MTI, memo, source and destination EgateCards
 * that start non-null, and optional beneficiaries.
 */
package ma.s2m.egate.agent.model;

import org.joda.money.Money;

public class Transfer {
    public String rrn;
    public Money money;
    public String FeeType;
    public  String FeeName;
    public String status;
    public String MTI;
    public String memo;
    public EgateCard fromEgateCard = new EgateCard();
    public EgateCard toEgateCard = new EgateCard();
    public Beneficiary beneficiary;
    public CardBeneficiary cardBeneficiary;

    /**
     * True only for status "000"; status must be set before calling.
     */
    public boolean successStatus(){
        return status.equals("000");
    }

    public Transfer() {
    }
}
