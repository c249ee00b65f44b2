/*
 * Collects a customer's phone number, card number or both, asks the server for the matching cards,
 * and when any come back puts a new Payment in the shared Store and opens CashIn1Activity. The
 * continue button runs the Saripaar validator. On success, the filled fields decide whether the
 * phone, the card number or both go to AccountsService.getCards. The reply comes back in
 * doSuccess, which parses the cards into User.getInstance().egateCards and keeps the raw text so
 * goToNextStep can parse the customer details from it. A text watcher holds the phone field to the
 * +964 prefix.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.CreditCard;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Optional;
import com.mobsandgeeks.saripaar.annotation.Or;
import com.throrinstudio.android.common.libs.validator.validate.OrTwoRequiredValidate;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.utils.CustomEditText;

import us.fatehi.creditcardnumber.AccountNumber;
import us.fatehi.creditcardnumber.BankCard;

public class CashIn0Activity extends BaseActivity implements Validator.ValidationListener {

    OrTwoRequiredValidate orTwoRequiredValidate;
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    @Or(messageResId = R.string.msg_or)
    @Optional
    private CustomEditText et_model_phone;

    @CreditCard(cardTypes = {CreditCard.Type.MASTERCARD, CreditCard.Type.VISA}, messageResId = R.string.input_invalid_card)
    @Or(messageResId = R.string.msg_or)
    @Optional
    private EditText et_model_cardNumber;
    /**
     * Starts empty in initView; goToNextStep gives it a BankCard built from the typed card number
     * before putting it in the Payment.
     */
    private EgateCard egateCard;
    private Validator validator;
    /**
     * Set by getCards; doSuccess and goToNextStep parse through it, so both depend on a request
     * having been made first.
     */
    AccountsService service = null;
    /**
     * Raw server reply, saved by doSuccess so goToNextStep can parse the customer details from the
     * same text.
     */
    String response_g;

    /**
     * Called when one of the views of this activity is clicked
     *
     * @param v
     */
    public void onClick(View v) {
        // Only the continue button is handled here; the outcome comes back through
        // onValidationSucceeded or onValidationFailed.
        switch (v.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
        }
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * called when server returns responses.
     *
     * @param response
     * @param source
     */
    @Override
    public void doSuccess(String response, String source) {
        // Saved before parsing because goToNextStep, called just below, reads it again.
        response_g = response;
        service.parseCards(response);
        // If the parse leaves the user with no cards, the screen stays open and no message is
        // shown.
        if (!User.getInstance().egateCards.isEmpty()) {
            goToNextStep();
        }
    }

    /**
     * Inits the activity views, variables, styles, animations
     */
    public void initView() {
        setContentView(R.layout.activity_cashin_0);
        setupToolbar();
        setTitle(R.string.cash_in_nav2);
        setStepsHeader(5, 1, getString(R.string.msg_step_cardholder_info));
        egateCard = new EgateCard();
        et_model_cardNumber = findViewById(R.id.et_model_cardNumber);
        et_model_phone = findViewById(R.id.et_model_phone);
        et_model_phone.setHint("+9647000000000");
        et_model_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that removes the prefix resets the field to "+964" alone, for example
                // deleting the "+" of "+9647001234567". The cursor then moves to the end so typing
                // goes on after the prefix. The reset text starts with "+964", so the second call
                // this setText causes changes nothing.
                if (!s.toString().startsWith("+964")) {
                    et_model_phone.setText("+964");
                    Selection.setSelection(et_model_phone.getText(), et_model_phone.getText().length());

                }

            }
        });

        // The validator reads the rule annotations on this activity's fields.
        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    /**
     * Each call makes a new AccountsService bound to this activity, and its reply arrives in
     * doSuccess. The caller passes an empty msisdn when only the card number is to be used.
     */
    void getCards(String msisdn, String pan) {
        service = new AccountsService(this);
        service.getCards(msisdn, pan);
    }

    /**
     * Checks that a phone number or a card number was entered before fetching the cards
     */
    public void nextStape() {
        // Makes the same three-way choice as onValidationSucceeded, but here only the bare "+964"
        // counts as no phone; an empty phone field falls to the last branch.
        if ((et_model_phone.getText().toString().equals("+964")) && (et_model_cardNumber.getText().toString().length() == 0)) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.informationalert))
                    .setMessage(getResources().getString(R.string.enteralert) + " " + getResources().getString(R.string.phone_number_hint) + " " + getResources().getString(R.string.or) + " " + getResources().getString(R.string.card_number_hint))
                    .setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else if ((et_model_phone.getText().toString().equals("+964")) && (et_model_cardNumber.getText().toString().length() > 0)) {
            // PAN
            getCards("", et_model_cardNumber.getText().toString());
        } else {
            // MSISDN AND PAN
            getCards(et_model_phone.getText().toString(), et_model_cardNumber.getText().toString());
        }
    }

    @Override
    public void onValidationSucceeded() {
        Log.d("PhoneNuuumber", et_model_phone.getText().toString() + " dfd ");
        // The phone counts as missing when it holds only "+964" or nothing, and nothing is what it
        // holds if it was never edited. With no phone and no card, a dialog asks for one of them.
        // With a card only, the phone is sent as an empty string. Otherwise both values are sent,
        // and the card may be empty.
        if (((et_model_phone.getText().toString().equals("+964")) || (et_model_phone.getText().toString().equals(""))) && (et_model_cardNumber.getText().toString().length() == 0)) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.informationalert))
                    .setMessage(getResources().getString(R.string.enteralert) + " " + getResources().getString(R.string.phone_number_hint) + " " + getResources().getString(R.string.or) + " " + getResources().getString(R.string.card_number_hint))
                    .setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else if (((et_model_phone.getText().toString().equals("+964")) || (et_model_phone.getText().toString().equals(""))) && (et_model_cardNumber.getText().toString().length() > 0)) {
            // PAN
            getCards("", et_model_cardNumber.getText().toString());
        } else {
            // MSISDN AND PAN
            getCards(et_model_phone.getText().toString(), et_model_cardNumber.getText().toString());
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its field when the field is an EditText, and as a long toast
        // otherwise.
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

    /**
     * Creates a new payment object and redirect to the next activity CashIn1Activity.
     */
    public void goToNextStep() {
        // The new Payment replaces whatever the Store held, so the rest of the flow starts from
        // this screen's inputs.
        Payment model = new Payment();

        // The account number comes from the typed card text even when only the phone was used, in
        // which case that text is empty.
        AccountNumber accountNumber = new AccountNumber(et_model_cardNumber.getText().toString());
        egateCard.bankCard = new BankCard(accountNumber);

        model.fromEgateCard = egateCard;
        model.phoneNumber = et_model_phone.getText().toString();
        Store.getInstance().payment = model;
        // Runs after the new Payment is in the Store; CashIn1Activity reads customerId and
        // fullname from Store.payment.
        service.parseCustomerInfo(response_g);
        redirectTo(CashIn1Activity.class);
    }

}
