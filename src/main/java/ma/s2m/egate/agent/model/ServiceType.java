/*
 * Plain id and name pair for a service type.
 */
package ma.s2m.egate.agent.model;

public class ServiceType {
    public String id;
    public String name;
}
