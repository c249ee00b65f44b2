/*
 * Builds and reads the text messages this agent exchanges, where each message is a flat run of
 * tag-length-value fields kept in one shared HashMap. A request method calls initMSG to store its
 * mti and the common header and device tags, then adds its own tags with setTag, and finally calls
 * build, which writes "MSG" plus mti followed by each field. Because the map is never cleared,
 * tags set by an earlier request on the same instance stay in later messages unless the same tag
 * is set again. parse goes the other way: it splits a field string back into the map so getTag can
 * read single values. A tag number can carry different data in different requests; for example,
 * 118 holds the address in registerN and confirmPin in linkCard.
 */
package ma.s2m.egate.agent.service.lib;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Enrollment;
import ma.s2m.egate.agent.model.RenewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

public class Formatter {

    /**
     * Holds one value per tag. Setting a tag again replaces its value, so the last setTag wins.
     * HashMap iteration order follows hashing, not insertion, so build emits fields in an order
     * that does not match the order of the setTag calls; this works because each field is
     * self-delimiting through its three-character tag and length.
     */
    private HashMap<String, String> map;
    /**
     * Written directly after "MSG" in build. It stays null with the default constructor until a
     * request method runs initMSG, and string concatenation then yields the header "MSGnull".
     */
    private String mti;

    public Formatter() {
        // mti is left null here; it gets a value only when a request method calls initMSG.
        map = new HashMap<String, String>();
    }

    public Formatter(String data) {
        // The mti is set up front, so build can be called without initMSG, as getQRCodeData does;
        // parse never reads or changes mti.
        mti = data;
        map = new HashMap<String, String>();
    }

    public void setTag(String tag, String data) {
        // A null value is accepted here, but build later calls toString on every value, so a null
        // stored for any tag makes build throw NullPointerException.
        map.put(tag, data);
    }

    public String getTag(String tag) {
        // HashMap.get returns null both for an absent tag and for a tag stored as null, and both
        // cases come back as "", so callers cannot tell a missing tag from an empty one.
        String data = map.get(tag);
        if (data == null)
            return "";
        return data;
    }

