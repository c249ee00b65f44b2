/*
 * Holds a single public mti string, with a no-argument constructor.
 */
package ma.s2m.egate.agent.model;

public class Params {
    public String mti ;

    public Params() {
    }
}
