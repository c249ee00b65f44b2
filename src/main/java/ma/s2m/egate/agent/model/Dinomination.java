package ma.s2m.egate.agent.model;

/**
 * Record with id, fee, currency and code strings plus phone and name strings, and no behaviour.
 */
public class Dinomination {
    public String id;
    public String libbele;
    public String fees;
    public String currency;
    public String code;

    public String mphone;
    public String fristname;
    public String middlename;
    public String lastname;

    public Dinomination() {
    }
}
