/*
 * Family card record with holder and card details. It has a private checked flag, which starts
 * false and is read and written only through its getter and setter.
 */
package ma.s2m.egate.agent.model;

public class FamilyCard {

    public String holderName;
    public String cardPrimSeco;
    public String phoneNumber;
    public String cardNumber;
    public String expiryDate;


    public String cardChildName;
    public String cardStatus;

    private boolean itemIsChecked = false;

    public boolean getItemIsChecked() {
        return itemIsChecked;
    }

    public void setItemIsChecked(boolean has) {
        itemIsChecked = has;
    }

}
