/*
 * String fields for one stock entry, such as value, status, denomination, currency code, total and
 * qte, plus a non-null Biller.
 */
package ma.s2m.egate.agent.model;

public class Stock {
    public  String vpr_value;
    public  String vpr_stat;
    public  String vpr_iden;
    public  String cur_alph_code;
    public  String total;
    public  String vpr_denom;
    public  String qte;
    public  Biller biller = new Biller();

    public Stock() {
    }
}
