/*
 * Process-wide holder for the objects of the operation in progress, reached through getInstance so
 * all callers share one Store. Most fields start null and are set by callers; egateCard, cardLink
 * and oldCardResponses start non-null.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;
import java.util.List;

public class Store {
    public Check check;
    public Payment payment;
    public Enrollment enrollment;
    public Register register;
    public Forgot forgot;
    public Wallet wallet;
    public CardTransaction cardTransaction;
    public EgateCard egateCard = new EgateCard();
    public AccountTransaction transaction;
    public Alert alert;
    public Transfer transfer;
    public SendMoney sendMoney;
    public Account account;
    public Beneficiary beneficiary;
    public Biller biller;
    public Bill bill;
    public NewCard newCard;
    public ActivityLogs selectActvity;
    public Settings settings;
    public Stock selectStock;
    public List<OldCardResponse> oldCardResponses = new ArrayList<>();
    public RenewCard renewCard;
    public LinckCard cardLink = new LinckCard();
    public JoinTransaction joinTransaction;
    public QRCode qrCode ;
    public Cashout cashout;

    /**
     * Created on the first getInstance call and never replaced afterwards, so stored objects stay
     * until overwritten.
     */
    private static Store instance = null;

    /**
     * Private so getInstance is the only way to obtain a Store.
     */
    private Store() {

    }

    public static Store getInstance()
    {
        if (instance == null)
            instance = new Store();

        return instance;

    }
}
