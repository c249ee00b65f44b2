package ma.s2m.egate.agent.model;

/**
 * Dealer record holding an identifier and a name, nothing else.
 */
public class Dealer {

    public String iden;
    public String name;

    public Dealer() {
    }
}
