/*
 * First step of bill payment: the agent picks a biller category, then a biller of that category,
 * then one of its service types, and enters a bill number or reference. onCreate binds the views,
 * empties the shared biller list and requests billers; the reply reaches doSuccess, which passes
 * it to parseBillers, and openDialogBiller later reads User's biller list. Continue or history
 * sets action and runs the Saripaar validator. Its success callback either requests a telecom OTP
 * or builds a Payment in Store and opens the bills or history screen. Each pick dialog clears the
 * fields that depend on the choice it replaces.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.throrinstudio.android.common.libs.validator.validate.OrTwoRequiredValidate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.card.BillerBillsActivity;
import ma.s2m.egate.agent.activities.card.BillerBillsHistoryActivity;
import ma.s2m.egate.agent.activities.global.OtpPhoneTelecomActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Bill;
import ma.s2m.egate.agent.model.Biller;
import ma.s2m.egate.agent.model.CategoryBiller;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.ServiceType;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;
import ma.s2m.egate.agent.utils.CustomTextView;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.joda.money.format.MoneyFormatException;

/**
 * Implements ValidationListener so that validator.validate() reports back through
 * onValidationSucceeded or onValidationFailed on this activity.
 */
public class BillPayment1Activity extends BaseActivity implements Validator.ValidationListener {

    private BankingService service;
    private AccountsService accountsService;
    private Biller biller;
    private EgateCard egateCard;
    /**
     * Built in initView over the bill number and bill reference fields, and checked in
     * onValidationSucceeded only after the annotated fields have passed.
     */
    OrTwoRequiredValidate orTwoRequiredValidate;
    /**
     * 0 after initView, 1 after Continue, 2 after history; onValidationSucceeded reads it to
     * choose the next screen, and doSuccess copies it into bill.action.
     */
    int action;
    //----------------------------------------------------------------
    // Views
    //----------------------------------------------------------------
    private CategoryBiller categoryBiller;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_cat_biller;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_biller;
    private EditText et_model_bill_number;
    private EditText et_model_bill_ref;
    private EditText et_model_amount;
    private EditText et_model_card;
    private EditText et_model_memo;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_service_type;
    private Validator validator;
    /**
     * Set by the service type dialog, which also writes its id into biller.serviceType.
     */
    private ServiceType serviceType;

    //----------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------
    public void test() throws MoneyFormatException {

        Money money_negative = Money.parse("USD -23.87");

        Money money_positive = Money.parse("USD 77.9");

        Money money2 = Money.parse("USD 38844");

        Money money3 = Money.parse("USD 38889.");

        // Worked through: -23.87 + 12.43 gives USD -11.44, minusMajor(2) gives -13.44, and times
        // 3.5 gives -47.04, which is exact, so DOWN rounding changes nothing.
        Money m1 = Money.of(CurrencyUnit.of("USD"), 12.43);
        Money base = money_negative.plus(m1);
        Money money_alue = base.minusMajor(2).multipliedBy(3.5, RoundingMode.DOWN);
        if (money_alue.isGreaterThan(money_alue)) {

        }
        BigDecimal conversionMultiplier = new BigDecimal(1);
        // A multiplier of 1 keeps the amount and only swaps the currency, giving GBP -47.04.
        Money convertedAmount = money_alue.convertedTo(CurrencyUnit.GBP, conversionMultiplier,
                RoundingMode.HALF_UP);
        money_alue.toBigMoney();
    }