    // Each field is written as: tag + 3-digit value length + value
    public String build(boolean isSecure) {
        // The header is not a tag field. Example: mti "500" with a single tag "041" = "admin"
        // gives "MSG500041005admin".
        String result = "MSG" + mti;

        // Fields come out in hash order, so two instances holding the same tags produce the same
        // text, but that text can differ from the order the request method set them.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            // The length counts UTF-16 chars from String.length, not bytes. "%03d" sets a minimum
            // width of three digits, so "admin" gives "005", and a length above 999 prints more
            // than three digits. Locale.US keeps the digits ASCII.
            result += key + String.format(Locale.US, "%03d", value.length()) + value;
        }
        // The whole string, header included, is passed to Encryption.encrypt. Every request method
        // in this class passes false, so only a direct caller of build can reach this branch.
        if (isSecure)
            result = new Encryption().encrypt(result);
        return result;
    }

    /**
     * The parameter shadows the field, so this encodes only the caller's map and never this.map.
     * It adds no "MSG" header and does no encryption, and an empty map gives "". The field layout
     * matches the body that build writes.
     */
    public String buildSubString(HashMap<String, String> map) {
        String result = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            result += key + String.format(Locale.US, "%03d", value.length()) + value;
        }
        return result;
    }

    // Tags starting with "X" carry a 5-digit length, all others a 3-digit length
    public void parse(String data, boolean isSecure) {
        // Decryption comes first, so every offset and length below refers to the decrypted text.
        if (isSecure)
            data = new Encryption().decrypt(data);

        // Reading starts at index 0 with a tag, so the input must begin with a field. A "MSG"+mti
        // header like the one build writes would be read as tag "MSG" followed by the mti digits
        // as a length.
        int i = 0;

        // Trace of "X0100003abc041005admin": tag "X01" gets a 5-digit length "00003", so the value
        // is "abc" and i moves to 11. Next, tag "041" gets a 3-digit length "005", so the value is
        // "admin" and i reaches 22, which ends the loop.
        while (i < data.length()) {
            // Input that ends partway through a tag, length or value makes substring throw
            // StringIndexOutOfBoundsException, and the map keeps whatever fields were parsed
            // before that point.
            String tag = data.substring(i, i + 3);
            i += 3;
            int size = 0;
            if (tag.startsWith("X")) {
                // With five digits, an "X" tag can declare up to 99999 characters. A non-digit in
                // the length throws NumberFormatException.
                size = Integer.parseInt(data.substring(i, i + 5));
                i += 5;
            } else {
                size = Integer.parseInt(data.substring(i, i + 3));
                i += 3;
            }
            String value = data.substring(i, i + size);
            i += size;
            // Parsed fields are merged into the existing map. A tag that appears twice keeps its
            // last value, and it also replaces any value set earlier by a request method.
            map.put(tag, value);
        }
    }

    /**
     * Sends login, password and language in plain text, on top of the header and device tags from
     * initMSG.
     */
    public String setRequestLogin(String login, String password, String language) {
        initMSG("500");
        setTag("041", login);
        setTag("042", password);
        setTag("108", language);
        return build(false);
    }

    public String setRequestLoginVerification(String login, String password, String pin, String phone,
            String otp) {
        // Reuses the login and password tags from setRequestLogin and adds pin (052), otp (055)
        // and phone (135).
        initMSG("531");
        setTag("041", login);
        setTag("042", password);
        setTag("052", pin);
        setTag("055", otp);
        setTag("135", phone);
        return build(false);
    }

    public String logout(String phone) {
        initMSG("401");
        setTag("135", phone);
        return build(false);
    }

    public String getCardsListe(String phone) {
        initMSG("350");
        setTag("135", phone);
        return build(false);
    }

    public String getDinominationListe(String phone) {
        initMSG("595");
        setTag("135", phone);
        return build(false);
    }

    public String getAccountTransactions(String phone, String account) {
        initMSG("310");
        setTag("135", phone);
        setTag("061", account);
        return build(false);
    }

    /**
     * The agent phone comes from the User singleton, so it must be set before this call. If it is
     * null, build throws NullPointerException.
     */
    public String getCommission(String code, String amount, String serviceType, String operation) {
        initMSG("146");
        setTag("135", User.getInstance().phone);
        setTag("109", code);
        setTag("004", amount);
        setTag("078", serviceType);
        setTag("089", operation);
        return build(false);
    }

    /**
     * This overload sends only the amount and leaves out the code, service type and operation tags
     * (109, 078, 089) that the four-argument version sets.
     */
    public String getCommission(String amount) {
        initMSG("146");
        setTag("135", User.getInstance().phone);
        setTag("004", amount);
        return build(false);
    }

    public String getCities() {
        initMSG("385");
        setTag("135", User.getInstance().phone);
        // The language comes from Global.language here, while setRequestBillers uses the device
        // default locale.
        setTag("162", Global.language);
        return build(false);
    }

    public String getTelecomOTP(String refTrx) {
        initMSG("145");
        setTag("135", User.getInstance().phone);
        setTag("015", refTrx);
        return build(false);
    }

    public String getCustinfo(String customerId) {
        initMSG("593");
        setTag("135", User.getInstance().phone);
        setTag("191", customerId);
        return build(false);
    }

    public String getCustinfoByinfo(String phone) {
        initMSG("594");
        setTag("135", User.getInstance().phone);
        setTag("015", phone);
        return build(false);
    }

    public String getBeneficiaries(String phone) {
        initMSG("500");
        setTag("135", phone);
        return build(false);
    }

    public String transfer(String from, String to, String code, String amount, String note, String code2, String mti) {
        // The caller chooses mti. The fields match the first transferCard overload tag for tag, so
        // mti is the only difference between the two messages.
        initMSG(mti);
        setTag("135", from);
        setTag("052", code2);
        setTag("004", to);
        setTag("061", amount);
        setTag("062", note);
        setTag("143", code);
        return build(false);
    }

    public String transferCard(String from, String to, String code, String amount, String note, String code2,
            String mti) {
        initMSG(mti);
        setTag("135", from);
        setTag("052", code2);
        setTag("004", to);
        setTag("061", amount);
        setTag("062", note);
        setTag("143", code);
        return build(false);
    }

    public String transferWallet(String from, String amount, String fromCard, String toAccount, String pin, String feeType,
            String fromCurrency, String toCurrency) {
        initMSG("555");
        // Tag 143 gets this generated summary. Example: fromCard "1111", toAccount "2222", amount
        // "50" gives "Transfert 555 : [from:1111 to 2222 amount:50]".
        String message = "Transfert 555 : [from:" + fromCard + " to " + toAccount + " amount:" + amount + "]";
        setTag("135", from);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", fromCard);
        setTag("062", toAccount);
        setTag("143", message);
        setTag("186", feeType);
        // Source and target currency go in separate tags (197 and 212). The transferCard overload
        // below sends neither.
        setTag("197", fromCurrency);
        setTag("212", toCurrency);
        return build(false);
    }

    public String transferCard(String from, String amount, String memo, String fromAccount, String toAccount, String pin, String mti,
            String feeType) {
        initMSG(mti);
        // Tag 143 carries this readable summary and not the caller's memo argument.
        String message = "Transfert " + mti + " : [from:" + fromAccount + " to " + toAccount + " amount:" + amount + "]";
        setTag("135", from);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", fromAccount);
        setTag("062", toAccount);
        setTag("143", message);
        setTag("186", feeType);
        return build(false);
    }

    public String cashout(String phone, String amount, String memo, String account, String pin, String transferReference) {
        // Shares mti 582 with cashoutPayment but sends a different field set: a transfer reference
        // (159) and memo (143) instead of a customer phone, commission and currency.
        initMSG("582");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("159", transferReference);
        setTag("143", memo);
        return build(false);
    }

    public String sendMoney(String phone, String amount, String description, String account, String receiverPhone, String receiverName,
            String pin, String transferReference, String idType, String idNumber) {
        // Receiver details travel in their own tags (063 phone, 043 name), together with the
        // identity document type and number in 121 and 122.
        initMSG("110");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("063", receiverPhone);
        setTag("043", receiverName);
        setTag("159", transferReference);
        setTag("121", idType);
        setTag("122", idNumber);
        setTag("143", description);
        return build(false);
    }

    public String sendPayment(String phone, String amount, String code, String account, String code2, String pin) {
        // Same layout as loanPayment apart from mti and the tag that holds code2: 005 here, 111
        // there.
        initMSG("130");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("005", code2);
        setTag("143", code);
        return build(false);
    }

    public String loanPayment(String phone, String amount, String code, String account, String code2, String pin) {
        initMSG("150");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("111", code2);
        setTag("143", code);
        return build(false);
    }

    public String etopup(String phone, String amount, String phoneNumber, String account, String operatorId, String pin,
            String productCode, String commission, String serviceType) {
        // Same fields as evoucher except for mti and the tag of the product code: 247 here, 148 in
        // evoucher.
        initMSG("551");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("144", operatorId);
        setTag("063", phoneNumber);
        setTag("247", productCode);
        setTag("008", commission);
        setTag("078", serviceType);
        return build(false);
    }

    public String evoucher(String phone, String amount, String phoneNumber, String account, String operatorId, String pin,
            String productCode, String commission, String serviceType) {
        initMSG("561");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("144", operatorId);
        setTag("063", phoneNumber);
        setTag("148", productCode);
        setTag("008", commission);
        setTag("078", serviceType);
        return build(false);
    }

    public String evoucher_old(String phone, String amount, String amount2, String account, String code, String pin) {
        // Uses the same mti 561 as evoucher but sends only phone, pin, amount, account and the
        // code as the operator tag 144.
        initMSG("561");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("144", code);
        return build(false);
    }

    public String setRequestOperators(String phone) {
        initMSG("550");
        setTag("135", phone);
        return build(false);
    }

    public String setRequestOperatorsEvoucher(String phone) {
        initMSG("560");
        setTag("135", phone);
        return build(false);
    }

    public String getBalance(String phone) {
        initMSG("503");
        setTag("135", phone);
        return build(false);
    }

    public String getStock(String phone) {
        initMSG("502");
        setTag("135", phone);
        return build(false);
    }

    public String setRequestBillers(String phone) {
        initMSG("541");
        setTag("135", phone);
        // The language comes from the JVM default locale, upper-cased: a default of "en" sends
        // "EN".
        setTag("162", Locale.getDefault().getLanguage().toUpperCase());
        return build(false);
    }

    public String billPayment(String phone, String amount, String totalAmount, String account, String billerId, String billCode,
            String pin, String commission, String paymentMode, String interfaceType, String refFacture, String serviceType,
            String currency, String customerPhone) {
        // Only "O" selects the 544 layout; anything else gets 543 with the fixed "F" in tag 188. A
        // null interfaceType throws NullPointerException. The tags after this branch are shared by both
        // layouts.
        if (interfaceType.equals("O")) {
            initMSG("544");
            setTag("109", billerId);
            setTag("110", refFacture);
            setTag("187", totalAmount);
            setTag("015", customerPhone);
        }
        else {
            initMSG("543");
            setTag("109", billerId);
            setTag("112", billCode);
            setTag("188", "F");
            setTag("015", customerPhone);
            setTag("172", currency);
        }

        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("078", serviceType);
        setTag("008", commission);
        setTag("113", paymentMode);
        return build(false);
    }

    public String cashinPayment(String phone, String amount, String account, String pin, String commission, String phoneNumber,
            String currency) {
        // cashinPayment and cashoutPayment set the same tags and differ only in mti (581 and 582).
        initMSG("581");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("015", phoneNumber);
        setTag("008", commission);
        setTag("197", currency);
        return build(false);
    }

    public String cashoutPayment(String phone, String amount, String account, String pin, String commission, String phoneNumber,
            String currency) {
        initMSG("582");
        setTag("135", phone);
        setTag("052", pin);
        setTag("004", amount);
        setTag("061", account);
        setTag("015", phoneNumber);
        setTag("008", commission);
        setTag("197", currency);
        return build(false);
    }

    public String commerceCard(String phone, String denominationCode, String firstName, String pin, String middleName, String lastName,
            String phoneNumber) {
        initMSG("592");
        setTag("135", phone);
        setTag("052", pin);
        setTag("199", denominationCode);
        setTag("192", firstName);
        setTag("193", middleName);
        setTag("194", lastName);
        setTag("015", phoneNumber);
        return build(false);
    }

    public String linkCard(String residency, String motherName, String cardNumber, String customerCode, String customerFirstId,
            String firstName, String middleName, String lastName, String birthDate, String gender,
            String title, String phone, String ville, String idNumber, String idType, String email,
            String countryCode, String pin, String agentPhone, String anonymousCustomerCode, String confirmPin, String product,
            String street, String enseign, String poBox, String cityCode, String political_status,
            String pep, String secondPhone, String birthPlace, String preparedProgram, String city2, String filePath1,
            String filePath2, String filePath3, String filePath4, String filePath5, String dep) {
        // The family-card branch reads card data from the Store singleton and not from the
        // parameters, so Store.cardLink must be filled in before this call.
        if(Store.getInstance().cardLink.isFamilyCard) {
            initMSG("783");
            // totalCardNumberS must be a decimal integer, or parseInt throws
            // NumberFormatException. familyCards must hold at least that many entries, or get(i)
            // throws IndexOutOfBoundsException.
            int replace = Integer.parseInt(Store.getInstance().cardLink.totalCardNumberS);
            // The nested fields use the same tag + 3-digit length + value format as build.
            // Example: totalCardNumberS "2" starts the string with "7040012".
            String familyCardString = "704" + String.format(Locale.US,"%03d", Store.getInstance().cardLink.totalCardNumberS.length()) + Store.getInstance().cardLink.totalCardNumberS;
            for(int i = 0; i < replace; i ++) {
                // Each card appends a 705/706/707 triplet of card number, phone and holder name. A
                // null in any of these throws NullPointerException at length().
                familyCardString +=  "705" + String.format(Locale.US,"%03d", Store.getInstance().cardLink.familyCards.get(i).cardNumber.length()) + Store.getInstance().cardLink.familyCards.get(i).cardNumber
                            + "706" + String.format(Locale.US,"%03d", Store.getInstance().cardLink.familyCards.get(i).phoneNumber.length()) + Store.getInstance().cardLink.familyCards.get(i).phoneNumber
                            + "707" + String.format(Locale.US,"%03d", Store.getInstance().cardLink.familyCards.get(i).holderName.length()) + Store.getInstance().cardLink.familyCards.get(i).holderName;
            }
            // The whole nested string becomes the value of tag 702, and build then prefixes it
            // with its own length like any other value.
            setTag("702", familyCardString);
        }
        else
            initMSG("575");
        setTag("208", anonymousCustomerCode);
        setTag("061", cardNumber);
        setTag("190", customerCode);
        setTag("191", customerFirstId);
        setTag("192", firstName);
        setTag("193", middleName);
        setTag("194", lastName);
        setTag("195", birthDate);
        setTag("196", title);
        // Only "1" and "2" set tag 197, as "M" and "F". Any other value leaves 197 absent, or at a
        // value left from an earlier request on this instance. A null gender throws
        // NullPointerException.
        if (gender.equals("1"))
            setTag("197", "M");
        else if (gender.equals("2"))
            setTag("197", "F");
        setTag("198", phone);
        setTag("199", ville);
        setTag("200", idNumber);
        setTag("201", idType);
        setTag("202", email);
        setTag("203", countryCode);
        setTag("052", pin);
        setTag("135", agentPhone);
        // In this request tag 118 carries the confirmation pin, not an address as in registerN or
        // requestRenewCard.
        setTag("118", confirmPin);
        setTag("178", product);
        setTag("179", street);
        setTag("182", poBox);
        setTag("119", cityCode);
        setTag("209", secondPhone);
        setTag("210", pep);
        setTag("211", political_status);
        setTag("336", birthPlace);
        setTag("337", preparedProgram);
        setTag("338", city2);
        setTag("339", filePath1);
        setTag("340", filePath2);
        setTag("341", filePath3);
        setTag("342", filePath4);
        setTag("343", filePath5);
        setTag("348", motherName);
        setTag("349", residency);
        setTag("350", dep);
        return build(false);
    }

    public String addBeneficiary(String phone, String name, String account, String beneficiaryPhone, String pin) {
        // changePin and registerNPin also use mti 510, with a different tag set.
        initMSG("510");
        setTag("135", phone);
        setTag("052", pin);
        setTag("061", account);
        setTag("136", beneficiaryPhone);
        setTag("043", name);
        return build(false);
    }

    public String deleteBeneficiary(String phone, String account, String pin) {
        initMSG("520");
        setTag("135", phone);
        setTag("052", pin);
        setTag("061", account);
        return build(false);
    }

    public String getFamilyCardList(String customerId, String bankIden) {
        // Tag 398, which initMSG sets from Global.bankIden, is replaced here by the bankIden
        // argument; this works only because initMSG runs before setTag.
        initMSG("782");
        setTag("191", customerId);
        setTag("398", bankIden);
        return build(false);
    }

    public String newCheck(String phone, String account, String pin, String memo, String size) {
        initMSG("230");
        setTag("135", phone);
        setTag("052", pin);
        setTag("061", account);
        setTag("168", size);
        setTag("143", memo);
        return build(false);
    }

    public String stopCheck(String phone, String account, String pin, String memo, String checkNumber) {
        // addCard shares mti 231 and the tags 135, 052, 061, 169 and 143 with this request; only
        // the argument mapping differs.
        initMSG("231");
        setTag("135", phone);
        setTag("052", pin);
        setTag("061", account);
        setTag("169", checkNumber);
        setTag("143", memo);
        return build(false);
    }

    public String getCards(String phone) {
        initMSG("580");
        setTag("135", phone);
        return build(false);
    }

    public String getWalletsCards(String phone) {
        initMSG("556");
        setTag("135", phone);
        return build(false);
    }

    public String getCards(String phoneNumber, String cardNumber) {
        initMSG("580");
        // Unlike getCards(String), this overload takes tag 135 from the logged-in User and puts
        // the searched customer's phone in 015 and the card number in 061.
        setTag("135", User.getInstance().phone);
        setTag("015", phoneNumber);
        setTag("061", cardNumber);
        return build(false);
    }

    public String getBillsList(String phone, String code) {
        // getBillsList and getBillerBills both use mti 542. They differ in which query tags they
        // send (106, or 109/110/111/082/160/112).
        initMSG("542");
        setTag("135", phone);
        setTag("106", code);
        return build(false);
    }

    public String getCardTransactions(String phone, String cardId, String pageNumber) {
        initMSG("340");
        setTag("135", phone);
        setTag("106", cardId);
        setTag("160", pageNumber);
        return build(false);
    }

    public String getBillerBills(String phone, String billerCode, String billRef, String billNumber, String listType,
            String pageNumber, String serviceType) {
        initMSG("542");
        setTag("135", phone);
        setTag("109", billerCode);
        setTag("110", billRef);
        setTag("111", billNumber);
        setTag("082", listType);
        setTag("160", pageNumber);
        setTag("112", serviceType);
        return build(false);
    }

    public String asdefaultCard(String phone, String cardNumber, String pin) {
        // asdefaultCard, damageCard, blockCard, activeCard, stolenCard and withdrawalCard all send
        // phone, pin and card number in 135/052/106 and differ only in mti.
        initMSG("331");
        setTag("135", phone);
        setTag("052", pin);
        setTag("106", cardNumber);
        return build(false);
    }

    public String damageCard(String phone, String cardNumber, String pin) {
        initMSG("333");
        setTag("135", phone);
        setTag("052", pin);
        setTag("106", cardNumber);
        return build(false);
    }

    public String blockCard(String phone, String cardNumber, String pin) {
        initMSG("351");
        setTag("135", phone);
        setTag("052", pin);
        setTag("106", cardNumber);
        return build(false);
    }

    public String activeCard(String phone, String cardNumber, String pin) {
        initMSG("334");
        setTag("135", phone);
        setTag("052", pin);
        setTag("106", cardNumber);
        return build(false);
    }

    public String stolenCard(String phone, String cardNumber, String pin) {
        initMSG("332");
        setTag("135", phone);
        setTag("052", pin);
        setTag("106", cardNumber);
        return build(false);
    }

    public String withdrawalCard(String phone, String cardNumber, String pin) {
        initMSG("371");
        setTag("135", phone);
        setTag("052", pin);
        setTag("106", cardNumber);
        return build(false);
    }

    public String addCard(String phone, String code, String dst, String name, String code2) {
        initMSG("231");
        setTag("135", phone);
        setTag("052", dst);
        setTag("061", code);
        setTag("169", code2);
        setTag("143", name);
        return build(false);
    }

    public String SetRequestChangePassword(String phone, String oldPassword, String newPassword, String login) {
        initMSG("501");
        setTag("135", phone);
        // The old password goes in 044 and the new one in 042, the tag that carries the password
        // at login.
        setTag("044", oldPassword);
        setTag("042", newPassword);
        setTag("041", login);
        return build(false);
    }

    public String setRequestChangeSecretQuestion(String phone, String secretQuestion, String answerQuestion, String newSecretQuestion,
            String newAnswerQuestion, String pin) {
        initMSG("471");
        setTag("135", phone);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("121", newSecretQuestion);
        setTag("122", newAnswerQuestion);
        setTag("052", pin);
        return build(false);
    }

    public String changePin(String phone, String oldPin, String newPin) {
        initMSG("510");
        setTag("135", phone);
        // The old pin goes in 053 and the new pin in 052. registerNPin builds the same fields
        // under the same mti.
        setTag("053", oldPin);
        setTag("052", newPin);
        return build(false);
    }

    public String forgotPin(String phone, String secretQuestion, String answerQuestion, String newPin, String oldPassword) {
        initMSG("511");
        setTag("135", phone);
        setTag("052", newPin);
        setTag("042", oldPassword);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        return build(false);
    }

    public String checkPhone(String phone) {
        initMSG("491");
        setTag("135", phone);
        return build(false);
    }

    public String registerN(String gender, String firstName, String lastName, String nationality, String email,
            String address, String city, String birthdate, String identificationType, String idNumber, String secretQuestion,
            String answerQuestion, String imageUrl, String phone) {
        initMSG("420");
        setTag("116", gender);
        setTag("043", firstName);
        setTag("045", lastName);
        setTag("046", nationality);
        setTag("117", email);
        setTag("118", address);
        setTag("119", city);
        setTag("120", birthdate);
        setTag("121", identificationType);
        setTag("122", idNumber);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("125", imageUrl);
        setTag("135", phone);
        return build(false);
    }

    public String getQRCodeData() {
        // Calls no initMSG, so the output holds whatever mti and tags this instance already has:
        // the constructor's mti, or the state left by an earlier request or by parse.
        return build(false);
    }

    public String registerNVerification(String phone, String pin) {
        // mti 454 is shared by the four OTP-verification builders that follow; they differ only in
        // whether they send 135, 052, 055, 009 and 042.
        initMSG("454");
        setTag("135", phone);
        setTag("052", pin);
        return build(false);
    }

    public String checkOTP_PhoneTelecom(String code, String code2) {
        initMSG("454");
        setTag("135", code);
        setTag("052", code2);
        return build(false);
    }

    public String setRequestEnrollmentOTPVerification(Enrollment enrollment) {
        initMSG("454");
        setTag("135", enrollment.phone);
        setTag("055", enrollment.otp);
        setTag("009", enrollment.idTocken);
        return build(false);
    }

    public String setRequestCheckOTPVerification(String idTocken, String otp, String newPassword) {
        initMSG("454");
        setTag("009", idTocken);
        setTag("055", otp);
        // The new password is optional: null or empty leaves tag 042 out. This keeps a null from
        // reaching build and causing NullPointerException.
        if (newPassword != null && !newPassword.isEmpty())
            setTag("042", newPassword);
        return build(false);
    }

    public String setRequestCheckOTPVerificationPhoneTelecom(String idTocken, String otp) {
        initMSG("454");
        // The phone comes from the User singleton, so a user must be set before this is called.
        setTag("135", User.getInstance().phone);
        setTag("009", idTocken);
        setTag("055", otp);
        return build(false);
    }

    public String registerNUser(String username, String password, String pin, String language, String phone) {
        initMSG("430");
        setTag("041", username);
        setTag("042", password);
        setTag("052", pin);
        setTag("162", language);
        setTag("135", phone);
        return build(false);
    }

    public String setRequestNewUser(String username, String password, String otp, String language,
            String phone, String secretQuestion, String answerQuestion, String idTocken, String pin) {
        // Sends the same fields as registerNUser under mti 430, plus the secret question, answer,
        // otp and id token.
        initMSG("430");
        setTag("041", username);
        setTag("042", password);
        setTag("162", language);
        setTag("135", phone);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("055", otp);
        setTag("052", pin);
        setTag("009", idTocken);
        return build(false);
    }

    public String registerNPin(String phone, String pin, String newPin) {
        initMSG("510");
        setTag("135", phone);
        setTag("053", pin);
        setTag("052", newPin);
        return build(false);
    }

    public String registerEToken(String phone, String data) {
        initMSG("490");
        setTag("135", phone);
        setTag("126", data);
        return build(false);
    }

    public String registerE(String email, String token, String idClient, String secretQuestion,
            String answerQuestion, String imageUrl, String phone) {
        initMSG("410");
        setTag("117", email);
        setTag("126", token);
        setTag("102", idClient);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("125", imageUrl);
        setTag("135", phone);
        return build(false);
    }

    public String registerConditions() {
        initMSG("480");
        // Only the header and device tags are sent. getNews uses the same mti 480 and adds the
        // phone.
        return build(false);
    }

    public String registerRiskes(String phone) {
        initMSG("440");
        setTag("135", phone);
        return build(false);
    }

    public String getAlerts(String phone,String index) {
        initMSG("920");
        setTag("135", phone);
        setTag("160", index);
        return build(false);
    }

    public String getCitys(String phone,String areaCode) {
        // Shares mti 385 with getCities but sends an area code in 101 where getCities sends a
        // language in 162.
        initMSG("385");
        setTag("135", phone);
        setTag("101", areaCode);
        return build(false);
    }

    public String getACtivityLogs(String phone,String index) {
        initMSG("591");
        setTag("135", phone);
        setTag("160", index);
        return build(false);
    }

    public String alertViewed(String phone,String alertIndex) {
        initMSG("921");
        setTag("135", phone);
        setTag("161", alertIndex);
        return build(false);
    }

    public String setRequestListCurrencies(String phone) {
        initMSG("380");
        setTag("135", phone);
        return build(false);
    }

    public String convertCurrencies(String phone, String amount, String origin, String destination) {
        initMSG("610");
        setTag("135", phone);
        // The amount goes in 049, the origin currency in 050 and the destination in 004.
        setTag("049", amount);
        setTag("050", origin);
        setTag("004", destination);
        return build(false);
    }

    public String setRequestListQuestions(String language, String phone) {
        initMSG("470");
        setTag("135", phone);
        setTag("162", language);
        return build(false);

    }
    /**
     * The same request without a phone, so tag 135 is absent unless an earlier request on this
     * instance set it.
     */
    public String setRequestListQuestions(String language) {
        initMSG("470");
        setTag("162", language);
        return build(false);

    }

    public String setRequestListCardProducts(String language, String phone, String cardTypeCode) {
        initMSG("360");
        setTag("162", language);
        setTag("135", phone);
        setTag("200", cardTypeCode);
        return build(false);
    }

    /**
     * A null cardTypeCode or accountProgramId throws NullPointerException.
     */
    public String setRequestCreateNewcard(String language, String cardTypeCode, String topUpAmount, String phone,
            String nameToBePrinted, String pin, String topUpCurrencyCode, String accountProgramId, String cardProductId) {
        // "P" selects MTI 390, anything else 391
        if (cardTypeCode.equals("P")) {
            initMSG("390");
        } else {
            initMSG("391");
        }
        setTag("199", topUpAmount);
        setTag("135", phone);
        setTag("198", nameToBePrinted);
        setTag("052", pin);
        setTag("197", topUpCurrencyCode);
        // Trimmed so that stray outer spaces do not count toward the value length or reach the
        // account program lookup.
        setTag("196", accountProgramId.trim());
        setTag("195", cardProductId);
        return build(false);
    }

    public String setRequestListAccountPrograms(String language, String phone) {
        initMSG("370");
        setTag("162", language);
        setTag("135", phone);
        return build(false);
    }

    public String setRequestListCurrenciesA(String language) {
        // Uses mti 360 like setRequestListCardProducts but sends only the language tag.
        initMSG("360");
        setTag("162", language);
        return build(false);
    }

    public String getJoinTransactions(String phone,String page) {
        initMSG("160");
        setTag("135", phone);
        setTag("160", page);
        return build(false);
    }

    public String activateTransaction(String phone, String rrn, String pin, String mti, String account) {
        // The caller supplies mti. deleteTransaction sends the same four fields with mti fixed at
        // 161.
        initMSG(mti);
        setTag("135", phone);
        setTag("036", rrn);
        setTag("052", pin);
        setTag("061", account);
        return build(false);
    }

    public String deleteTransaction(String phone, String rrn, String pin, String account) {
        initMSG("161");
        setTag("135", phone);
        setTag("036", rrn);
        setTag("052", pin);
        setTag("061", account);
        return build(false);
    }

    public String forgotUsername(String phone, String secretQuestion, String answerQuestion, String pin) {
        initMSG("450");
        setTag("135", phone);
        setTag("052", pin);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        return build(false);
    }

    public String forgotUsernameWithoutPin(String phone, String secretQuestion, String answerQuestion, String cardNumber, String expDate) {
        // Uses the same mti 450 as forgotUsername, but proves identity with the card number (106)
        // and expiry (014) instead of the pin (052).
        initMSG("450");
        setTag("135", phone);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("106", cardNumber);
        setTag("014", expDate);
        return build(false);
    }

    public String forgotPasswordWithoutPin(String phone, String secretQuestion, String answerQuestion, String username) {
        initMSG("451");
        setTag("135", phone);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("041", username);
        return build(false);
    }

    public String setRequestForgotPassword(String phone, String secretQuestion, String answerQuestion, String pin, String newPassword, String cardNumber, String expDate) {
        // mti 451 is shared by forgotPasswordWithoutPin, this method and setRequestEnrollment,
        // which differ in whether they send the pin, new password, username and card fields.
        initMSG("451");
        setTag("135", phone);
        setTag("052", pin);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("042", newPassword);
        setTag("014", expDate);
        setTag("106", cardNumber);
        return build(false);
    }

    public String setRequestEnrollment(String phone, String secretQuestion, String answerQuestion, String pin, String newPassword) {
        initMSG("451");
        setTag("135", phone);
        setTag("052", pin);
        setTag("123", secretQuestion);
        setTag("124", answerQuestion);
        setTag("042", newPassword);
        return build(false);
    }

    public String getContactInfo() {
        initMSG("810");
        // When no user is logged in, "0" goes in tag 135 in place of a phone.
        setTag("135", User.getInstance().loggedIn ? User.getInstance().phone : "0");
        return build(false);
    }

    public String sendEmailContact(String email, String comments, String complaintType, String accountNumber) {
        initMSG("930");
        setTag("151", email);
        setTag("152", comments);
        setTag("153", complaintType);
        setTag("154", accountNumber);
        return build(false);
    }

    public String sendFeedback(String subject, String message, String phone) {
        initMSG("900");
        setTag("137", subject);
        setTag("138", message);
        setTag("135", phone);
        return build(false);
    }

    public String getNews(String phone) {
        initMSG("480");
        setTag("135", phone);
        return build(false);
    }

    public String getLocations(String phone, String lat, String lon) {
        initMSG("840");
        setTag("135", phone);
        setTag("149", lat);
        setTag("150", lon);
        return build(false);
    }

    public String help(String phone) {
        initMSG("910");
        setTag("135", phone);
        return build(false);
    }

    public String editProfile(String name, String phone, String email, String language, String address, String agentPhone) {
        initMSG("530");
        // In editProfile, tags 117/118/119 carry name, phone and email. In editProfile2 the same
        // tags carry email, address and city id, under the same mti 530.
        setTag("117", name);
        setTag("118", phone);
        setTag("119", email);
        setTag("162", language);
        setTag("125", address);
        setTag("135", agentPhone);
        return build(false);
    }


    public String editProfile2(String email, String address, String cityId,String language, String imageUrl, String pin,
                               String phone, String address2, String street, String zipCode,
                               String poBox, String firstName, String lastName, String addressPhone)
    {
        initMSG("530");
        setTag("117", email);
        setTag("118", address);
        setTag("119", cityId);
        setTag("162", language);
        setTag("125", imageUrl);
        setTag("052", pin);
        setTag("135", phone);
        setTag("178", address2);
        setTag("182", poBox);
        setTag("181", zipCode);
        setTag("179", street);
        // Tags 318 to 320 carry the address contact phone and the first and last names, which
        // editProfile does not send.
        setTag("318", addressPhone);
        setTag("319", firstName);
        setTag("320", lastName);
        return build(false);
    }


    private void initMSG(String mti) {
        // Stores the mti for build and writes the shared header tags (app version, app type, bank
        // id) plus the device tags. The map is not cleared here. Request methods call this first
        // so that their own setTag calls can overwrite any header tag.
        this.mti = mti;
        // If a Global value is null, it is stored as null and build later throws
        // NullPointerException.
        setTag("131", Global.appVersion);
        setTag("003", Global.appType);
        setTag("398", Global.bankIden);
        mobileInfo();
    }

    private void mobileInfo() {
        // Fixed device descriptors; they are the same constants in every message that passes
        // through initMSG.
        setTag("128", "0");
        setTag("129", "ANDROID");
        setTag("127", "2");
        setTag("130", "OS");
    }



    public String setRequestEnrollmentCheckData(Enrollment enrollment) {
        // Sends the card number (106) and expiry (014) from the Enrollment object under mti 429,
        // the same tags the forgot-password flow uses for card data.
        initMSG("429");
        setTag("135", enrollment.phone);
        setTag("106", enrollment.cardNumber);
        setTag("014", enrollment.expDate);
        return build(false);
    }

    public String getRenewalCards(String phone, String customerMobileNumber, String oldCardNumber, String customerIden) {
        initMSG("780");
        setTag("135", phone);
        setTag("191", customerIden);
        setTag("061", oldCardNumber);
        // The customer's mobile number goes in 198 and the agent phone in 135. requestRenewCard
        // reuses 061, 191 and 198 for the renewal itself.
        setTag("198", customerMobileNumber);
        return build(false);
    }

    public String requestRenewCard(RenewCard card) {
        initMSG("781");
        setTag("055", card.otp);
        setTag("061", card.newCardNumber);
        // The old card number goes in 161, the tag alertViewed uses for an alert index.
        setTag("161", card.oldCardNumber);
        setTag("191", card.customerIden);
        setTag("200", card.customerId);
        setTag("201", card.customerIdType);
        setTag("198", card.customerMobileNumber);
        setTag("118", card.adresse);
        setTag("179", card.street);
        setTag("211", card.countryIden);
        setTag("119", card.city);
        setTag("339", card.file1);
        // The second file goes in tag 340 only when the id type is not "2"; otherwise tag 340 is
        // absent unless an earlier request set it. A null customerIdType throws
        // NullPointerException here.
        if (!card.customerIdType.equals("2")) {
            setTag("340", card.file2);
        }
        return build(false);
    }
}
