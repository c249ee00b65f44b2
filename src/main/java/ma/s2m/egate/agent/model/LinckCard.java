/*
 * Mutable record of customer and card data filled in field by field. It covers identity, contact,
 * address, identity documents, family cards and up to five picked files with their bitmaps. The
 * constructor gives most strings a non-null starting value, so readers see an empty string rather
 * than null before anything is entered.
 */
package ma.s2m.egate.agent.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class LinckCard {

    public LinckCard() {
        card_number = "";
        title = "";
        full_name = "";
        gender = "";
        dateBday = "";
        nationality = "";
        phone_num = "";
        customer_code = "";
        customer_first_ideen = "";
        idcustomerfield = "";
        entredphone = "";
        // A few fields start with a preset value instead of an empty string, and readers see these
        // values until something overwrites them.
        title_entred = "1";
        fname_entred = "";
        mideelname_entred = "";
        lname_entred = "";
        datebirthday_entred = "";
        palacebd_entred = "";
        pep_entred = "N";
        dep_entred = "N";
        nationality_entred = "";
        nationality_id = "";
        idType= "";
        type_value = "";
        contry_code = "";
        city_code = "";
        area_code = "";
        bbox = "";
        streat_entrd = "";
        email_entred = "";
        second_phone = "";
        contryselected = "";
        contry_id = "";
        anonyms_cus_code ="";
        merchant = "";
        KYCLIST = "";
        Ispassport = "0";
        selectedTypeID = "";
        resedency = "Y";
        motherName = "";
        // Starts as an empty list, so family cards can be added without a null check.
        familyCards = new ArrayList<>();
        PreparedProgram= "";
        city2_entred= "";
        filePath1 = "";
        filePath2 = "";
        filePath3 = "";
        filePath4 = "";
        filePath5 = "";
        // The bitmaps start null. Each one pairs by number with filePath1 to filePath5, which
        // start empty.
        image1 = null;
        image2 = null;
        image3 = null;
        image4 = null;
        image5 = null;

    }

    public String card_number;
    public String merchant;
    public String title;
    public String full_name;
    public String gender;
    public String dateBday;
    public String nationality;
    public String phone_num;

    public String customer_code;
    public String customer_first_ideen;
    public String idcustomerfield;
    public String entredphone;
    public String title_entred;
    public String resedency;
    public String motherName;
    public String fname_entred;
    public String mideelname_entred;
    public String lname_entred;
    public String datebirthday_entred;
    public String palacebd_entred;
    public String pep_entred;
    public String dep_entred;
    public String nationality_entred;
    public String nationality_id;
    public String idType;
    public String type_value;
    public String contry_code;
    public String city_code;
    public String area_code;
    public String bbox;
    public String streat_entrd;
    public String email_entred;
    public String second_phone;
    public String contryselected;
    public String contry_id;
    public String anonyms_cus_code;
    public String KYCLIST;
    public String Ispassport;
    public String selectedTypeID;
    public String PreparedProgram;
    public String city2_entred;


    public List<FamilyCard> familyCards;
    /**
     * Defaults to true through its initializer; the constructor does not touch it.
     */
    public boolean isFamilyCard = true;
    public String filePath1;
    public String filePath2;
    public String filePath3;
    public String filePath4;
    public String filePath5;
    public Bitmap image1;
    public Bitmap image2;
    public Bitmap image3;
    public Bitmap image4;
    public Bitmap image5;

    /**
     * The constructor does not set these totals or the holder and phone pairs below, so they stay
     * null until assigned.
     */
    public String totalCardNumberP;
    public String totalCardNumberS;
    public String totalCardNumberPS;

    public String phoneNumberOne;
    public String holderNameOne;
    public String phoneNumberTwo;
    public String holderNameTwo;
}
