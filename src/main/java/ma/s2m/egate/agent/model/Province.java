/*
 * Package-private fields for a province and its Ville cities, initially empty.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;
import java.util.List;

public class Province {
    String id;
    String code;
    String name;
    List<Ville> cities = new ArrayList<>();
}
