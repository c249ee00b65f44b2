package ma.s2m.egate.agent.model;

/**
 * Country record holding an id and a name, with no behaviour.
 */
public class Country {
    public String id;
    public String name;

    public Country() {
    }
}
