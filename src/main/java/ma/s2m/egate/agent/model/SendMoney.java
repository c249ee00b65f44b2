/*
 * Holds one send-money operation: source account, Double amount, recipient identity, phone,
 * references and status.
 */
package ma.s2m.egate.agent.model;

public class SendMoney {
    public String description;
    public Account from;
    public String transferReference;
    public Double amount;
    public String status;
    public String name;
    public String identification;
    public String identificationWS;
    public String idNumber;
    public String phone;
    public String rrn;

    public SendMoney() {
    }

    /**
     * True only for status "000"; a null status throws NullPointerException.
     */
    public boolean successStatus(){
        return status.equals("000");
    }
}
