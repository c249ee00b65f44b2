/*
 * Merchant account record whose balances and limits are kept as strings, with no behaviour.
 */
package ma.s2m.egate.agent.model;

public class MerchantAccount {
    public String acc_numb_mxp;
    public String cur_alph_code;
    public String tco_code;
    public String tco_labe;
    public String auth_cumu;
    public String cred_limi;
    public String avai_amou;
    public String used_cumu;
    public String balance;


}
