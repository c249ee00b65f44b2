/*
 * Enrollment form data: credentials, secret question and answer, phone, card details, token and
 * OTP, all plain strings.
 */
package ma.s2m.egate.agent.model;

public class Enrollment {

    public String usename;
    public String secretQuestion;
    public String answerQuestion;
    public String phone;
    public String password;
    public String pin;
    public String expDate;
    public String cardNumber;
    public String idTocken;
    public String otp;
    public String newPassword;
}
