/*
 * Builds requests for the agent app's back end and decodes its replies. Each request method makes
 * a fresh Formatter, stores the message it builds in the inherited request field, and calls
 * execute. Where the call is made for a logged-in user, it also copies the User singleton's
 * session token into the inherited token field first. Each parse method makes its own Formatter,
 * parses the raw response, reads numbered tags and cuts their text into fixed-width records with
 * trailing spaces stripped. Several parsers also write their results into the User or
 * LocationStore singletons, and parseLogin runs five of them over one login response.
 */
package ma.s2m.egate.agent.service;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.AccountProgram;
import ma.s2m.egate.agent.model.Biller;
import ma.s2m.egate.agent.model.Card;
import ma.s2m.egate.agent.model.CardProduct;
import ma.s2m.egate.agent.model.Contact;
import ma.s2m.egate.agent.model.Currency;
import ma.s2m.egate.agent.model.Location;
import ma.s2m.egate.agent.model.LocationStore;
import ma.s2m.egate.agent.model.Merchant;
import ma.s2m.egate.agent.model.MerchantAccount;
import ma.s2m.egate.agent.model.News;
import ma.s2m.egate.agent.model.Params;
import ma.s2m.egate.agent.model.SecretQuestion;
import ma.s2m.egate.agent.model.Stock;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.model.Ville;
import ma.s2m.egate.agent.service.base.Service;
import ma.s2m.egate.agent.service.lib.Formatter;

import org.joda.money.CurrencyUnit;

/**
 * getInstance hands out one shared instance. Every request and parse method except
 * parseParamsSettings replaces the formatter field, so it only holds the last message built or
 * parsed.
 */
public class GlobalService extends Service {

    /**
     * Used both to build outgoing requests and to read tags from a reply; a parse method must call
     * parse on it before any getTag call, or the tags come from whatever it held before.
     */
    private Formatter formatter;
    /**
     * Created lazily by getInstance; being public and non-final, other code can also read or
     * overwrite it.
     */
    public static GlobalService instance = null;

    /**
     * Public, so calling it directly makes a separate instance that getInstance does not know
     * about.
     */
    public GlobalService(BaseActivity context)
    {
        super(context);
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the instance built with the first activity.
     */
    public static GlobalService getInstance(BaseActivity context)
    {
        if(instance == null)
            instance = new GlobalService(context);

        return instance;
    }

    /**
     * Carries the credentials and the language. This method does not assign token, so it leaves
     * whatever value an earlier call put there.
     */
    public void requestLogin(String user, String pass, String language) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Request Login *************** ");
        formatter = new Formatter();
        request = formatter.setRequestLogin(user, pass, language);
        execute();
    }

    /**
     * When the User singleton has no session token yet, the string "0" is sent instead, so token
     * is never left null for this call.
     */
    public void loginVerification(String login, String password , String pin , String phone , String otp )
    {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** login verefication *************** ");
        formatter = new Formatter();
        request = formatter.setRequestLoginVerification(login, password , pin ,phone ,otp );
        if(User.getInstance().sessionToken == null)
            token = "0";
        else
            token = User.getInstance().sessionToken ;
        execute();
    }

    /**
     * Sends the current session token without checking loggedIn, so it expects a prior login that
     * filled User.sessionToken.
     */
    public void logout(String phone )
    {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** logout *************** ");
        formatter = new Formatter();
        request = formatter.logout(phone);
        token = User.getInstance().sessionToken ;
        execute();
    }

