package ma.s2m.egate.agent.model;

/**
 * Card product record with id, name, bin and two fee strings.
 */
public class CardProduct {
    public String id;
    public String name;
    public String bin;
    public String mFeePerso;
    public String mFeeMember;

}
