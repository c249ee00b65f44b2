/*
 * Builds the agent app's banking requests and decodes the fixed-width lists in server responses.
 * Each sender method makes a fresh Formatter and has it encode the arguments into the inherited
 * request field. It then usually sets the inherited token from the User singleton and calls
 * execute() last. Each parser runs Formatter.parse on a raw response and reads tagged fields with
 * getTag. It slices each field into records of set widths, trims trailing blanks, and stores the
 * results on the User or Store singletons; some parsers also return them. One shared instance
 * serves every call, so each method replaces the formatter field before using it.
 */
package ma.s2m.egate.agent.service;

import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.ActivityLogs;
import ma.s2m.egate.agent.model.Alert;
import ma.s2m.egate.agent.model.Beneficiary;
import ma.s2m.egate.agent.model.Biller;
import ma.s2m.egate.agent.model.Cashout;
import ma.s2m.egate.agent.model.CategoryBiller;
import ma.s2m.egate.agent.model.Check;
import ma.s2m.egate.agent.model.Dinomination;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Enrollment;
import ma.s2m.egate.agent.model.FamilyCard;
import ma.s2m.egate.agent.model.Forgot;
import ma.s2m.egate.agent.model.JoinTransaction;
import ma.s2m.egate.agent.model.LinckCard;
import ma.s2m.egate.agent.model.Merchant;
import ma.s2m.egate.agent.model.MerchantAccount;
import ma.s2m.egate.agent.model.NewCard;
import ma.s2m.egate.agent.model.OldCardResponse;
import ma.s2m.egate.agent.model.Operator;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Produit;
import ma.s2m.egate.agent.model.Register;
import ma.s2m.egate.agent.model.RenewCard;
import ma.s2m.egate.agent.model.SendMoney;
import ma.s2m.egate.agent.model.ServiceType;
import ma.s2m.egate.agent.model.Settings;
import ma.s2m.egate.agent.model.Stock;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.Transfer;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.model.Ville;
import ma.s2m.egate.agent.model.Wallet;
import ma.s2m.egate.agent.service.base.Service;
import ma.s2m.egate.agent.service.lib.Formatter;

import org.joda.money.Money;

/**
 * Request senders and response parsers share one object. The formatter, request and token fields
 * are overwritten by each call, so two calls must not be interleaved on the same instance.
 */
public class BankingService extends Service {

    /**
     * Holds the single shared service. It is public and static, so other code can read or replace
     * it directly, bypassing getInstance.
     */
    public static BankingService instance;
    /**
     * Each method reassigns this field before use, so its value only lasts until the next call.
     */
    private Formatter formatter;

    public BankingService(BaseActivity activity) {
        super(activity);
    }

