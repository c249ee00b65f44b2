/*
 * New card data: card type, default top-up amount and currency, print name and status. The
 * CardProduct and AccountProgram are created empty on construction, so they start non-null.
 */
package ma.s2m.egate.agent.model;

import org.joda.money.Money;

public class NewCard {

    public String  cardTypeCode;
    public String  cardTypeName;
    public Money   defaultTopUpAmount;
    public String  defaultTopUpCurrency;
    public String  defaultTopUpCurrencyCode;
    public String status;
    public String  dateCreation;
    public String  nameToBePrinted;
    public String  statusDate;

    public CardProduct cardProduct = new CardProduct();
    public AccountProgram accountProgram = new AccountProgram();
    }
