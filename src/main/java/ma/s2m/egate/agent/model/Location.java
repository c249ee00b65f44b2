/*
 * Location record with name, address, type, distance, latitude and longitude.
 */
package ma.s2m.egate.agent.model;

public class Location {

    public String name;
    public String address;
    public Double distance;
    public String type;
    public Double lat;
    public Double lon;

}
