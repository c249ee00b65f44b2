package ma.s2m.egate.agent.model;

/**
 * Beneficiary with an extra Numero field and no behaviour of its own.
 */
public class CardBeneficiary extends Beneficiary {

    public CardBeneficiary() {
        super();
    }
    public String Numero;
}
