/*
 * Collects data for renewing a card: old and new card details, customer identity and address, an
 * otp, and images held both as the rectoImage and versoImage Bitmaps and as file1/file2 strings.
 */
package ma.s2m.egate.agent.model;

import android.graphics.Bitmap;

public class RenewCard {
    public String oldCardNumber = "";
    public String customerId;
    public String customerIden = "";
    public String customerIdType;
    public String customerMobileNumber;
    public String adresse;
    public String street;
    public String city;
    public String cardProgramme;
    public String countryIden;
    public String newCardNumber;
    public String expiryDate;
    public String file1;
    public String file2;
    public String otp;

    public Bitmap rectoImage;
    public Bitmap versoImage;
}
