/*
 * Declares an empty class with no members, no behaviour and no superclass of its own.
 */
package ma.s2m.egate.agent.fragment;

public class MapFragment {
}
