/*
 * Holds registration data: personal, address, identity, secret-question and credential fields.
 * Most default to empty strings, so reading them gives "" instead of null.
 */
package ma.s2m.egate.agent.model;

public class Register {
    /**
     * Several fields come in pairs, such as gender/genderWS, birthdate/birthdateWS and
     * expiryDate/expiryDateWS; gender starts null while genderWS starts as "1".
     */
    public String genderWS = "1" ;
    public String gender;
    public String phone_adrr = "";
    public String firstName = "";
    public String lastName = "";
    public String phone = "";
    public String birthdateWS = "";
    public String birthdate = "";
    public String address="";
    public String address2="";
    public String street="";
    public String zipCode = "";
    public String poBox = "";
    public String email = "";
    /**
     * A fresh Ville whose own fields all start null.
     */
    public  Ville  city = new Ville();
    public String nationality = "424";
    public String identification = "";
    public String identificationWS = "";
    public String idNumber = "";
    public String expiryDate = "";
    public String expiryDateWS = "";
    public String secretQuestion = "";
    public String secretQuestionWS = "";
    public String answerQuestion = "";
    public String imageUrl = "test.png";
    public String pin = "";
    public String newPin = "";
    public String username="";
    public String password="";
    public String token = "";
    public  String idClient = "";

    public Register() {
    }
}
