/*
 * Area record holding an id and a name, with no behaviour.
 */
package ma.s2m.egate.agent.model;

public class Area {
    public String id;
    public String name;

    public Area() {
    }
}
