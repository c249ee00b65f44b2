package ma.s2m.egate.agent.model;

/**
 * Transaction record with MTI, reference, account, amount, currency and message fields; codeSecret
 * starts as an empty string.
 */
public class JoinTransaction {

    public String mti;
    public String rrn;
    public String account;
    public Double amount;
    public String currency;
    public String message;
    public String codeSecret;

    public JoinTransaction() {
        codeSecret = "";
    }

}
