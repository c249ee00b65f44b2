/*
 * Plain holder for a product code, Iden, valeurMontant amount and auther_amount flag.
 */
package ma.s2m.egate.agent.model;

import org.joda.money.Money;

public class Produit {
    public String CodeProduit;
    public String Iden;
    public Money valeurMontant;
    public boolean auther_amount;
}
