/*
 * Card model that wraps a BankCard with a joda Money balance and several status strings. Its
 * helpers test status codes, mask a card number and set the default flag from either a boolean or
 * a "Y" string. Every status check compares exact string values, so the field it reads must not be
 * null.
 */
package ma.s2m.egate.agent.model;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import org.joda.money.Money;

import us.fatehi.creditcardnumber.BankCard;

public class EgateCard {

    public Money mBalance;
    public BankCard bankCard;
    public String status;
    public String opposed;
    public String renew;
    public String cardType ;
    public String programId;
    public String cardStatus;
    public boolean asDefault;

    /**
     * Only the exact string "Y" sets the flag; any other non-null value clears it.
     */
    public void setAsDefault(String status) {
        this.asDefault = status.equals("Y");

    }
    public void setAsDefault(boolean asDefault) {
        this.asDefault = asDefault;
    }

    public String expo;

    /**
     * Reads the separator from the default locale's NumberFormat, and falls back to '.' when that
     * format is not a DecimalFormat.
     */
    private char getDecimalSeparator() {
        NumberFormat nf = NumberFormat.getInstance();
        if (nf instanceof DecimalFormat) {
            DecimalFormatSymbols ds = ((DecimalFormat) nf).getDecimalFormatSymbols();
            return ds.getDecimalSeparator();
        } else {
            return '.';
        }
    }
    public void setAmount() {
        int exp;
        expo =  "2";
        char decimalSeparator = getDecimalSeparator();
        exp = Integer.parseInt(expo);
        String factor = "1";
        for (int i = 1; i < exp; i++) {
            factor = "0" + factor;
        }
        if (exp != 1) {
            factor = "0." + factor;
        }
        BigDecimal tmp = new BigDecimal(factor);
        tmp = tmp.multiply(new BigDecimal("1000"));
    }

    /**
     * Joins the BankCard holder name and an already formatted balance with three spaces. bankCard
     * must be set.
     */
    public String getCardHolderNameWithBalance(String balanceF) {
        return bankCard.getCardHolderName() + "   " + balanceF;
    }



    /**
     * Same masking as Card.formatPCI but on the given string: the first four and last four
     * characters are kept, and each one between becomes an X.
     */
    public  String formatPCI(String card) {
        int length = card.length();
        int XSize = length - 8;
        StringBuffer cardNumberS = new StringBuffer(card.substring(0, 4));
        for (int idx = 0; idx < XSize; idx++) {
            cardNumberS.append('X');
        }

        cardNumberS.append(card.substring(length - 4, length));
        return cardNumberS.toString();
    }

    public boolean successStatus() {
        return status.equals("000");
    }

    public boolean isBlock() {
        // True when cardStatus is any one of the three listed codes.
        return cardStatus.equals("5") || cardStatus.equals("3") || cardStatus.equals("6");
    }

    public boolean isActive() {
        return cardStatus.equals("2");
    }

    public boolean isOpposed() {
        return opposed.equals("Y");
    }
}
