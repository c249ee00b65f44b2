package ma.s2m.egate.agent.model;

/**
 * Plain string fields for username, card number, phone, expiry, secret question and answer, new
 * password, OTP and token.
 */
public class Forgot {

    public String username;
    public String cardNumber;
    public String phone;
    public String expDate;
    public String secretQuestion;
    public String answerQuestion;
    public String newPassword;
    public String otp;
    public String idTocken;
}