    /**
     * Like requestLogin, it does not assign token.
     */
    public void checkPhone(String phone) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** check phone *************** ");
        formatter = new Formatter();
        request = formatter.checkPhone(phone);
        execute();
    }

    public void requestListQuestions() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** request list questions *************** ");
        formatter = new Formatter();
        // Only a logged-in user with a non-empty session token gets the token and phone attached.
        // In both other branches the request carries only the language, and token keeps its
        // earlier value.
        if(User.getInstance().loggedIn) {
            if (!User.getInstance().sessionToken.isEmpty()) {
                token = User.getInstance().sessionToken;
                request = formatter.setRequestListQuestions(Global.language , User.getInstance().phone);
            } else {
                request = formatter.setRequestListQuestions(Global.language);
            }
        }else {
            request = formatter.setRequestListQuestions(Global.language);
        }
        execute();
    }
    /**
     * Uses the session token and the given phone without checking loggedIn, so it is meant to be
     * called after login.
     */
    public void requestCardProducts(String phone , String cardTypeCode ) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** request list EgateCard Products *************** ");
        formatter = new Formatter();
            request = formatter.setRequestListCardProducts(Global.language ,phone,cardTypeCode);
            token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Same as requestCardProducts: the token is sent whether or not the user is logged in.
     */
    public void requestListAccountPrograms(String phone) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** request list Account Programs all*************** ");
        formatter = new Formatter();
        request = formatter.setRequestListAccountPrograms(Global.language,phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    public void requestListCurrencies() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** request list currencies *************** ");
        formatter = new Formatter();
        // Logged-in users are identified by phone and token. Otherwise the literal "0" goes in the
        // phone slot and token is not assigned; convertCurrencies, sendFeedback and getLocations
        // use the same split.
        if(User.getInstance().loggedIn) {
            request = formatter.setRequestListCurrencies(User.getInstance().phone);
            token = User.getInstance().sessionToken;
        }else{
            request = formatter.setRequestListCurrencies("0");
        }
        execute();
    }

    /**
     * The amount and both currency codes pass through as given strings; only the phone and token
     * depend on the login state.
     */
    public void convertCurrencies(String amount , String origin, String destination) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** convert currencies *************** ");
        formatter = new Formatter();
        if(User.getInstance().loggedIn) {
            request = formatter.convertCurrencies(User.getInstance().phone , amount , origin , destination);
            token = User.getInstance().sessionToken;
        }else{
            request = formatter.convertCurrencies("0" , amount , origin , destination);
        }
        execute();
    }

    public void getContactInfo() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** contact info *************** ");
        formatter = new Formatter();
        request = formatter.getContactInfo();
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Sent without assigning token and regardless of login state.
     */
    public void sendEmailContact(String name, String email, String subject, String message) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** send email *************** ");
        formatter = new Formatter();
        request = formatter.sendEmailContact(name,email,subject,message);
        execute();
    }

    public void sendFeedback(String subject, String message) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** send feedback *************** ");
        formatter = new Formatter();
        if(User.getInstance().loggedIn) {
            request = formatter.sendFeedback(subject, message,User.getInstance().phone);
            token = User.getInstance().sessionToken;
        }else{
            request = formatter.sendFeedback(subject, message,"0");
        }
        execute();
    }

    /**
     * Reads phone and token without checking loggedIn.
     */
    public void getNews() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** news list *************** ");
        formatter = new Formatter();
        request = formatter.getNews(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    public void getLocations(String lat, String lon) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** locations list *************** ");
        formatter = new Formatter();
        if(User.getInstance().loggedIn) {
            request = formatter.getLocations(User.getInstance().phone, lat, lon);
            token = User.getInstance().sessionToken;
        }else{
            request = formatter.getLocations("0", lat, lon);
        }
        execute();
    }

    /**
     * Sends the phone currently stored in User alongside the edited phone value, so the request
     * holds both the old and the new number.
     */
    public void editProfile(String name, String phone, String email, String address) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Edit Profile *************** ");
        formatter = new Formatter();
        request = formatter.editProfile(name,phone,email,Global.language,address,User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Takes no arguments; the result is read back with parseCities.
     */
    public void getCities(){
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** get Cities  *************** ");
        formatter = new Formatter();
        request = formatter.getCities();
        token = User.getInstance().sessionToken;
        execute();
    }


    /**
     * Tags 201 to 205 are joined before slicing, so a record may straddle two tags; only the total
     * length must divide evenly.
     */
    public List<Ville> parseCities(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 24;

        List<Ville> vi = new ArrayList<>();
        String cityRecords ;

        String t201 = this.formatter.getTag("201");
        String t202 = this.formatter.getTag("202");
        cityRecords = t201+t202;
        String t203 = this.formatter.getTag("203");
        cityRecords+= t203;
        String t204 = this.formatter.getTag("204");
        cityRecords+= t204;
        String t205 = this.formatter.getTag("205");
        cityRecords+= t205;


        len = cityRecords.length();
        // For example, 72 characters give three cities. A length of 70 leaves a remainder of 22,
        // so it logs an error and returns an empty list without touching User.cities.
        if (len % step != 0){
            Log.v("error", "ERROR parsing list Cities");
            return vi;
        }

        // fixed-width records: 3-char id followed by a 21-char name
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            Ville ville = new Ville();
            // substring(y, y+=3) reads y before the increment, so each call takes the next field
            // and leaves y at the start of the following one; every parser below walks its records
            // this way.
            ville.idCity = cityRecords.substring(y, y+=3);
            // Only trailing whitespace is removed; leading spaces stay part of the name.
            ville.nameCity = cityRecords.substring(y, y+=21).replaceAll("\\s+$", "");
            vi.add(ville);
        }
        // When every tag is empty the length is 0, which passes the check, so User.cities is
        // replaced by an empty list.
        User.getInstance().cities = vi;
        return vi;
    }

    /**
     * Reads tag X13 alone, 98 characters per biller: 15 id, 35 corporate name, then fields of 10,
     * 30 and 8. The list is not stored here; parseLogin assigns it to User.billers.
     */
    public List<Biller> parseBillers(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 98;
        List<Biller> billers = new ArrayList<>();
        String t = this.formatter.getTag("X13");
        len = t.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return billers;
        }
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            Biller b = new Biller();
            b.bil_iden = t.substring(y, y+=15).replaceAll("\\s+$", "");
            b.bil_corp_name = t.substring(y, y+=35).replaceAll("\\s+$", "");
            b.bil_sire_numb = t.substring(y, y+=10).replaceAll("\\s+$", "");
            b.association_user = t.substring(y, y+=30).replaceAll("\\s+$", "");
            b.association_status = t.substring(y, y+=8).replaceAll("\\s+$", "");
            billers.add(b);
        }

        return billers;
    }

    /**
     * Tags X15 and X16 are joined; each 142-character record is 15+35 for the biller, then 20, 40,
     * 8, 3, 8, 12 and 1. The value, quantity and total stay strings and are not checked as
     * numbers.
     */
    public List<Stock> parseStock(String response)
    {
        int len= 0 ;
        int step = 142;
        formatter = new Formatter();
        this.formatter.parse(response, false);
        List<Stock> stocks = new ArrayList<>();
        String stock ;

        String x15 = this.formatter.getTag("X15");
        String x16 = this.formatter.getTag("X16");

        stock = x15+x16;
        len = stock.length();

        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return stocks;
        }

        int nbr =  len / step;
        int y = 0;
        for (int i = 0; i < nbr; i++) {
            Stock s = new Stock();
            s.biller.bil_iden = stock.substring(y, y += 15).replaceAll("\\s+$", "");
            s.biller.bil_corp_name = stock.substring(y, y += 35).replaceAll("\\s+$", "");
            s.vpr_iden = stock.substring(y, y += 20).replaceAll("\\s+$", "");
            s.vpr_denom = stock.substring(y, y += 40).replaceAll("\\s+$","");
            s.vpr_value = stock.substring(y, y += 8).replaceAll("\\s+$","");
            s.cur_alph_code = stock.substring(y, y += 3).replaceAll("\\s+$","");
            s.qte = stock.substring(y, y += 8 ).replaceAll("\\s+$","");
            s.total = stock.substring(y, y += 12 ).replaceAll("\\s+$","");
            s.vpr_stat = stock.substring(y, y += 1 ).replaceAll("\\s+$","");

            stocks.add(s);
        }

        return stocks;
    }

    /**
     * Reads the header tags 306, 307, 310 and 312 before the length check. A malformed account
     * list still returns a merchant with those fields but no accounts, and User.merchantAccount
     * keeps its old value.
     */
    public Merchant parseMerchant(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        // 187 = 24 account + 5 code + 80 label + five 15-character amounts + 3 currency, with the
        // fifth amount being the balance.
        int step = 187;

        Merchant merchant = new Merchant();
        merchant.iden = this.formatter.getTag("306");
        merchant.enseigne = this.formatter.getTag("307");
        merchant.corporate_name = this.formatter.getTag("310");
        merchant.satatus_date = this.formatter.getTag("312");
        String accounts = this.formatter.getTag("317");
        Double balance;
        len = accounts.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return merchant;
        }
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            MerchantAccount m = new MerchantAccount();
            m.acc_numb_mxp = accounts.substring(y, y+=24).replaceAll("\\s+$", "");
            m.tco_code = accounts.substring(y, y+=5).replaceAll("\\s+$", "");
            m.tco_labe = accounts.substring(y, y+=80).replaceAll("\\s+$", "");
            m.cred_limi = accounts.substring(y, y+=15).replaceAll("\\s+$", "");
            m.avai_amou = accounts.substring(y, y+=15).replaceAll("\\s+$", "");
            m.auth_cumu = accounts.substring(y, y+=15).replaceAll("\\s+$", "");
            m.used_cumu = accounts.substring(y, y+=15).replaceAll("\\s+$", "");
            // Balance text is stripped, its comma becomes a dot, and leading zeros go except the
            // last digit. For example, "000000000012,50" becomes "12.50", which is 12.5, while an
            // all-zero field becomes "0". A blank field gives Double.valueOf(""), which throws
            // NumberFormatException and abandons the remaining accounts.
            balance =  Double.valueOf(accounts.substring(y, y+=15).replaceAll("\\s+$", "").replace(",",".").replaceAll("^0+(?!$)",""));
            Log.d("Amouuuunt",balance +" :: " );
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            // The pattern "#.###" with US symbols keeps at most three decimals and drops trailing
            // zeros: 12.5 prints "12.5", 7.0 prints "7", and 1.23456 rounds to "1.235".
            m.balance = new DecimalFormat("#.###",symbols).format(balance).replace(",", ".");
            m.cur_alph_code = accounts.substring(y, y+=3).replaceAll("\\s+$", "");

            merchant.merchantAccounts.add(m);
        }
        // Stores the same list object the returned merchant holds, so later changes to either show
        // in both.
        User.getInstance().merchantAccount = merchant.merchantAccounts ;
        return merchant;
    }

    /**
     * Tag 206 holds 118-character cards: 16 card number, 24 account, five 15-character amounts and
     * a 3-character currency. The balance is converted exactly as in parseMerchant, with the same
     * exception on a blank field.
     */
    public List<Card> parseCard(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 118;

        List<Card> cards = new ArrayList<>();
        String tag_206 = this.formatter.getTag("206");

        len = tag_206.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return cards;
        }
        int nbr =  len / step;
        int y=0;
        Double balance;
        for (int i = 0; i < nbr; i++) {
            Card c = new Card();
            c.mer_merchant_card = tag_206.substring(y, y+=16).replaceAll("\\s+$", "");
            c.acc_numb_mxp = tag_206.substring(y, y+=24).replaceAll("\\s+$", "");
            c.cred_limi = tag_206.substring(y, y+=15).replaceAll("\\s+$", "");
            c.avai_amou = tag_206.substring(y, y+=15).replaceAll("\\s+$", "");
            c.auth_cumu = tag_206.substring(y, y+=15).replaceAll("\\s+$", "");
            c.used_cumu = tag_206.substring(y, y+=15).replaceAll("\\s+$", "");
            balance = Double.valueOf(tag_206.substring(y, y+=15).replaceAll("\\s+$", "").replace(",",".").replaceAll("^0+(?!$)",""));
            Log.d("Amouuuunt",balance +" :: " );
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            c.balance = new DecimalFormat("#.###",symbols).format(balance).replace(",", ".");
            c.cur_alph_code = tag_206.substring(y, y+=3).replaceAll("\\s+$", "");

            cards.add(c);
        }
        // Replaced only when the length check passes; parseLogin assigns the returned list to
        // User.cards again.
        User.getInstance().cards = cards ;
        return cards ;
    }

    /**
     * Fills the User singleton field by field from one login response, then runs the list parsers
     * on the same text.
     */
    public void parseLogin(String response){

        this.formatter = new Formatter();
        this.formatter.parse(response, false);
        User user = User.getInstance();

        user.phone = this.formatter.getTag("002");
        user.name = this.formatter.getTag("041");
        user.email = this.formatter.getTag("117");
        user.address = this.formatter.getTag("118");
        user.language = this.formatter.getTag("162");
        // Only tags 132, 102 and 180 have trailing spaces removed; the other tags are stored
        // exactly as getTag returns them.
        user.secretQuestion = this.formatter.getTag("132").replaceAll("\\s+$", "");
        user.idMerchant = this.formatter.getTag("102").replaceAll("\\s+$", "");
        user.merchantId = this.formatter.getTag("306");
        user.idAgent = this.formatter.getTag("180").replaceAll("\\s+$", "");
        user.sessionToken = this.formatter.getTag("010");
        user.accountType = this.formatter.getTag("167");
        user.imageUrl = this.formatter.getTag("125");
        user.currency = this.formatter.getTag("172");

        user.country = this.formatter.getTag("401");
        user.countryCode = this.formatter.getTag("400");
        user.mcc = this.formatter.getTag("402");
        user.qrcode = this.formatter.getTag("408");
        user.username = this.formatter.getTag("041");
        user.username = this.formatter.getTag("041");
        user.address = this.formatter.getTag("118");
        user.use_code = this.formatter.getTag("208");
        user.address2 = this.formatter.getTag("178");
        user.street = this.formatter.getTag("179");
        user.zipCode = this.formatter.getTag("181");
        user.sessionToken = this.formatter.getTag("010");
        user.lastConnection = this.formatter.getTag("248");
        user.idClient = this.formatter.getTag("102");
        user.poBox = this.formatter.getTag("182");
        user.ville.nameCity = this.formatter.getTag("119");
        user.email = this.formatter.getTag("117");
        user.phone = this.formatter.getTag("002");
        user.phone_adrr = this.formatter.getTag("318");
        user.first_name = this.formatter.getTag("319");
        user.last_name = this.formatter.getTag("320");
        // An empty tag 041 makes the display name tags 319 and 320 joined by one space.
        if(user.name.equals("")) {
            user.name = user.first_name + " " + user.last_name;
        }
        user.agent.iden = this.formatter.getTag("300");
        user.agent.name = this.formatter.getTag("301");
        user.agent.status = this.formatter.getTag("308");
        user.agent.reg_date = this.formatter.getTag("309");
        user.bank.iden = this.formatter.getTag("302");
        user.bank.name = this.formatter.getTag("303");
        user.dealer.iden = this.formatter.getTag("304");
        user.dealer.name = this.formatter.getTag("305");

        // Each sub-parser builds and parses its own Formatter from the same response, so
        // this.formatter ends up being the one parseCard created.
        user.billers = this.parseBillers(response);
        user.stocks = this.parseStock(response);
        user.merchant = this.parseMerchant(response);
        user.cards = this.parseCard(response);

        // Must stay after the sub-parsers, or at least after a parse of this response.
        // parseParamsSettings reads tag 323 from the formatter it is given and does not parse
        // anything itself.
        parseParamsSettings(response,formatter);
    }

    /**
     * True only when tag 109 is exactly "0"; any other text, including an empty tag, gives false.
     */
    public boolean isFirstLogin(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        String texts = this.formatter.getTag("109");
        if(texts.equals("0")){
            return true;
        }
        return false;
    }

    /**
     * The three password checks all read tag 083 and differ only in the value they match: "5"
     * here, "4" in isPasswordReseted and "3" in isFirstPassword. At most one of them is true for a
     * given response.
     */
    public boolean isPasswordExpired(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        String texts = this.formatter.getTag("083");
        if(texts.equals("5")){
            return true;
        }
        return false;
    }

    public boolean isPasswordReseted(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        String texts = this.formatter.getTag("083");
        if(texts.equals("4")){
            return true;
        }
        return false;
    }


    public boolean isFirstPassword(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        String texts = this.formatter.getTag("083");
        if(texts.equals("3")){
            return true;
        }
        return false;
    }

    /**
     * Tags 132 and 133 are joined into 82-character records: a 2-character key kept unstripped and
     * 80 characters of text. The result replaces User.questions, even with an empty list when both
     * tags are empty.
     */
    public List<SecretQuestion> parseQuestions(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 82;

        List<SecretQuestion> vi = new ArrayList<>();
        String questions ;

        String t132 = this.formatter.getTag("132");
        String t133 = this.formatter.getTag("133");
        questions = t132+t133;

        len = questions.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return vi;
        }

        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            SecretQuestion question = new SecretQuestion();
            question.key = questions.substring(y, y+=2);
            question.value = questions.substring(y, y+=80).replaceAll("\\s+$", "");
            vi.add(question);
        }
        User.getInstance().questions = vi;
        return vi;
    }

    /**
     * 81 = 10 id + 40 name + 7 bin + two 12-character fees, so 162 characters give two products.
     * The id is trimmed at both ends, the name is stripped and then trimmed, and the other fields
     * lose only trailing spaces.
     */
    public List<CardProduct> parseCardProducts(String response){
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 81;

        List<CardProduct> products = new ArrayList<>();
        String ps ;

        String t190 = this.formatter.getTag("190");
        String t191 = this.formatter.getTag("191");
        ps = t190+t191;

        len = ps.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return products;
        }

        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            CardProduct p = new CardProduct();
            p.id = ps.substring(y, y+=10).trim();
            p.name = ps.substring(y, (y+=40)).replaceAll("\\s+$", "").trim();
            p.bin = ps.substring(y, y+=7).replaceAll("\\s+$", "");
            p.mFeePerso = ps.substring(y, y+=12).replaceAll("\\s+$", "");
            p.mFeeMember = ps.substring(y, y+=12).replaceAll("\\s+$", "");
            products.add(p);
        }

        return products;
    }

    /**
     * Tags 192 and 193 are joined into 105-character records: 10 id, 40 label, 1 category, then
     * amounts of 12, 15, 12 and 15. Unlike the other fields, the id keeps its padding.
     */
    public List<AccountProgram> parseAccountPrograms(String response){
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 105;

        List<AccountProgram> programs = new ArrayList<>();
        String ps ;

        String t192 = this.formatter.getTag("192");
        String t193 = this.formatter.getTag("193");
        ps = t192+t193;

        len = ps.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return programs;
        }

        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            AccountProgram p = new AccountProgram();
            p.id = ps.substring(y, y+=10);
            p.label = ps.substring(y, y+=40).replaceAll("\\s+$", "");
            p.codeCat = ps.substring(y, y+=1).replaceAll("\\s+$", "");
            String amount = ps.substring(y, y+=12).replaceAll("\\s+$", "");
            // Each amount is prefixed with the text of Global.CURRENCY_BANK_IQD and read by
            // Joda-Money's Money.parse. An amount it cannot read throws and ends the whole list,
            // not just that record.
            String iqd = Global.CURRENCY_BANK_IQD.toString();
            p.mInitAmount  = org.joda.money.Money.parse(iqd+amount);
            amount = ps.substring(y, y+=15).replaceAll("\\s+$", "");
            p.mLimitOnAccount  = org.joda.money.Money.parse(iqd+amount);
            amount = ps.substring(y, y+=12).replaceAll("\\s+$", "");
            p.mMinReload  = org.joda.money.Money.parse(iqd+amount);
            amount = ps.substring(y, y+=15).replaceAll("\\s+$", "");
            p.mMaxReload  = org.joda.money.Money.parse(iqd+amount);

            programs.add(p);

        }

        return programs;
    }

    /**
     * Tag 194 holds 46-character records: a 3-digit numeric code, a 40-character label and a
     * 3-letter code. The list is returned without being stored in User.
     */
    public List<Currency> parseCurrencies(String response)
    {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 46;

        List<Currency> currencies = new ArrayList<>();
        String tag_current = this.formatter.getTag("194");

        len = tag_current.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list 194");
            return currencies;
        }
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            Currency c = new Currency();
            String num_code = tag_current.substring(y, y+=3);
            c.label = tag_current.substring(y, y+=40).replaceAll("\\s+$", "");
            // CurrencyUnit.getInstance throws for a letter code Joda-Money does not know, which
            // ends the parse rather than skipping the record.
            c.currencyUnit  = CurrencyUnit.getInstance(tag_current.substring(y, y+=3).replaceAll("\\s+$", ""));
            // A record is kept only when Joda-Money's numeric code matches the server's. For
            // example, "840" with "USD" is added, while a mismatch is logged and dropped.
            if(!c.currencyUnit.getNumeric3Code().equals(num_code)){
                Log.v("error", "Currency error :[SDK curr: "+c.currencyUnit.getNumeric3Code()+", S2M curr: "+  num_code+ "] !!!!");
            }
            else {
                currencies.add(c);
            }
        }
        return currencies ;
    }

    /**
     * Tag 170 holds 119-character contacts: 25 name, 50 address, 14 phone and 30 email.
     * isContactInfo tests the same tag for presence only.
     */
    public List<Contact> parseContacts(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 119;

        List<Contact> contacts = new ArrayList<>();
        String tag_contacts = this.formatter.getTag("170");

        len = tag_contacts.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return contacts;
        }
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            Contact c = new Contact();
            c.name = tag_contacts.substring(y, y+=25).replaceAll("\\s+$", "");
            c.address = tag_contacts.substring(y, y+=50).replaceAll("\\s+$", "");
            c.phone = tag_contacts.substring(y, y+=14).replaceAll("\\s+$", "");
            c.email = tag_contacts.substring(y, y+=30).replaceAll("\\s+$", "");

            contacts.add(c);
        }
        return contacts;
    }

    /**
     * Tags 250 to 252 are joined into 324-character items: 30 title, 80 description, two
     * 100-character fields for image and link, and a 14-character date kept as text. The result is
     * stored only in User.news. A bad length returns before that assignment, leaving the old news
     * in place.
     */
    public void parseNews(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 324;

        List<News> news = new ArrayList<>();
        String tag_news;

        String t250 = this.formatter.getTag("250");
        String t251 = this.formatter.getTag("251");
        tag_news = t250+t251;
        String t252 = this.formatter.getTag("252");
        tag_news+= t252;

        len = tag_news.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return ;
        }
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            News n = new News();
            n.title = tag_news.substring(y, y+=30).replaceAll("\\s+$", "");
            n.description = tag_news.substring(y, y+=80).replaceAll("\\s+$", "");
            n.image = tag_news.substring(y, y+=100).replaceAll("\\s+$", "");
            n.url_link = tag_news.substring(y, y+= 100).replaceAll("\\s+$", "");
            n.date = tag_news.substring(y, y+=14).replaceAll("\\s+$", "");

            news.add(n);
        }

          User.getInstance().news = news ;

    }

    /**
     * Unlike the other parsers, each of tags 173, 174 and 175 is sliced on its own at 97
     * characters: 1 type, 15 name, 45 address and three 12-character numbers.
     */
    public void parseLocations(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        int len = 0;
        int step = 97;

        List<Location> locations;
        String[] tags={"173" ,"174" ,"175" };

        for (String tag: tags){

            String tag_locations = this.formatter.getTag(tag);
            len = tag_locations.length();
            if (len % step != 0){
                Log.v("error", "ERROR parsing list");
                // break ends the whole loop. A bad tag 173 leaves ATMs, branches and agents all
                // unchanged, while a bad tag 175 still updates the first two.
                break;
            }
            int nbr =  len / step;
            int y=0;
            locations = new ArrayList<>();
            for (int i = 0; i < nbr; i++) {
                Location l = new Location();
                l.type  = tag_locations.substring(y, y+=1).replaceAll("\\s+$", "");
                l.name = tag_locations.substring(y, y+=15).replaceAll("\\s+$", "");
                l.address = tag_locations.substring(y, y+=45).replaceAll("\\s+$", "");
                // Latitude, longitude and distance go through Double.valueOf. A blank or
                // non-numeric field throws NumberFormatException and stops any remaining tags.
                l.lat = Double.valueOf(tag_locations.substring(y, y+=12).replaceAll("\\s+$", ""));
                l.lon = Double.valueOf(tag_locations.substring(y, y+=12).replaceAll("\\s+$", ""));
                l.distance = Double.valueOf(tag_locations.substring(y, y+=12).replaceAll("\\s+$", ""));

                locations.add(l);
            }
            // Each tag writes its own LocationStore list, and an empty tag gives an empty list.
            if(tag.equals("173")){
                LocationStore.getInstance().atms = locations ;
            }
            if(tag.equals("174")){
                LocationStore.getInstance().branches = locations ;
            }
            if(tag.equals("175")){
                LocationStore.getInstance().agents = locations ;
            }

        }
    }

    /**
     * Each 3-character chunk of tag 323 becomes one Params entry's mti, so 9 characters give three
     * entries. A length that is not a multiple of 3 leaves User.paramsList unchanged.
     */
    public void parseParamsSettings(String response,Formatter formatter) {

        int len = 0;
        int step = 3;
        List<Params> params = new ArrayList<>();
        String params_tag =formatter.getTag("323") ;
        len = params_tag.length();
        if (len % step != 0){
            Log.v("error", "ERROR parsing list");
            return;
        }
        int nbr =  len / step;
        int y=0;
        for (int i = 0; i < nbr; i++) {
            Params p = new Params();
            p.mti  = params_tag.substring(y, y+=3);
            params.add(p);
        }
        User.getInstance().paramsList =params ;
    }

    /**
     * Returns true exactly when tag 170 has at least one character; the contact records themselves
     * are not checked.
     */
    public boolean isContactInfo(String response) {
        formatter = new Formatter();
        this.formatter.parse(response, false);
        String tag_contacts = this.formatter.getTag("170");
        if(tag_contacts.isEmpty()) {
            return false;
        }else if(!tag_contacts.isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * Returns tag 004 exactly as parsed, with no stripping or number conversion.
     */
    public String convertedAmount(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        return formatter.getTag("004");

    }




}
