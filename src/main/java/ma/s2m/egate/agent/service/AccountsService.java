/*
 * Builds card, account, commission and OTP requests, sends them through the inherited execute, and
 * parses the fixed-width responses into models kept on the User and Store singletons. Each request
 * method makes a new Formatter, stores the built request and the user's session token, then calls
 * execute, so every instance sends one request. Each parser loads the response into a fresh
 * Formatter and reads one tag. For a list, it checks that the tag length is a whole number of
 * records and slices each field at fixed offsets, stripping only trailing whitespace. The results
 * replace or extend lists on User, and some parsers chain into others.
 */
package ma.s2m.egate.agent.service;

import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.AccountProgram;
import ma.s2m.egate.agent.model.AccountTransaction;
import ma.s2m.egate.agent.model.Card;
import ma.s2m.egate.agent.model.CardProduct;
import ma.s2m.egate.agent.model.CardProgram;
import ma.s2m.egate.agent.model.CardTransaction;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Merchant;
import ma.s2m.egate.agent.model.MerchantAccount;
import ma.s2m.egate.agent.model.NewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.base.Service;
import ma.s2m.egate.agent.service.lib.Formatter;

import org.joda.money.Money;

import us.fatehi.creditcardnumber.AccountNumber;
import us.fatehi.creditcardnumber.BankCard;
import us.fatehi.creditcardnumber.ExpirationDate;
import us.fatehi.creditcardnumber.Name;

public class AccountsService extends Service {

    /**
     * Shared across callers and replaced by getInstance whenever the activity changes or the
     * current task has already left the pending state.
     */
    public static AccountsService instance;

    /**
     * Overwritten by every request and parse method, so it only ever holds the Formatter of the
     * most recent call on this instance.
     */
    private Formatter formatter;

    public AccountsService(BaseActivity act) {
        super(act);
    }

    /**
     * Lazy singleton with no locking. It is made again for a new activity or once it has been
     * executed, since a task runs only once.
     */
    public static AccountsService getInstance(BaseActivity act) {
        if (instance == null || instance.caller != act || instance.getStatus() != Status.PENDING) {
            instance = new AccountsService(act);
        }

        return instance;
    }

    /**
     * Like the other request builders below, this calls execute, so it must run on an instance
     * from getInstance that has not been executed yet.
     */
    public void getRequestCardsListe() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Cards New List *************** ");
        formatter = new Formatter();
        this.request = formatter.getCardsListe(User.getInstance().phone);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    public void getAccountTransactions(String accID) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Account Transactions List *************** ");
        formatter = new Formatter();
        this.request = formatter.getAccountTransactions(User.getInstance().phone, accID);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    public void getCommission(String code, String amount, String serviceType, String operation) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Calcule commission *************** ");
        formatter = new Formatter();
        this.request = formatter.getCommission(code, amount, serviceType, operation);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    /**
     * Same flow as the four-argument overload, but the commission request carries only the amount,
     * with no code, service type or operation.
     */
    public void getCommission(String amount) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Calcule commission sans opertaeur *************** ");
        formatter = new Formatter();
        this.request = formatter.getCommission(amount);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    public void getTelecomOTP(String phoneNumber) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** get telecom OTP  *************** ");
        formatter = new Formatter();
        this.request = formatter.getTelecomOTP(phoneNumber);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    public void getCards() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Cards List *************** ");
        formatter = new Formatter();
        this.request = formatter.getCards(User.getInstance().phone);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    public void getWalletCards() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Cards List *************** ");
        formatter = new Formatter();
        this.request = formatter.getWalletsCards(User.getInstance().phone);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    /**
     * Parses the same response twice, each time with its own Formatter. parseCard already stores
     * its list on User.cards, and parseMerchant also sets User.merchantAccount. If the card tag
     * has a bad length, parseCard returns an empty list, and this assignment then puts that empty
     * list on User.cards.
     */
    public void parsWalletsAcc(String response) {
        User.getInstance().merchant = parseMerchant(response);
        User.getInstance().cards = parseCard(response);
    }

