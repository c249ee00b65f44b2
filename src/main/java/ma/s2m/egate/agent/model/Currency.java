package ma.s2m.egate.agent.model;

import org.joda.money.CurrencyUnit;

/**
 * Currency record pairing numeric and alphabetic codes and a label with a joda CurrencyUnit.
 */
public class Currency {

    public String code;
    public String codeAlpha;
    public String label;
    public CurrencyUnit currencyUnit;

    public Currency() {
    }

}
