/*
 * Runs the first cash-out step, where the user picks a source card and an amount and both are
 * handed to later steps through the shared Store payment. initView binds the views, shows the
 * customer already held in Store, asks AccountsService for cards by phone number and account, and
 * sets up validation; populateData then preselects the first card held by User. doSuccess handles
 * the service reply by refreshing customer details and parsing cards. The continue button runs
 * Saripaar validation: on success the amount is read in the card's currency, zero is rejected, and
 * the card, amount and a zero fee are written to Store before CashOut2Activity opens.
 * gotoCommission is a second route that charges User.Commission as the fee and asks the user to
 * confirm before moving on.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.utils.EasyMoneyEditText;

import org.joda.money.Money;

public class CashOut1Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Created in getCards; doSuccess parses the reply through this instance, so getCards has to
     * run (initView does it) before any reply comes back.
     */
    AccountsService service = null;
    /**
     * Created only in getCommission.
     */
    AccountsService serviceCommission = null;
    /**
     * Source card for the cash-out: the blank instance from initView until populateData or the
     * picker replaces it with one of User's cards.
     */
    private EgateCard egateCard;
    private Validator validator;

    /**
     * The card field opens the card picker; continue runs validation, whose result arrives in
     * onValidationSucceeded or onValidationFailed.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_model_cardNumber:
                openDialogFrom();
                break;
            case R.id.btn_continue:
                validator.validate();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        populateData();

    }

    void getCards(String msisdn, String pan) {
        service = new AccountsService(this);
        service.getCards(msisdn, pan);
    }

    public void initView() {
        setContentView(R.layout.activity_cashout_1);
        setupToolbar();
        setTitle(R.string.cash_out_nav);
        setStepsHeader(4, 1, getString(R.string.msg_step_from));


        egateCard = new EgateCard();
        model_g = new Payment();

        et_model_cardNumber = (EditText) findViewById(R.id.et_model_cardNumber);
        em_model_amount = (EasyMoneyEditText) findViewById(R.id.em_model_amount);
        // Money.parse reads "CODE amount" text, so this sets a zero amount in
        // Global.CURRENCY_BANK_IQD's currency until a card is chosen.
        em_model_amount.setText(Money.parse(Global.CURRENCY_BANK_IQD.getCurrencyCode() + " 0").toString());
        tv_model_costumer_id = (TextView) findViewById(R.id.tv_model_costumer_id);
        tv_model_full_name = (TextView) findViewById(R.id.tv_model_full_name);
        tv_model_phone_number = (TextView) findViewById(R.id.tv_model_phone_number);
        // Filled from the payment already held in Store; doSuccess later overwrites the id and
        // name.
        tv_model_costumer_id.setText(Store.getInstance().payment.customerId);
        tv_model_full_name.setText(Store.getInstance().payment.fullname);
        tv_model_phone_number.setText(Store.getInstance().payment.phoneNumber);

        String account = Store.getInstance().payment.fromEgateCard.bankCard.getAccountNumber();
        try {
            // A null account number is sent to getCards as an empty string.
            if (account == null) {
                account = "";
            }
            if (account.isEmpty())
                account = "";
        } catch (Exception e) {
            e.getMessage();
            account = "";
        }
        // The card lookup uses the phone number just shown.
        getCards(tv_model_phone_number.getText().toString(), account);
        // Created after the annotated fields are bound, since validate() checks those @NotEmpty
        // views.
        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    public void populateData() {
        // Preselects the first card when the user has any, with the amount at zero in its
        // currency; otherwise egateCard stays the blank instance made in initView.
        if (!User.getInstance().egateCards.isEmpty()) {
            egateCard = User.getInstance().egateCards.get(0);
            // The shown number is masked with Global.maskPAN and followed by a space, matching the
            // picker labels.
            et_model_cardNumber.setText(maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " ");
            em_model_amount.setText(Money.parse(egateCard.mBalance.getCurrencyUnit() + " " + 0).toString());
        }
    }

    //Annotation on fields we need to validate
    @NotEmpty(messageResId = R.string.field_required)
    private EasyMoneyEditText em_model_amount;
    private TextView tv_model_costumer_id, tv_model_full_name, tv_model_phone_number;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_cardNumber;
    Payment model_g;
    /**
     * Set only in gotoCommission; getCommission reads it, so it must have run first or amount is
     * still null.
     */
    Money amount;

    void getCommission() {
        serviceCommission = new AccountsService(this);
        // Sends only the decimal part of amount, without the currency code.
        serviceCommission.getCommission(amount.getAmount().toString());
    }


    @Override
    public void onValidationSucceeded() {
        // A bare number, such as "20", is read in the chosen card's currency.
        em_model_amount.setText(withCurrency(em_model_amount.getText().toString(), egateCard.mBalance.getCurrencyUnit().getCode()));
        // After the currency is added, an amount such as "IQD 0" is zero, so the error is shown
        // and the user stays on this step.
        if (Money.parse(em_model_amount.getText().toString()).isZero()) {
            em_model_amount.setError(getString(R.string.input_invalid_amount));

        } else {
            Store.getInstance().payment.fromEgateCard = egateCard;
            Store.getInstance().payment.money = Money.parse(em_model_amount.getText().toString());
            // Multiplying by zero keeps the amount's currency, so an amount of IQD 20 gives a fee
            // of IQD 0.
            Store.getInstance().payment.bill.commission = Money.parse(em_model_amount.getText().toString()).multipliedBy(0);
            goToNextStep();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // A field that is an EditText shows its message inline; any other view reports through a
        // toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void doSuccess(String response, String code) {
        // The id and name views are refreshed from Store right after parseCustomerInfo and before
        // the cards are parsed.
        service.parseCustomerInfo(code);
        tv_model_costumer_id.setText(Store.getInstance().payment.customerId);
        tv_model_full_name.setText(Store.getInstance().payment.fullname);
        service.parseCards(code);
    }

    //To Commission
    public void gotoCommission() {
        Store.getInstance().payment.fromEgateCard = egateCard;
        Store.getInstance().payment.money = Money.parse(em_model_amount.getText().toString());
        // The amount is parsed again and kept in the field that getCommission reads.
        amount = Money.parse(em_model_amount.getText().toString());
        Store.getInstance().payment.money = amount;
        Store.getInstance().payment.bill.commission = Money.parse(amount.getCurrencyUnit() + " " + User.getInstance().Commission);

        if (Store.getInstance().payment.bill.commission.isGreaterThan(Store.getInstance().payment.money)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.msg_info);
            String str = getResources().getString(R.string.msg_fee0);
            str += Store.getInstance().payment.bill.commission + ">" + Store.getInstance().payment.money;
            builder.setMessage(str).setCancelable(false)
                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.msg_info);
            String str = getResources().getString(R.string.msg_fee1);
            str += Store.getInstance().payment.bill.commission + getResources().getString(R.string.msg_fee2);
            builder.setMessage(str).setCancelable(false)
                    .setPositiveButton(R.string.msg_Y, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            goToNextStep();
                        }
                    })
                    .setNegativeButton(R.string.msg_N, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Labels are built in the same order as User's card list, so the index picked in the dialog
     * selects both the label and the card from that list.
     */
    private void openDialogFrom() {
        List<EgateCard> eGateCardlist = new ArrayList<>();
        eGateCardlist.addAll(User.getInstance().egateCards);
        List<String> list = new ArrayList<>();
        for (EgateCard egateCard : eGateCardlist) {
            String item = maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " ";
            // Each label is the masked number followed by the card's currency code.
            list.add(item + " " + egateCard.mBalance.getCurrencyUnit());
        }
        final String[] items = list.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_model_cardNumber.setText(items[which]);
                // Choosing a card clears any earlier "field required" error on the card field.
                et_model_cardNumber.setError(null);
                egateCard = User.getInstance().egateCards.get(which);
                // The amount goes back to zero in the new card's currency, so an amount typed for
                // one currency is not carried over to another.
                em_model_amount.setText(Money.parse(egateCard.mBalance.getCurrencyUnit() + " " + 0).toString());
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes the current card and the amount field's text to Store again before leaving. The fee
     * is kept as the caller set it.
     */
    public void goToNextStep() {
        Store.getInstance().payment.fromEgateCard = egateCard;
        Store.getInstance().payment.money = Money.parse(em_model_amount.getText().toString());
        redirectTo(CashOut2Activity.class);
    }
}
