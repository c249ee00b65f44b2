/*
 * Alert record. isOpen is true only when status equals "1", and status must not be null.
 */
package ma.s2m.egate.agent.model;

import java.util.Date;

public class Alert {

    public String index;
    public Date date;
    public String title;
    public String description;
    public String details;
    public String status;

    public boolean isOpen() {
        return status.equals("1");
    }

}
