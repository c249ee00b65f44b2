package ma.s2m.egate.agent.model;

/**
 * Check record whose number starts as an empty string. successStatus holds only when status is
 * exactly "000".
 */
public class Check {

    public String status;
    public String number;
    public String rrn;
    public String memo;
    public String size;
    public Account from;

    public Check() {
        number = "";
    }

    public boolean successStatus() {
        return status.equals("000");
    }
}
