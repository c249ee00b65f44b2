/*
 * Bank record holding an identifier and a name, with no behaviour.
 */
package ma.s2m.egate.agent.model;

public class Bank {

    public String iden;
    public String name;

    public Bank() {
    }
}
