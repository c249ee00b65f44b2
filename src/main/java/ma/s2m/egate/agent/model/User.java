/*
 * Session-wide user profile kept as a lazily created singleton: identity, contact and address
 * strings, session tokens, flags, and lists of accounts, cards, billers, agents, stocks and other
 * data that callers fill. All list and nested object fields start empty or freshly created, so
 * callers can add to them without null checks, while plain strings start null except mcc and
 * countryCode, which start as "". Calling destroy swaps in a new empty instance.
 */
package ma.s2m.egate.agent.model;

import java.util.ArrayList;
import java.util.List;

public class User {

    public String idClient;
    public String first_name;
    public String last_name;
    public String name;
    public String phone;
    public String email;
    public String qrcode;
    public String currency;
    public String country;
    public String address;
    public String address2;
    public String street;
    public String zipCode;
    public String poBox;
    public String imageUrl;
    public String username;
    public String accountType;
    public String Commission;
    public String idAgent;
    public String idMerchant;
    public String merchantId;
    public String use_code;
    public String sessionToken;
    public String idTocken;
    public String lastConnection;
    public String otp;
    public String secretQuestion;
    public String phone_adrr;
    public Bank bank = new Bank();
    public Ville ville = new Ville();
    /**
     * Set by getInstance on first use and replaced by destroy; any code still holding the old
     * reference keeps seeing the old data.
     */
    private static User instance = null;
    /**
     * Starts false on every new instance, including one made by destroy.
     */
    public boolean loggedIn = false;
    public int ilastBlock;
    public String mcc = "";
    public String countryCode = "";
    public String language;

    public Agent agent = new Agent();
    public List<Account> accounts = new ArrayList<>();
    public List<NewCard> cardNewList = new ArrayList<>();
    public List<AccountTransaction> transactions = new ArrayList<>();
    public List<EgateCard> egateCards = new ArrayList<>();
    public List<CardProgram> cardPrograms = new ArrayList<>();
    public List<CardTransaction> cardTransactions = new ArrayList<>();
    public List<Beneficiary> beneficiaries = new ArrayList<>();
    public List<CardBeneficiary> cardBeneficiaries = new ArrayList<>();
    public List<Operator> operators = new ArrayList<>();
    public List<Biller> billers = new ArrayList<>();
    public List<StatusOfBill> statusofbills = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<JoinTransaction> joinTransactions = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public List<CategoryBiller> categoryBillers = new ArrayList<>();
    public List<Dinomination> dinominations = new ArrayList<>();
    public List<Agent> subagents = new ArrayList<>();
    public List<Agent> operators2 = new ArrayList<>();
    public List<Dealer> dealers = new ArrayList<>();
    public Dealer dealer = new Dealer();
    public List<Stock> stocks = new ArrayList<>();
    public Merchant merchant = new Merchant();
    public List<MerchantAccount> merchantAccount = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Stock> merchantStock = new ArrayList<>();
    public List<SecretQuestion> questions = new ArrayList<>();
    public List<Ville> cities = new ArrayList<>();
    public List<Params> paramsList = new ArrayList<>();
    /**
     * True only when accountType is exactly "J"; accountType must be set first, since a null value
     * throws NullPointerException.
     */
    public boolean isJoin()
    {

        return accountType.equals("J");

    }
    /**
     * Private so instances come only from getInstance or destroy.
     */
    private User() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards until destroy
     * replaces it.
     */
    public static User getInstance()
    {
        if (instance == null)
            instance = new User();

        return instance;
    }

    // Replaces the current session user with a fresh, empty one
    public static void destroy() {
        instance = new User();
    }
}
