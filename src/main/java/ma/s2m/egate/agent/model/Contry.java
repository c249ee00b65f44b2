package ma.s2m.egate.agent.model;

/**
 * Record with an id, a name and a no-argument constructor.
 */
public class Contry {

    public String id;
    public String name;

    public Contry() {
    }

}
