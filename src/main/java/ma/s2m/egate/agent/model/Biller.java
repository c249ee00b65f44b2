/*
 * Biller record with identity, category and association fields. serviceTypeList and categoryBiller
 * are created empty, so they are not null on a new instance.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;

public class Biller {
    public String id;
    public String name;
    public String category;
    public String serviceType;
    public StatusOfBill statusOfBill;
    public String BillLabelle;
    public String bil_iden;
    public String bil_corp_name;
    public String bil_sire_numb;
    public String association_user;
    public String association_status;
    public ArrayList<ServiceType> serviceTypeList= new ArrayList<>();
    public CategoryBiller categoryBiller=new CategoryBiller();
}