    /**
     * Lazy singleton. Only the first call's activity reaches the constructor; later calls return
     * that same instance and ignore the activity they pass.
     */
    public static BankingService getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new BankingService(activity);
        }
        return instance;
    }

    /**
     * The amount is sent as the BigDecimal text of the Money, so a Money of 25.50 goes out as
     * "25.50". The source is the merchant account's card field and the target is the wallet's
     * account number. Each side contributes its own alphabetic currency code, so both currencies
     * go into one request.
     */
    public void accountToWallet(Wallet wallet, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Account To Wallet *************** ");
        // A new Formatter is created here, as in every sender, so encoding never starts from a
        // formatter left over by an earlier request or parse.
        formatter = new Formatter();
        request = formatter.transferWallet(User.getInstance().phone, wallet.amount.getAmount().toString(), wallet.fromAccount.mer_merchant_card, wallet.toWallet.acc_numb_mxp, pin, wallet.feeType, wallet.fromAccount.cur_alph_code, wallet.toWallet.cur_alph_code);
        // The token is read from the User singleton at call time, so a session token stored after
        // login is used by the next request without any extra setup.
        token = User.getInstance().sessionToken;
        // execute() is inherited. Every sender here assigns request (and usually token) first and
        // calls it last.
        execute();
    }

    /**
     * Both cards are identified by their bank account numbers. The MTI and fee type come from the
     * Transfer object rather than being fixed here, so the caller decides which transfer variant
     * is sent.
     */
    public void transferCard(Transfer transfer, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Transfer EgateCard 2 EgateCard*************** ");
        formatter = new Formatter();
        request = formatter.transferCard(User.getInstance().phone, transfer.money.getAmount().toString(), transfer.memo, transfer.fromEgateCard.bankCard.getAccountNumber(), transfer.toEgateCard.bankCard.getAccountNumber(), pin, transfer.MTI, transfer.FeeType);
        token = User.getInstance().sessionToken;
        execute();
    }

    public void transfer(Transfer transfer, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Transfer *************** ");
        formatter = new Formatter();
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * This overload formats the amount with the inherited formatAmountServer instead of
     * Money.getAmount().toString() as the card senders do. The source account is from.num and the
     * transfer reference is passed through unchanged.
     */
    public void cashout(Cashout cashout, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Cash Request *************** ");
        formatter = new Formatter();
        request = formatter.cashout(User.getInstance().phone, formatAmountServer(cashout.amount), cashout.memo, cashout.from.num, pin, cashout.transferReference);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Uses the same amount formatting as cashout(Cashout). The recipient's phone, name,
     * identification type and ID number all travel in one request, with the sender's account taken
     * from from.num.
     */
    public void sendMoney(SendMoney moneyTransfer, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Send Money *************** ");
        formatter = new Formatter();
        request = formatter.sendMoney(User.getInstance().phone, formatAmountServer(moneyTransfer.amount), moneyTransfer.description, moneyTransfer.from.num,  moneyTransfer.phone,
                moneyTransfer.name, pin,  moneyTransfer.transferReference,  moneyTransfer.identificationWS,  moneyTransfer.idNumber);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The commission is taken from payment.bill and appended as BigDecimal text via +"", so a
     * commission of 1.50 becomes "1.50". payment.bill, produit and fromEgateCard must all be
     * non-null, because each is dereferenced while the arguments are built.
     */
    public void etopup(Payment payment, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** ETOPUP *************** ");
        formatter = new Formatter();
        request = formatter.etopup(User.getInstance().phone, payment.money.getAmount().toString(), payment.phoneNumber, payment.fromEgateCard.bankCard.getAccountNumber(),
                payment.operatorId, pin, payment.produit.CodeProduit,  payment.bill.commission.getAmount()+"" ,payment.typeService);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Same argument layout as etopup, except the commission slot is the literal "0". So
     * payment.bill is never read here and may be null.
     */
    public void evoucher(Payment payment, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** EVOUCHER *************** ");
        formatter = new Formatter();
        request = formatter.evoucher(User.getInstance().phone, payment.money.getAmount().toString(), payment.phoneNumber, payment.fromEgateCard.bankCard.getAccountNumber(),
                payment.operatorId, pin, payment.produit.CodeProduit, "0" ,payment.typeService);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Sends both the payment amount and the total amount. bill.billCode fills two separate
     * argument positions and the fourth argument is an empty string. The service type comes from
     * the biller, while the currency, payment mode and interface type come from the bill.
     */
    public void payment(Payment payment, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** BILL Payment *************** ");
        formatter = new Formatter();
        // Logs only the plain payment amount, before the request is built.
        Log.v(Global.SERVICE_EXTRA_PARAM, payment.money.getAmount().toString());
        request = formatter.billPayment(User.getInstance().phone, payment.money.getAmount().toString(),payment.totalmoney.getAmount().toString(), "", payment.biller.id, payment.bill.billCode, pin , payment.bill.commission.getAmount()+"",
                payment.bill.paymentMode, payment.bill.interfaceType, payment.bill.billCode, payment.biller.serviceType, payment.bill.billCurrency, payment.custPhone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The currency is the ISO 4217 code from the card balance's CurrencyUnit, converted to
     * java.util.Currency whose toString gives the code. The fifth argument is "0" here, whereas
     * the Payment-based cashout passes "".
     */
    public void cashin(Payment payment, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** cash in Payment *************** ");
        formatter = new Formatter();
        request = formatter.cashinPayment(User.getInstance().phone, payment.money.getAmount().toString(), payment.fromEgateCard.bankCard.getAccountNumber(), pin, "0", payment.phoneNumber, payment.fromEgateCard.mBalance.getCurrencyUnit().toCurrency().toString());
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * This overload takes a Payment and draws the account from the card, while cashout(Cashout)
     * takes the account from Cashout.from.num. Java picks the overload from the argument's static
     * type.
     */
    public void cashout(Payment payment, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** cash out Payment *************** ");
        formatter = new Formatter();
        request = formatter.cashoutPayment(User.getInstance().phone, payment.money.getAmount().toString(), payment.fromEgateCard.bankCard.getAccountNumber(), pin, "", payment.phoneNumber, payment.fromEgateCard.mBalance.getCurrencyUnit().toCurrency().toString());
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Every customer field comes from payment.selectDeno, so a denomination must be selected
     * before this is called or a NullPointerException is thrown. The PIN sits in the fourth
     * position, between the first name and the middle name.
     */
    public void CommerceCard(Payment payment, String pin) {

        Log.v(Global.SERVICE_EXTRA_PARAM, "************** cash out Payment *************** ");
        formatter = new Formatter();
        request = formatter.commerceCard(User.getInstance().phone, payment.selectDeno.code, payment.selectDeno.fristname, pin   , payment.selectDeno.middlename ,  payment.selectDeno.lastname, payment.selectDeno.mphone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The argument list is long and positional, and most parameters are Strings. A swapped pair
     * would still compile, so any edit must follow the Formatter.linkCard parameter order exactly.
     * contry_code fills two positions, and several slots are empty strings.
     */
    public void linkCard(LinckCard linckCard, String pin) {

        Log.v(Global.SERVICE_EXTRA_PARAM, "************** link card *************** ");
        formatter = new Formatter();
         request = formatter.linkCard(linckCard.resedency, linckCard.motherName, linckCard.card_number , linckCard.customer_code,linckCard.customer_first_ideen,linckCard.fname_entred, linckCard.mideelname_entred, linckCard.lname_entred,linckCard.datebirthday_entred,   linckCard.gender,  linckCard.title_entred, linckCard.entredphone, "", linckCard.type_value, linckCard.idType,  linckCard.email_entred, linckCard.contry_code ,  pin, User.getInstance().phone,  linckCard.anonyms_cus_code,
        "", "", linckCard.streat_entrd, "", linckCard.bbox, linckCard.city_code,linckCard.contry_code, linckCard.pep_entred, linckCard.second_phone, linckCard.palacebd_entred, linckCard.PreparedProgram,linckCard.city2_entred,linckCard.filePath1,  linckCard.filePath2, linckCard.filePath3, linckCard.filePath4, linckCard.filePath5, linckCard.dep_entred);

        token = User.getInstance().sessionToken;
        execute();

    }
    /**
     * The beneficiary's name, account and phone are sent together with the agent's phone and PIN.
     */
    public void addBeneficiary(Beneficiary beneficiary, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Add beneficiary *************** ");
        formatter = new Formatter();
        request = formatter.addBeneficiary(User.getInstance().phone, beneficiary.name, beneficiary.account, beneficiary.phone, pin);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Only the beneficiary account identifies the entry to delete; its name and phone are not
     * sent.
     */
    public void deleteBeneficiary(Beneficiary beneficiary, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Delete beneficiary *************** ");
        formatter = new Formatter();
        request = formatter.deleteBeneficiary(User.getInstance().phone, beneficiary.account, pin);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The request uses the customer ID and Global.bankIden rather than the agent phone. Its result
     * is shaped like the data parseFamilyCardList reads from tags 366 to 368 and 104.
     */
    public void getFamilyCardList(String customerId) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** getFamilyCardList *************** ");
        formatter = new Formatter();
        request = formatter.getFamilyCardList(customerId, Global.bankIden);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The login is a separate argument. The old and new passwords come from Settings, so both must
     * be filled before the call.
     */
    public void RequestChangePassword(Settings settings, String login) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Change Password *************** ");
        formatter = new Formatter();
        request = formatter.SetRequestChangePassword(User.getInstance().phone, settings.oldPassword, settings.newPassword, login);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Sends the current question and answer with the new pair, so the caller must collect all four
     * plus the PIN.
     */
    public void RequestChangeSecretQuestion(Settings settings, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "**************  Request Change Secret Question *************** ");
        formatter = new Formatter();
        request = formatter.setRequestChangeSecretQuestion(User.getInstance().phone, settings.secretQuestion, settings.answerQuestion, settings.newSecretQuestion, settings.newAnswerQuestion, pin);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * There is no separate PIN argument; settings.oldPin and settings.newPin carry both values.
     */
    public void changePin(Settings settings) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Change Pin *************** ");
        formatter = new Formatter();
        request = formatter.changePin(User.getInstance().phone, settings.oldPin, settings.newPin);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Looks up customer information by ID only. The agent phone is not part of the request,
     * although the session token still is.
     */
    public void getinfocast(String id) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** castinfo *************** ");
        formatter = new Formatter();
        request = formatter.getCustinfo(id);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Same lookup keyed by phone number, using the Formatter method getCustinfoByinfo.
     */
    public void getinfocastByPhone(String phone) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** castinfo *************** ");
        formatter = new Formatter();
        request = formatter.getCustinfoByinfo(phone);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Sends the secret question and answer, the new PIN, and settings.oldPassword together in one
     * request.
     */
    public void forgotPin(Settings settings) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Forgot Pin *************** ");
        formatter = new Formatter();
        request = formatter.forgotPin(User.getInstance().phone, settings.secretQuestion, settings.answerQuestion, settings.newPin, settings.oldPassword);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Only the agent phone goes into the request.
     */
    public void getOperators() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Operators list *************** ");
        formatter = new Formatter();
        request = formatter.setRequestOperators(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Voucher-operator variant. Like getOperators, it needs only the agent phone.
     */
    public void getOperatorsEvoucher() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Operators Evoucher list *************** ");
        formatter = new Formatter();
        request = formatter.setRequestOperatorsEvoucher(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Balance query keyed by the agent phone alone.
     */
    public void getBalnce() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** balance list *************** ");
        formatter = new Formatter();
        request = formatter.getBalance(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Stock query keyed by the agent phone. parseStock decodes stock records from tags X15, X16
     * and X50 to X52.
     */
    public void getStock() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** balance list *************** ");
        formatter = new Formatter();
        request = formatter.getStock(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Biller list request. parseBillers reads the X70 and X71 tags of a response.
     */
    public void requestBillers() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Billers list *************** ");
        formatter = new Formatter();
        request = formatter.setRequestBillers(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * check.size is sent along with the source account and memo.
     */
    public void newCheck(Check check, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** New Check *************** ");
        formatter = new Formatter();
        request = formatter.newCheck(User.getInstance().phone, check.from.num, pin, check.memo, check.size);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Identifies the check by check.number on the account check.from.num.
     */
    public void stopCheck(Check check, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Stop Check *************** ");
        formatter = new Formatter();
        request = formatter.stopCheck(User.getInstance().phone, check.from.num, pin, check.memo, check.number);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The card operations from here to stolenCard share one shape. Each sends the agent phone, the
     * card's bank account number and the PIN; only the Formatter method differs.
     */
    public void asdefaultCard(EgateCard EgateCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** As default EgateCard *************** ");
        formatter = new Formatter();
        request = formatter.asdefaultCard(User.getInstance().phone, EgateCard.bankCard.getAccountNumber(), pin );
        token = User.getInstance().sessionToken;
        execute();
    }

    public void damageCard(EgateCard EgateCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Damage EgateCard *************** ");
        formatter = new Formatter();
        request = formatter.damageCard(User.getInstance().phone, EgateCard.bankCard.getAccountNumber(), pin );
        token = User.getInstance().sessionToken;
        execute();
    }

    public void blockCard(EgateCard EgateCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Block EgateCard *************** ");
        formatter = new Formatter();
        request = formatter.blockCard(User.getInstance().phone, EgateCard.bankCard.getAccountNumber(), pin );
        token = User.getInstance().sessionToken;
        execute();
    }
    public void activeCard(EgateCard EgateCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Active EgateCard *************** ");
        formatter = new Formatter();
        request = formatter.activeCard(User.getInstance().phone, EgateCard.bankCard.getAccountNumber(), pin );
        token = User.getInstance().sessionToken;
        execute();
    }

    public void stolenCard(EgateCard EgateCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** stolen Card EgateCard *************** ");
        formatter = new Formatter();
        request = formatter.stolenCard(User.getInstance().phone, EgateCard.bankCard.getAccountNumber(), pin );
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * The first argument is an empty string. The top-up amount is sent as BigDecimal text, and the
     * account program and card product are identified by their id fields, so both objects must be
     * set on newCard.
     */
    public void RequestCreateNewCard(NewCard newCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Request create New Card *************** ");
        formatter = new Formatter();
        request = formatter.setRequestCreateNewcard("", newCard.cardTypeCode, newCard.defaultTopUpAmount.getAmount().toString(), User.getInstance().phone, newCard.nameToBePrinted, pin, newCard.defaultTopUpCurrencyCode, newCard.accountProgram.id, newCard.cardProduct.id);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Same shape as the other card operations: the agent phone, the card account number and the
     * PIN.
     */
    public void withdrawalCard(EgateCard EgateCard, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Withdrawal EgateCard *************** ");
        formatter = new Formatter();
        request = formatter.withdrawalCard(User.getInstance().phone, EgateCard.bankCard.getAccountNumber(), pin );
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * The beneficiary list request carries only the agent phone. parseBeneficiaries stores the
     * decoded list on User.
     */
    public void getBeneficiaries() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Beneficiaries List *************** ");
        formatter = new Formatter();
        request = formatter.getBeneficiaries(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Denomination list request. parseLstDinomination reads tag 190 of a response.
     */
    public void getDinominationLst() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Beneficiaries List *************** ");
        formatter = new Formatter();
        request = formatter.getDinominationListe(User.getInstance().phone );
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * index is passed through as a String to pick which alerts are returned.
     */
    public void getAlerts(String index) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Alerts List *************** ");
        formatter = new Formatter();
        request = formatter.getAlerts(User.getInstance().phone, index);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Activity log request with a String index. parseActivityLogs reads tags 325 and 326.
     */
    public void getActLogs(String index) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Alerts List *************** ");
        formatter = new Formatter();
        request = formatter.getACtivityLogs(User.getInstance().phone, index);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Passes an area code. parseCityLst joins tags 201 to 203 to build the city list.
     */
    public void getCitys(String areaCode) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Alerts List *************** ");
        formatter = new Formatter();
        request = formatter.getCitys(User.getInstance().phone, areaCode);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Sends the customer's mobile number, old card number and identifier along with the agent
     * phone. parseRenewalCardList decodes tag 104 of a renewal reply.
     */
    public void getCardsForRenew(String customerMobileNumber, String oldCardNumber, String customerIden) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Renewal Cards *************** ");
        formatter = new Formatter();
        request = formatter.getRenewalCards(User.getInstance().phone, customerMobileNumber, oldCardNumber, customerIden);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The whole RenewCard is handed to the Formatter, which picks its own fields. The agent phone
     * is not passed separately.
     */
    public void requestRenewCard(RenewCard renewCard) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Renewal Cards *************** ");
        formatter = new Formatter();
        request = formatter.requestRenewCard(renewCard);
        token = User.getInstance().sessionToken;
        execute();
    }
    /**
     * Marks one alert as viewed by its index string.
     */
    public void alertViewed(String alertIndex) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Alert Viewed *************** ");
        formatter = new Formatter();
        request = formatter.alertViewed(User.getInstance().phone, alertIndex);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * page is passed through as a String to page through pending join transactions.
     */
    public void getJoinTransactions(String page) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Join Transactions List *************** ");
        formatter = new Formatter();
        request = formatter.getJoinTransactions(User.getInstance().phone, page);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Identifies the transaction by its RRN and account, and sends the MTI kept from
     * parseJoinTransaction.
     */
    public void activateTransaction(JoinTransaction transaction, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Active Join Transaction *************** ");
        formatter = new Formatter();
        request = formatter.activateTransaction(User.getInstance().phone, transaction.rrn, pin, transaction.mti, transaction.account);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Same identification as activateTransaction but without the MTI.
     */
    public void deleteTransaction(JoinTransaction transaction, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Delete Join Transaction *************** ");
        formatter = new Formatter();
        request = formatter.deleteTransaction(User.getInstance().phone, transaction.rrn, pin, transaction.account);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * No token is assigned here. Since the instance is shared, the token field keeps whatever
     * value the last sender on this object set; the same holds for EnrollmentCheckData and the
     * forgot and enrollment senders below.
     */
    public void forgotUsername(Forgot fog, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Forgot Username *************** ");
        formatter = new Formatter();
        request = formatter.forgotUsername(fog.phone, fog.secretQuestion, fog.answerQuestion, pin);
        execute();
    }
    /**
     * Uses the ID token and new password stored on the Forgot object together with the OTP the
     * user typed.
     */
    public void requestCheckOTPVerification(Forgot fog, String otp) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "**************Check OTP verification Forgot Username *************** ");
        formatter = new Formatter();
        request = formatter.setRequestCheckOTPVerification(fog.idTocken, otp, fog.newPassword);

        // The literal "0" is sent as the token instead of the session token.
        token = "0";
        execute();
    }
    /**
     * Unlike the forgot-username check, this one runs with the session token and takes the ID
     * token as a plain argument.
     */
    public void requestCheckOTPVerificationPhoneTelecom(String idTocken, String otp) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "**************Check OTP verification phone Telecom *************** ");
        formatter = new Formatter();
        request = formatter.setRequestCheckOTPVerificationPhoneTelecom(idTocken, otp);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The whole Enrollment object is handed to the Formatter. No token is set.
     */
    public void EnrollmentCheckData(Enrollment us) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Enrollment  Check Data*************** ");
        formatter = new Formatter();
        request = formatter.setRequestEnrollmentCheckData(us);
        execute();
    }



    /**
     * Identifies the user by card number and expiry date instead of a PIN.
     */
    public void forgotUsernameWithoutPin(Forgot requestForgot) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Forgot Username without PIN*************** ");
        formatter = new Formatter();
        request = formatter.forgotUsernameWithoutPin(requestForgot.phone, requestForgot.secretQuestion, requestForgot.answerQuestion, requestForgot.cardNumber, requestForgot.expDate);
        execute();
    }

    /**
     * Sends the username with the phone and the secret question and answer; there is no PIN and no
     * token.
     */
    public void forgotPasswordWithoutPin(Forgot requestForgot) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Forgot Password without PIN*************** ");
        formatter = new Formatter();
        request = formatter.forgotPasswordWithoutPin(requestForgot.phone, requestForgot.secretQuestion, requestForgot.answerQuestion, requestForgot.username);
        execute();
    }

    /**
     * Sends both the PIN and the card details together with the new password.
     */
    public void requestForgotPassword(Forgot requestForgot, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Forgot Password *************** ");
        formatter = new Formatter();
        request = formatter.setRequestForgotPassword(requestForgot.phone, requestForgot.secretQuestion, requestForgot.answerQuestion, pin, requestForgot.newPassword, requestForgot.cardNumber, requestForgot.expDate);
        execute();
    }

    /**
     * Enrollment sends the new password and secret question data together with the PIN, and no
     * session token.
     */
    public void Enrollment(Enrollment us, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Enrollment *************** ");
        formatter = new Formatter();
        request = formatter.setRequestEnrollment(us.phone, us.secretQuestion, us.answerQuestion, pin, us.newPassword);
        execute();
    }

    /**
     * Global.language goes into the profile request, and the city is sent by its idCity, so
     * register.city must be set.
     */
    public void editProfile(Register register, String pin) {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Edit Profile *************** ");
        formatter = new Formatter();
        request = formatter.editProfile2(register.email, register.address, register.city.idCity, Global.language, register.imageUrl, pin, User.getInstance().phone, register.address2, register.street, register.zipCode, register.poBox, register.firstName, register.lastName, register.phone_adrr);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * The help request carries only the agent phone. getUrlHelp reads tag 112 of the reply.
     */
    public void help() {
        Log.v(Global.SERVICE_EXTRA_PARAM, "************** Help *************** ");
        formatter = new Formatter();
        request = formatter.help(User.getInstance().phone);
        token = User.getInstance().sessionToken;
        execute();
    }

    /**
     * Returns what follows the first 12 characters of tag 088, or "" if the tag is 12 characters
     * or fewer. For an 18-character value it returns the last 6 characters; for exactly 12
     * characters it returns "". It is the complement of getRrn.
     */
    public String getAuthorisationCode(String response) {
        String authCode = "";
        formatter = new Formatter();
        // The second argument to parse is false in every parser in this class.
        formatter.parse(response, false);
        String TPDU = formatter.getTag("088");
        if (TPDU.length() > 12)
            authCode = formatter.getTag("088").substring(12);
        return authCode;
    }

    /**
     * Returns the first 12 characters of tag 088, or the whole tag when it is 12 characters or
     * fewer. An 18-character value yields its leading 12 characters, and a 9-character value is
     * returned whole.
     */
    public String getRrn(String response) {
        String rrn = "";
        formatter = new Formatter();
        formatter.parse(response, false);
        String TPDU = formatter.getTag("088");
        if (TPDU.length() > 12)
            rrn = formatter.getTag("088").substring(0, 12);
        else
            rrn = formatter.getTag("088");
        return rrn;
    }

    /**
     * Only the field number "561" reads anything, from tag 077. Any other fieldNumber returns "".
     * An empty tag also yields "", so callers cannot tell the two cases apart.
     */
    public String getSecretCode(String response, String fieldNumber) {
        String secretCode = "";
        formatter = new Formatter();
        formatter.parse(response, false);

        if (fieldNumber.equals("561"))
            secretCode = formatter.getTag("077");

        if (secretCode.isEmpty())
            return "";
        else
            return secretCode;
    }

    /**
     * Decodes beneficiaries from tags 047 and then 163, appending both into one list that replaces
     * User.beneficiaries.
     */
    public void parseBeneficiaries(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
        for (String field : new String[]{"047", "163"}) {

            String sts = formatter.getTag(field);
            int len = sts.length();
            // Each record is 25 name + 13 phone + 25 account + 3 currency = 66 characters.
            int recordLength = 66;
            // break leaves the tag loop rather than the method. If 047 is valid but 163 is not,
            // the beneficiaries from 047 are still stored; if 047 is invalid, 163 is never read
            // and an empty list is stored.
            if (len % recordLength != 0) {
                Log.v("error", "ERROR parsing list");
                break;
            }

            // An empty tag gives 0 records, so that tag adds nothing.
            int nbEnreg = len / recordLength;
            int ind = 0;
            for (int i = 0; i < nbEnreg; i++) {
                Beneficiary beneficiary = new Beneficiary();

                // replaceAll("\\s+$", "") strips only trailing padding. Inner spaces such as "Ali
                // Omar" stay, and leading spaces are kept.
                beneficiary.name = sts.substring(ind, ind + 25).replaceAll("\\s+$", "");
                ind += 25;
                beneficiary.phone = sts.substring(ind, ind + 13).replaceAll("\\s+$", "");
                ind += 13;
                beneficiary.account = sts.substring(ind, ind + 25).replaceAll("\\s+$", "");
                ind += 25;
                beneficiary.currency = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
                ind += 3;
                beneficiaries.add(beneficiary);
            }
        }
        User.getInstance().beneficiaries = beneficiaries;
    }

    /**
     * Returns the decoded list without storing it on User. A malformed tag gives an empty list,
     * not null.
     */
    public List<JoinTransaction> parseJoinTransaction(String result) {
        formatter = new Formatter();
        formatter.parse(result, false);
        List<JoinTransaction> transactions = new ArrayList<JoinTransaction>();
        String sts = formatter.getTag("164");
        int len = sts.length();
        // Each record is 25 account + 12 RRN + 3 MTI + 12 amount + 3 currency + 140 message = 195
        // characters.
        int recordLength = 195;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return transactions;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            JoinTransaction transaction = new JoinTransaction();

            // The account has all whitespace removed, not only the trailing padding, so inner
            // spaces also disappear.
            transaction.account = sts.substring(ind, ind + 25).replaceAll("\\s", "");
            ind += 25;
            transaction.rrn = sts.substring(ind, ind + 12).replaceAll("\\s+$", "");
            ind += 12;
            // The MTI and currency are kept as raw 3-character slices without trimming.
            transaction.mti = sts.substring(ind, ind + 3);
            ind += 3;
            // The 12-digit amount is read as minor units: "000000012345" becomes 12345.0 / 100 =
            // 123.45. Non-numeric text throws NumberFormatException and aborts the whole parse.
            transaction.amount = (Double.valueOf(sts.substring(ind, ind + 12))) / 100;
            ind += 12;
            transaction.currency = sts.substring(ind, ind + 3);
            ind += 3;
            // The 140-character message keeps its trailing padding.
            transaction.message = sts.substring(ind, ind + 140);
            ind += 140;

            transactions.add(transaction);
        }
        return transactions;
    }

    /**
     * Returns alerts without storing them on User. A length mismatch returns an empty list.
     */
    public List<Alert> parseAlerts(String result) {
        formatter = new Formatter();
        formatter.parse(result, false);
        List<Alert> alerts = new ArrayList<Alert>();
        String sts = formatter.getTag("140");
        int len = sts.length();
        // Each record is 20 title + 10 date + 150 details = 180 characters.
        int recordLength = 180;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return alerts;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Alert alert = new Alert();

            alert.title = sts.substring(ind, ind + 20).replaceAll("\\s+$", "");
            ind += 20;

            // The 10-character date uses the yyMMddHHmm pattern. A ParseException is printed and
            // the alert keeps whatever date its constructor set, while parsing continues with the
            // next field.
            DateFormat inputFormat = new SimpleDateFormat("yyMMddHHmm");
            try {
                alert.date = inputFormat.parse(sts.substring(ind, ind + 10));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ind += 10;
            alert.details = sts.substring(ind, ind + 150).replaceAll("\\s+$", "");
            ind += 150;

            // The preview is the first 19 characters of the trimmed details followed by "...".
            // "Payment received today" becomes "Payment received to...", and a short text like
            // "Hi" becomes "Hi...".
            alert.description = alert.details.substring(0, Math.min(19, alert.details.length())) + "...";
            // Every parsed alert is given status "1".
            alert.status = "1";
            alerts.add(alert);
        }
        return alerts;
    }

    /**
     * Builds voucher operators from tag X47, then swaps their product placeholders for full
     * product records from tag X45. Only after both steps succeed are they stored on
     * User.operators.
     */
    public void parseOperatorsEvoucher(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Operator> operators = new ArrayList<Operator>();
        String sts = formatter.getTag("X47");
        int len = sts.length();
        // Each operator record is 5 code + 35 name + 1 id + 3 service type + 3 count + 200 product
        // list = 247 characters.
        int recordLength = 247;
        if (len % recordLength != 0) {
            Log.v("errorVoucher1", "ERROR parsing list");
            // A bad X47 length returns without touching User.operators, so the previous list
            // stays.
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Operator operator = new Operator();

            operator.code = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            operator.name = sts.substring(ind, ind + 35).replaceAll("\\s+$", "");
            ind += 35;
            operator.id = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;
            operator.typeService = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            // The count is trimmed of trailing blanks before Integer.valueOf; a blank or
            // non-numeric slot throws NumberFormatException.
            operator.numberDenominations = Integer.valueOf(sts.substring(ind, ind + 3).replaceAll("\\s+$", ""));
            ind += 3;
            String amount = sts.substring(ind, ind + 200).replaceAll("\\s+$", "");
            ind += 200;
            // All spaces are removed, so "P1 | P2|" becomes "P1|P2|". split then drops the
            // trailing empty part and yields ["P1","P2"].
            amount = amount.trim().replace(" ", "");
            Log.d("amouuunt", amount + " er");
            String[] arry = amount.split("\\|");

            for (String str : arry) {
                Produit produit1 = new Produit();

                Log.d("SSTr", str + " er");

                // Empty segments, such as those from a blank list or "||", are skipped, so every
                // product placeholder here has a non-empty code.
                if (!str.equals("")) {
                    produit1.CodeProduit = str;
                    operator.produits.add(produit1);
                }

            }

            operators.add(operator);

        }


        String sts2 = formatter.getTag("X45");
        int len2 = sts2.length();
        // Each product record is 6 code + 40 identifier + 15 amount = 61 characters.
        int productRecordLength = 61;

        if (len2 % productRecordLength != 0) {
            Log.v("errorVoucher", "ERROR parsing list");
            // Returning here discards the operators built from X47; User.operators keeps its old
            // value.
            return;
        }
        nbEnreg = len2 / productRecordLength;
        ind = 0;
        for (int i = 0; i < nbEnreg; i++) {

            Produit produit1 = new Produit();

            produit1.CodeProduit = sts2.substring(ind, ind + 6).replaceAll("\\s+$", "").replace(" ", "");
            ind += 6;

            produit1.Iden = sts2.substring(ind, ind + 40).replaceAll("\\s+$", "").replace(" ", "");
            ind += 40;

            // The amount is the bank IQD currency's text followed by the 15-character amount with
            // spaces removed, and Money.parse reads the code and the number. A value the Money
            // scale cannot hold, or non-numeric text, throws and ends the parse.
            produit1.valeurMontant = Money.parse(Global.CURRENCY_BANK_IQD.toString() + sts2.substring(ind, ind + 15).replace(" ", ""));
            ind += 15;
            // auther_amount is true only when the product value is zero.
            produit1.auther_amount = produit1.valeurMontant.isZero();


            // Each operator gets at most one replacement per product: the first placeholder whose
            // code matches. Products whose code appears in no operator are dropped.
            for (Operator operator : operators) {

                int ino = 0;
                for (Produit pro : operator.produits) {
                    Log.d("prod.CodeProduit", pro.CodeProduit + " produit.CodeProduit" + produit1.CodeProduit);
                    if (pro.CodeProduit.equals(produit1.CodeProduit)) {

                        // set at index ino is allowed while iterating because it changes no size,
                        // and the break leaves the loop straight away.
                        operator.produits.set(ino, produit1);
                        break;
                    }
                    ino++;
                }
            }


        }
        User.getInstance().operators = operators;
    }

    /**
     * Airtime operator parser. It has the same two-phase shape as parseOperatorsEvoucher but reads
     * tag X46 with different field widths.
     */
    public void parseOperators(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Operator> operators = new ArrayList<Operator>();
        String sts = formatter.getTag("X46");
        int len = sts.length();
        // Each record is 6 code + 12 id + 35 name + 3 service type + 3 count + 100 product list =
        // 159 characters.
        int recordLength = 159;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Operator operator = new Operator();

            operator.code = sts.substring(ind, ind + 6).replaceAll("\\s+$", "");
            ind += 6;
            operator.id = sts.substring(ind, ind + 12).replaceAll("\\s+$", "");
            ind += 12;
            operator.name = sts.substring(ind, ind + 35).replaceAll("\\s+$", "");
            ind += 35;
            operator.typeService = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            // The count slice is not trimmed, so its 3 characters must all be digits or
            // Integer.valueOf throws.
            operator.numberDenominations = Integer.valueOf(sts.substring(ind, ind + 3));
            ind += 3;
            String amount = sts.substring(ind, ind + 100).replaceAll("\\s+$", "");
            ind += 100;
            amount = amount.trim().replace(" ", "");
            String[] arry = amount.split("\\|");

            for (String str : arry) {
                Produit produit1 = new Produit();

                // Unlike the voucher parser, an empty segment still adds a Produit, just without a
                // code assigned. A blank product field therefore gives one placeholder, since
                // split on "" returns [""].
                if (!str.equals("")) {
                    produit1.CodeProduit = str;
                }
                operator.produits.add(produit1);
            }
            operators.add(operator);


        }


        String sts2 = formatter.getTag("X45");
        int len2 = sts2.length();
        // Each product record is 6 code + 20 identifier + 10 amount = 36 characters.
        int productRecordLength = 36;

        if (len2 % productRecordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }
        nbEnreg = len2 / productRecordLength;
        ind = 0;
        for (int i = 0; i < nbEnreg; i++) {

            Produit produit1 = new Produit();

            produit1.CodeProduit = sts2.substring(ind, ind + 6).replaceAll("\\s+$", "").replace(" ", "");
            ind += 6;

            produit1.Iden = sts2.substring(ind, ind + 20).replaceAll("\\s+$", "").replace(" ", "");
            ind += 20;

            // Uses getCurrencyCode() for the currency prefix, where the voucher parser uses
            // toString() on the same value.
            produit1.valeurMontant = Money.parse(Global.CURRENCY_BANK_IQD.getCurrencyCode() + sts2.substring(ind, ind + 10).replace(" ", ""));
            ind += 10;
            produit1.auther_amount = produit1.valeurMontant.isZero();

            // ino tracks the current operator's position so operators.get(ino) is the same object
            // as operator. The inner break replaces only the first matching placeholder in each
            // operator.
            int ino = 0;
            for (Operator operator : operators) {
                int inox = 0;
                for (Produit pro : operators.get(ino).produits) {

                    if (pro.CodeProduit.equals(produit1.CodeProduit)) {
                        operators.get(ino).produits.set(inox, produit1);
                        break;
                    }
                    inox++;
                }
                ino++;
            }


        }


        User.getInstance().operators = operators;
    }

    /**
     * Builds billers that hold only an ID and a name from tag X71, replacing User.billers. All
     * other biller fields stay at their defaults.
     */
    public void parsStatusOfBille(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Biller> billers = new ArrayList<Biller>();
        String sts = formatter.getTag("X71");
        int len = sts.length();
        // Each record is 5 id + 35 name = 40 characters.
        int recordLength = 40;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Biller biller = new Biller();

            biller.id = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            biller.name = sts.substring(ind, ind + 35).replaceAll("\\s+$", "");
            ind += 35;
            billers.add(biller);

        }
        User.getInstance().billers = billers;
    }

    /**
     * Decodes tag 190 into the denomination list on User, which CommerceCard later reads through
     * payment.selectDeno.
     */
    public void parseLstDinomination(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Dinomination> Dinominations = new ArrayList<Dinomination>();
        String sts = formatter.getTag("190");
        int len = sts.length();
        // Each record is 3 id + 10 code + 40 label + 6 fees + 3 currency = 62 characters. The fees
        // stay as text.
        int recordLength = 62;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Dinomination Dinomination = new Dinomination();


            Dinomination.id = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            Dinomination.code = sts.substring(ind, ind + 10).replaceAll("\\s+$", "");
            ind += 10;
            Dinomination.libbele = sts.substring(ind, ind + 40).replaceAll("\\s+$", "");
            ind += 40;
            Dinomination.fees = sts.substring(ind, ind + 6).replaceAll("\\s+$", "");
            ind += 6;
            Dinomination.currency = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;


            Dinominations.add(Dinomination);

        }
        User.getInstance().dinominations = Dinominations;
    }

    /**
     * Tags 201, 202 and 203 are joined before slicing, so a record that continues from one tag
     * into the next is still rebuilt whole. Only the combined length must be a multiple of 24.
     */
    public void parseCityLst(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Ville> Villes = new ArrayList<Ville>();
        String sts = formatter.getTag("201");
        sts = sts + formatter.getTag("202");
        sts = sts + formatter.getTag("203");
        int len = sts.length();
        // Each record is 3 city ID + 21 name = 24 characters. editProfile later sends idCity.
        int recordLength = 24;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Ville ville = new Ville();


            ville.idCity = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            ville.nameCity = sts.substring(ind, ind + 21).replaceAll("\\s+$", "");
            ind += 21;

            Villes.add(ville);

        }
        User.getInstance().cities = Villes;
    }

    /**
     * Stores the values of tags 009 and 056 on the User singleton as idTocken and otp.
     */
    public void parseOTP(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);

        User.getInstance().idTocken = formatter.getTag("009");
        User.getInstance().otp = formatter.getTag("056");
    }

    /**
     * Decodes tag X70 into User.categoryBillers. parseBillers depends on this list when it links
     * each biller to its category.
     */
    public void parseCategoryBillers(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<CategoryBiller> categoryBillers = new ArrayList<CategoryBiller>();
        String sts = formatter.getTag("X70");
        int len = sts.length();
        // Each record is 5 id + 30 label + 1 type = 36 characters.
        int recordLength = 36;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            CategoryBiller categoryBiller = new CategoryBiller();

            categoryBiller.id_cat = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            categoryBiller.lab_cat = sts.substring(ind, ind + 30).replaceAll("\\s+$", "");
            ind += 30;
            categoryBiller.typ_cat = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;
            categoryBillers.add(categoryBiller);

        }
        User.getInstance().categoryBillers = categoryBillers;
    }

    public void parseBillers(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        // This call must come before the matching loop below, because that loop reads
        // User.categoryBillers. It also replaces the formatter field with one parsed from the same
        // response, so the getTag("X71") that follows still reads this response.
        parseCategoryBillers(response);
        List<Biller> billers = new ArrayList<Biller>();
        String sts = formatter.getTag("X71");
        int len = sts.length();
        // The header is 5 + 35 + 1 + 5 + 80 + 3 = 129 characters. After it come numberService
        // entries of 10 id + 50 name = 60 characters each.
        int headerLength = 129;

        int ind = 0;

        // records have variable length: a fixed header followed by a counted list of service types
        while (ind <= (len - headerLength)) {
            Biller biller = new Biller();

            biller.id = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            biller.name = sts.substring(ind, ind + 35).replaceAll("\\s+$", "");
            ind += 35;
            biller.category = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;
            biller.categoryBiller.id_cat = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            biller.BillLabelle = sts.substring(ind, ind + 80).replaceAll("\\s+$", "");
            ind += 80;
            // The count is trimmed of trailing blanks, so a value like "2  " parses to 2. A blank
            // count throws NumberFormatException.
            int numberService = Integer.parseInt(sts.substring(ind, ind + 3).replaceAll("\\s+$", ""));
            ind += 3;
            for (int ty = 0; ty < numberService; ty++) {
                ServiceType serviceType = new ServiceType();
                serviceType.id = sts.substring(ind, ind + 10).replaceAll("\\s+$", "");
                ind += 10;
                serviceType.name = sts.substring(ind, ind + 50).replaceAll("\\s+$", "");
                ind += 50;
                Log.d("serviceType**", serviceType.id + " " + serviceType.name);
                biller.serviceTypeList.add(serviceType);
            }

            // Replaces the placeholder category, which holds only id_cat, with the matching full
            // CategoryBiller. If no category matches, the placeholder stays.
            for (int index = 0; index < User.getInstance().categoryBillers.size(); index++) {
                if (biller.categoryBiller.id_cat.equals(User.getInstance().categoryBillers.get(index).id_cat)) {
                    biller.categoryBiller = User.getInstance().categoryBillers.get(index);
                    break;
                }
            }

            billers.add(biller);

        }


        User.getInstance().billers = billers;
    }

    /**
     * Fixed-length variant of parseBillers. Each 129-character record ends with a 3-character
     * service type string instead of a service count followed by a list.
     */
    public void parseBillersOld(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        parseCategoryBillers(response);
        List<Biller> billers = new ArrayList<Biller>();
        String sts = formatter.getTag("X71");
        int len = sts.length();
        int recordLength = 129;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Biller biller = new Biller();

            biller.id = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            biller.name = sts.substring(ind, ind + 35).replaceAll("\\s+$", "");
            ind += 35;
            biller.category = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;
            biller.categoryBiller.id_cat = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            biller.BillLabelle = sts.substring(ind, ind + 80).replaceAll("\\s+$", "");
            ind += 80;
            biller.serviceType = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            for (int index = 0; index < User.getInstance().categoryBillers.size(); index++) {
                if (biller.categoryBiller.id_cat.equals(User.getInstance().categoryBillers.get(index).id_cat)) {
                    biller.categoryBiller = User.getInstance().categoryBillers.get(index);
                    break;
                }
            }

            billers.add(biller);

        }
        User.getInstance().billers = billers;
    }

    /**
     * Returns the raw value of tag 112, with no trimming.
     */
    public String getUrlHelp(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        return formatter.getTag("112");
    }

    /**
     * Copies four header tags into a Merchant, then decodes tag 317 into accounts. The accounts
     * are added both to the merchant and to a separate list stored on User.merchantAccount.
     */
    public Merchant parseMerchant(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        Merchant merchant = new Merchant();
        merchant.iden = formatter.getTag("306");
        merchant.enseigne = formatter.getTag("307");
        merchant.corporate_name = formatter.getTag("310");
        merchant.satatus_date = formatter.getTag("312");
        String sts = formatter.getTag("317");
        int len = sts.length();
        // Each account record is 24 + 5 + 80 + 15 × 5 + 3 = 187 characters.
        int recordLength = 187;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            // On a length mismatch the merchant is returned with its header fields only, and
            // User.merchantAccount is left unchanged.
            return merchant;
        }

        List<MerchantAccount> merchantAccounts = new ArrayList<MerchantAccount>();
        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            MerchantAccount merchantAccount = new MerchantAccount();

            merchantAccount.acc_numb_mxp = sts.substring(ind, ind + 24).replaceAll("\\s+$", "");
            ind += 24;
            merchantAccount.tco_code = sts.substring(ind, ind + 5).replaceAll("\\s+$", "");
            ind += 5;
            merchantAccount.tco_labe = sts.substring(ind, ind + 80).replaceAll("\\s+$", "");
            ind += 80;
            merchantAccount.cred_limi = sts.substring(ind, ind + 15).replaceAll("\\s+$", "");
            ind += 15;
            merchantAccount.avai_amou = sts.substring(ind, ind + 15).replaceAll("\\s+$", "");
            ind += 15;
            merchantAccount.auth_cumu = sts.substring(ind, ind + 15).replaceAll("\\s+$", "");
            ind += 15;
            merchantAccount.used_cumu = sts.substring(ind, ind + 15).replaceAll("\\s+$", "");
            ind += 15;
            // Commas become dots before Double.valueOf, so an amount written with a decimal comma
            // such as "12,5" parses as 12.5.
            String amount = sts.substring(ind, ind + 15).replaceAll("\\s+$", "").replace(",", ".");
            // "#.###" keeps up to three decimals and drops trailing zeros using DecimalFormat's
            // default HALF_EVEN rounding: "1234.5000" becomes "1234.5" and "12.34567" becomes
            // "12.346". The final replace turns a locale-specific decimal comma back into a dot.
            merchantAccount.balance = new DecimalFormat("#.###").format(Double.valueOf(amount)).replace(",", ".");
            ind += 15;
            merchantAccount.cur_alph_code = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            merchant.merchantAccounts.add(merchantAccount);
            merchantAccounts.add(merchantAccount);
        }


        User.getInstance().merchantAccount = merchantAccounts;

        return merchant;
    }

    /**
     * Joins tags 325 and 326 before slicing, so records may continue across the two tags. The list
     * is returned without being stored on User.
     */
    public List<ActivityLogs> parseActivityLogs(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<ActivityLogs> activityLogs = new ArrayList<ActivityLogs>();
        String sts = formatter.getTag("325");
        sts += formatter.getTag("326");
        int len = sts.length();
        // Each record is 14 date + 24 customer ID + 40 name + 20 type + 40 merchant + 15 amount +
        // 3 currency + 20 status + 12 RRN = 188 characters.
        int recordLength = 188;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return activityLogs;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            ActivityLogs actLog = new ActivityLogs();

            DateFormat inputFormat = new SimpleDateFormat("ddMMyyyyHHmm");
            try {
                // Only the first 12 of the 14 date characters are parsed with ddMMyyyyHHmm, so the
                // last two are ignored. If parsing fails, the trace is printed and the date is
                // left unset.
                actLog.date = inputFormat.parse(sts.substring(ind, ind + 14).substring(0, 12));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            ind += 14;

            actLog.catumer_id = sts.substring(ind, ind + 24).replaceAll("\\s+$", "");
            ind += 24;
            actLog.castumer_name = sts.substring(ind, ind + 40).replaceAll("\\s+$", "");
            ind += 40;
            actLog.transaction_type = sts.substring(ind, ind + 20).replaceAll("\\s+$", "");
            ind += 20;
            actLog.merchant = sts.substring(ind, ind + 40).replaceAll("\\s+$", "");
            ind += 40;
            String amount = sts.substring(ind, ind + 15).replaceAll("\\s+$", "").replace(",", ".");
            // Formatted like the merchant balance: up to three decimals, trailing zeros dropped,
            // and the decimal separator forced to a dot.
            actLog.amount = new DecimalFormat("#.###").format(Double.valueOf(amount)).replace(",", ".");
            ind += 15;
            actLog.mcurrency = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            actLog.mstatus = sts.substring(ind, ind + 20).replaceAll("\\s+$", "");
            ind += 20;
            actLog.rrn = sts.substring(ind, ind + 12).replaceAll("\\s+$", "");
            ind += 12;
            activityLogs.add(actLog);
        }
        return activityLogs;
    }

    /**
     * Joins five tags (X15, X16, X50, X51, X52) into one stream, stores the stock list on
     * User.merchantStock and also returns it.
     */
    public List<Stock> parseStock(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<Stock> stocks = new ArrayList<Stock>();
        String sts = formatter.getTag("X15");
        sts = sts + formatter.getTag("X16");
        sts = sts + formatter.getTag("X50");
        sts = sts + formatter.getTag("X51");
        sts = sts + formatter.getTag("X52");
        int len = sts.length();
        // Each record is 15 + 35 + 20 + 40 + 8 + 3 + 8 + 12 + 1 = 142 characters. The value,
        // quantity and total stay as text.
        int recordLength = 142;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            // On a length mismatch an empty list is returned and User.merchantStock keeps its
            // previous value.
            return stocks;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            Stock stock = new Stock();

            stock.biller.bil_iden = sts.substring(ind, ind + 15).replaceAll("\\s+$", "");
            ind += 15;
            stock.biller.bil_corp_name = sts.substring(ind, ind + 35).replaceAll("\\s+$", "");
            ind += 35;
            stock.vpr_iden = sts.substring(ind, ind + 20).replaceAll("\\s+$", "");
            ind += 20;
            stock.vpr_denom = sts.substring(ind, ind + 40).replaceAll("\\s+$", "");
            ind += 40;
            stock.vpr_value = sts.substring(ind, ind + 8).replaceAll("\\s+$", "");
            ind += 8;
            stock.cur_alph_code = sts.substring(ind, ind + 3).replaceAll("\\s+$", "");
            ind += 3;
            stock.qte = sts.substring(ind, ind + 8).replaceAll("\\s+$", "");
            ind += 8;
            stock.total = sts.substring(ind, ind + 12).replaceAll("\\s+$", "");
            ind += 12;
            stock.vpr_stat = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;

            stocks.add(stock);
        }

        User.getInstance().merchantStock = stocks;

        return stocks;
    }

    /**
     * Decodes old cards for renewal from tag 104 into Store.oldCardResponses, not into User.
     */
    public void parseRenewalCardList(String response) {
        formatter = new Formatter();
        formatter.parse(response, false);
        List<OldCardResponse> cardList = new ArrayList<OldCardResponse>();
        String sts = formatter.getTag("104");
        int len = sts.length();
        // Each record is 16 card number + 4 expiry + 10 programme + 2 status = 32 characters.
        int recordLength = 32;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            OldCardResponse oldCardResponse = new OldCardResponse();

            oldCardResponse.cardNumber = sts.substring(ind, ind + 16).replaceAll("\\s+$", "");
            ind += 16;
            oldCardResponse.expiryDate = sts.substring(ind, ind + 4).replaceAll("\\s+$", "");
            ind += 4;
            oldCardResponse.cardProgramme = sts.substring(ind, ind + 10).replaceAll("\\s+$", "");
            ind += 10;
            oldCardResponse.cardStatus = sts.substring(ind, ind + 2).replaceAll("\\s+$", "");
            ind += 2;
            cardList.add(oldCardResponse);
        }
        Store.getInstance().oldCardResponses = cardList;
    }



    /**
     * Reads the card totals and the secondary cards of a family link into Store.cardLink. Tag 104
     * is read here with a different record width than in parseRenewalCardList.
     */
    public void parseFamilyCardList(String response) {

        formatter = new Formatter();
        formatter.parse(response, false);
        List<FamilyCard> familyCards = new ArrayList<FamilyCard>();

        // The three totals are stored before the list length is checked, so they are updated even
        // when the card list is rejected.
        Store.getInstance().cardLink.totalCardNumberPS = formatter.getTag("366");
        Store.getInstance().cardLink.totalCardNumberP = formatter.getTag("367");
        Store.getInstance().cardLink.totalCardNumberS = formatter.getTag("368");


        String sts = formatter.getTag("104");
        int len = sts.length();
        // Each record is 16 card number + 4 expiry + 1 primary/secondary flag + 1 status + 26 name
        // = 48 characters.
        int recordLength = 48;
        if (len % recordLength != 0) {
            Log.v("error", "ERROR parsing list");
            return;
        }

        int nbEnreg = len / recordLength;
        int ind = 0;
        for (int i = 0; i < nbEnreg; i++) {
            FamilyCard familyCard = new FamilyCard();

            familyCard.cardNumber = sts.substring(ind, ind + 16).replaceAll("\\s+$", "");
            ind += 16;
            familyCard.expiryDate = sts.substring(ind, ind + 4).replaceAll("\\s+$", "");
            ind += 4;
            familyCard.cardPrimSeco = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;
            familyCard.cardStatus = sts.substring(ind, ind + 1).replaceAll("\\s+$", "");
            ind += 1;
            familyCard.cardChildName = sts.substring(ind, ind + 26).replaceAll("\\s+$", "");
            ind += 26;
             // Only cards flagged "S" are kept. Records with any other flag are decoded and then
             // discarded.
             if(familyCard.cardPrimSeco.equals("S")) {
                 familyCards.add(familyCard);
             }
        }


        Store.getInstance().cardLink.familyCards = familyCards;
    }


}
