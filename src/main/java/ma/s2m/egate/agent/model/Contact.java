package ma.s2m.egate.agent.model;

/**
 * Contact record with name, phone, address and email, and no behaviour.
 */
public class Contact {

    public String name;
    public String phone;
    public String address;
    public String email;


}
