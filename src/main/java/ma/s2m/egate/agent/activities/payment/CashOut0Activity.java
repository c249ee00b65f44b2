/*
 * First cash-out step: takes the customer's phone, held to the +964 prefix, and an optional card
 * number, and asks the server for the customer's cards. When the reply comes, doSuccess puts a new
 * Payment in the Store and opens OtpCashOutActivity. Continue runs the validator, and on success
 * both field values are sent as typed. In doSuccess the new Payment is stored first, and the
 * customer and card parses of the reply run after it.
 */
package ma.s2m.egate.agent.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.OtpCashOutActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;

import us.fatehi.creditcardnumber.AccountNumber;
import us.fatehi.creditcardnumber.BankCard;

public class CashOut0Activity extends BaseActivity implements Validator.ValidationListener {


    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private CustomEditText et_model_phone;
    /**
     * Has no rules, so an empty card number is sent as it is.
     */
    private EditText et_model_cardNumber;
    private EgateCard egateCard;
    private Validator validator;
    String response_g;
    /**
     * Set in onValidationSucceeded or getCards; doSuccess parses the reply with it.
     */
    AccountsService service = null;
    BankingService bankingService = null;

    /**
     * Called when one of the views of this activity is clicked
     *
     * @param v
     */
    public void onClick(View v) {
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
        // This path goes straight to OtpCashOutActivity, not to the CashOut1Activity that
        // goToNextStep opens.
        response_g = response;
        Payment model = new Payment();

        AccountNumber accountNumber = new AccountNumber(et_model_cardNumber.getText().toString());
        egateCard.bankCard = new BankCard(accountNumber);

        model.fromEgateCard = egateCard;
        model.phoneNumber = et_model_phone.getText().toString();
        // Replaces any earlier payment in the Store with this new one.
        Store.getInstance().payment = model;
        // The customer details and the card list are both parsed from the same reply.
        service.parseCustomerInfo(response_g);
        service.parseCards(response);
        Intent otpPinActivity = new Intent(this, OtpCashOutActivity.class);
        otpPinActivity.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.cash_out_nav));
        startActivity(otpPinActivity);
    }

    /**
     * Inits the activity views, variables, styles, animations
     */
    public void initView() {
        setContentView(R.layout.activity_cashout_0);
        setupToolbar();
        setTitle(R.string.cash_out_nav);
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
                // Same prefix guard as the phone field of the cash-in step: losing "+964" resets
                // the field to it and puts the cursor at the end.
                if (!s.toString().startsWith("+964")) {
                    et_model_phone.setText("+964");
                    Selection.setSelection(et_model_phone.getText(), et_model_phone.getText().length());

                }

            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    /**
     * Sends the same request as onValidationSucceeded, but with the values the caller chooses.
     */
    void getCards(String msisdn, String pan) {
        service = new AccountsService(this);
        service.getCards(msisdn, pan);
    }

    @Override
    public void onValidationSucceeded() {

        // The phone has passed the length check; the card text may be empty.
        service = new AccountsService(this);
        service.getCards(et_model_phone.getText().toString(), et_model_cardNumber.getText().toString());
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes on its field when the field is an EditText, and into a long toast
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
     * Creates a new payment object and redirect to the next activity CashOut1Activity.
     */
    public void goToNextStep() {
        // Builds the same Payment as doSuccess but parses no reply, then opens CashOut1Activity.
        Payment model = new Payment();

        AccountNumber accountNumber = new AccountNumber(et_model_cardNumber.getText().toString());
        egateCard.bankCard = new BankCard(accountNumber);

        model.fromEgateCard = egateCard;
        model.phoneNumber = et_model_phone.getText().toString();
        Store.getInstance().payment = model;
        redirectTo(CashOut1Activity.class);
    }


}
