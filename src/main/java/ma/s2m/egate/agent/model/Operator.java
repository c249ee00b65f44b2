/*
 * Operator record with identity and type fields, a denomination count and a product list that
 * starts empty.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;
import java.util.List;

public class Operator {

    public List<Produit> produits = new ArrayList<>();
    public String code;
    public String name;
    public String id;
    public int numberDenominations;
    public String type_opr;
    public String typeService;
}
