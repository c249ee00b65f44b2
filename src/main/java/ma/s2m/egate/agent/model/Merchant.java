/*
 * Merchant record with identity fields and a list of its accounts that starts empty.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;
import java.util.List;

public class Merchant {
    public String iden;
    public String enseigne;
    public String corporate_name;
    public String satatus_date;

    public List<MerchantAccount> merchantAccounts = new ArrayList<>();


}
