/*
 * Plain holder for a city's id, province id, name and code.
 */
package ma.s2m.egate.agent.model;

public class Ville {

    public String idCity;
    public String id_province;
    public String nameCity;
    public String code;

}
