/*
 * Mutable holder for one payment, grouping amount, customer, agent and operator strings with
 * nested card, bill, biller, operator, product and account objects that start non-null, while
 * money, totalmoney, statusOfBill and selectDeno start null.
 */
package ma.s2m.egate.agent.model;

import org.joda.money.Money;

public class Payment {
    public String rrn;
    public StatusOfBill statusOfBill;
    public String status;
    public String customerId;
    public Money money;
    public String codeSecret;
    public String memo;
    public  String typeService;
    public EgateCard fromEgateCard = new EgateCard();
    public String  authrisationCode;
    /**
     * Starts as the string "0" rather than null.
     */
    public  String SelectedType ="0";
    public Bill bill = new Bill();
    public  Biller biller  = new Biller();
    public String operatorId;
    public String operatorValue;
    public String  loanNumber;
    public String agentNumber;
    public String phoneNumber;
    public String fullname;
    public String custPhone;
    public Money totalmoney;
    public Operator operator = new Operator();
    public Produit produit = new Produit();
    public Account fromAccount = new Account();
    public Dinomination selectDeno;

    /**
     * True only when status equals "000" exactly; status must be set first, since a null status
     * throws NullPointerException.
     */
    public boolean successStatus(){
        return status.equals("000");
    }

    public Payment() {
    }
}
