/*
 * Collects card number, expiry and phone, validates them through Saripaar annotations, and starts
 * a fresh enrollment record with them in the shared Store. Tapping confirm runs the validator, and
 * a successful check saves the enrollment and asks BankingService to check the data. The server
 * reply reaches doSuccess, which parses it as an OTP response before goToNextStep copies the token
 * and OTP held by User into the stored enrollment and opens the OTP step. initView must run before
 * any click, because it creates the validator.
 */
package ma.s2m.egate.agent.activities.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.CreditCard;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Enrollment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;

public class Enrollment1_Card_Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Accepts only numbers the library recognises as Mastercard or Visa.
     */
    @CreditCard(cardTypes = {CreditCard.Type.MASTERCARD, CreditCard.Type.VISA}, messageResId = R.string.input_invalid_card)
    private EditText et_model_cardNumber;
    /**
     * Both min and max are 4, so exactly four characters pass; the characters themselves are not
     * checked.
     */
    @Length(min = 4, max = 4, messageResId = R.string.input_lenght_4)
    private EditText et_model_expDate;
    /**
     * At least ten characters, with no upper bound.
     */
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private CustomEditText et_model_phone;
    private Validator validator;

    /**
     * Validation results come back through the listener callbacks, not a return value.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm)
            validator.validate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void doSuccess(String json, String action) {
        // Parsing runs before goToNextStep, which reads the token and OTP from User.
        BankingService bankingService = new BankingService(this);
        bankingService.parseOTP(json);
        goToNextStep();
    }

    public void initView() {
        setContentView(R.layout.activity_cardnumber_expirydate_phonenumber);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        setStepsHeader(5, 1, getString(R.string.msg_step_card));
        et_model_cardNumber = (EditText) findViewById(R.id.et_model_cardNumber);
        et_model_expDate = (EditText) findViewById(R.id.et_model_expDate);
        et_model_phone = (CustomEditText) findViewById(R.id.et_model_phone);
        // The validator scans this activity's annotated fields and reports back to it.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        BankingService bankingService = new BankingService(this);
        Enrollment enrollment = new Enrollment();
        enrollment.cardNumber = et_model_cardNumber.getText().toString();
        enrollment.expDate = et_model_expDate.getText().toString();
        enrollment.phone = et_model_phone.getText().toString();
        // Replacing Store's enrollment starts a new record that the later steps keep filling.
        Store.getInstance().enrollment = enrollment;

        // Nothing advances here; the reply arrives in doSuccess.
        bankingService.EnrollmentCheckData(Store.getInstance().enrollment);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void goToNextStep() {
        // Relies on onValidationSucceeded having put the enrollment into Store; the navigation
        // extra is passed on so the next screen keeps the same title.
        Store.getInstance().enrollment.idTocken = User.getInstance().idTocken;
        Store.getInstance().enrollment.otp = User.getInstance().otp;
        redirectTo(Enrollment2_OPT_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
    }
}
