/*
 * Wraps one int index, which defaults to zero.
 */
package ma.s2m.egate.agent.model;

public class Selected {
    public int index;

    public Selected() {
    }
}