    /**
     * Looks up cards for the given phone and card number instead of the logged-in user's phone.
     * Only the session token still comes from User.
     */
    public void getCards(String phone, String cardNumber) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Cards List for agent*************** ");
        formatter = new Formatter();
        this.request = formatter.getCards(phone, cardNumber);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    public void getCardTransactions(String cardId, int pageNumber) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** EgateCard Transactions List (" + pageNumber + ") *************** ");
        formatter = new Formatter();
        // The page number is sent as its decimal text, so page 3 becomes "3".
        this.request = formatter.getCardTransactions(User.getInstance().phone, cardId, "" + pageNumber);
        this.token = User.getInstance().sessionToken;
        this.execute();
    }

    /**
     * Each new-card record is 117 characters: 40 + 7 + 20 + 14 + 20 + 2 + 14. A 234-character tag
     * gives two cards. A tag of length 0 gives an empty list that replaces User.cardNewList. Any
     * other length that is not a multiple of 117 returns early and leaves the old list untouched.
     */
    public void parseCardsNew(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);

        List<NewCard> cardNewSubList = new ArrayList<NewCard>();
        NewCard cardNew;

        String cardNewString = formatter.getTag("176");
        int total = cardNewString.length();
        int nbre = 0;
        if (total % 117 != 0) {
            Log.v("error", "Cards new ERROR parsing list");
            return;
        } else nbre = total / 117;

        int jj = 0;
        for (int i = 0; i < nbre; i++) {
            cardNew = new NewCard();
            // Only trailing whitespace is removed, so any leading padding in a field is kept.
            cardNew.cardProduct.name = cardNewString.substring(jj, jj + 40).replaceAll("\\s+$", "");
            jj = jj + 40;

            cardNew.cardProduct.bin = cardNewString.substring(jj, jj + 7).replaceAll("\\s+$", "");
            jj = jj + 7;

            cardNew.accountProgram.id = cardNewString.substring(jj, jj + 20).replaceAll("\\s+$", "");
            jj = jj + 20;

            cardNew.dateCreation = cardNewString.substring(jj, jj + 14).replaceAll("\\s+$", "");
            jj = jj + 14;

            cardNew.nameToBePrinted = cardNewString.substring(jj, jj + 20).replaceAll("\\s+$", "");
            jj = jj + 20;

            cardNew.status = cardNewString.substring(jj, jj + 2).replaceAll("\\s+$", "");
            jj = jj + 2;

            cardNew.statusDate = cardNewString.substring(jj, jj + 14).replaceAll("\\s+$", "");
            jj = jj + 14;

            // The top-up amount is not in the record and always starts at zero in the bank
            // currency.
            cardNew.defaultTopUpAmount = Money.parse(Global.CURRENCY_BANK_IQD + " " + "0");

            cardNewSubList.add(cardNew);
        }

        User.getInstance().cardNewList = cardNewSubList;

    }

    /**
     * Each log record is 188 characters: 14 date + 24 + 40 + 20 + 40 + 15 amount + 3 currency + 20
     * status + 12 reference. A length that is not a multiple of 188 leaves User.transactions
     * unchanged.
     */
    public void parseTransactionsLog(String response) {

        formatter = new Formatter();
        formatter.parse(response, false);

        List<AccountTransaction> historiqueSubList = new ArrayList<AccountTransaction>();
        AccountTransaction trx;
        DateFormat df = null;
        java.util.Date tempDate;


        String trxString = formatter.getTag("048");
        int total = trxString.length();
        int nbre = 0;
        if (total % 188 != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        } else nbre = total / 188;
        int kk = 0;
        for (int i = 0; i < nbre; i++) {
            trx = new AccountTransaction();
            df = new SimpleDateFormat("yyMMdd");
            try {
                // The date field is 14 characters wide, but DateFormat.parse(String) reads from
                // the start and ignores trailing text, so only the leading yyMMdd part is used. On
                // a ParseException, the date keeps its default value and parsing continues.
                tempDate = df.parse(trxString.substring(kk, kk + 14).replaceAll("\\s+$", ""));
                trx.date = tempDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The offset moves on outside the try block, so a bad date does not shift the fields
            // that follow.
            kk = kk + 14;

            trx.catumer_id = trxString.substring(kk, kk + 24).replaceAll("\\s+$", "");
            kk = kk + 24;

            trx.castumer_name = trxString.substring(kk, kk + 40).replaceAll("\\s+$", "");
            kk = kk + 40;

            trx.transaction_type = trxString.substring(kk, kk + 20).replaceAll("\\s+$", "");
            kk = kk + 20;

            trx.merchant = trxString.substring(kk, kk + 40).replaceAll("\\s+$", "");
            kk = kk + 40;

            String amount = trxString.substring(kk, kk + 15).replaceAll("\\s+$", "");
            kk = kk + 15;

            trx.currency = trxString.substring(kk, kk + 3).replaceAll("\\s+$", "");
            kk = kk + 3;

            // The amount is read before the currency but parsed only once the currency is known.
            // Money.parse throws on text it cannot read, which aborts the whole method before
            // User.transactions is assigned.
            trx.amount = Money.parse(trx.currency + " " + amount);

            trx.status = trxString.substring(kk, kk + 20).replaceAll("\\s+$", "");
            kk = kk + 20;

            // The reference is kept untrimmed, unlike the other text fields.
            trx.rrn = trxString.substring(kk, kk + 12);
            kk = kk + 12;

            historiqueSubList.add(trx);

        }

        User.getInstance().transactions = historiqueSubList;
    }


    public void parseTransactions(String response) {

        formatter = new Formatter();
        formatter.parse(response, false);

        List<AccountTransaction> historiqueSubList = new ArrayList<AccountTransaction>();
        AccountTransaction trx;
        DateFormat df = null;
        java.util.Date tempDate;


        String trxString = formatter.getTag("048");
        int total = trxString.length();
        int nbre = 0;
        // Each statement record is 69 characters: 30 + 1 + 6 + 12 + 20. This method and
        // parseTransactionsLog both write User.transactions, so whichever runs last wins.
        if (total % 69 != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        } else nbre = total / 69;
        int kk = 0;
        for (int i = 0; i < nbre; i++) {
            trx = new AccountTransaction();

            trx.castumer_name = trxString.substring(kk, kk + 30).replaceAll("\\s+$", "");

            kk = kk + 30;

            // The one-character sign is stored as is and is not applied to the amount, which is
            // always parsed unsigned.
            trx.sign = trxString.substring(kk, kk + 1);
            kk = kk + 1;
            df = new SimpleDateFormat("yyMMdd");
            try {
                tempDate = df.parse(trxString.substring(kk, kk + 6).replaceAll("\\s+$", ""));
                trx.date = tempDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            kk = kk + 6;

            String amount = trxString.substring(kk, kk + 12).replaceAll("\\s+$", "");
            // The currency is not part of these records and is always the bank currency constant.
            trx.amount = Money.parse(Global.CURRENCY_BANK_IQD + " " + amount);
            kk = kk + 12;

            trx.rrn = trxString.substring(kk, kk + 20);
            kk = kk + 20;

            historiqueSubList.add(trx);

        }

        User.getInstance().transactions = historiqueSubList;
    }

    /**
     * The customer id is stored untrimmed, while the full name is trimmed on both ends.
     */
    public void parseCustomerInfo(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);

        Store.getInstance().payment.customerId = formatter.getTag("102");
        Store.getInstance().payment.fullname = formatter.getTag("043").trim();
    }

    /**
     * Each card record is 57 characters: 16 PAN + 25 name + 1 sign + 12 amount + 3 currency. After
     * storing the cards on User.egateCards, this method parses the same response again for card
     * programs.
     */
    public void parseCards(String response) {

        formatter = new Formatter();
        formatter.parse(response, false);

        List<EgateCard> cardSubList = new ArrayList<EgateCard>();
        EgateCard card;
        String sign = "";

        String cardString = formatter.getTag("104");
        int total = cardString.length();
        int nbre = 0;
        if (total % 57 != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        } else nbre = total / 57;
        int kk = 0;
        for (int i = 0; i < nbre; i++) {
            card = new EgateCard();

            // PAN
            AccountNumber pan = new AccountNumber(cardString.substring(kk, kk + 16).replaceAll("\\s+$", ""));
            kk = kk + 16;

            // EXPIRY DATE (fixed, not read from the response; ExpirationDate reads yyMM)
            ExpirationDate expiry = new ExpirationDate("1906");

            // NAME
            Name name = new Name(cardString.substring(kk, kk + 25).replaceAll("\\s+$", ""));
            kk = kk + 25;

            // Credit Card Object
            card.bankCard = new BankCard(pan, expiry, name);

            // These attributes are not read from the record and get the same constant values for
            // every card.
            card.programId = "1";
            card.cardStatus = "2";
            card.renew = "1";
            card.opposed = "1";
            card.setAsDefault("Y");
            card.cardType = "";

            // BALANCE
            if (cardString.substring(kk, kk + 1).equals("D")) {
                sign = "-";
            } else {
                sign = "";
            }
            kk = kk + 1;
            String amount = cardString.substring(kk, kk + 12);
            kk = kk + 12;
            String currency = cardString.substring(kk, kk + 3);
            kk = kk + 3;
            card.mBalance = Money.parse(currency + " " + sign + amount);

            cardSubList.add(card);
        }

        // Sorts by the text of asDefault in descending order, so "Y" comes before "N".
        // Collections.sort is stable, so cards with equal values keep the order they had in the
        // response.
        Collections.sort(cardSubList, new Comparator<EgateCard>() {
            @Override
            public int compare(final EgateCard object1, final EgateCard object2) {
                return String.valueOf(object2.asDefault).compareTo(String.valueOf(object1.asDefault));
            }
        });

        User.getInstance().egateCards = cardSubList;
        parsCardsProgram(response);
    }

    /**
     * Each program record is 49 characters: 4 id + 1 domain + 44 description. A length that is not
     * a multiple of 49 leaves User.cardPrograms unchanged. The domain character is stored
     * untrimmed.
     */
    public void parsCardsProgram(String response) {
        this.formatter = new Formatter();
        formatter.parse(response, false);

        List<CardProgram> cardProgramSubList = new ArrayList<CardProgram>();
        CardProgram cardProgram;

        String cardProgramString = formatter.getTag("105");
        int total = cardProgramString.length();
        int nbre = 0;
        if (total % 49 != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        } else nbre = total / 49;
        int kk = 0;
        for (int i = 0; i < nbre; i++) {
            cardProgram = new CardProgram();

            cardProgram.programId = cardProgramString.substring(kk, kk + 4).replaceAll("\\s+$", "");
            kk = kk + 4;

            cardProgram.domain = cardProgramString.substring(kk, kk + 1);
            kk = kk + 1;

            cardProgram.description = cardProgramString.substring(kk, kk + 44).replaceAll("\\s+$", "");
            kk = kk + 44;

            cardProgramSubList.add(cardProgram);

        }

        User.getInstance().cardPrograms = cardProgramSubList;
    }

    /**
     * Tags 107 and 207 are joined into one string, so a record may start in one tag and end in the
     * other. Each record is 110 characters: 12 timestamp + 23 + 6 + 12 billing amount + 8
     * commission + 1 sign + 3 currency + 12 amount + 3 billing currency + 30 label.
     */
    public void parseCardTransactions(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);

        List<CardTransaction> trxSubList = new ArrayList<>();
        CardTransaction trx;
        DateFormat df;
        java.util.Date tempDate;
        String sign = "";

        String trxString = formatter.getTag("107") + formatter.getTag("207");
        int total = trxString.length();
        int nbre;
        if (total % 110 != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        } else nbre = total / 110;

        int kk = 0;
        for (int i = 0; i < nbre; i++) {
            trx = new CardTransaction();
            df = new SimpleDateFormat("yyMMddHHmmss");
            try {
                // The first 12 characters form a full yyMMddHHmmss timestamp. A bad one leaves the
                // date at its default, and the offset still advances.
                tempDate = df.parse(trxString.substring(kk, kk + 12));
                trx.date = tempDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            kk = kk + 12;

            trx.rrn = trxString.substring(kk, kk + 23).trim();
            kk = kk + 23;

            trx.authCode = trxString.substring(kk, kk + 6).trim();
            kk = kk + 6;

            // The billing amount and commission are captured here as text. They are only turned
            // into Money after the two currency fields further along the record have been read.
            String billingAmount = trxString.substring(kk, kk + 12);
            kk = kk + 12;

            String commission = trxString.substring(kk, kk + 8);
            kk = kk + 8;

            if (trxString.substring(kk, kk + 1).equals("D")) {
                sign = "-";
            } else {
                sign = "";
            }
            kk = kk + 1;
            trx.currency = trxString.substring(kk, kk + 3);
            kk = kk + 3;
            String amount = trxString.substring(kk, kk + 12);
            // Only the transaction amount takes the D/C sign. The billing amount and commission
            // are parsed unsigned.
            trx.amount = Money.parse(trx.currency + " " + sign + amount);

            kk = kk + 12;
            trx.billingCurrency = trxString.substring(kk, kk + 3).trim();
            kk = kk + 3;

            trx.billingAmount = Money.parse(trx.billingCurrency + " " + billingAmount);
            // The commission is priced in the transaction currency, not the billing currency.
            trx.commission = Money.parse(trx.currency + " " + commission);

            trx.label = trxString.substring(kk, kk + 30).replaceAll("\\s+$", "");
            kk = kk + 30;

            trxSubList.add(trx);

        }

        // a full block of 10 means more pages may follow
        if(trxSubList.size()% 10 != 0){
            // For example, 7 records give 0 and 20 records give 20. An empty page also gives 0,
            // since 0 % 10 is 0 and the size is 0.
            User.getInstance().ilastBlock = 0;
        }else {
            User.getInstance().ilastBlock = trxSubList.size();
        }

        // Appends rather than replaces, so successive pages build up in the shared list. Nothing
        // in this method clears it.
        User.getInstance().cardTransactions.addAll(trxSubList);
    }

    public void parseCommission(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        String valueCommission = formatter.getTag("249");
        // Every space is removed, not only the outer ones, so "  12.5 " becomes "12.5".
        User.getInstance().Commission = valueCommission.replace(" ", "");
    }

    public String otpGenerated(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        // Returns the raw tag value, with no trimming.
        return formatter.getTag("009");
    }

    /**
     * The header tags are copied untrimmed. Each account record is 187 characters: 24 + 5 + 80 +
     * five 15-character amounts + 3 currency. On a bad length, the merchant is returned with its
     * header only, and User.merchantAccount is not updated.
     */
    public Merchant parseMerchant(String response) {

        formatter = new Formatter();
        formatter.parse(response, false);

        Merchant merchant = new Merchant();
        merchant.iden = formatter.getTag("306");
        merchant.enseigne = formatter.getTag("307");
        merchant.corporate_name = formatter.getTag("310");
        merchant.satatus_date = formatter.getTag("312");

        MerchantAccount mercAgentAccount;
        String arrayTrx = formatter.getTag("317");
        int total = arrayTrx.length();
        int nbre = 0;
        if ((total % 187) != 0) {
            Log.v("error", "ERROR parsing list");
            return merchant;
        } else nbre = total / 187;
        int kk = 0;
        for (int i = 0; i < nbre; i++) {
            mercAgentAccount = new MerchantAccount();

            mercAgentAccount.acc_numb_mxp = arrayTrx.substring(kk, kk + 24).replaceAll("\\s+$", "");
            kk = kk + 24;

            mercAgentAccount.tco_code = arrayTrx.substring(kk, kk + 5).replaceAll("\\s+$", "");
            kk = kk + 5;

            mercAgentAccount.tco_labe = arrayTrx.substring(kk, kk + 80).replaceAll("\\s+$", "");
            kk = kk + 80;

            mercAgentAccount.cred_limi = arrayTrx.substring(kk, kk + 15).replaceAll("\\s+$", "");
            kk = kk + 15;

            mercAgentAccount.avai_amou = arrayTrx.substring(kk, kk + 15).replaceAll("\\s+$", "");
            kk = kk + 15;

            mercAgentAccount.auth_cumu = arrayTrx.substring(kk, kk + 15).replaceAll("\\s+$", "");
            kk = kk + 15;

            mercAgentAccount.used_cumu = arrayTrx.substring(kk, kk + 15).replaceAll("\\s+$", "");

            kk = kk + 15;

            // Trailing spaces are cut, a comma becomes a dot, and leading zeros are stripped while
            // the last digit is kept. So "000000001234,50" becomes 1234.5 and "000000000000000"
            // becomes 0. A field of only spaces becomes empty text, and Double.valueOf throws a
            // NumberFormatException on it.
            Double balance = Double.valueOf(arrayTrx.substring(kk, kk + 15).replaceAll("\\s+$", "").replace(",", ".").replaceAll("^0+(?!$)", ""));

            Log.d("Amouuuunt", balance+" :: ");

            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            // US symbols, no grouping and at most three decimals, rounded half-even. So 1234.5
            // gives "1234.5", 2.0 gives "2" and 1.23456 gives "1.235".
            DecimalFormat df = new DecimalFormat("#.###", symbols);
            mercAgentAccount.balance = df.format(balance).replace(",", ".");
            kk = kk + 15;

            mercAgentAccount.cur_alph_code = arrayTrx.substring(kk, kk + 3).replaceAll("\\s+$", "");
            kk = kk + 3;

            merchant.merchantAccounts.add(mercAgentAccount);
        }

        // User.merchantAccount receives the same list object that the returned merchant holds, so
        // changes through either one are seen by both.
        User.getInstance().merchantAccount = merchant.merchantAccounts;

        return merchant;
    }


    /**
     * Each card record is 118 characters: 16 + 24 + five 15-character amounts + 3 currency. The
     * balance is cleaned and formatted the same way as in parseMerchant. On a bad length, an empty
     * list is returned and User.cards is left unchanged here.
     */
    public List<Card> parseCard(String response) {

        formatter = new Formatter();
        formatter.parse(response, false);

        List<Card> cardSubList = new ArrayList<Card>();
        Card card;

        String arrayCard = formatter.getTag("206");
        int total = arrayCard.length();
        int nbre = 0;
        if (total % 118 != 0) {
            Log.v("error", "ERROR parsing list");
            return cardSubList;
        } else nbre = total / 118;
        int k = 0;
        for (int i = 0; i < nbre; i++) {
            card = new Card();

            card.mer_merchant_card = arrayCard.substring(k, k + 16).replaceAll("\\s+$", "");
            k = k + 16;

            card.acc_numb_mxp = arrayCard.substring(k, k + 24).replaceAll("\\s+$", "");
            k = k + 24;

            card.cred_limi = arrayCard.substring(k, k + 15).replaceAll("\\s+$", "");
            k = k + 15;

            card.avai_amou = arrayCard.substring(k, k + 15).replaceAll("\\s+$", "");
            k = k + 15;

            card.auth_cumu = arrayCard.substring(k, k + 15).replaceAll("\\s+$", "");
            k = k + 15;

            card.used_cumu = arrayCard.substring(k, k + 15).replaceAll("\\s+$", "");
            k = k + 15;

            Double balance = Double.valueOf(arrayCard.substring(k, k + 15).replaceAll("\\s+$", "").replace(",", ".").replaceAll("^0+(?!$)", ""));

            Log.d("Amouuuunt", balance+" :: ");

            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("#.###", symbols);
            card.balance = df.format(balance).replace(",", ".");

            k = k + 15;

            card.cur_alph_code = arrayCard.substring(k, k + 3).replaceAll("\\s+$", "");
            k = k + 3;

            cardSubList.add(card);
        }

        User.getInstance().cards = cardSubList;
        return cardSubList;
    }
}
