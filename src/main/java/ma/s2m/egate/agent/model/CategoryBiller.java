package ma.s2m.egate.agent.model;

/**
 * Biller category record with an id, a label and a type.
 */
public class CategoryBiller {
    public String id_cat;
    public String lab_cat;
    public String typ_cat;
}
