/*
 * Card record with number, expiry date, status and program strings.
 */
package ma.s2m.egate.agent.model;

public class OldCardResponse {

   public String cardNumber;
   public String expiryDate;
    public String cardStatus;
    public String cardProgramme;

}
