package ma.s2m.egate.agent.model;

/**
 * Cash-out record. successStatus is true only when status is exactly "000", and status must not be
 * null.
 */
public class Cashout {

    public String status;
    public String rrn;
    public String memo;
    public Double amount;
    public Account from;
    public String codeSecret;
    public String transferReference;

    public boolean successStatus() {
        return status.equals("000");
    }
}
