/*
 * Agent record whose only behaviour is the status check below.
 */
package ma.s2m.egate.agent.model;

public class Agent {
    public String iden;
    public String reg_date;
    public String name;
    public String status;
    public String accountNumber;
    public String phone;
    public Integer nbOperators;
    public String type;

    /**
     * True only when status is exactly "1". Status must not be null.
     */
    public boolean isActive() {
        return status.equals("1");
    }
}
