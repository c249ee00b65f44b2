/*
 * Process-wide holder for three location lists, branches, ATMs and agents, shared by every caller
 * of getInstance.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;
import java.util.List;

public class LocationStore {

    private static LocationStore instance;
    public List<Location> branches;
    public List<Location> atms;
    public List<Location> agents;

    private LocationStore() {
        //empty instance
    }

    /**
     * The first call creates the instance with three empty lists, so callers can add to them
     * without null checks. Later calls return that same object.
     */
    public static LocationStore getInstance() {
        if (LocationStore.instance == null) {
            LocationStore.instance = new LocationStore();
            LocationStore.instance.branches = new ArrayList<>();
            LocationStore.instance.atms = new ArrayList<>();
            LocationStore.instance.agents = new ArrayList<>();
        }
        return LocationStore.instance;
    }
}