    /**
     * Continue and history run the same validation and differ only in action, which the success
     * callback reads after validation passes.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                action = 1;
                validator.validate();
                break;

            case R.id.btn_history_bills:
                action = 2;
                validator.validate();
                break;
            case R.id.et_model_cat_biller:
                openDialogCategoriesBiller();

                break;
            case R.id.et_model_biller:
                openDialogBiller();
                break;

            case R.id.et_service_type:
                openDialogServiceType();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        test();

        // Runs after initView because initView empties the shared biller list, and doSuccess uses
        // that empty list to recognise the billers reply.
        getBillers();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void initView() {

        setContentView(R.layout.activity_billpayment_1);
        setupToolbar();
        setTitle(R.string.bill_payment_nav);
        setStepsHeader(5, 1, getString(R.string.bill_inquiry));

        // Drops billers left from an earlier visit, so that the next reply in doSuccess is taken
        // as the billers list.
        User.getInstance().billers.clear();
        et_model_biller = (CustomEditText) findViewById(R.id.et_model_biller);
        et_model_bill_number = (CustomEditText) findViewById(R.id.et_model_bill_number);
        et_service_type = (EditText) findViewById(R.id.et_service_type);
        et_model_bill_ref = (CustomEditText) findViewById(R.id.et_model_bill_ref);
        et_model_amount = (CustomEditText) findViewById(R.id.et_model_amount);
        et_model_cat_biller = (CustomEditText) findViewById(R.id.et_model_cat_biller);

        // Stays off until a category is picked; the category dialog turns it back on, because the
        // biller dialog filters by that category.
        et_model_biller.setClickable(false);
        action = 0;
        orTwoRequiredValidate = new OrTwoRequiredValidate(et_model_bill_number, et_model_bill_ref);

        validator = new Validator(this);

        validator.setValidationListener(this);


    }

    /**
     * Defaults the source to the user's first card and shows its masked account number followed by
     * its balance; if the user has no cards, nothing changes.
     */
    public void populateData() {
        // set default values
        if (!User.getInstance().egateCards.isEmpty()) {
            this.egateCard = User.getInstance().egateCards.get(0);
            this.et_model_card.setText(maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN)
                    + " " + egateCard.mBalance.toString());
        }

    }

    /**
     * The reply comes back through doSuccess.
     */
    public void getBillers() {
        this.service = new BankingService(this);
        this.service.requestBillers();
    }


    @Override
    public void doSuccess(String result, String tag) {

        // The branch depends on the shared biller list rather than on the tag: while the list is
        // empty, a reply is parsed as billers; otherwise it is treated as the telecom OTP reply.
        if (User.getInstance().billers.size() == 0) {
            this.service.parseBillers(result);

        } else {

            Payment payment = new Payment();
            payment.bill = new Bill();
            payment.bill.action = action;
            payment.fromEgateCard = this.egateCard;
            payment.biller = this.biller;
            // Store.bill and payment.bill are the same object, so the fields written to it below
            // are visible through both.
            Store.getInstance().bill = payment.bill;
            payment.bill.billNumber = et_model_bill_number.getText().toString();
            payment.bill.billRef = et_model_bill_ref.getText().toString();
            payment.bill.billerName = et_model_biller.getText().toString();
            payment.biller.serviceType = biller.serviceType;
            // Commission is fixed at 1.0 in the bank currency; Money.parse reads the currency
            // code, a space, and then the amount.
            payment.bill.commission = Money.parse(Global.CURRENCY_BANK_IQD.toString() + " 1.0");
            payment.memo = "1";
            Store.getInstance().payment = payment;

            // The Payment is stored before the OTP is parsed and OtpPhoneTelecomActivity opens, so
            // that screen can find it in Store.
            new BankingService(this).parseOTP(result);


            redirectTo(OtpPhoneTelecomActivity.class);

        }
    }

    @Override
    public void onValidationSucceeded() {


        // Reached only after the three annotated fields are non-empty, so biller has been set by
        // the biller dialog.
        if (orTwoRequiredValidate.isValid()) {

            // Telecom path: with a category "T" biller, an empty bill number and reference "R1",
            // "R1" is sent for a telecom OTP instead of opening a bills screen; a bill number or
            // an empty reference takes the normal path.
            if (biller.category.equals("T") && et_model_bill_number.getText().toString().equals("") && !et_model_bill_ref.getText().toString().equals("")) {

                accountsService = new AccountsService(this);
                accountsService.getTelecomOTP(et_model_bill_ref.getText().toString());

            } else {
                if (orTwoRequiredValidate.isValid()) {

                    // Action 1 (Continue) opens the bills to pay, action 2 opens the history, and
                    // action 0 leads nowhere.
                    if (this.action == 1) {
                        this.goToNextStepBillPayment();
                    }
                    if (this.action == 2) {
                        this.goToNextStepBillHistory();
                    }
                }
            }
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // getCollatedErrorMessage merges every failed rule for a view into one message, which is
        // shown as the EditText error.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }


    /**
     * Offers only the first card, so a tapped index is always 0 and matches egateCards.get(item);
     * opening the dialog already makes that card the source.
     */
    private void openDialogFrom() {
        List<String> list = new ArrayList<String>();

        // filter accounts
        if (!User.getInstance().egateCards.isEmpty()) {
            EgateCard egateCard = User.getInstance().egateCards.get(0);
            String item = maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + egateCard.mBalance.toString();
            this.egateCard = egateCard;
            list.add(item);
        }

        final String[] items = list.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                BillPayment1Activity.this.et_model_card.setText(items[item].trim());
                BillPayment1Activity.this.et_model_card.setError(null);
                BillPayment1Activity.this.egateCard = User.getInstance().egateCards.get(item);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists the names of the chosen biller's service types in list order, so a tapped index maps
     * straight back to serviceTypeList.
     */
    private void openDialogServiceType() {

        try {
            List<String> list = new ArrayList<String>();
            String item;
            for (ServiceType serviceType : biller.serviceTypeList) {
                item = serviceType.name;
                    list.add(item);

            }

            final String[] items = list.toArray(new String[0]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    BillPayment1Activity.this.et_service_type.setText(items[item]);
                    BillPayment1Activity.this.serviceType = biller.serviceTypeList.get(item);
                    // this.biller is an element of User's shared biller list, so the id written
                    // here remains on that object after this screen.
                    BillPayment1Activity.this.biller.serviceType = biller.serviceTypeList.get(item).id;
                    Log.d("serviceType**",BillPayment1Activity.this.biller.serviceType);

                    // The bill fields are cleared because a reference entered for another service
                    // type no longer applies.
                    BillPayment1Activity.this.et_model_bill_ref.setText("");
                    BillPayment1Activity.this.et_model_bill_number.setText("");
                    BillPayment1Activity.this.et_service_type.setError(null);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void openDialogCategoriesBiller() {

        // A local copy keeps the dialog indexes tied to this snapshot even if the user's category
        // list changes while the dialog is open.
        final List<CategoryBiller> categoryBillers = new ArrayList<>();

        categoryBillers.addAll(User.getInstance().categoryBillers);

        List<String> list = new ArrayList<String>();
        String item;
        for (CategoryBiller categoryBiller : categoryBillers) {
            item = categoryBiller.lab_cat;

            list.add(item);

        }

        final String[] items = list.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                BillPayment1Activity.this.et_model_cat_biller.setText(items[item]);
                // A new category makes the chosen biller, its service type and the entered bill
                // fields stale, so they are cleared and the biller picker is enabled.
                BillPayment1Activity.this.et_model_biller.setText("");
                BillPayment1Activity.this.et_service_type.setText("");
                BillPayment1Activity.this.et_model_bill_ref.setText("");
                BillPayment1Activity.this.et_model_bill_number.setText("");

                BillPayment1Activity.this.categoryBiller = categoryBillers.get(item);
                BillPayment1Activity.this.et_model_biller.setClickable(true);
                BillPayment1Activity.this.et_model_cat_biller.setError(null);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openDialogBiller() {
        try {
            // Keeps only billers whose categoryBiller equals the picked category; before any
            // category pick, categoryBiller is null, the call throws, and the catch below shows no
            // dialog.
            final List<Biller> billers = new ArrayList<Biller>();
            for (int i = 0; i < User.getInstance().billers.size(); i++) {

                if (categoryBiller.equals(User.getInstance().billers.get(i).categoryBiller)) {
                    billers.add(User.getInstance().billers.get(i));
                }

            }
            List<String> list = new ArrayList<String>();
            String item;
            for (Biller biller : billers) {
                // Repeats the category test on the already filtered list, so items stays
                // index-for-index with billers and a tap maps to the right Biller.
                if (categoryBiller.equals(biller.categoryBiller)) {
                    item = biller.name;
                    list.add(item.trim());
                }
            }

            final String[] items = list.toArray(new String[0]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    BillPayment1Activity.this.et_model_biller.setText(items[item].trim());
                    // The reference hint shows the chosen biller's BillLabelle, so the reference
                    // field is labelled per biller.
                    BillPayment1Activity.this.biller = billers.get(item);
                    ((CustomTextView) findViewById(R.id.et_model_bill_ref_hint)).setText(BillPayment1Activity.this.biller.BillLabelle);
                    // The service type picked for the previous biller is not this biller's.
                    BillPayment1Activity.this.et_service_type.setText("");
                    BillPayment1Activity.this.et_model_bill_ref.setText("");
                    BillPayment1Activity.this.et_model_bill_number.setText("");
                    BillPayment1Activity.this.et_model_biller.setError(null);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The toolbar item builds the same Payment as the history step, without billerName and without
     * validating, then opens the history screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.toolbar_menu_1) {
            Payment payment = new Payment();
            payment.bill = new Bill();
            payment.fromEgateCard = this.egateCard;
            payment.biller = this.biller;
            Store.getInstance().bill = payment.bill;
            payment.bill.billNumber = et_model_bill_number.getText().toString();
            payment.bill.billRef = et_model_bill_ref.getText().toString();
            payment.bill.commission = Money.parse(Global.CURRENCY_BANK_IQD.toString() + " 1.0");
            payment.memo = "1";
            Store.getInstance().payment = payment;
            redirectTo(BillerBillsHistoryActivity.class);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Payment from the current card, biller and bill fields, with commission 1.0 and memo
     * "1", stores it, and opens the bill history screen.
     */
    public void goToNextStepBillHistory() {
        Payment payment = new Payment();
        payment.bill = new Bill();
        payment.fromEgateCard = this.egateCard;
        payment.biller = this.biller;
        Store.getInstance().bill = payment.bill;
        payment.bill.billNumber = et_model_bill_number.getText().toString();
        payment.bill.billRef = et_model_bill_ref.getText().toString();
        payment.bill.billerName = et_model_biller.getText().toString();
        payment.bill.commission = Money.parse(Global.CURRENCY_BANK_IQD.toString() + " 1.0");
        payment.memo = "1";
        Store.getInstance().payment = payment;
        redirectTo(BillerBillsHistoryActivity.class);
    }

    /**
     * Same Payment as the history step, but it opens BillerBillsActivity to list the bills to pay.
     */
    public void goToNextStepBillPayment() {
        Payment payment = new Payment();
        payment.bill = new Bill();
        payment.fromEgateCard = this.egateCard;
        payment.biller = this.biller;

                    Log.d("serviceType***",this.biller.serviceType+" f");


        Store.getInstance().bill = payment.bill;
        payment.bill.billNumber = et_model_bill_number.getText().toString();
        payment.bill.billRef = et_model_bill_ref.getText().toString();
        payment.bill.billerName = et_model_biller.getText().toString();
        payment.bill.commission = Money.parse(Global.CURRENCY_BANK_IQD.toString() + " 1.0");
        payment.memo = "1";
        Store.getInstance().payment = payment;
        redirectTo(BillerBillsActivity.class);

    }
}
